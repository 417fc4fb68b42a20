/*
 * Loads one listing as a chain of Retrofit calls, with at most one in flight, held in call.
 * refresh cancels the running call and loads each profile type in turn. loadMore fetches the next
 * page of the first list that has more. Every change rebuilds the whole row list in show and posts
 * it to list as a ListUpdate. One-shot requests for the screen go through effects, which the
 * screen clears with effectConsumed. Reported profiles are hidden locally, without a reload.
 */
package com.zalvara.android.ui.inbox.received.revamp.v1

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.R
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.inbox.InboxAPI
import com.zalvara.android.data.network.soa_api.inbox.InboxListing
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.ACTIONS
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.tracking.TrackableEvent
import com.zalvara.android.tracking.trackers.Tracker
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.InboxEffect
import com.zalvara.android.ui.inbox.received.revamp.InboxPageLoader
import com.zalvara.android.ui.inbox.received.revamp.InboxViewState
import com.zalvara.android.ui.inbox.received.revamp.InboxViewTracker
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxActionHandler
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxEmptyItem
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxHeaderHandler
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxHeaderItem
import com.zalvara.android.ui.inbox.received.revamp.delegates.InboxSwitcherItem
import com.zalvara.android.ui.matches.revamp.data.InboxProfileId
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.ui.shared.list.ListItemModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One inbox listing (a sub-tab, or the expiring requests): loads each of its lists from the server,
 * page by page, for the filter chosen, and lays them out as rows: the quick-response row on the
 * requests, then each list's header and its profiles, or a row that says it is empty. A failed load
 * keeps the rows shown and asks the screen to show the server's message.
 */
class InboxReceivedViewModel(private val context: Context) : InboxViewTracker, InboxPageLoader, InboxHeaderHandler, InboxActionHandler {
    /** A list of the listing as loaded so far. */
    private class Section(val type: ProfileTypeConstants, var listing: InboxListing, val profiles: MutableList<String>, var page: Int)

    private val api = BaseAPI.create(context, InboxAPI::class.java)
    private val preferences = PreferenceUtil.getInstance(context)
    private val tracker = Tracker(context)
    private val list = MutableLiveData<InboxViewState>()
    /**
     * Holds at most one pending effect; null means none is waiting, the state that effectConsumed
     * and onViewDestroyed restore.
     */
    private val effects = MutableLiveData<InboxEffect?>()
    /**
     * The types of the last refresh, reused when a filter change, an action or visibility reloads.
     */
    private var types: List<ProfileTypeConstants> = emptyList()
    private var screen = INBOX_SCREEN.REQUEST
    private var eventJourney = EventJourney()
    private var refreshOnVisible = true
    /**
     * Filter key sent with every page request; it is "all" until selectFilter changes it.
     */
    private var filter = "all"
    /**
     * Replaced only once every type of a refresh has loaded, so the old rows stay on screen while
     * a refresh runs.
     */
    private var sections = listOf<Section>()
    /**
     * Non-null while a request is in flight; loadMore and onVisible do nothing while it is set.
     */
    private var call: Call<InboxListing>? = null
    /**
     * Never cleared, so each profile id is tracked as viewed at most once for this view model's
     * life.
     */
    private val shown = mutableSetOf<String>()
    /**
     * Kept across refreshes and filters, and left out of every show.
     */
    private val reported = mutableSetOf<String>()
    private var reporting: String? = null

    /**
     * screen is stored before refresh because show reads it to decide on the switcher row.
     */
    fun setup(types: List<ProfileTypeConstants>, screen: INBOX_SCREEN, eventJourney: EventJourney, refreshOnVisible: Boolean) {
        this.screen = screen
        this.eventJourney = eventJourney
        this.refreshOnVisible = refreshOnVisible
        refresh(types)
    }

    fun listState(): LiveData<InboxViewState> = list

    fun effects(): LiveData<InboxEffect?> = effects

    fun effectConsumed() {
        // Writes only when an effect is pending, so observers are not sent an extra null.
        if (effects.value != null) effects.value = null
    }

    /** Loads every list of the listing again from its first page. */
    fun refresh(types: List<ProfileTypeConstants>) {
        this.types = types
        // A cancelled call's onFailure returns early, so an answer from the earlier refresh is
        // dropped.
        call?.cancel()
        call = null
        show(Status.LOADING)
        load(types, mutableListOf())
    }

    /**
     * Loads the types one after another: each response adds a Section at page 1 and recurses on
     * the rest. With types [A, B], it fetches A page 1, then B page 1, then sets sections to [A,
     * B] and shows SUCCESS. A failure ends the chain and leaves sections as they were.
     */
    private fun load(remaining: List<ProfileTypeConstants>, loaded: MutableList<Section>) {
        val type = remaining.firstOrNull() ?: return run {
            sections = loaded
            show(Status.SUCCESS)
        }
        // The ids are copied into a mutable list so loadMore can append later pages.
        fetch(type, 1) { listing -> load(remaining.drop(1), loaded.apply { add(Section(type, listing, listing.profiles.orEmpty().toMutableList(), 1)) }) }
    }

    override fun loadMore() {
        if (call != null) return
        // Only the first list whose listing says more is paged, so a later list pages only after
        // the earlier ones report no more.
        val section = sections.firstOrNull { it.listing.more } ?: return
        show(Status.LOADING)
        // A section at page 2 asks for page 3; on success its listing is replaced, the new ids
        // appended and page becomes 3.
        fetch(section.type, section.page + 1) { listing ->
            section.listing = listing
            section.profiles += listing.profiles.orEmpty()
            section.page++
            show(Status.SUCCESS)
        }
    }

    private fun fetch(type: ProfileTypeConstants, page: Int, done: (InboxListing) -> Unit) {
        // The Call is stored before it is enqueued, so refresh and release can cancel it.
        call = api.listing(BaseAPI.getHeader(preferences), type.name, filter, page).apply {
            enqueue(object : Callback<InboxListing> {
                override fun onResponse(call: Call<InboxListing>, response: Response<InboxListing>) {
                    // Cleared before done runs, so once a chain ends, call is null again and
                    // paging and reloads are allowed.
                    this@InboxReceivedViewModel.call = null
                    val listing = response.body()
                    // An HTTP error and an empty body both fail, with the message taken from the
                    // error response.
                    if (response.isSuccessful && listing != null) done(listing) else fail(ZalvaraUtils.getErrorResponseData(response))
                }

                override fun onFailure(call: Call<InboxListing>, t: Throwable) {
                    // A cancelled call belongs to an earlier refresh whose successor already holds
                    // call, so it must not clear it.
                    if (call.isCanceled) return
                    this@InboxReceivedViewModel.call = null
                    fail(t.message)
                }
            })
        }
    }

    private fun fail(message: String?) {
        val text = message ?: context.getString(R.string.inbox_error)
        show(Status.ERROR, text)
        // The alert replaces any effect not yet consumed.
        effects.value = InboxEffect.ShowAlert(context.getString(R.string.sorry), text)
    }

    /** The rows; with none loaded, a failure shows its message as the list's only row. */
    private fun show(status: Status, error: String? = null) {
        val rows = mutableListOf<ListItemModel>()
        // Counts unreported ids across every section; sections of 3 and 2 with one id reported
        // give 4.
        val requests = sections.sumOf { it.profiles.count { id -> id !in reported } }
        if (screen == INBOX_SCREEN.REQUEST && requests > 0) rows += InboxSwitcherItem(requests)
        sections.forEach { section ->
            val profiles = section.profiles.filter { it !in reported }
            val filterTitle = section.listing.filters?.firstOrNull { it.key == filter }?.title
            // The server's count less this section's reported ids: a count of 10 with 1 reported
            // shows 9.
            rows += InboxHeaderItem(section.type, section.listing.title.orEmpty(), section.listing.count - (section.profiles.size - profiles.size), filterTitle)
            if (profiles.isEmpty()) rows += InboxEmptyItem(context.getString(R.string.inbox_empty)) else profiles.mapTo(rows, ::InboxProfileId)
        }
        // Rows are empty only while no sections exist, since each section adds a header; then the
        // error becomes the only row.
        if (rows.isEmpty() && error != null) rows += InboxEmptyItem(error)
        // LiveData.setValue needs the main thread, which is where Retrofit's enqueue callbacks
        // arrive on Android.
        list.value = InboxViewState.ListUpdate(Resource(status, rows, error))
    }

    override fun onFilterClicked() {
        // Offers the filters of the first section only; nothing happens when it has none.
        sections.firstOrNull()?.listing?.filters?.takeIf { it.isNotEmpty() }?.let { effects.value = InboxEffect.ShowFilterOptions(it) }
    }

    fun selectFilter(key: String) {
        filter = key
        refresh(types)
    }

    override fun onProfileShown(profileId: String) {
        if (shown.add(profileId)) {
            tracker.trackEvent(eventJourney.trackingData() + mapOf("event_type" to TrackableEvent.listing_view.name, "profile_id" to profileId))
        }
    }

    /** Declines, reminders, cancellations, deletions and blocks change what the listing holds. */
    override fun onRelationshipChanged(response: Resource<ActionResponse>): Boolean {
        // Loading and error states change nothing; true is returned in every case.
        if (response.status == Status.SUCCESS) refresh(types)
        return true
    }

    /** What to tell the member after an action on a card. */
    fun snackbarMessage(response: ActionResponse): String? {
        val name = response.displayName ?: return null
        // The when is an expression over ACTIONS and null, so each new ACTIONS value needs a
        // branch here.
        return when (response.actions) {
            ACTIONS.ACCEPT -> context.getString(R.string.inbox_accepted, name)
            ACTIONS.DECLINE -> context.getString(R.string.inbox_declined, name)
            ACTIONS.CONNECT -> context.getString(R.string.inbox_connected, name)
            null -> null
        }
    }

    fun onReportMisuse(profileId: String) {
        // Only one pending report is remembered; a second call before its result replaces the
        // first.
        reporting = profileId
    }

    /** A profile reported from the listing leaves it. */
    fun onActionResult(action: String, data: Map<String, String>, fromDetail: Boolean, source: String) {
        if (action != "report") return
        reporting?.let { reported += it }
        reporting = null
        // Redraws from the loaded sections without a server call, dropping the reported id from
        // the rows and the counts.
        show(Status.SUCCESS)
    }

    /** A listing shown again reloads, since the member may have acted on its profiles elsewhere. */
    fun onVisible() {
        // No reload before the first load has finished or while a request is running.
        if (refreshOnVisible && sections.isNotEmpty() && call == null) refresh(types)
    }

    fun onViewDestroyed() {
        effects.value = null
    }

    fun release() {
        call?.cancel()
    }
}
