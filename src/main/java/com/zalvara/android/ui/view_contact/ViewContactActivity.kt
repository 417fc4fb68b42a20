/*
 * Shows the view-contact sheet, built from the launching intent's extras.
 */
package com.zalvara.android.ui.view_contact

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalvara.android.model.relationship.MetaKey

/** Hosts the view-contact sheet of the profile its extras name (the sheet's arguments). */
class ViewContactActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras the activity stays empty.
        val extras = intent.extras ?: return
        // Skipped on recreation, when the fragment manager restores the sheet.
        if (savedInstanceState == null) {
            // profile_id, relationship_status and view_contact_type must be present or their !!
            // throws; an unknown type name gives DEFAULT.
            ViewContactDialogFragment2.newInstance(
                extras.getString("profile_id")!!, extras.getSerializable("meta_key") as MetaKey,
                extras.getBoolean("isExclusiveUser"), extras.getBoolean("isCurrentPremiumUser"),
                extras.getString("profile_image_url"), extras.getString("relationship_status")!!,
                extras.getString("posted_by"), ViewContactParser.parseViewContactType(extras.getString("view_contact_type")!!)
            ).show(supportFragmentManager, "view_contact")
        }
    }
}
