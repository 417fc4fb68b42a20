package com.zalvara.android.ui.filtered_out_communication

import androidx.fragment.app.FragmentManager

/** The filtered-out sheet that also offers to connect with the profile. */
class FOCViewContactConnectUpdatedCommBottomSheet : FOCViewContactUpdatedCommBottomSheet() {
    companion object {
        fun show(fm: FragmentManager, profileId: String, source: String, onNewCard: () -> Unit, onConnect: () -> Unit) =
            FOCViewContactConnectUpdatedCommBottomSheet().apply { this.onConnect = onConnect }
                .open(fm, profileId, source, onNewCard)
    }
}
