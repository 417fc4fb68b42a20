/*
 * Hosts the stack's container fragment and serves as its navigation manager and accepted-sheet
 * manager. The close button, close and redirectTo all finish the activity; only redirectTo sets
 * RESULT_OK, with the sub-tab's name as an extra. setup has to run before onStateChanged, since
 * the adapter it creates receives the accepted profiles. The adapter's callbacks open a profile,
 * the contact dialog, a chat or the payment screen.
 */
package com.zalvara.android.ui.inbox.stack

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.zalvara.android.R
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.isMemberPremium
import com.zalvara.android.di.AppInjector
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.chat.member_chat.MemberChatActions
import com.zalvara.android.ui.inbox.stack.accepts.AcceptedProfilesAdapter
import com.zalvara.android.ui.profile.detail.ProfileDetailsIntentHandler
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.view_contact.ViewContactDialogFragment2
import com.zalvara.android.ui.view_contact.ViewContactType
import com.zalvara.android.utils.PaymentUtils
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.constants.AppConstants

/**
 * The quick response, which the inbox's listing opens (request 2020): the received requests as a
 * stack (ExpiringInboxContainerFragment holding StackInboxFragment) under its close button and,
 * in the quick response's B arm, the members the member accepted in a bottom sheet. Going on to an
 * inbox sub-tab answers with its name (IExtNavigationManager.IntentKeys.redirectTo).
 */
class StackInboxActivity : AppCompatActivity(), IExtNavigationManager, IAcceptedBottomSheetManager {
    /**
     * Null until setup; before then onStateChanged only updates the title.
     */
    private var acceptedAdapter: AcceptedProfilesAdapter? = null
    /**
     * Journey sent with contact views and payment referrals from the sheet.
     */
    private val journey = EventJourney("inbox-interest_stack")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stack_inbox)
        findViewById<View>(R.id.btn_stack_close).setOnClickListener { close() }
        // Only on a fresh start: after recreation the fragment manager restores the container, and
        // replacing it would drop its state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.stack_container,
            ExpiringInboxContainerFragment.newInstance(ExpiringInboxContainerFragment.SupportedFragment.inbox_stack, "")).commit()
    }

    override fun redirectTo(subTab: AppConstants.REQUEST_SUB_TABS) {
        // The extra key is the enum's name, "redirectTo", and its value is the sub-tab's name.
        setResult(RESULT_OK, Intent().putExtra(IExtNavigationManager.IntentKeys.redirectTo.name, subTab.name))
        finish()
    }

    override fun close() = finish()

    override fun enableExit(enabled: Boolean) {
        // INVISIBLE keeps the button's space, so the layout does not shift when exit is toggled.
        findViewById<View>(R.id.btn_stack_close).visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    override fun setup(isPremium: Boolean) {
        // The sheet stays hidden until setup is called.
        findViewById<View>(R.id.accepted_sheet).visibility = View.VISIBLE
        // The experiment bucket for "whatsapp_cta" is read once, when the sheet is set up.
        acceptedAdapter = AcceptedProfilesAdapter(isPremium, AppInjector.getComponent().experimentBucket("whatsapp_cta"),
            ::openProfile, ::viewContacts, ::writeMessage) { context, source ->
            ZalvaraUtils.showPaymentActivityReferral(context, source, "", PaymentUtils.getPaymentReferralModel(journey))
        }
        findViewById<RecyclerView>(R.id.rv_accepted).apply {
            layoutManager = LinearLayoutManager(this@StackInboxActivity)
            adapter = acceptedAdapter
        }
    }

    /** The sheet lies beside the stack, whose cards it leaves alone. */
    override fun linkWithCardStackLayoutManager(m: CardStackLayoutManager) {}

    override fun onStateChanged(s: AcceptedProfilesViewState) {
        // The title carries the number of profiles in the state.
        findViewById<TextView>(R.id.tv_accepted_title).text = getString(R.string.stack_accepted_title, s.profiles.size)
        acceptedAdapter?.submit(s)
    }

    /** The accepted member's page, for the stack to hear its answer (255: the member was declined there). */
    private fun openProfile(profile: Profile) {
        // The source is passed as the enum's ordinal.
        val intent = ProfileDetailsIntentHandler(this).createIntent().putExtra("profile_id", profile.id)
            .putExtra("profiles", arrayListOf(profile.id))
            .putExtra("source", AppConstants.PANEL_ITEMS.INBOX_QUICK_RESPONSE_ACCEPTS_LISTING.ordinal)
        // Searches each top-level fragment's children for the StackInboxFragment and starts the
        // details screen from it, so the result for request code 2000 reaches that fragment's
        // onActivityResult; if none is found, nothing opens.
        supportFragmentManager.fragments.firstNotNullOfOrNull { container ->
            container.childFragmentManager.fragments.firstOrNull { it is StackInboxFragment }
        }?.startActivityForResult(intent, 2000)
    }

    /**
     * The contact dialog gets the member's current premium status and the profile's contact
     * status, empty if null.
     */
    private fun viewContacts(profile: Profile) = ViewContactDialogFragment2.newInstance(
        profile.id, MetaKey(journey), isCurrentPremiumUser = AppPreferenceHelper.getInstance(this).isMemberPremium(),
        profileImageUrl = null, relationshipStatus = profile.contactStatus.orEmpty(), viewContactType = ViewContactType.DEFAULT
    ).show(supportFragmentManager, "view_contact")

    /**
     * The chat opens with the same keys, memberlogin and display_name, that the card view model
     * puts in its ChatAction.
     */
    private fun writeMessage(profile: Profile) =
        MemberChatActions.openChat(this, mapOf("memberlogin" to profile.id, "display_name" to profile.basic.displayName), true)
}
