/*
 * Puts the premium stoppage fragment into the activity's content area.
 */
package com.zalvara.android.ui.stoppage

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Hosts the premium stoppage page. */
class PremiumStopPageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: a recreated activity gets its fragment restored, and adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, PremiumStopPageFrag()).commit()
        }
    }
}
