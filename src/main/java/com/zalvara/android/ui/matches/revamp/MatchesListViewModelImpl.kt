/*
 * Loads one type of match list from the server page by page, stores the pages in the shared
 * PagingCache and rebuilds the rows from that cache after every change, so the cache holds the
 * profiles rather than this class. init must run first, because type is lateinit and every later
 * call reads it. One page request is tracked in loading: a new load cancels the previous one, and
 * the callbacks drop canceled calls so a superseded page is not applied. Card actions and reports
 * use their own calls and report back through state and messages.
 */
package com.zalvara.android.ui.matches.revamp

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.R
import com.zalvara.android.cache.profile.PagingCache
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.matches.MatchesAPI
import com.zalvara.android.data.network.soa_api.matches.ReportSOA
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.preference.isMemberPremium
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.ACTIONS
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.repo.profile.data.PagingData
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.matches.revamp.adapters.LoadingItem
import com.zalvara.android.ui.matches.revamp.data.ErrorState
import com.zalvara.android.ui.matches.revamp.data.LoadingState
import com.zalvara.android.ui.matches.revamp.data.MatchesListState
import com.zalvara.android.ui.matches.revamp.data.ProfileId
import com.zalvara.android.ui.matches.revamp.data.ShowFreeItsAMatch
import com.zalvara.android.ui.matches.revamp.data.SuccessState
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile.itsamatch.AcceptCelebrationInput
import com.zalvara.android.ui.shared.model.ListItemModel
import com.zalvara.android.utils.ZalvaraUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A list of matches loaded from the server page by page into the [PagingCache]: the first page on
 * the way in and on refresh, the next one when a row near the end comes into view. A card's
 * action reloads that profile; a free member's accept is celebrated as a match.
 */
class MatchesListViewModelImpl(private val context: Context, private val pagingCache: PagingCache) : ViewModel(), MatchesListViewModel {
    private val api = BaseAPI.create(context, MatchesAPI::class.java)
    override val matches = MutableLiveData<List<ListItemModel>>()
    override val premiumMatches = MutableLiveData<List<PremiumProfileItem>>()
    override val state = MutableLiveData<MatchesListState>()
    override val subHeaderEnabled = MutableLiveData<Boolean>()
    override val messages = MutableLiveData<String>()
    private lateinit var type: ProfileTypeConstants
    /**
     * The page request in flight, or null; null is what lets onPositionChanged start the next
     * page.
     */
    private var loading: Call<PagingData>? = null
    /**
     * Used only in SuccessState; refine sets it, and removeRefine clears it without loading again.
     */
    private var refined = false
    private var reportedProfile: String? = null

    /**
     * A getter, not a stored value, so the headers are rebuilt from the current preferences for
     * each request.
     */
    private val headers get() = BaseAPI.getHeader(PreferenceUtil.getInstance(context))

    override fun init(type: ProfileTypeConstants, eventJourney: EventJourney) {
        this.type = type
    }

    override fun getProfile(id: String): Profile? = pagingCache.profile(type, id)

    /**
     * Reuses the cached first page when there is one and goes to the server only when page 0 is
     * missing.
     */
    override fun fetchLatest() = if (pagingCache.getPagingData(type, 0) == null) load(0) else publish()

    override fun refresh() = load(0)

    override fun refine() {
        refined = true
        load(0)
    }

    override fun removeRefine() {
        refined = false
    }

    override fun deleteOldProfile() {
        // Canceling first matters: the callbacks skip canceled calls, so a page that arrives after
        // the clear cannot refill the cache.
        loading?.cancel()
        loading = null
        pagingCache.clear(type)
    }

    override fun onPositionChanged(position: Int) {
        // No pages, or a last page without a nextPage, means the end of the list has been reached
        // and nothing more loads.
        val next = pagingCache.pages(type).lastOrNull()?.nextPage ?: return
        // Example: with two pages of 20 loaded (40 profiles), a row at position 39 or later loads
        // next. The loading check stops a second request while one is still out.
        if (loading == null && position >= pagingCache.pages(type).sumOf { it.profiles.size } - PRELOAD) load(next)
    }

    private fun load(page: Int) {
        // Only one page call runs at a time, so a refresh or refine started during a next-page
        // load replaces that load.
        loading?.cancel()
        state.value = LoadingState(true)
        val call = api.matches(headers, type.name, page)
        loading = call
        call.enqueue(object : Callback<PagingData> {
            override fun onResponse(call: Call<PagingData>, response: Response<PagingData>) {
                // Retrofit delivers these callbacks on the main thread on Android, which setting
                // LiveData values directly requires. A canceled call returns before touching any
                // state and leaves loading pointing at the call that replaced it.
                if (call.isCanceled) return
                loading = null
                val body = response.body()
                // An unsuccessful response or a missing body ends in ErrorState, and the cache is
                // left as it was.
                if (!response.isSuccessful || body == null) return fail(ZalvaraUtils.getErrorResponseData(response))
                pagingCache.put(type, body)
                publish()
                // After every successful page, whichever page it was, the sub-header is switched
                // off and the state carries the current refine flag.
                subHeaderEnabled.value = false
                state.value = SuccessState(refined)
            }

            override fun onFailure(call: Call<PagingData>, t: Throwable) {
                if (call.isCanceled) return
                loading = null
                fail(t.message.orEmpty())
            }
        })
    }

    /**
     * The user-facing text is always the generic matches_error string; message carries the server
     * or exception detail and may be empty.
     */
    private fun fail(message: String) {
        state.value = ErrorState(context.getString(R.string.matches_error), message)
    }

    private fun publish() {
        val pages = pagingCache.pages(type)
        val shown = pages.flatMap { it.profiles }
        // Adds one ProfileId per cached profile in page order, plus a trailing LoadingItem when
        // the last page has a nextPage. Example: two pages of 20 with nextPage set give 41 rows.
        matches.value = shown.map { ProfileId(it.id) } + listOfNotNull(LoadingItem.takeIf { pages.lastOrNull()?.nextPage != null })
        // A profile counts as premium when its account has a non-null membership.
        premiumMatches.value = shown.filter { it.account?.membership != null }.map(::PremiumProfileItem)
    }

    override fun onActionResponse(resource: Resource<ActionResponse>) {
        // Missing data or a non-success status leaves everything unchanged.
        val response = resource.data ?: return
        if (resource.status != Status.SUCCESS) return
        // Only a free member's accept raises the celebration state; the profile is reloaded below
        // either way, and onItsAMatchShown later puts the state back to SuccessState.
        if (response.actions == ACTIONS.ACCEPT && !AppPreferenceHelper.getInstance(context).isMemberPremium())
            state.value = ShowFreeItsAMatch(AcceptCelebrationInput(response.profileId, response.displayName))
        api.profile(headers, response.profileId).enqueue(object : Callback<Profile> {
            override fun onResponse(call: Call<Profile>, answer: Response<Profile>) {
                // A failed or empty answer is ignored, as is onFailure, which leaves the cache and
                // the rows as they were.
                answer.body()?.takeIf { answer.isSuccessful }?.let {
                    pagingCache.update(type, it)
                    publish()
                }
            }

            override fun onFailure(call: Call<Profile>, t: Throwable) {}
        })
    }

    override fun setReportedProfile(profileId: String) {
        reportedProfile = profileId
    }

    override fun performAction(action: String, data: Map<String, String>, showLoader: Boolean, source: String) {
        // Requires setReportedProfile first; without it, or for any action other than "report",
        // the call does nothing.
        val profileId = reportedProfile ?: return
        if (action != "report") return
        api.report(headers, profileId, data).enqueue(object : Callback<ReportSOA> {
            override fun onResponse(call: Call<ReportSOA>, response: Response<ReportSOA>) =
                tell(if (response.isSuccessful) response.body()?.message.orEmpty() else ZalvaraUtils.getErrorResponseData(response))

            override fun onFailure(call: Call<ReportSOA>, t: Throwable) = tell(t.message.orEmpty())
        })
    }

    /**
     * One-shot delivery: observers receive the text and then null, so a later re-observe does not
     * show the message again. Observers must ignore the null.
     */
    private fun tell(message: String) {
        messages.value = message
        messages.value = null
    }

    override fun onItsAMatchShown() {
        state.value = SuccessState(refined)
    }

    private companion object {
        /** The next page starts loading when a row this near the end of the loaded ones comes into view. */
        const val PRELOAD = 1
    }
}
