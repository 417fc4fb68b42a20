/*
 * Turns a profile fetched through ProfileRepository into the InboxProfileItem that a card renders,
 * and turns the card's taps into ProfileCardAction values on cardActions. loadProfile records the
 * requested id and observes the repository's answer once. It passes the answer to show only if the
 * id still matches. show builds the whole item, including the menu chosen by contact status.
 * setScreen should come before loadProfile, because show uses the screen for the item's source.
 * The highlight flag stays set until onHighlightShown.
 */
package com.zalvara.android.ui.inbox.received.revamp.v2

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zalvara.android.R
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.profile.menu.ProfileMenu
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.InboxProfileItem
import com.zalvara.android.ui.inbox.received.revamp.InboxState
import com.zalvara.android.ui.matches.revamp.data.ProfileOrBannerId
import com.zalvara.android.ui.profile.card.ChatAction
import com.zalvara.android.ui.profile.card.OpenProfileEvent
import com.zalvara.android.ui.profile.card.PaymentReferralAction
import com.zalvara.android.ui.profile.card.ProfileCardAction
import com.zalvara.android.ui.profile.card.ProfileCardMenu
import com.zalvara.android.ui.profile.detail.ProfileRepository
import com.zalvara.android.ui.profile.detail.data.BorderType
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.RelationshipActions
import com.zalvara.android.ui.relationship.RelationshipViewModel
import com.zalvara.android.utils.ZalvaraUtils

/**
 * One inbox card's profile, loaded from the server, as the card shows it: its quick info, the
 * message (locked unless the server shows it), the expiry, the menu that fits the relationship, and
 * a highlight once the relationship changed. Taps on the card become card actions.
 */
class InboxListCardViewModelV2(
    private val context: Context,
    private val repository: ProfileRepository,
    private val relationshipViewModel: RelationshipViewModel
) {
    private val states = MutableLiveData<InboxState?>()
    /**
     * Card actions are one-shot: the card calls clearCardAction once it has handled one.
     */
    private val actions = MutableLiveData<ProfileCardAction>()
    private var eventJourney = EventJourney()
    private var screen = INBOX_SCREEN.REQUEST
    /**
     * Answers for any other id, from earlier loads, are dropped.
     */
    private var requested: String? = null
    /**
     * The profile shown last, compared with the next one to detect a change in contact status.
     */
    private var profile: Profile? = null
    private var highlight = false

    val state: LiveData<InboxState?> get() = states
    val cardActions: LiveData<ProfileCardAction> get() = actions

    fun setEventJourney(eventJourney: EventJourney) {
        this.eventJourney = eventJourney
    }

    fun setScreen(screen: INBOX_SCREEN) {
        this.screen = screen
    }

    /** Loads the profile; an answer for a profile asked before it is dropped. */
    fun loadProfile(id: ProfileOrBannerId) {
        // Set before the fetch so that an earlier load, answering late, fails the id check.
        requested = id.id
        val answer = repository.fetchProfileById(id.id)
        // observeForever needs no lifecycle owner; the observer removes itself on the first value
        // it gets, so each load is heard once.
        answer.observeForever(object : Observer<Resource<Profile>> {
            override fun onChanged(resource: Resource<Profile>?) {
                answer.removeObserver(this)
                // A null resource or null data, or a profile with another id, shows nothing.
                resource?.data?.takeIf { it.id == requested }?.let(::show)
            }
        })
    }

    private fun show(p: Profile) {
        // Turns on when the same profile returns with a new contact status, say MEMBER_CONTACTED
        // then PROFILE_ACCEPTED; it is OR-ed, so it stays on until onHighlightShown, even if
        // another profile is shown.
        highlight = highlight || profile?.let { it.id == p.id && it.contactStatus != p.contactStatus } == true
        profile = p
        val message = p.invitationData?.message
        // The server's expiry status is matched by enum name; an unknown or missing status gives
        // null, which also clears the expiring flag.
        val expiring = RelationshipActions.EnumExpiringStates.values().firstOrNull { it.name == p.relationshipActions?.expiryStatus }
        val info = p.briefInfo
        // Quick info joins age, height in feet (inches truncated to Int), location and profession,
        // dropping nulls and blanks, with ", ". The message is locked when its action type is
        // "upgrade". Any membership gives the spotlight border. The source is "inbox_" plus the
        // lowercased screen name, so REQUEST gives inbox_request.
        states.value = InboxProfileItem(
            p.id, p.basic.displayName,
            listOfNotNull(context.getString(R.string.inbox_age, info.age), ZalvaraUtils.inchesToFeetConvert(info.height.toInt()), info.location, info.profession)
                .filter { it.isNotBlank() }.joinToString(", "),
            p.invitationDetails?.actionstatustext, p.basic.isMale, p.photoDetails?.displayPicture?.semiLargeImage,
            message?.value, message?.actionType == "upgrade", message?.value != null, menu(p.contactStatus),
            expiring, p.relationshipActions?.expiryDaysLeft, expiring != null,
            if (p.account?.membership != null) BorderType.SPOTLIGHT else null, highlight, "inbox_${screen.name.lowercase()}"
        )
    }

    /** The menu that fits the relationship; the card itself takes report, block, delete, remind, cancel and decline. */
    private fun menu(status: String?): List<ProfileMenu> {
        // Status entries come first, then block and report, but a blocked member gets only report.
        // MEMBER_ACCEPTED gives chat, decline, delete_profile, block, report; a null or unknown
        // status gives delete_profile, block, report.
        val actions = when (status) {
            "PROFILE_CONTACTED", "PROFILE_FILTERED_CONTACTED" -> listOf("decline")
            "MEMBER_ACCEPTED" -> listOf("chat", "decline", "delete_profile")
            "PROFILE_ACCEPTED" -> listOf("chat", "delete_profile")
            "MEMBER_CONTACTED", "MEMBER_FILTERED_CONTACTED" -> listOf("remind", "cancel")
            "MEMBER_CONTACTED_TODAY" -> listOf("cancel")
            "MEMBER_BLOCKED" -> emptyList()
            else -> listOf("delete_profile")
        } + if (status == "MEMBER_BLOCKED") listOf("report") else listOf("block", "report")
        // getValue throws for a key missing from MENU_TEXTS, so every action named above needs an
        // entry there.
        return actions.map { ProfileMenu(it, context.getString(MENU_TEXTS.getValue(it))) }
    }

    fun onCardClicked() {
        actions.value = OpenProfileEvent
    }

    fun onMenuClicked() {
        (states.value as? InboxProfileItem)?.let { actions.value = ProfileCardMenu(it.menuOptions) }
    }

    /** A locked message offers the plans; an open one, the profile. */
    fun onMessageClicked() {
        // Nothing happens before an item has been shown.
        val item = states.value as? InboxProfileItem ?: return
        actions.value = if (item.isMessageLocked) {
            PaymentReferralAction(mapOf("profile_id" to item.profileId, "event_button" to "upgrade_to_view_message"))
        } else OpenProfileEvent
    }

    fun clearCardAction() {
        // LiveData hands its last value to new observers, so clearing stops a re-attached card
        // from repeating the action.
        actions.value = null
    }

    /** Menu entries the card hands on: chat opens the chat with the profile. */
    fun onMenuAction(action: String) {
        // Needs a shown profile; only "chat" leads to an action.
        val p = profile ?: return
        if (action == "chat") actions.value = ChatAction(mutableMapOf("memberlogin" to p.id, "display_name" to p.basic.displayName))
    }

    fun onHighlightShown() {
        highlight = false
    }

    /** A block from the card's dialog, through the card's relationship, which reloads the card; [request] says where from. */
    fun performAction(action: String, request: Map<String, String>, fromProfilePage: Boolean, comment: String) {
        // Only "block" does anything here.
        if (action == "block") relationshipViewModel.block()
    }

    private companion object {
        /**
         * Labels for the menu keys, looked up by menu().
         */
        val MENU_TEXTS = mapOf(
            "decline" to R.string.cta_decline, "chat" to R.string.zalvara_chat, "delete_profile" to R.string.inbox_menu_delete,
            "remind" to R.string.cta_remind, "cancel" to R.string.cta_cancel, "block" to R.string.inbox_menu_block,
            "report" to R.string.inbox_menu_report
        )
    }
}
