/*
 * Prompts a member without a shown photo to add one after contacting a profile. Both short entry
 * points end in the seven-argument launch with no name, gender or photo. That launch reads the
 * member's stored info and, unless the photo status is "show_photo", shows a dialog whose add
 * button opens the member's photos tagged with the source.
 */
package com.zalvara.android.ui.contextual_photo.ui

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zalvara.android.R
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.ui.photo.MyPhotosActivity

/**
 * After the member contacted a profile: a member without a visible photo is asked, in the
 * context of that profile, to add one (it opens the member's photos).
 */
class ContextualPhotoLauncher {
    /**
     * With no display name passed on, the dialog's message names the profile by its id.
     */
    fun launch(profileId: String, fragmentManager: FragmentManager, fragment: Fragment, source: String?) =
        launch(profileId, fragmentManager, fragment, null, null, null, source)

    fun show(profileId: String, fragmentManager: FragmentManager, fragment: Fragment, source: String?) =
        launch(profileId, fragmentManager, fragment, source)

    fun launch(
        profileId: String, fragmentManager: FragmentManager, fragment: Fragment,
        displayName: String?, gender: String?, photo: String?, source: String?
    ) {
        val context = fragment.context ?: return
        // Only the exact status "show_photo" skips the prompt; missing member info or any other
        // status shows it.
        if (AppPreferenceHelper.getInstance(context).memberInfo?.photoGraphStatus == "show_photo") return
        AlertDialog.Builder(context)
            .setTitle(R.string.contextual_photo_title)
            .setMessage(context.getString(R.string.contextual_photo_message, displayName ?: profileId))
            .setPositiveButton(R.string.contextual_photo_add) { _, _ ->
                fragment.startActivity(Intent(context, MyPhotosActivity::class.java).putExtra("evt_ref", source).putExtra("evt_loc", "contextual_photo"))
            }
            .setNegativeButton(R.string.contextual_photo_later, null)
            .show()
    }
}
