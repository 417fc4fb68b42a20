/*
 * Shows one inbox tab as a list fed by an injected view model, and turns the view model's list
 * states and one-shot effects into screen actions: alerts, filter choice dialogs, payment referral
 * screens and contextual photo requests. Card actions come back through onActionStateReceived,
 * while a profile click opens the detail screen with the ids of every profile and banner row, and
 * the position and id sent back are used to scroll to that card again. Arguments are read in
 * onCreate; injection, list setup and observation then run in that order in onViewCreated, because
 * the adapter and the observers need the injected view model and the parsed screen. Request codes
 * 111, 924 and 2020 link each launched activity to its branch in onActivityResult.
 */
package com.zalvara.android.ui.inbox.received.revamp.v1

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import com.google.android.material.snackbar.Snackbar
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.MyApplication
import com.zalvara.android.databinding.InboxListingBinding
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.di.AppInjector
import com.zalvara.android.domain.inbox.InboxTabPositionUseCase
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.tracking.TrackableEvent
import com.zalvara.android.tracking.manager.Tracker
import com.zalvara.android.tracking.metadata.SCREEN
import com.zalvara.android.ui.chat.member_chat.MemberChatActions
import com.zalvara.android.ui.contextual_photo.ui.ContextualPhotoLauncher
import com.zalvara.android.ui.custom.PreCachingLayoutManager
import com.zalvara.android.ui.inbox.phonebook.DelayRunner
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.InboxAdapter
import com.zalvara.android.ui.inbox.received.revamp.InboxAdapterDelegateFactory
import com.zalvara.android.ui.inbox.received.revamp.InboxDesignUseCase
import com.zalvara.android.ui.inbox.received.revamp.InboxEffect
import com.zalvara.android.ui.inbox.received.revamp.InboxItemDecoration
import com.zalvara.android.ui.inbox.received.revamp.InboxOption
import com.zalvara.android.ui.inbox.received.revamp.InboxProfileTypeMapper
import com.zalvara.android.ui.inbox.received.revamp.InboxViewState
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxEmptyDelegate
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxHeaderDelegate
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxProfileDelegate
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxQrOpenDelegate
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxSwitcherItem
import com.zalvara.android.ui.inbox.received.switcher.ICanSwitchToInboxQR
import com.zalvara.android.ui.inbox.received.switcher.InboxSwitcherUseCase
import com.zalvara.android.ui.inbox.stack.IExtNavigationManager
import com.zalvara.android.ui.inbox.stack.StackInboxActivity
import com.zalvara.android.ui.inbox.trackings.InboxQROpenCloseTracking
import com.zalvara.android.ui.inbox.trackings.InboxReceivedFiltersTracking
import com.zalvara.android.ui.main.MainActivity
import com.zalvara.android.ui.matches.BaseFragment
import com.zalvara.android.ui.matches.revamp.ProfileListContainerFragment
import com.zalvara.android.ui.matches.revamp.adapters.DiffConfigProvider
import com.zalvara.android.ui.matches.revamp.adapters.LoadingItem
import com.zalvara.android.ui.matches.revamp.adapters.LoadingItemDelegate
import com.zalvara.android.ui.matches.revamp.adapters.ProfileClickHandler
import com.zalvara.android.ui.matches.revamp.data.BannerId
import com.zalvara.android.ui.matches.revamp.data.InboxProfileId
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.card.ChatAction
import com.zalvara.android.ui.profile.card.PaymentReferralAction
import com.zalvara.android.ui.profile.card.ProfileCardAction
import com.zalvara.android.ui.profile.card.ReportMisuseAction
import com.zalvara.android.ui.profile.card.ShowPaymentAction
import com.zalvara.android.ui.profile.card.SnackbarAction
import com.zalvara.android.ui.profile.detail.ProfileDetailsIntentHandler
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.report_misuse.ReportMisuseActivity
import com.zalvara.android.ui.shared.list.ListItemModel
import com.zalvara.android.utils.PaymentUtils
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.constants.AppConstants
import com.zalvara.android.utils.extensions.toMap
import com.shaaditech.helpers.livedata.asViewState
import com.tamilshaadi.android.R
import javax.inject.Inject

/**
 * Open so that subclasses can replace argument parsing, list decoration, row delegates, the
 * refresh flag and list handling. The fragment is both the click handler for profile cards and the
 * listener for their actions.
 */
open class MultiInboxListingFragment : BaseFragment(), ProfileClickHandler,
    ActionStateListener<ProfileCardAction> {

    @Inject
    lateinit var inboxReceivedFiltersTracking: InboxReceivedFiltersTracking

    @Inject
    lateinit var inboxQROpenCloseTracking: InboxQROpenCloseTracking

    @Inject
    lateinit var switcherUseCase: InboxSwitcherUseCase

    @Inject
    lateinit var trackerManager: Tracker

    /**
     * Gates the 924 detail result and is reset to false just before each detail launch.
     */
    private var skipDetailResult: Boolean = false

    protected lateinit var binding: InboxListingBinding
    /**
     * Parsed from the "inbox_screen" argument. It chooses the payment source tag, the profile type
     * reported to the base class and the mode of the profile row delegate.
     */
    lateinit var screen: INBOX_SCREEN
    lateinit var profileTypes: List<ProfileTypeConstants>

    @Inject
    lateinit var contextualPhotoLauncher: ContextualPhotoLauncher
    @Inject
    lateinit var viewModel: InboxReceivedViewModel

    /**
     * One-element array holding the last clicked position, or the position found after returning
     * from detail.
     */
    private val selectedPosition = IntArray(1)

    @Inject
    lateinit var appPreferenceHelper: AppPreferenceHelper

    @Inject
    lateinit var inboxDesignCase: InboxDesignUseCase

    lateinit var adapter: InboxAdapter

    @Inject
    lateinit var inboxTabPositionUseCase: InboxTabPositionUseCase

    @Inject
    lateinit var profileDetailsIntentHandler: ProfileDetailsIntentHandler

    /**
     * Returns true when this fragment handled the action and false for any other ProfileCardAction
     * type, so the caller can handle it.
     */
    @SuppressLint("WrongConstant")
    override fun onActionStateReceived(state: ProfileCardAction): Boolean {
        when (state) {
            is ShowPaymentAction -> {
                openPaymentReferral(state.data)
            }

            is PaymentReferralAction -> {
                // The accepted tab uses the accepted source tag; every other screen uses the
                // invitation tag.
                val tracker = when (screen) {
                    INBOX_SCREEN.ACCEPTED -> {
                        "app_2waypay_accepted"
                    }

                    else -> {
                        "app_2waypay_invitation"
                    }
                }

                // The source is inserted first, so a "source" key inside state.data replaces it
                // during putAll.
                val allMaps = mutableMapOf<String, String>("source" to tracker)
                state.data?.let { allMaps.putAll(it) }
                openPaymentReferral(allMaps)
            }

            is ReportMisuseAction -> {
                openReportMisuse(state)
            }

            is SnackbarAction -> {
                // No snackbar appears when the view model has no message for this type.
                viewModel.snackbarMessage(state.type)?.let {
                    Snackbar.make(binding.root, it, Snackbar.LENGTH_SHORT).show()
                }
            }

            is ChatAction->{
                MemberChatActions.openChat(requireContext(), mapOf(state.profile),true)
            }

            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Titles keep the order of options, so the tapped index maps straight back to options[which]
     * for both the selected filter key and the tracking call.
     */
    private fun showChoiceDialog(options: List<InboxOption>) {
        val builder = AlertDialog.Builder(requireContext())
        val titles = options.map { it.title }.toTypedArray()
        builder.setItems(titles) { _, which ->
            viewModel.selectFilter(options[which].key)
            inboxReceivedFiltersTracking.trackFilterSelected(options[which])
        }
        builder.create().show()
    }

    private fun observeViewModel() {
        // Setup must come before the observers attach. Both observers use viewLifecycleOwner, so
        // they stop when the view is destroyed.
        viewModel.setup(profileTypes, screen, getEventJourney(), isRefreshEnabled())

        viewModel.listState().asViewState().observe(viewLifecycleOwner) { viewState ->
            log(viewState.toString())
            // Only ListUpdate states reach the adapter; any other view state is only logged.
            if (viewState is InboxViewState.ListUpdate) {
                handleListResource(viewState.resource)
            }
        }

        viewModel.effects().observe(viewLifecycleOwner) {
            if (it is InboxEffect.ShowAlert) {
                // An alert is dropped unless the tab is visible to the user and the base class
                // allows error dialogs.
                if (userVisibleHint && canShowErrorDialog()) {
                    showAlertPopup(it.title, it.message)
                }
            } else if (it is InboxEffect.ShowFilterOptions) {
                showChoiceDialog(it.options)
                inboxReceivedFiltersTracking.trackFiltersShown(profileTypes)
            } else if (it is InboxEffect.OpenPaymentReferral) {
                openPaymentReferral(it.data)
            } else if (it is InboxEffect.RequestContextualPhoto) {
                //DO contextual profile photo request
                contextualPhotoLauncher.launch(
                    it.profileId,
                    childFragmentManager,
                    this,
                    eventJourney.currentScreen()
                )
            }
            // Runs after every effect, including types that match none of the branches above.
            viewModel.effectConsumed()

        }
    }

    /**
     * Copies each entry of the action data into the intent extras and tells the view model which
     * profile is being reported. It then waits for the result under code 111.
     */
    private fun openReportMisuse(action: ReportMisuseAction) {
        val reportMisuse = Intent(context, ReportMisuseActivity::class.java)
        action.data.keys.forEach {
            reportMisuse.putExtra(it, action.data[it])
        }
        viewModel.onReportMisuse(action.profile)
        startActivityForResult(
            reportMisuse,
            111
        )
    }

    /**
     * A null map, or a missing key, falls back: the source becomes the journey's default, and the
     * profile id and event button become empty strings.
     */
    private fun openPaymentReferral(
        map: Map<String, String>?
    ) {
        val eventJourney = getEventJourney()
        ZalvaraUtils.showPaymentActivityReferral(
            context,
            map?.get("source") ?: eventJourney.defaultSource(),
            map?.get("profile_id").orEmpty(),
            PaymentUtils.getPaymentReferralModel(
                eventJourney, arrayOf(
                    map?.get("event_button").orEmpty()
                )
            )
        )
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it opens the stack inbox for
     * result 2020, with the new screen sliding up while the current one stays in place.
     */
    val openStackAction: (() -> Unit) = {
        activity?.let {
            startActivityForResult(
                Intent(
                    it,
                    StackInboxActivity::class.java
                ), 2020
            )
            it.overridePendingTransition(
                R.anim.similar_slide_up,
                R.anim.anim_stay
            )
        }
    }

    /**
     * A null name does nothing. A name that is not a REQUEST_SUB_TABS constant makes valueOf throw
     * IllegalArgumentException.
     */
    private fun redirectToRequestedTab(subTabName: String?) {
        subTabName?.let {
            val source = AppConstants.REQUEST_SUB_TABS.valueOf(it)
            redirectWithInInbox(source)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            111 -> {
                // A report result is forwarded only when the returned intent carries at least one
                // extra.
                data.toMap().takeIf { it.isNotEmpty() }?.let {
                    viewModel.onActionResult("report", it, false, "")
                }
            }
            924 -> {
                data?.let { intent ->
                    if (skipDetailResult) return
                    // A missing position defaults to 0. The profile_id extra must be present, or
                    // the !! throws.
                    val position = intent.getIntExtra("selected_position", 0)
                    val profileId = intent.getStringExtra("profile_id")!!
                    afterComingFromDetail(profileId, position)
                }
            }
            2020 -> {
                // Coming back from the stack always triggers a refresh, even with no data intent.
                // If a redirect extra was sent, the matching sub tab is then selected.
                viewModel.refresh(profileTypes)
                data?.let {
                    if (it.hasExtra(IExtNavigationManager.IntentKeys.redirectTo.name)) {
                        redirectToRequestedTab(it.getStringExtra(IExtNavigationManager.IntentKeys.redirectTo.name))
                    }
                }
            }
        }
    }

    /**
     * Scans forward from position to the end, then backward from position to 0, and stops at the
     * first row whose id matches; checkIfFound does the scrolling. Example: with 10 rows, position
     * 4 and the match at 2, it checks 4 to 9, then 4, 3 and 2. With no match, nothing scrolls.
     */
    private fun searchAndScrollTo(position: Int, id: String) {
        var isFound = false
        for (i in position until adapter.itemCount) {
            isFound = checkIfFound(i, id)
            if (isFound) {
                break
            }
        }

        if (!isFound) {
            for (i in position downTo 0) {
                isFound = checkIfFound(i, id)
                if (isFound) {
                    break
                }
            }
        }
    }

    /**
     * Clamps the returned position to the last index, so with 5 items a returned 9 becomes 4. An
     * empty list gives -1, and the search is skipped.
     */
    private fun afterComingFromDetail(profileId: String, position: Int) {
        val safePosition = if (position >= adapter.items.size - 1) adapter.items.size - 1 else position
        if (safePosition >= 0) {
            searchAndScrollTo(safePosition, profileId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here rather than in onCreate, so setupListing and observeViewModel
        // must follow it to use the view model.
        injectDependencies()
        setupListing()
        observeViewModel()
    }

    /**
     * The application-wide flag is cleared before opening, so the stack opens at most once until
     * something sets the flag again.
     */
    protected fun invokeOnceAction() {
        if (MyApplication.shouldOpenStackOnce()) {
            MyApplication.setOpenStackOnce(false)
            openStackAction()
        }
    }

    /**
     * Journey data is added after profile_id, so a profile_id key in it would replace the clicked
     * id. event_type is written last and always wins.
     */
    private fun trackProfileView(profileId: String) {
        val tracking = hashMapOf<String, String>()
        tracking["profile_id"] = profileId
        tracking.putAll(eventJourney.trackingData())
        tracking["event_type"] =
            TrackableEvent.profile_view_from_list.toString()
        trackerManager.track(tracking)
    }

    override fun onProfileClicked(
        profileCard: View,
        profileId: String,
        position: Int,
        profileType: ProfileTypeConstants,
        eventJourney: EventJourney,
        isAdPushing: Boolean
    ) {
        trackProfileView(profileId)

        // Records the click position before launching detail.
        selectedPosition[0] = position
        val intent = profileDetailsIntentHandler.createIntent()
        val bundle = Bundle()
        bundle.putString("profile_type", profileType.toString())
        bundle.putString("profile_id", profileId)
        bundle.putInt("selected_position", position)
        // The id list sent to detail keeps adapter order but only profile and banner rows, so
        // loading, header and empty rows are left out.
        adapter.items.map {
            it as? ListItemModel
        }.filter {
            it is InboxProfileId || it is BannerId
        }.map {
            when (it) {
                is InboxProfileId -> it.getId()
                is BannerId -> it.getId()
                else -> ""
            }
        }.let {
            bundle.putStringArrayList("profiles", ArrayList(it))
        }
        intent.putExtras(bundle)
        skipDetailResult = false
        // Above API 21 the launch uses a scene transition bundle; older devices start without
        // options.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity()
            )
            startActivityForResult(
                intent,
                924,
                options.toBundle()
            )
        } else {
            startActivityForResult(intent, 924)
        }
    }

    /**
     * Open so that subclasses can change or drop the decoration. It reads the adapter, so it runs
     * after the adapter is created in setupListing.
     */
    protected open fun addListDecoration() {
        binding.recyclerView.addItemDecoration(
            InboxItemDecoration(
                binding.recyclerView,
                adapter
            )
        )
    }

    /**
     * Throws when inbox_screen is missing. profile_types is read from the top-level arguments
     * first, then from a nested "data" bundle, and otherwise becomes empty. Unknown enum names
     * make valueOf throw.
     */
    protected open fun readArguments() {
        log(arguments?.toMap().toString())
        val screenString =
            arguments?.getString("inbox_screen")
                ?: throw IllegalArgumentException("Screen Id is important.")
        screen = INBOX_SCREEN.valueOf(screenString)
        val profileTypeStrings = (arguments?.getStringArrayList(
            "profile_types"
        ) ?: arguments?.getBundle("data")
            ?.getStringArrayList("profile_types"))
        profileTypes = profileTypeStrings?.map {
            ProfileTypeConstants.valueOf(it)
        } ?: listOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = InboxListingBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * While the list is loading and already has rows, a LoadingItem footer is appended; for
     * example, 3 loaded rows become 4. While loading with no rows, the list stays empty.
     */
    protected open fun handleListResource(
        tResourceList: Resource<List<ListItemModel>>
    ) {
        val loaded = tResourceList.data
        val items =
            if (tResourceList.status == Status.LOADING && !loaded.isNullOrEmpty()) (loaded + LoadingItem) else loaded
        adapter.setItems(items)

        // An empty or null list keeps the refresh spinner on and hides the list after 200 ms.
        // Otherwise the spinner stops and the list is shown.
        if (items.isNullOrEmpty()) {
            binding.swRefresh.isRefreshing = true
            postCheckLoaded(binding.recyclerView, false)
        } else {
            binding.swRefresh.isRefreshing = false
            postCheckLoaded(binding.recyclerView, true)
            // A switcher row at index 0 while the switcher use case is disabled triggers the
            // one-time stack opening.
            if (items[0] is InboxSwitcherItem && !switcherUseCase.isEnabled()) { // switcher not enabled.
                invokeOnceAction()
            }


        }
    }

    protected open fun isRefreshEnabled() = true

    /**
     * The visibility change runs 200 ms later. INVISIBLE keeps the list's layout space, while
     * VISIBLE shows it.
     */
    protected fun postCheckLoaded(view: View, loaded: Boolean) {
        DelayRunner.runDelayed(200L) {
            view.visibility = if (loaded) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun setupListing() {
        // Delegates are registered in the order createAdapterDelegates returns them.
        val delegatesManager = AdapterDelegatesManager<MutableList<ListItemModel>>()
        createAdapterDelegates().forEach {
            delegatesManager.addDelegate(it)
        }

        adapter = InboxAdapter(
            viewModel,
            viewModel,
            DiffConfigProvider.create(
                InboxAdapterDelegateFactory()
            ),
            delegatesManager,
            inboxDesignCase
        )
        binding.recyclerView.layoutManager = PreCachingLayoutManager(requireContext(), 1200)
        binding.recyclerView.adapter = adapter
        addListDecoration()

        binding.swRefresh.setColorSchemeResources(R.color.app_theme_color)
        // Pull-to-refresh reloads the same profile types that were passed to setup.
        binding.swRefresh.setOnRefreshListener {
            viewModel.refresh(profileTypes)
        }
    }

    private fun injectDependencies() {
        AppInjector.component().inject(this)
    }

    /**
     * Only profile and banner rows can match. On a match, this records the position and scrolls
     * there, so the caller only needs the boolean to stop searching.
     */
    private fun checkIfFound(position: Int, id: String): Boolean {
        val item = adapter.items[position]

        var isFound = false
        if (item is InboxProfileId || item is BannerId) {
            val idCard =
                if (item is InboxProfileId) item.getId() else (item as? BannerId)?.getId()
                    ?: ""
            if (idCard == id) {
                isFound = true
                selectedPosition[0] = position
                binding.recyclerView.scrollToPosition(position)
            }
        }
        return isFound
    }

    /**
     * Open so that subclasses can change the row types; filterNotNull drops any null entry. The QR
     * row uses a parent implementing ICanSwitchToInboxQR when there is one, and otherwise opens
     * the stack activity.
     */
    open fun createAdapterDelegates(): List<AdapterDelegate<MutableList<ListItemModel>>> {
        return listOf(
            InboxProfileDelegate.create(
                lifecycle = this,
                actionHandler = viewModel,
                eventJourney = eventJourney,
                clickHandler = this,
                profileForInbox = this.screen
            ),
            InboxHeaderDelegate.create(viewModel),
            LoadingItemDelegate(),
            InboxEmptyDelegate.create(),
            InboxQrOpenDelegate.create {
                (parentFragment as? ICanSwitchToInboxQR)?.switchToQR()
                    ?: openStackAction()
                // The opened event is tracked whichever path opened the QR view.
                inboxQROpenCloseTracking.track(InboxQROpenCloseTracking.Events.opened)
            }
        ).filterNotNull()
    }

    /**
     * Acts only when the context is MainActivity. Each ProfileListContainerFragment among that
     * activity's fragments is switched to the tab's position, but only if the tab exists.
     */
    private fun redirectWithInInbox(tabs: AppConstants.REQUEST_SUB_TABS) {
        when (requireContext()) {
            is MainActivity -> {
                val mainActivity = requireContext() as MainActivity
                mainActivity.supportFragmentManager.fragments.forEach {
                    if (it is ProfileListContainerFragment) {
                        if (inboxTabPositionUseCase.hasTab(tabs)) {
                            it.selectTab(
                                inboxTabPositionUseCase.positionOf(tabs)
                            )
                        }
                    }
                }
            }
        }
    }

    override fun getProfileType(): ProfileTypeConstants =
        InboxProfileTypeMapper.map(screen)

    override fun getScreenID() = SCREEN.INBOX
    override fun getTAG() = "MutliInbox"

    override fun onResume() {
        super.onResume()
        // Replays the current hint so that onVisible fires on resume when the tab is already
        // visible.
        setUserVisibleHint(userVisibleHint)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // onVisible is called only when the hint is true and the fragment is resumed. A hint set
        // before resume is picked up by onResume.
        if (isVisibleToUser && isResumed) {
            viewModel.onVisible()
        }
    }

    override fun onDestroyView() {
        // The view model is notified before the base class tears the view down.
        viewModel.onViewDestroyed()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releases the view model when the fragment itself is destroyed, after any view teardown.
        viewModel.release()
        super.onDestroy()
    }
}
