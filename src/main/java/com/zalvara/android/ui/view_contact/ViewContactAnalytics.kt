/*
 * Fills the view-contact sheet's binding with the loaded contact and the profile's display name.
 * It then sends one "shown" event, built from the fragment's profile id and meta key.
 */
package com.zalvara.android.ui.view_contact

import com.zalvara.android.databinding.ViewContactBinding
import com.zalvara.android.model.view_contact.ViewContactUseCase

/** Binds the contact to the sheet's view and tracks that it was shown. */
object ViewContactAnalytics {
    fun bindViews(
        fragment: ViewContactDialogFragment2,
        contactInformation: ViewContactUseCase.ContactInformation,
        generalInformation: ViewContactUseCase.GeneralInformation,
        binding: ViewContactBinding,
        viewContactType: ViewContactType,
        isFilteredMember: Boolean
    ) {
        binding.setFragment(fragment)
        binding.setContact(contactInformation, generalInformation.profileDisplayName)
        // The fixed keys are merged with the journey's tracking params; on a duplicate key the
        // journey's value wins, because the right-hand map of + overrides.
        fragment.tracker.trackEvent(mapOf(
            "profile_id" to fragment.mProfileId,
            "event_type" to "view_contact_shown",
            "view_contact_type" to viewContactType.name,
            "visibility" to contactInformation.visibilityType.name,
            "filtered_member" to isFilteredMember.toString()
        ) + fragment.mMetaKey.eventJourney.trackingParams())
    }
}
