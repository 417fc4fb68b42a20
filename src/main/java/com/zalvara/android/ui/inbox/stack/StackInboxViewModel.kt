package com.zalvara.android.ui.inbox.stack

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.inbox.StackAPI
import com.zalvara.android.data.network.soa_api.relationship.RelationshipAPI
import com.zalvara.android.data.network.soa_api.relationship.RelationshipSOA
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.preference.isMemberPremium
import com.zalvara.android.ui.profile.itsamatch.AcceptCelebrationInput
import com.zalvara.android.utils.ZalvaraUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The quick-response stack: the member's received requests from the server, a page of ids at a
 * time (the next once [PAGE_THRESHOLD] cards or fewer are left), then, where allowed, those
 * filtered out; accepts and declines them on the server; counts the requests left; and, once none
 * is, says where the member goes on to. It also lists the members the member accepted.
 */
class StackInboxViewModel(private val context: Context) : ViewModel() {
    /** One group of the stack (received, or filtered out), its cards from [start] on in the stack. */
    private class Group(val name: String, val start: Int) {
        val ids = mutableListOf<String>()
        /** Requests on the server after those loaded. */
        var waiting = 0
        var more = true
        var pages = 0
    }

    private val api = BaseAPI.create(context, StackAPI::class.java)
    private val relationships = BaseAPI.create(context, RelationshipAPI::class.java)
    private val headers get() = BaseAPI.getHeader(PreferenceUtil.getInstance(context))
    private val stack = MutableLiveData<StackInboxViewState>()
    private val accepted = MutableLiveData<AcceptedProfilesViewState>()
    private var listener: IStackInbox.IStackEventListener? = null
    private var allowFilterOut = false
    private var group = Group(RECEIVED, 0)
    private var position = 0
    private var loading = false
    /** Accepts and declines sent and not yet answered: the stack ends only after them. */
    private var answering = 0
    private var endDue = false
    private var acceptedNow = 0
    private var acceptedListed = false
    private var navigateTo: StackEmptyNavigationUseCase.Status? = null

    fun allowFilterOutProfiles(allow: Boolean) {
        allowFilterOut = allow
    }

    /** Starts the stack again from the first page of the received requests. */
    fun start() {
        group = Group(RECEIVED, 0)
        position = 0
        acceptedNow = 0
        endDue = false
        load()
    }

    fun isCurrentUserPremium(): Boolean = AppPreferenceHelper.getInstance(context).isMemberPremium()

    fun setExternalEventListener(listener: IStackInbox.IStackEventListener) {
        this.listener = listener
    }

    fun subscribeToStackViewState(): LiveData<StackInboxViewState> = stack

    fun subscribeToAcceptedViewState(): LiveData<AcceptedProfilesViewState> = accepted

    /** Loads the members the member accepted; from then on, again after each accept. */
    fun getAcceptedProfileList() {
        acceptedListed = true
        api.accepted(headers).answer { it?.let { accepted.value = AcceptedProfilesViewState(it.profiles.orEmpty(), it.banner) } }
    }

    /** The cards the member has passed: the next page loads near the end of a group, and the group ends after its last. */
    fun setCurrentPosition(position: Int) {
        this.position = position
        val g = group
        val left = g.start + g.ids.size - position
        if (loading || endDue) return
        // Cards of those filtered out are added only once the member has passed all before them.
        if (g.more && (left <= 0 || g.name == RECEIVED && left <= PAGE_THRESHOLD)) load()
        else if (!g.more && left <= 0) end()
    }

    /** The requests left in the group shown: those loaded and not passed, and those on the server after them. */
    fun getHeaderCount(): Int = maxOf(0, group.start + group.ids.size - position) + group.waiting

    fun setNavigateTo(status: StackEmptyNavigationUseCase.Status) {
        navigateTo = status
    }

    /** The stack went on by itself: shown again, it offers the way on instead of going again. */
    fun onAutoRedirectForEmptyStateComplete() {
        navigateTo?.let { show(ViewAction.DisplayEmptyState(it, false)) }
    }

    fun acceptProfile(input: IStackInbox.InputsForProfileActionV2) = act(input, "accept") { name ->
        acceptedNow++
        show(ViewAction.RequestAccepted)
        if (!isCurrentUserPremium()) listener?.showAcceptCelebrationFree(AcceptCelebrationInput(input.memberId, name))
        if (acceptedListed) getAcceptedProfileList()
    }

    fun declineProfile(input: IStackInbox.InputsForProfileActionV2) = act(input, "decline") { name ->
        show(ViewAction.RequestDeclined(DeclinedProfile(name ?: input.memberId)))
    }

    /** Declines a member the member had accepted (from their profile page), and lists the accepted again. */
    fun declineAcceptedProfile(memberId: String) {
        relationships.act(headers, memberId, "decline", emptyMap()).answer { getAcceptedProfileList() }
    }

    private fun act(input: IStackInbox.InputsForProfileActionV2, action: String, done: (String?) -> Unit) {
        answering++
        relationships.act(headers, input.memberId, action, mapOf("event_location" to input.eventLocation, "evt_ref" to input.evtRef))
            .enqueue(object : Callback<RelationshipSOA> {
                override fun onResponse(call: Call<RelationshipSOA>, response: Response<RelationshipSOA>) {
                    if (response.isSuccessful) done(response.body()?.displayName)
                    else show(StackInboxViewState.error(ZalvaraUtils.getErrorResponseData(response)))
                    answered()
                }

                override fun onFailure(call: Call<RelationshipSOA>, t: Throwable) {
                    show(StackInboxViewState.error(t.message))
                    answered()
                }
            })
    }

    private fun answered() {
        answering--
        if (endDue && answering == 0) end()
    }

    private fun load() {
        val g = group
        loading = true
        api.page(headers, g.name, g.ids.lastOrNull()).answer { page ->
            if (g !== group) return@answer
            loading = false
            if (page == null) return@answer show(StackInboxViewState.error(null))
            val ids = page.profiles.orEmpty()
            g.pages++
            g.ids += ids
            g.waiting = page.count - ids.size
            g.more = page.more && ids.isNotEmpty()
            when {
                ids.isEmpty() -> if (position >= g.start + g.ids.size) end()
                g.name == RECEIVED -> show(ViewAction.DisplayData(g.pages, g.ids.toList()))
                g.pages > 1 -> show(ViewAction.DisplayData(1 - g.pages, ids))
                else -> {
                    // Their count first, then their cards.
                    show(ViewAction.DisplayCountInfo)
                    viewModelScope.launch {
                        delay(COUNT_INFO_MILLIS)
                        if (g === group) show(ViewAction.DisplayData(0, ids))
                    }
                }
            }
        }
    }

    /** The group shown has no card left: those filtered out follow where allowed; else the stack is empty. */
    private fun end() {
        endDue = answering > 0
        if (endDue) return
        val g = group
        when {
            g.name == FILTERED -> empty(g.ids.isNotEmpty(), 0)
            allowFilterOut -> {
                group = Group(FILTERED, position)
                load()
            }
            else -> api.page(headers, FILTERED, null).answer { if (g === group) empty(false, it?.count ?: 0) }
        }
    }

    private fun empty(showedFilteredOut: Boolean, filteredOutWaiting: Int) {
        val next = StackEmptyNavigationUseCase().next(showedFilteredOut, filteredOutWaiting, acceptedNow)
        show(ViewAction.DisplayEmptyState(next, position > 0))
    }

    private fun show(action: ViewAction) = show(StackInboxViewState.content(action))

    private fun show(state: StackInboxViewState) {
        stack.value = state
    }

    private fun <T> Call<T>.answer(done: (T?) -> Unit) = enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = done(if (response.isSuccessful) response.body() else null)

        override fun onFailure(call: Call<T>, t: Throwable) = done(null)
    })

    companion object {
        const val PAGE_THRESHOLD = 2
        private const val COUNT_INFO_MILLIS = 2000L
        private const val RECEIVED = "received"
        private const val FILTERED = "filtered"
    }
}
