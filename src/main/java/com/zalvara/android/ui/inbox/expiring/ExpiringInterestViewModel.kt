package com.zalvara.android.ui.inbox.expiring

import android.content.Context
import androidx.lifecycle.ViewModel
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.inbox.ExpiringProfile
import com.zalvara.android.data.network.soa_api.inbox.ExpiringProfiles
import com.zalvara.android.data.network.soa_api.inbox.StackAPI
import com.zalvara.android.data.preference.PreferenceUtil
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The inbox's card of requests about to expire (the expiring-interests experiment's B arm): how
 * many, how many today and up to three senders' photos, from the server; once, the coach mark that
 * points at it; the expiring list it opens. A request answered on the stack leaves the count at
 * once; a return from the list loads it again and refreshes the stack or listing beside the card.
 * Events are delivered once each, in order.
 */
class ExpiringInterestViewModel(private val context: Context, private val expiringCase: ExpiringInterestCase) : ViewModel() {
    sealed class Actions {
        object ActionShowExpiringList : Actions()
        object CoachmarkShown : Actions()
        object ExternalChanges : Actions()
        class StackDeclineAction(val profileId: String) : Actions()
        class StackAcceptAction(val profileId: String) : Actions()
    }

    sealed class Event {
        class ShowExpiringInboxCard(val inboxExpiringCount: Int, val expiringTodayCount: Int, val images: List<String>) : Event()
        object HideExpiringInboxCard : Event()
        class ShowExpiringInboxCoachMark(val count: Int) : Event()
        object ShowExpiringList : Event()
        object SendRefreshStack : Event()
    }

    private val channel = Channel<Event>(Channel.UNLIMITED)
    val events: Flow<Event> = channel.receiveAsFlow()
    private val preferences = PreferenceUtil.getInstance(context)
    private var expiring = listOf<ExpiringProfile>()
    private var coachMarkDue = true

    fun start() = load()

    fun setAction(action: Actions) {
        when (action) {
            Actions.ActionShowExpiringList -> channel.trySend(Event.ShowExpiringList)
            Actions.CoachmarkShown -> preferences.setPreference(COACH_MARK_SHOWN, true)
            Actions.ExternalChanges -> {
                load()
                channel.trySend(Event.SendRefreshStack)
            }
            is Actions.StackAcceptAction -> answered(action.profileId)
            is Actions.StackDeclineAction -> answered(action.profileId)
        }
    }

    private fun load() {
        if (!expiringCase.showUIForExpiring()) return
        BaseAPI.create(context, StackAPI::class.java).expiring(BaseAPI.getHeader(preferences)).enqueue(object : Callback<ExpiringProfiles> {
            override fun onResponse(call: Call<ExpiringProfiles>, response: Response<ExpiringProfiles>) {
                expiring = response.body()?.profiles.orEmpty().takeIf { response.isSuccessful } ?: return
                show()
                if (expiring.isNotEmpty() && coachMarkDue && !preferences.getBooleanPreference(COACH_MARK_SHOWN)) {
                    coachMarkDue = false
                    channel.trySend(Event.ShowExpiringInboxCoachMark(expiring.size))
                }
            }

            override fun onFailure(call: Call<ExpiringProfiles>, t: Throwable) {}
        })
    }

    private fun answered(profileId: String) {
        if (expiring.none { it.id == profileId }) return
        expiring = expiring.filter { it.id != profileId }
        show()
    }

    private fun show() {
        channel.trySend(
            if (expiring.isEmpty()) Event.HideExpiringInboxCard
            else Event.ShowExpiringInboxCard(expiring.size, expiring.count { it.today }, expiring.take(3).map { it.image })
        )
    }

    private companion object {
        const val COACH_MARK_SHOWN = "expiring_coach_mark_shown"
    }
}
