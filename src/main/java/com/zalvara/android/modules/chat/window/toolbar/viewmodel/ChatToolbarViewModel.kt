/*
 * Fetches the other member's profile from the profile API and turns it into the toolbar's state:
 * display name, status as subtitle, and whether Meet is offered. An answer without data leaves the
 * previous state as it was.
 */
package com.zalvara.android.modules.chat.window.toolbar.viewmodel

import android.content.Context
import com.shaaditech.helpers.viewmodel.BaseViewModel
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.profile.ProfileAPI
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.retrofitwrapper.enqueue
import com.zalvara.android.ui.chat.meet.CanZalvaraMeet

/** The other member as the toolbar shows them, and whether it offers a Meet call. */
data class ChatToolbarState(
    val displayName: String = "",
    /** Online or Offline. */
    val status: String? = null,
    val meetEnabled: Boolean = false
)

class ChatToolbarViewModel(private val context: Context, private val canZalvaraMeet: CanZalvaraMeet) :
    BaseViewModel<ChatToolbarState, Unit>(ChatToolbarState()) {

    fun loadProfile(profileId: String) = BaseAPI.create(context, ProfileAPI::class.java)
        .profile(BaseAPI.getHeader(PreferenceUtil.getInstance(context)), profileId).enqueue { result ->
            val profile = result.data ?: return@enqueue
            setState(
                ChatToolbarState(
                    profile.basic.displayName, profile.chatDetails?.status?.name, canZalvaraMeet()
                )
            )
        }
}
