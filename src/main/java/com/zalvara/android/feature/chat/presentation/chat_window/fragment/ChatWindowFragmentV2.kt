/*
 * Shows one chat conversation with another profile. It wires a window view model, a toolbar view
 * model and a list view model to their views, and adds a relationship view model for connect and
 * accept actions. onViewCreated reads the profile id, tracks the screen view and sets up the
 * toolbar, the chat view model and the relationship views, in that order. The message list and the
 * input are wired only when the first ChatWindowLoaded state is rendered. A tapped meet-call item
 * may first need a connect or accept; it waits in pendingChatItem until handleActionResponse
 * reports success. Report-misuse data is kept while ReportMisuseActivity is open and is sent from
 * onActivityResult.
 */
package com.zalvara.android.feature.chat.presentation.chat_window.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged

import com.google.android.material.appbar.AppBarLayout
import com.justadeveloper96.helpers.ToastHelper
import com.justadeveloper96.helpers.arch.Status
import com.justadeveloper96.permissionhelper.listeners.PermissionListener
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.databinding.FragmentChatWindowV2Binding
import com.zalvara.android.di.AppInjector
import com.zalvara.android.feature.chat.presentation.chat_window.extension.onTypingChanged
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.view.ChatListItem
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.ReportMisuseData
import com.zalvara.android.feature.chat.presentation.recent_chat.fragment.premium.showPremiumPitch
import com.zalvara.android.model.relationship.ACTIONS
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.modules.chat.domain.report.ReportProfile
import com.zalvara.android.modules.chat.domain.report.ReportProfileParams
import com.zalvara.android.modules.chat.tracking.chatwindow.ChatWindowTracking
import com.zalvara.android.modules.chat.window.conversation.view.setCategoryBlueText
import com.zalvara.android.modules.chat.window.conversation.viewmodel.ChatWindowEvent
import com.zalvara.android.modules.chat.window.conversation.viewmodel.ChatWindowLoaded
import com.zalvara.android.modules.chat.window.conversation.viewmodel.ChatWindowState
import com.zalvara.android.modules.chat.window.conversation.viewmodel.ChatWindowViewModel
import com.zalvara.android.modules.chat.window.conversation.viewmodel.ClearInputEvent
import com.zalvara.android.modules.chat.window.conversation.viewmodel.MeetCallClickedEvent
import com.zalvara.android.modules.chat.window.conversation.viewmodel.OpenProfileEvent
import com.zalvara.android.modules.chat.window.conversation.viewmodel.OutgoingMessage
import com.zalvara.android.modules.chat.window.conversation.viewmodel.ReportMisuseEvent
import com.zalvara.android.modules.chat.window.conversation.viewmodel.ShowMessageEvent
import com.zalvara.android.modules.chat.window.conversation.viewmodel.UnhideProfileEvent
import com.zalvara.android.modules.chat.window.conversation.viewmodel.ViewContactEvent
import com.zalvara.android.modules.chat.window.list.viewmodel.ChatAction
import com.zalvara.android.modules.chat.window.list.viewmodel.ChatActionListener
import com.zalvara.android.modules.chat.window.list.viewmodel.ChatListViewModel
import com.zalvara.android.modules.chat.window.list.viewmodel.MeetDialogAccepted
import com.zalvara.android.modules.chat.window.list.viewmodel.MeetDialogDeclined
import com.zalvara.android.modules.chat.window.list.viewmodel.MeetPermissionChanged
import com.zalvara.android.modules.chat.window.list.viewmodel.RelationshipChanged
import com.zalvara.android.modules.chat.window.list.viewmodel.RequestMeetPermission
import com.zalvara.android.modules.chat.window.list.viewmodel.ShowMeetDialog
import com.zalvara.android.modules.chat.window.list.viewmodel.ToolbarClicked
import com.zalvara.android.modules.chat.window.list.viewmodel.ViewContactClicked
import com.zalvara.android.modules.chat.window.toolbar.view.ChatToolbarView
import com.zalvara.android.modules.chat.window.toolbar.viewmodel.ChatToolbarViewModel
import com.zalvara.android.tracking.CtaTracking
import com.zalvara.android.tracking.metadata.SCREEN
import com.zalvara.android.ui.app_rating.AppRatingEvent
import com.zalvara.android.ui.app_rating.AppRatingLauncher
import com.zalvara.android.ui.base.EventJourneyFragment
import com.zalvara.android.ui.chat.chat.data.connection.ConnectionManager
import com.zalvara.android.ui.chat.chat.data.message.OnMessageReceiver
import com.zalvara.android.ui.chat.meet.GetProfilesForCall
import com.zalvara.android.ui.chat.meet.IZalvaraMeetManager
import com.zalvara.android.ui.chat.meet.IZalvaraMeetRepo
import com.zalvara.android.ui.chat.meet.MeetPermissionState
import com.zalvara.android.ui.chat.meet.utils.ZalvaraMeetPermissionHandler
import com.zalvara.android.ui.chat.meet.utils.checkAllMeetPermissionsGranted
import com.zalvara.android.ui.chat.meet.utils.toDp
import com.zalvara.android.ui.chat.member_chat.launchMeetCall
import com.zalvara.android.ui.inbox.stack.custom.GlideApp
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.card.ProfileCardAction
import com.zalvara.android.ui.profile.card.RelationshipChangedAction
import com.zalvara.android.ui.profile.detail.DialogResultListener
import com.zalvara.android.ui.profile.detail.ProfileDetailsIntentHandler
import com.zalvara.android.ui.profile.detail.ProfileReportDialogs
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.ui.relationship.RelationshipViewModel
import com.zalvara.android.ui.relationship.viewmanager.RelationshipCtaViewManager
import com.zalvara.android.ui.relationship.views.CtaViewManager
import com.zalvara.android.ui.relationship.views.PremiumPitchType
import com.zalvara.android.ui.report_misuse.ReportMisuseActivity
import com.zalvara.android.utils.AppCoroutineDispatchers
import com.zalvara.android.utils.PaymentUtils
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.constants.AppConstants
import com.zalvara.android.utils.extensions.toBundle
import com.zalvara.android.utils.extensions.toMap
import com.shaaditech.android.core.utils.getSource
import com.shaaditech.helpers.view.MviView
import com.shaaditech.helpers.view.connector.ViewConnector
import com.tamilshaadi.android.R

import java.lang.ref.WeakReference

import javax.inject.Inject

import kotlin.math.roundToInt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Serves as the MviView for ChatWindowViewModel: once setupChatViewModel connects it, render
 * receives states and onEvent receives one-off events.
 */
class ChatWindowFragmentV2 :
    EventJourneyFragment<FragmentChatWindowV2Binding>(),
    MviView<ChatWindowState, ChatWindowEvent> {

    private val tag = "ChatWindowFragment"

    /**
     * Triggered from showToast(ACTIONS) when a connect or accept succeeds.
     */
    @Inject
    internal lateinit var appRatingLauncher: AppRatingLauncher

    //region injected variables
    @Inject
    internal lateinit var reportProfile: ReportProfile

    /**
     * Created in setupRelationshipViews. onDestroy detaches its response listener and stops it, so
     * it must have been assigned before onDestroy runs.
     */
    lateinit var relationshipViewManager: CtaViewManager

    /**
     * Passed only to ChatToolbarView.
     */
    @Inject
    internal lateinit var chatUIRevampBucket: ExperimentBucket

    /**
     * Supplies relationshipStatus for handleRelationshipAction, and relationshipState, which is
     * observed to expand the app bar.
     */
    @Inject
    internal lateinit var relationshipViewModel: RelationshipViewModel

    @Inject
    internal lateinit var ctaTracking: CtaTracking

    @Inject
    internal lateinit var profileDetailsIntentHandler: ProfileDetailsIntentHandler

    @Inject
    internal lateinit var chatWindowTracking: ChatWindowTracking

    /**
     * Builds the three view-model delegates below. It is injected in onCreate, before any delegate
     * is first read in onViewCreated.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    internal lateinit var preferenceHelper: AppPreferenceHelper

    @Inject
    lateinit var zalvaraMeetRepo: IZalvaraMeetRepo

    @Inject
    lateinit var getProfilesForCall: GetProfilesForCall

    @Inject
    lateinit var zalvaraMeetManager: IZalvaraMeetManager

    /**
     * Marked as granted both after a permission grant and from the permission callback passed to
     * launchMeetCall.
     */
    @Inject
    lateinit var meetPermissionState: MeetPermissionState

    /**
     * Its networkIO dispatcher runs the profile report in onActivityResult.
     */
    @Inject
    lateinit var dispatchersFactory: AppCoroutineDispatchers
    //endregion

    private var toolbarActionBar: ActionBar? = null

    /**
     * Read from the "memberlogin" argument in onViewCreated, before any setup uses it; it is an
     * empty string when that argument is missing.
     */
    lateinit var profileId: String

    @Inject
    lateinit var premiumPitchType: PremiumPitchType

    //region Delegates
    val chatViewModel by viewModels<ChatWindowViewModel> { viewModelFactory }
    /**
     * Each delegate is created lazily on first access, scoped to this fragment, using the injected
     * factory.
     */
    private val chatToolbarViewModel by viewModels<ChatToolbarViewModel> { viewModelFactory }
    private val chatListViewModel by viewModels<ChatListViewModel> { viewModelFactory }

    /**
     * Built in setupToolbar. onCreateOptionsMenu and onDestroyView both use it, so they depend on
     * the view having been set up.
     */
    private lateinit var chatToolbarView: ChatToolbarView

    /**
     * Shared by the toolbar and the chat list. Each action goes first to the list view model, then
     * to the chat view model, and the first one that returns true claims it. Only unclaimed
     * actions reach the branches handled by this fragment, and anything still left returns false.
     */
    private val chatActionListener = object : ChatActionListener {
        override fun onAction(action: ChatAction): Boolean {
            return when {
                chatListViewModel.handleAction(action) -> true

                chatViewModel.handleAction(action) -> true

                // These actions are compared by equality, so each is a single shared value.
                action == ShowMeetDialog -> {
                    showProfileDialog()
                    true
                }

                // The click is tracked before the relationship view model is asked to show the
                // contact.
                action == ViewContactClicked -> {
                    ctaTracking.trackClick("chat_window", "view_contact")
                    relationshipViewModel.viewContact()
                    true
                }

                action == RequestMeetPermission -> {
                    requestMeetPermissions()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Given to RelationshipCtaViewManager. It turns a relationship change on the profile card into
     * a RelationshipChanged action on the chat view model, and leaves every other card action
     * unhandled by returning false.
     */
    private val actionStateListener: ActionStateListener<ProfileCardAction> =
        object : ActionStateListener<ProfileCardAction> {
            override fun onActionStateReceived(state: ProfileCardAction): Boolean {
                return when (state) {
                    is RelationshipChangedAction -> {
                        chatViewModel.handleAction(RelationshipChanged)
                        true
                    }
                    else -> false
                }
            }
        }
    /**
     * Registered with ConnectionManager in onResume and cleared in onPause.
     */
    private val messageReceiver: OnMessageReceiver = MessageReceiverImpl()
    /**
     * Kept so that onDestroyView removes the same instance it added.
     */
    private var appBarOffsetListener: AppBarLayout.OnOffsetChangedListener? = null
    /**
     * The item whose meet call waits for a connect or accept to finish. It is set in
     * handleRelationshipAction, resumed on a successful response, and cleared on an error, an
     * unsuccessful response or when the call starts.
     */
    private var pendingChatItem: ChatListItem? = null
    /**
     * Stored by openReportMisuse and read when the report result with code 111 comes back.
     */
    private var pendingReportMisuse: ReportMisuseData? = null
    /**
     * Guards the one-time wiring in setupChatWindow. onDestroyView resets it so that a recreated
     * view is wired again.
     */
    private var chatWindowSetUp = false



    //region init

    private fun injectDependencies() = AppInjector.getComponent().inject(this)

    //endregion


    override fun getTAG(): String {
        return tag
    }

    override fun getScreenID(): SCREEN {
        return SCREEN.CHAT
    }

    override fun getProfileType(): ProfileTypeConstants = ProfileTypeConstants.chat

    override fun getLayoutResId(): Int {
        return R.layout.fragment_chat_window_v2
    }


    /**
     * Dependencies are injected here, before the view-model delegates are touched in
     * onViewCreated. setHasOptionsMenu makes the fragment receive onCreateOptionsMenu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZalvaraUtils.setLightStatusBarStyle(requireActivity())
        injectDependencies()
        setHasOptionsMenu(true)
    }

    /**
     * Inflates the menu first, then lets chatToolbarView configure its items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_chatwindow_new_ui, menu)
        chatToolbarView.setupMenu(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The no-op listener is installed before stop, so handleActionResponse no longer runs once the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        relationshipViewManager.setActionResponseListener { }
        relationshipViewManager.stop()
    }

    /**
     * Removes the offset listener and destroys the toolbar view before the binding goes away.
     */
    override fun onDestroyView() {
        chatToolbarView.destroy()
        appBarOffsetListener?.let { getBinding().appBarLayout.removeOnOffsetChangedListener(it) }
        chatWindowSetUp = false
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops message callbacks while the fragment is not in the foreground.
        ConnectionManager.getInstance().setListner(null)
    }

    /**
     * Refreshes the chat list on every resume and re-registers the message receiver. startMeetCall
     * also calls this method through a callback.
     */
    override fun onResume() {
        super.onResume()
        chatListViewModel.refresh()
        ConnectionManager.getInstance().setListner(messageReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The profile id must be read first, because the toolbar, the chat view model and the
        // relationship setup all pass it on.
        readProfileIdArg()
        trackScreenView()
        initViews()
    }

    /**
     * The toolbar comes first: setupActionBar installs the support action bar that ChatToolbarView
     * wraps.
     */
    private fun initViews() {
        setupToolbar()

        setupChatViewModel()

        setupRelationshipViews()
    }

    private fun setupToolbar() {
        setupActionBar()

        // Assumes the host activity is an AppCompatActivity; the cast throws otherwise.
        toolbarActionBar = (activity as AppCompatActivity).supportActionBar

        // The action bar is held through a WeakReference.
        chatToolbarView = ChatToolbarView(WeakReference(toolbarActionBar), GlideApp.with(requireContext()), chatUIRevampBucket).apply {
            setActionListener(chatActionListener)
        }
        getBinding().toolbar.setOnClickListener {
            chatViewModel.handleAction(ToolbarClicked)
        }

        // scrollRange is |verticalOffset| minus totalScrollRange, so it is zero only when the bar
        // is fully collapsed. With a range of 300, an offset of -300 gives 0 and a 4dp elevation,
        // and an offset of 0 gives no elevation. Offsets in between leave the elevation as it was.
        // When the range is 0, the first branch wins.
        appBarOffsetListener = object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val scrollRange = Math.abs(verticalOffset) - appBarLayout.totalScrollRange

                when {
                    scrollRange == 0 -> {
                        getBinding().toolbar.elevation = requireContext()
                            .toDp(4)
                            .toFloat()
                    }
                    verticalOffset == 0 -> {
                        getBinding().toolbar.elevation = 0f
                    }
                }
            }
        }
        getBinding().appBarLayout.addOnOffsetChangedListener(appBarOffsetListener)

        // Connects the toolbar view to its view model with this fragment as lifecycle owner,
        // before loading the profile's toolbar data.
        ViewConnector(chatToolbarView, chatToolbarViewModel).connect(this)
        chatToolbarViewModel.loadProfile(profileId)
    }

    /**
     * The event journey and the profile id are set before loadChat. The connector then routes
     * states to render and events to onEvent.
     */
    private fun setupChatViewModel() {
        chatViewModel.setEventJourney(eventJourney)

        chatViewModel.setProfileId(profileId)
        chatViewModel.loadChat()
        ViewConnector(this, chatViewModel)
            .connect(this)
    }


    /**
     * Runs on every ChatWindowLoaded render: the listeners and connections below are set up on the
     * first render only; each render updates the upgrade banner.
     */
    private fun setupChatWindow(it: ChatWindowLoaded) {
        if (chatWindowSetUp) return showUpgradeBanner(it.showUpgradeBanner, it.upgradeBannerText)
        chatWindowSetUp = true
        chatListViewModel.setEventJourney(eventJourney)

        // Permission status is read once, at setup. Later grants reach the list view model through
        // requestMeetPermissions or the callback in startMeetCall.
        val meetPermissionGranted = requireContext().checkAllMeetPermissionsGranted()
        chatListViewModel.handleAction(MeetPermissionChanged(meetPermissionGranted))

        chatListViewModel.setProfileId(profileId)
        chatListViewModel.refresh()

        // Uses the same listener as the toolbar, so list actions follow the same dispatch order.
        getBinding().chatList.setActionListener(chatActionListener)
        ViewConnector(getBinding().chatList, chatListViewModel).connect(this)

        getBinding().msgtext.onTypingChanged {
            chatViewModel.setTyping(it)
        }

        getBinding().sendButton.setOnClickListener {
            // The text is trimmed and sent only if it is non-blank and under 1024 characters; for
            // example, "  hi  " is sent as "hi". Nothing is cleared here; the input is emptied
            // only when ClearInputEvent arrives.
            val text = getBinding().msgtext.text.trim().toString()
            if (text.isNotBlank() && text.length < 1024) {
                chatViewModel.sendMessage(OutgoingMessage(text = text))
            }
        }

        getBinding().upgradeLayout.upgradeButton.setOnClickListener {
            showPaymentReferral()
        }

        // Focusing the input collapses the app bar to leave room for the list.
        getBinding().msgtext.setOnFocusChangeListener { _, focus ->
            if (focus) getBinding().appBarLayout.setExpanded(false)
        }

        showUpgradeBanner(it.showUpgradeBanner, it.upgradeBannerText)
    }

    private fun setupRelationshipViews() {
        relationshipViewManager = RelationshipCtaViewManager(
            requireContext(),
            relationshipViewModel,
            getGender(),
            actionStateListener
        )

        // One eventJourney value feeds both the manager and the MetaKey used to load the profile.
        val eventJourney = eventJourney
        relationshipViewManager.initEventJourney(eventJourney)

        relationshipViewModel.loadProfile(profileId, MetaKey(eventJourney))

        getBinding().ctaView.setupWithManager(relationshipViewManager)

        // distinctUntilChanged means only a changed relationship state re-expands the app bar. It
        // is observed with viewLifecycleOwner, so it stops when the view is destroyed.
        relationshipViewModel.relationshipState.distinctUntilChanged()
            .observe(viewLifecycleOwner, Observer {
                getBinding().appBarLayout.setExpanded(true)
            })

        // Responses to connect and accept arrive here and drive handleActionResponse.
        relationshipViewManager.setActionResponseListener { result ->
            handleActionResponse(result)
        }

        // Started here; stopped in onDestroy.
        relationshipViewManager.start()
    }

    private fun readProfileIdArg() {
        profileId = arguments?.getString("memberlogin") ?: ""
    }

    private fun trackScreenView() {
        chatWindowTracking.trackScreenView(eventJourney)
    }

    /**
     * When shown, the banner gets the category text and a click handler that opens the payment
     * referral. When not shown, the banner layout is set to GONE.
     */
    private fun showUpgradeBanner(show: Boolean, categoryText: Int) = when {
        show -> {
            getBinding().hideListCase.upgradeBannerRl.visibility = View.VISIBLE

            getBinding().hideListCase.bothPartyPayUpgradeBanner.setCategoryBlueText(categoryText) {
                showPaymentReferral()
            }
        }
        else -> {
            getBinding().hideListCase.upgradeBannerRl.visibility = View.GONE
        }
    }

    /**
     * The click is tracked first. Items that need a connection go through the relationship flow;
     * any other item starts the call at once.
     */
    private fun onChatItemClicked(
        item: ChatListItem,
    ) {
        zalvaraMeetTracker.trackCallClicked(item.profileId, item.relationship.status)

        when {
            item.isConnectRequired -> handleRelationshipAction(item)

            else -> startMeetCall(item)
        }
    }

    /**
     * The item is saved before acting. NOT_CONTACTED and MEMBER_CANCELLED send a connect,
     * PROFILE_CONTACTED and MEMBER_DECLINED send an accept, and the call then resumes from
     * handleActionResponse. Any other status starts the call directly.
     */
    private fun handleRelationshipAction(contact: ChatListItem) {
        pendingChatItem = contact

        when (relationshipViewModel.relationshipStatus) {
            RelationshipStatus.NOT_CONTACTED,
            RelationshipStatus.MEMBER_CANCELLED -> {
                relationshipViewModel.connect()
            }

            RelationshipStatus.PROFILE_CONTACTED,
            RelationshipStatus.MEMBER_DECLINED -> {
                relationshipViewModel.accept()
            }
            else ->
                startMeetCall(contact)
        }
    }

    /**
     * The stored gender is compared with MALE ignoring case, so "male" gives MALE. Any other
     * value, including an empty one, gives FEMALE.
     */
    private fun getGender(): GenderEnum {
        val user = preferenceHelper.memberInfo
        return when {
            user.gender.equals(GenderEnum.MALE.toString(), ignoreCase = true) -> GenderEnum.MALE
            else -> GenderEnum.FEMALE
        }
    }

    /**
     * True when this fragment's source equals "profile", ignoring case.
     */
    private fun isFromProfile() = getSource(this)
        .equals("profile", ignoreCase = true)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 111 is the request code used by openReportMisuse. A report is sent only when pending
            // report data exists and the map built from the result intent is non-empty; a null
            // intent gives an empty map and sends nothing. A missing message or category becomes
            // an empty string.
            111 -> {
                val payload = data?.toMap() ?: mapOf()
                val report = pendingReportMisuse
                if (report != null && payload.isNotEmpty()) {
                    val message = data?.getStringExtra("message") ?: ""
                    val category = data?.getStringExtra("category") ?: ""
                    val params = ReportProfileParams(
                        id = report.profileId,
                        category = category,
                        message = message,
                        safetyFlow = report.eventJourney.profileType,
                        eventJourney = report.eventJourney
                    )
                    // Runs in GlobalScope on the networkIO dispatcher, so the call is not tied to
                    // this fragment's lifecycle.
                    GlobalScope.launch(dispatchersFactory.networkIO) {
                        reportProfile.execute(params)
                    }
                }
            }

            // A result with this request code reloads the chat.
            2020 -> {
                chatViewModel.loadChat()
            }
        }
    }

    /**
     * The pending item is cleared before launching. The three lambdas passed to launchMeetCall
     * re-run onResume, show the premium pitch for this item from the chat window, and mark meet
     * permission as granted for both the shared state and the list view model.
     */
    private fun startMeetCall(item: ChatListItem) {
        pendingChatItem = null
        launchMeetCall(
            this,
            item,
            getProfilesForCall,
            zalvaraMeetRepo,
            {
                onResume()
            },
            {
                showPremiumPitch(
                    this,
                    item,
                    premiumPitchType,
                    "app_chat_window",
                )
            },
            {
                meetPermissionState.setPermissionGranted(true)
                chatListViewModel.handleAction(MeetPermissionChanged(true))
            }
        )

    }

    /**
     * Handles one-off events from the chat view model; states go to render instead.
     */
    override fun onEvent(event: ChatWindowEvent) {
        when (event) {
            is MeetCallClickedEvent -> {
                onChatItemClicked(event.item)
            }

            is OpenProfileEvent -> {
                // When the chat was opened from a profile, going back returns to it instead of
                // stacking a new profile screen.
                if (isFromProfile()) {
                    activity?.onBackPressed()
                } else {
                    val intent = profileDetailsIntentHandler.createIntent()
                    intent.putExtras(event.extras.toBundle())

                    startActivity(intent)
                }
            }

            is ReportMisuseEvent -> {
                openReportMisuse(event.data)
            }

            is UnhideProfileEvent -> {
                ZalvaraUtils.unHideProfileDialog(requireActivity(), AppConstants.PANEL_ITEMS.CHAT)
            }

            is ClearInputEvent -> {
                // The input is cleared only on this event, not in the send button handler.
                getBinding().msgtext.text.clear()
            }

            is ShowMessageEvent -> {
                ToastHelper.show(context, event.message)
            }
            is ViewContactEvent -> {
                // The view-contact path shows the premium pitch with its own source label.
                showPremiumPitch(this, event.item, premiumPitchType, "app_chat_viewcontact")
            }
        }
    }

    /**
     * The meet dialog is tracked when shown. Its boolean result becomes MeetDialogAccepted or
     * MeetDialogDeclined on the chat view model.
     */
    private fun showProfileDialog() {
        zalvaraMeetTracker.trackMeetDialogShown(profileId)
        val dialogListener = object : DialogResultListener {
            override fun onResult(flag: Boolean) {
                if (flag)
                    chatViewModel.handleAction(MeetDialogAccepted)
                else
                    chatViewModel.handleAction(MeetDialogDeclined)
            }

        }

        ProfileReportDialogs.createDialog(requireContext(), null, dialogListener)
            .show()
    }

    private fun openReportMisuse(data: ReportMisuseData) {
        // Saved before launch so onActivityResult can build the report. Every extra in the data is
        // copied onto the intent.
        pendingReportMisuse = data
        val intent = Intent(context, ReportMisuseActivity::class.java)
        data.extras.forEach { (key, value) ->
            intent.putExtra(key, value)
        }
        startActivityForResult(intent, 111)
    }

    @SuppressLint("InflateParams")
    private fun showToast(message: String, colorRes: Int) {
        val context = requireContext()
        val toast = Toast(context)

        toast.view = LayoutInflater
            .from(context)
            .inflate(R.layout.toast_chip_dynamic, null, false)

        toast.view.findViewById<TextView>(R.id.textView_dynamic_message).text =
            message

        toast.view.findViewById<CardView>(R.id.root_card).translationZ =
            requireContext()
                .toDp(4)
                .toFloat()

        toast.view.findViewById<TextView>(R.id.textView_dynamic_message)
            .setTextColor(
                ContextCompat.getColor(
                    context,
                    colorRes
                )
            )

        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(
            Gravity.BOTTOM,
            0,
            requireContext()
                .toDp(113)
                .roundToInt()
        )
        toast.show()
    }

    /**
     * Makes the binding's toolbar the support action bar with a back indicator; does nothing when
     * activity is null.
     */
    private fun setupActionBar() {
        (activity as AppCompatActivity?)?.apply {
            setSupportActionBar(getBinding().toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_dark)
        }
    }

    /**
     * CONNECT and ACCEPT trigger the app-rating launcher and show a green toast; DECLINE shows a
     * red toast without a rating trigger.
     */
    private fun showToast(type: ACTIONS) {
        when (type) {
            ACTIONS.CONNECT -> {
                appRatingLauncher.trigger(AppRatingEvent.Connect)
                showToast(
                    "${ZalvaraUtils.getInterestInvitation()} Sent",
                    R.color.green_9
                )
            }

            ACTIONS.ACCEPT -> {
                appRatingLauncher.trigger(AppRatingEvent.Accept)
                showToast("Accepted", R.color.green_9)
            }

            ACTIONS.DECLINE -> {
                showToast("Declined", R.color.error_red)
            }
        }
    }

    /**
     * On success with non-null actions, the toast is shown and any pending meet call is started. A
     * success with null actions leaves the pending item in place. ERROR and UNSUCCESSFUL drop the
     * pending item, and other statuses change nothing.
     */
    private fun handleActionResponse(result: Resource<ActionResponse>) {
        when (result.status) {
            Status.SUCCESS -> {
                if (result.data?.actions != null) {
                    showToast(result.data.actions)
                    pendingChatItem?.let {
                        startMeetCall(it)
                    }
                }
            }

            Status.ERROR -> {
                pendingChatItem = null
            }

            Status.UNSUCCESSFUL -> {
                pendingChatItem = null
            }

            else -> {
            }
        }
    }

    /**
     * Opens the payment referral from the chat window for this profile, with a referral model
     * built from the event journey.
     */
    private fun showPaymentReferral() {
        ZalvaraUtils.showPaymentActivityReferral(
            activity, "app_chat_window", profileId,
            PaymentUtils.getPaymentReferralModel(eventJourney)
        )
    }



    /**
     * Only ChatWindowLoaded is handled. The binding gets the state before setupChatWindow runs its
     * one-time wiring and banner update.
     */
    override fun render(state: ChatWindowState) {
        log("render: $state")
        when (state) {
            is ChatWindowLoaded -> {
                getBinding().setState(state)
                setupChatWindow(state)
            }



        }
    }

    /**
     * When the meet permissions are granted, the meet manager is initialized, the shared
     * permission state is recorded, and the list view model is told, so its items can reflect the
     * new permission.
     */
    fun requestMeetPermissions() {
        ZalvaraMeetPermissionHandler.requestSdkPermissions(
            permissionHelper = permissionHelper,
            listener = object : PermissionListener {
                override fun onPermissionGranted(requestCode: Int) {
                    zalvaraMeetManager.initialize()
                    meetPermissionState.setPermissionGranted(true)
                    chatListViewModel.handleAction(MeetPermissionChanged(true))
                }

                override fun onPermissionRejectedManyTimes(rejectedPerms: List<String>, requestCode: Int) {
                }
            }
        )
    }


    class MessageReceiverImpl : OnMessageReceiver() {
        override fun onMessageRecieved(sender: String?, message: String?) {
        }
    }
}
