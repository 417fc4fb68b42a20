/*
 * Actions come in through setAction and go out as ViewState values on one unlimited channel. Start
 * and a finished accept-all both emit Initialise. ShowPremiumPitch builds the pitch from string
 * resources, and AcceptAll posts to the server asynchronously.
 */
package com.zalvara.android.ui.inbox.expiring.listing.v1

import android.content.Context
import androidx.lifecycle.ViewModel
import com.zalvara.android.R
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.inbox.InboxAPI
import com.zalvara.android.data.network.soa_api.inbox.InboxListing
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The expiring requests' screen: starts its listing, gives the premium pitch shown before accepting
 * them all, and accepts every expiring request on the server, after which the listing starts again.
 * States are delivered once each, in order.
 */
class ExpiringInboxListViewModel(private val context: Context) : ViewModel() {
    sealed class ViewState {
        class Error(val message: String?) : ViewState()
        object Idle : ViewState()
        object Initialise : ViewState()
        object ShowInterest : ViewState()
        class ShowPremiumPitch(val pitchList: List<Pair<String, String>>, val pitchTitle: String) : ViewState()
        object HidePremiumPitch : ViewState()
        object StartPaymentFlow : ViewState()
        object ShowNonPaidPitch : ViewState()
    }

    sealed class Actions {
        object Start : Actions()
        object ShowPremiumPitch : Actions()
        class AcceptAll(val eventJourney: EventJourney) : Actions()
    }

    /**
     * Unlimited capacity, so trySend never fails for lack of room and states queue until
     * collected. receiveAsFlow hands each state to a single collector, not to every one.
     */
    private val states = Channel<ViewState>(Channel.UNLIMITED)
    val viewState: Flow<ViewState> = states.receiveAsFlow()

    fun setAction(action: Actions) {
        when (action) {
            Actions.Start -> states.trySend(ViewState.Initialise)
            // Each string of the pitch array becomes a pair with an empty second part, so three
            // lines give three pairs of the form line to empty.
            Actions.ShowPremiumPitch -> states.trySend(ViewState.ShowPremiumPitch(
                context.resources.getStringArray(R.array.expiring_accept_all_pitch).map { it to "" },
                context.getString(R.string.expiring_accept_all_pitch_title)
            ))
            is Actions.AcceptAll -> acceptAll(action.eventJourney)
        }
    }

    /** Whatever the server answered, the listing starts again and shows what is left. */
    private fun acceptAll(eventJourney: EventJourney) {
        // Sends the stored auth headers, the received_expiring list name and the journey's
        // tracking params. enqueue returns at once, and one of the callbacks follows later.
        BaseAPI.create(context, InboxAPI::class.java)
            .acceptAll(BaseAPI.getHeader(PreferenceUtil.getInstance(context)), ProfileTypeConstants.received_expiring.name, eventJourney.trackingParams())
            .enqueue(object : Callback<InboxListing> {
                // Called for any HTTP status, error codes included, so a refused request also
                // restarts the listing.
                override fun onResponse(call: Call<InboxListing>, response: Response<InboxListing>) {
                    states.trySend(ViewState.Initialise)
                }

                override fun onFailure(call: Call<InboxListing>, t: Throwable) {
                    states.trySend(ViewState.Initialise)
                }
            })
    }
}
