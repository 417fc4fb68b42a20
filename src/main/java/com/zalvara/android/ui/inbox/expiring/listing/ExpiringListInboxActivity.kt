/*
 * Inflates its layout and, on first creation only, places the list fragment in its container. The
 * fragment drives the button and the heading through the two interfaces this activity implements.
 */
package com.zalvara.android.ui.inbox.expiring.listing

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zalvara.android.R
import com.zalvara.android.ui.inbox.expiring.listing.v1.ExpiringInboxListFragmentV2
import com.zalvara.android.ui.inbox.expiring.listing.v1.ICanChangeHeader
import com.zalvara.android.ui.inbox.expiring.listing.v1.IHaveAcceptAllButton

/** The expiring requests' screen: a heading over ExpiringInboxListFragmentV2, whose "Accept all" button it shows while requests are left. */
class ExpiringListInboxActivity : AppCompatActivity(), IHaveAcceptAllButton, ICanChangeHeader {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expiring_list_inbox)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.expiring_list_container, ExpiringInboxListFragmentV2.newInstance("", "")).commit()
        }
    }

    override fun showButton() {
        // Safe calls: if the layout has no btnAccept view, showing or hiding does nothing.
        findViewById<View>(R.id.btnAccept)?.visibility = View.VISIBLE
    }

    override fun hideButton() {
        findViewById<View>(R.id.btnAccept)?.visibility = View.GONE
    }

    /**
     * Both headings write to the same TextView, so whichever was called last is shown. The
     * argument is a string resource id.
     */
    override fun showDefaultHeading(instruction: Int) = findViewById<TextView>(R.id.tv_expiring_heading).setText(instruction)

    override fun showAcceptAllHeading(heading: Int) = findViewById<TextView>(R.id.tv_expiring_heading).setText(heading)
}
