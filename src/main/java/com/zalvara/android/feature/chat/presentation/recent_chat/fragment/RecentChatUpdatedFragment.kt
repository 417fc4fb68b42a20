/*
 * Shows the recent-chat list as a paged RecyclerView, with an unread-count header row and a
 * trailing loading row. A ViewConnector links this fragment, acting as the StateView, to
 * RecentChatViewModel: each state is passed to render(), and open-chat events are passed to
 * onEvent(). Rows report user actions back through onActionStateReceived, which starts meet calls,
 * the report-misuse screen or profile details. Dependencies must be injected in onCreate before
 * the view exists, because the lazy view model and adapter read injected fields on first use. A
 * report-misuse request is kept in a field until its activity result returns, and is then sent on
 * a background dispatcher.
 */
package com.zalvara.android.feature.chat.presentation.recent_chat.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.zalvara.android.MyApplication
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.databinding.RecentChatBinding
import com.zalvara.android.di.AppInjector
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.ChatListEvent
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.MeetCallEvent
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.ProfileDetailsEvent
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.ReportMisuseData
import com.zalvara.android.feature.chat.presentation.profile_chat_list_item.viewmodel.ReportMisuseEvent
import com.zalvara.android.feature.chat.presentation.recent_chat.fragment.helpers.RecentChatInjector
import com.zalvara.android.feature.chat.presentation.recent_chat.fragment.helpers.RecentChatMeetLauncher
import com.zalvara.android.modules.chat.profile.report.ReportProfileHandler
import com.zalvara.android.modules.chat.profile.report.ReportProfileParams
import com.zalvara.android.modules.chat.recent.data.model.RecentChatUnreadItem
import com.zalvara.android.modules.chat.recent.presentation.adapter.RecentChatDelegate
import com.zalvara.android.modules.chat.recent.presentation.adapter.RecentChatHeaderDelegate
import com.zalvara.android.modules.chat.recent.presentation.viewmodel.RecentChatEvent
import com.zalvara.android.modules.chat.recent.presentation.viewmodel.RecentChatOpenEvent
import com.zalvara.android.modules.chat.recent.presentation.viewmodel.RecentChatState
import com.zalvara.android.modules.chat.recent.presentation.viewmodel.RecentChatViewModel
import com.zalvara.android.repository.notification.NotificationRepo
import com.zalvara.android.tracking.metadata.SCREEN
import com.zalvara.android.ui.base.EventJourneyFragment
import com.zalvara.android.ui.chat.meet.CanZalvaraMeet
import com.zalvara.android.ui.chat.meet.GetProfilesForCall
import com.zalvara.android.ui.chat.meet.IZalvaraMeetRepo
import com.zalvara.android.ui.chat.meet.MeetPermissionState
import com.zalvara.android.ui.chat.member_chat.MemberChatActions
import com.zalvara.android.ui.main.TabListener
import com.zalvara.android.ui.matches.revamp.adapters.DifferConfigFactory
import com.zalvara.android.ui.matches.revamp.adapters.LoadingItem
import com.zalvara.android.ui.matches.revamp.adapters.LoadingItemDelegate
import com.zalvara.android.ui.matches.revamp.data.ProfileId
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.detail.ProfileDetailsIntentHandler
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.relationship.views.PremiumPitchType
import com.zalvara.android.ui.report_misuse.ReportMisuseActivity
import com.zalvara.android.ui.shared.model.ListItemModel
import com.zalvara.android.utils.AppCoroutineDispatchers
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.extensions.toBundle
import com.zalvara.android.utils.extensions.toMap
import com.shaaditech.helpers.extensions.onEndOfList
import com.shaaditech.helpers.extensions.setupLayoutManager
import com.shaaditech.helpers.view.StateView
import com.shaaditech.helpers.view.connector.ViewConnector
import com.tamilshaadi.android.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecentChatUpdatedFragment : EventJourneyFragment<RecentChatBinding>(), ActionStateListener<ChatListEvent>,
    StateView<RecentChatState, RecentChatEvent> {

    private val tag = "RecentChatFragment"

    /**
     * Read by the viewModels delegate on first access, so it must be injected in onCreate before
     * anything touches viewModel.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var notificationRepo: NotificationRepo
    lateinit var canZalvaraMeet: CanZalvaraMeet
    lateinit var getProfilesForCall: GetProfilesForCall
    lateinit var zalvaraMeetRepo: IZalvaraMeetRepo
    lateinit var appPreferenceHelper: AppPreferenceHelper
    lateinit var profileDetailsIntentHandler: ProfileDetailsIntentHandler
    lateinit var meetPermissionState: MeetPermissionState
    lateinit var premiumPitchType: PremiumPitchType
    /**
     * Holds the data of the last report-misuse request between openReportMisuse and
     * onActivityResult. While it is null, any result for request code 111 is ignored.
     */
    private var reportMisuseData: ReportMisuseData? = null
    lateinit var reportProfile: ReportProfileHandler
    lateinit var dispatchersFactory: AppCoroutineDispatchers

    val viewModel: RecentChatViewModel by viewModels { viewModelFactory }
    /**
     * Built on first use in onViewCreated, which is after injection, so the view model can be
     * created at that point.
     */
    private val connector: ViewConnector<RecentChatState, RecentChatEvent> by lazy { ViewConnector(this, viewModel) }
    /**
     * Lazy, so it is built after injection and reused as one instance if the view is created
     * again.
     */
    val adapter: AsyncListDifferDelegationAdapter<ListItemModel> by lazy {
        // Items are compared by equality for both identity and contents
        val differConfig = DifferConfigFactory.create(object : DiffUtil.ItemCallback<ListItemModel>() {
            // Identity also uses equality, so an item whose contents change is diffed as a removed
            // row plus an added row, not as an in-place change.
            override fun areItemsTheSame(oldItem: ListItemModel, newItem: ListItemModel): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ListItemModel, newItem: ListItemModel): Boolean {
                return oldItem == newItem
            }
        })
        // AdapterDelegatesManager assigns view types in the order the delegates are added. Each
        // ListItemModel is rendered by the first delegate that accepts its type.
        val delegatesManager = AdapterDelegatesManager<List<ListItemModel>>().apply {
            addDelegate(
                RecentChatDelegate.create(
                    recentChatFragment = this@RecentChatUpdatedFragment,
                    eventJourney = eventJourney
                )
            )
            addDelegate(RecentChatHeaderDelegate.create())
            addDelegate(LoadingItemDelegate())
        }
        AsyncListDifferDelegationAdapter(differConfig, delegatesManager)
    }

    private var tabListener: TabListener? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_recent_chat
    }

    override fun getTAG(): String {
        return tag
    }

    override fun getProfileType(): ProfileTypeConstants {
        return ProfileTypeConstants.recent_chat
    }

    override fun getScreenID(): SCREEN {
        return SCREEN.RECENT_CHAT
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment is checked before the host activity. If neither implements
        // TabListener, the listener stays null and tab-title updates become no-ops.
        if (parentFragment is TabListener) {
            tabListener = parentFragment as TabListener?
        } else if (context is TabListener) {
            tabListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both injectors run here, before onViewCreated reads viewModel and the adapter.
        injectDependencies()
        RecentChatInjector.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped on detach so the fragment holds no reference to its old parent or host.
        tabListener = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but only clears meet notifications when canZalvaraMeet() returns
        // true.
        deleteMeetNotifications()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and the empty-case views are set up before the connector starts sending
        // states to render. The list is then reloaded on every view creation.
        setupPermissionHelper()
        setupRecyclerView()
        connector.connect(viewLifecycleOwner)
        refresh()
    }

    override fun onEvent(event: RecentChatEvent) {
        // Only RecentChatOpenEvent is handled here; any other RecentChatEvent is ignored.
        when (event) {
            is RecentChatOpenEvent -> {
                openChat(event.profileId)
            }
        }
    }

    private fun injectDependencies() {
        AppInjector.getComponent().inject(this)
    }

    /**
     * Returns true when this fragment handled the event. It returns false for other ChatListEvent
     * types so the caller can deal with them.
     */
    override fun onActionStateReceived(event: ChatListEvent): Boolean {
        when (event) {
            is MeetCallEvent -> {
                val profile = event.profile

                // The helper reports back through callbacks: success reloads the list, a required
                // pitch opens the meet launcher with the given source tag, and a granted
                // permission is stored in meetPermissionState.
                MemberChatActions.handleMeetCall(
                    fragment = this,
                    profile = profile,
                    profilesForCall = getProfilesForCall,
                    zalvaraMeetRepo = zalvaraMeetRepo,
                    onSuccess = {
                        refresh()
                    }, onPermissionPitchRequired = {
                        RecentChatMeetLauncher
                            .launch(
                                fragment = this,
                                profile = event.profile,
                                pitchType = premiumPitchType,
                                source = "recent_chat_zalvara_meet"
                            )
                    }, onPermissionGranted = {
                        meetPermissionState.setPermissionGranted(true)
                    }
                )
            }

            is ReportMisuseEvent -> {
                openReportMisuse(event.data)
            }

            is ProfileDetailsEvent -> {
                val profileDetailsIntent = profileDetailsIntentHandler.createIntent()
                // The event's extras map is turned into a Bundle and attached to the intent from
                // the details handler.
                profileDetailsIntent.putExtras(event.extras.toBundle())
                startActivity(profileDetailsIntent)
            }

            else -> return false
        }
        return true
    }

    /**
     * Appends the new-chat count in brackets only when it is positive. For example, a count of 3
     * gives the recent label followed by " (3)", and 0 gives the bare label. Any exception is
     * printed so that rendering continues.
     */
    private fun updateTabTitle() {
        try {
            val countModel = MyApplication.getCountModel()
            val chat_new_count = countModel.chat_new_count

            tabListener?.setTabTitle(
                com.zalvara.android.utils.constants.AppConstants.CONVERSATION_SUB_TABS.RECENT.ordinal,
                getString(R.string.chat_topnav_recent) + if (chat_new_count > 0) " ($chat_new_count)" else ""
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deleteMeetNotifications() {
        if (canZalvaraMeet()) {
            notificationRepo.deleteNotifications("MEET")
        }
    }

    /**
     * The empty-state texts are set once per view. Its button asks the host to open the My Matches
     * panel.
     */
    private fun setupEmptyCase() {
        val emptyCaseBinding = binding.emptyCase
        emptyCaseBinding.title = "NO RECENT CHATS"
        emptyCaseBinding.description = "There are no recent chats."
        emptyCaseBinding.buttonText = "View My Matches"

        binding.emptyCase.button.setOnClickListener {
            sentSignalToOpenSelectedPanel(
                com.zalvara.android.utils.constants.AppConstants.PANEL_ITEMS.MY_MATCHES
            )
        }
    }

    /**
     * Rebuilds the whole item list from the state on each call and lets the async differ work out
     * the row changes.
     */
    override fun render(state: RecentChatState) {
        updateTabTitle()

        val items: MutableList<ListItemModel> = mutableListOf()
        items.addAll(state.profileIds.map { ProfileId(it) })

        // Gives -1 when selectedId is not among profileIds, and then no header is added.
        val selectedIndex = state.profileIds.indexOfFirst { it == state.selectedId }

        // The header is inserted before the selected profile. For example, ids [a, b, c] with b
        // selected give [a, header, b, c]. The unread count is read from preferences on each
        // render.
        if (selectedIndex != -1) {
            items.add(
                selectedIndex, RecentChatUnreadItem(
                    unread = appPreferenceHelper.getUnreadFilteredRecentChatCount().toString()
                )
            )
        }

        // Appended after all profile rows, so while loading more pages a spinner row appears under
        // the list.
        if (state.isLoading) {
            items.add(LoadingItem)
        }

        // A fresh immutable copy is handed to the differ, so later changes to items cannot affect
        // the list being diffed.
        adapter.setItems(items.toList())

        // Visibility depends on profileIds, not on items. An empty list shows the progress bar
        // while loading and the empty case otherwise. A non-empty list shows only the
        // RecyclerView, where loading appears as the trailing row.
        when (state.profileIds.isEmpty()) {
            true -> {
                binding.recyclerView.visibility = View.GONE

                when (state.isLoading) {
                    true -> {
                        binding.progressBar.visibility = View.VISIBLE
                        binding.emptyCase.root.visibility = View.GONE
                    }
                    false -> {
                        binding.progressBar.visibility = View.GONE
                        binding.emptyCase.root.visibility = View.VISIBLE
                    }
                }
            }

            false -> {
                binding.recyclerView.visibility = View.VISIBLE

                binding.progressBar.visibility = View.GONE
                binding.emptyCase.root.visibility = View.GONE
            }
        }
    }

    private fun setupPermissionHelper() {
        // permissionHelper comes from the base fragment.
        binding.permissionView.showMissingPermissions(permissionHelper)
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            adapter = this@RecentChatUpdatedFragment.adapter
        }

        // Reaching the end of the list asks the view model for the next page.
        binding.recyclerView.onEndOfList {
            viewModel.loadMore()
            ZalvaraUtils.showLog("RecentChat V1 listing", "END OF List")
        }

        binding.recyclerView.setupLayoutManager()
        setupEmptyCase()
    }

    private fun openReportMisuse(data: ReportMisuseData) {
        reportMisuseData = data
        val intent = Intent(context, ReportMisuseActivity::class.java)
        // Each field is copied into the intent as an extra under its own key.
        data.fields.forEach {
            intent.putExtra(it.key, it.value)
        }
        // Request code 111 is matched in onActivityResult.
        startActivityForResult(intent, 111)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            111 -> {
                // A null result intent becomes an empty map, and nothing is reported. A report is
                // sent only when the result has extras and reportMisuseData is set. A missing
                // message or category is sent as an empty string.
                val map = intent?.toMap() ?: emptyMap()
                reportMisuseData?.let {
                    if (map.isNotEmpty()) {
                        val reportMsg = intent?.getStringExtra("message") ?: ""
                        val reportCategory = intent?.getStringExtra("category") ?: ""

                        val params = ReportProfileParams(
                            profileId = it.profileId,
                            category = reportCategory,
                            message = reportMsg,
                            type = it.eventJourney.profileType,
                            eventJourney = it.eventJourney
                        )

                        // Launched in GlobalScope on the network dispatcher, so the call is not
                        // cancelled when the fragment's lifecycle ends.
                        GlobalScope.launch(dispatchersFactory.networkIO) {
                            reportProfile(params)
                        }
                    }
                }
            }
        }
    }

    /**
     * Called on view creation and after a successful meet call to reload the list through the view
     * model.
     */
    private fun refresh() {
        viewModel.refreshList()
    }

}
