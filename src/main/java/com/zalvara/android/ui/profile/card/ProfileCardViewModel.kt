package com.zalvara.android.ui.profile.card

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvara.android.R
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.matches.MatchesAPI
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.profile.menu.ProfileMenu
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.model.relationship.RelationshipStatus.*
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.isRvGated
import com.zalvara.android.utils.ZalvaraUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * What a list's profile card shows of its profile, one view model a card: each profile bound
 * makes a loaded or changed event, the photo request state and the card's options; the card's
 * buttons come back here (options, verification badge, photo request, upgrade) and turn into
 * [ProfileCardAction]s for the card or its screen. One-off events and actions are cleared once handled.
 */
class ProfileCardViewModel(private val context: Context) {
    private val api = BaseAPI.create(context, MatchesAPI::class.java)
    private val events = MutableLiveData<ProfileCardEvent>()
    private val photoStates = MutableLiveData<PhotoRequestViewState>()
    private val actions = MutableLiveData<ProfileCardAction>()
    private var eventJourney: EventJourney? = null

    /** The profile bound last. */
    var profile: Profile? = null
        private set

    fun profileEvents(): LiveData<ProfileCardEvent> = events

    fun photoRequestViewStates(): LiveData<PhotoRequestViewState> = photoStates

    fun profileCardActions(): LiveData<ProfileCardAction> = actions

    fun clearProfileEvent() {
        if (events.value != null) events.value = null
    }

    fun clearAction() {
        if (actions.value != null) actions.value = null
    }

    fun setEventJourney(eventJourney: EventJourney) {
        this.eventJourney = eventJourney
    }

    fun trackingSource(): String = eventJourney?.defaultSource().orEmpty()

    /** The expiring tag shows for an interest the profile sent that is still waiting for an answer. */
    fun isExpiringTagEnabled(): Boolean = profile?.relationshipActions?.expiryStatus != null

    fun bindProfile(profile: Profile) {
        val old = this.profile
        this.profile = profile
        if (old == null || old.id != profile.id) events.value = ProfileLoadedEvent(profile)
        else if (old != profile) events.value = ProfileChangedEvent(old, profile)
        photoStates.value = photoState(profile)
        actions.value = if (isRvGated(profile.profileFlags)) PremiumPitchEvent(referral(profile, "app_rv_premiumpitch_list")) else ClearGatedLayerEvent
        actions.value = OptionsVisibilityEvent(menu(profile).isNotEmpty())
    }

    fun showOptions() {
        profile?.let { actions.value = ProfileCardMenu(menu(it)) }
    }

    fun showVerification() {
        profile?.verification?.verified_proofs?.takeIf { it.isNotEmpty() }?.let { proofs ->
            actions.value = VerificationTooltipEvent(proofs.map { context.getString(R.string.verified_proof, it) })
        }
    }

    fun onMenuItemSelected(menu: String) {
        val profile = profile ?: return
        if (menu == "chat") actions.value = ChatAction(
            (mapOf("memberlogin" to profile.id, "display_name" to profile.basic.displayName) + eventJourney?.trackingParams().orEmpty()).toMutableMap()
        )
    }

    /** Opens the plans from a card's upgrade button. */
    fun upgrade(events: Map<String, String>) {
        actions.value = ShowPaymentAction(events)
    }

    /** Asks the profile for a photo; the card then shows the request as sent, and its list reloads it. */
    fun requestPhoto() {
        val profile = profile ?: return
        api.requestPhoto(BaseAPI.getHeader(PreferenceUtil.getInstance(context)), profile.id).enqueue(object : Callback<Profile> {
            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                val answer = response.body()
                if (response.isSuccessful && answer != null) {
                    bindProfile(answer)
                    actions.value = ProfileUpdateAction(Resource.success(ActionResponse(profile.id, null, profile.basic.displayName)))
                } else refused(ZalvaraUtils.getErrorResponseData(response))
            }

            override fun onFailure(call: Call<Profile>, t: Throwable) = refused(t.message.orEmpty())
        })
    }

    private fun refused(message: String) {
        actions.value = AlertDialogEvent(context.getString(R.string.sorry), message)
    }

    private fun photoState(profile: Profile): PhotoRequestViewState {
        val male = profile.basic.isMale
        if (profile.photoDetails.displayPicture != null) return ClearPhotoRequestState
        return when (profile.profileFlags?.photoRequest) {
            "not_added" -> PhotoNotAddedState(male)
            "requested" -> PhotoRequestSentState(male)
            "coming_soon" -> PhotoComingSoonState(male)
            "on_accept" -> PhotoVisibleOnAcceptState(male)
            "on_upgrade" -> PhotoVisibleOnUpgradeState(male, referral(profile, "app_photo_visible_on_upgrade"))
            else -> ClearPhotoRequestState
        }
    }

    /** What the payment screen is told: where the member came from, and about which profile. */
    private fun referral(profile: Profile, source: String): Map<String, String> =
        mapOf("source" to source, "profile_id" to profile.id) + eventJourney?.trackingParams().orEmpty()

    /** The options that fit where the member stands with the profile. */
    private fun menu(profile: Profile): List<ProfileMenu> {
        val status = RelationshipStatus.values().firstOrNull { it.name == profile.contactStatus.uppercase() }
        val actions = when (status) {
            MEMBER_BLOCKED, PROFILE_HIDDEN, null -> return emptyList()
            MEMBER_CONTACTED, MEMBER_FILTERED_CONTACTED -> listOf("remind", "cancel")
            MEMBER_CONTACTED_TODAY -> listOf("cancel")
            PROFILE_CONTACTED, PROFILE_FILTERED_CONTACTED -> listOf("decline")
            MEMBER_ACCEPTED -> listOf("chat", "decline")
            PROFILE_ACCEPTED -> listOf("chat")
            else -> emptyList()
        } + listOf("report", "block")
        return actions.map { ProfileMenu(it, context.getString(MENU_TEXTS.getValue(it))) }
    }

    private companion object {
        val MENU_TEXTS = mapOf(
            "remind" to R.string.cta_remind, "cancel" to R.string.cta_cancel, "decline" to R.string.cta_decline,
            "chat" to R.string.menu_chat, "report" to R.string.menu_report, "block" to R.string.menu_block
        )
    }
}
