/*
 * Draws a profile's call-to-action row from the relationship state in a RelationshipViewModel and
 * routes the view model's one-off actions. A CtaView hands its container in through attachTo,
 * which draws the current state at once. Between start and stop, the manager observes two LiveData
 * streams of the view model: relationship changes redraw the row, and actions are handed to the
 * response listener, the contact sheet or the overridable hook. The observers are registered with
 * observeForever, which is not tied to any lifecycle, so every start needs a matching stop.
 * Connect, accept and decline buttons go through a single dispatch point, which either reports the
 * action to an outside listener or calls the view model itself.
 */
package com.zalvara.android.ui.relationship.views

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.zalvara.android.R
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.isMemberPremium
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.ACTIONS
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.model.relationship.RelationshipStatus.*
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.relationship.Relationship
import com.zalvara.android.ui.relationship.RelationshipAction
import com.zalvara.android.ui.relationship.RelationshipResult
import com.zalvara.android.ui.relationship.RelationshipViewModel
import com.zalvara.android.ui.view_contact.ViewContactDialogFragment2
import com.zalvara.android.ui.view_contact.ViewContactType

/** What a CTA view ([CtaView.setupWithManager]) hands its buttons' container to. */
interface ICTAViewManager {
    /**
     * Called by CtaView.setupWithManager; the implementation keeps the container and fills it with
     * buttons.
     */
    fun attachTo(container: ViewGroup)
}

/**
 * The call-to-action row of a profile: the buttons that fit the member's relationship with it
 * (connect; accept and decline; remind and cancel; view contact), which act through the
 * [RelationshipViewModel]. Between [start] and [stop] it follows the view model: it redraws on each
 * change, hands each action's answer to the response listener, opens the contact sheet, and gives
 * the other requests to [onRelationshipAction], which the screens' managers override.
 */
open class CtaViewManager(protected val context: Context, protected val viewModel: RelationshipViewModel) : ICTAViewManager {
    /**
     * Null until attachTo runs; until then show draws nothing.
     */
    private var container: ViewGroup? = null
    private var eventJourney: EventJourney? = null
    private var responseListener: ((Resource<ActionResponse>) -> Unit)? = null
    private var dispatchListener: ((ACTIONS) -> Unit)? = null
    /**
     * Both observers skip null values, so a cleared LiveData leaves the row as it was instead of
     * emptying it.
     */
    private val relationshipObserver = Observer<Relationship> { it?.let(::show) }
    private val actionObserver = Observer<RelationshipAction> { it?.let(::handle) }

    /**
     * Draws the current state right away, so the row is filled even before start or when no change
     * has arrived yet.
     */
    override fun attachTo(container: ViewGroup) {
        this.container = container
        viewModel.relationshipState.value?.let(::show)
    }

    fun initEventJourney(eventJourney: EventJourney) {
        this.eventJourney = eventJourney
    }

    fun setActionResponseListener(listener: (Resource<ActionResponse>) -> Unit) {
        responseListener = listener
    }

    /** Connect, accept and decline go to [listener] instead of the view model. */
    fun setActionDispatchListener(listener: (ACTIONS) -> Unit) {
        dispatchListener = listener
    }

    /**
     * observeForever delivers the current value on registration, so the row may be drawn again
     * here with the same state; that is harmless because show rebuilds the row from scratch.
     */
    fun start() {
        viewModel.relationshipState.observeForever(relationshipObserver)
        viewModel.state.observeForever(actionObserver)
    }

    /**
     * Removes the exact observer instances added in start; without this call the view model keeps
     * calling back into this manager and its views.
     */
    fun stop() {
        viewModel.relationshipState.removeObserver(relationshipObserver)
        viewModel.state.removeObserver(actionObserver)
    }

    /** Requests other than results and the contact sheet: premium pitch, refusal dialog, photo sheet. */
    protected open fun onRelationshipAction(action: RelationshipAction) {}

    /**
     * Results with no response listener set are dropped.
     */
    private fun handle(action: RelationshipAction) = when (action) {
        is RelationshipResult -> responseListener?.invoke(action.result)
        is RelationshipAction.ViewContact -> showContact(action)
        else -> onRelationshipAction(action)
    }

    private fun showContact(action: RelationshipAction.ViewContact) {
        // The contact sheet needs a fragment manager; with any other kind of Context the request
        // does nothing.
        val activity = context as? FragmentActivity ?: return
        // A MetaKey built from the event journey, when one was set, takes precedence over the key
        // carried by the action.
        ViewContactDialogFragment2.newInstance(
            action.profileId, eventJourney?.let(::MetaKey) ?: action.metaKey,
            isCurrentPremiumUser = AppPreferenceHelper.getInstance(context).isMemberPremium(),
            profileImageUrl = null, relationshipStatus = action.status.name, viewContactType = ViewContactType.DEFAULT
        ).show(activity.supportFragmentManager, "view_contact")
    }

    /**
     * Rebuilds the whole row on every change; each button gets width 0 and weight 1, so the
     * buttons share the row equally, for example two halves for accept and decline.
     */
    private fun show(relationship: Relationship) {
        val row = container ?: return
        row.removeAllViews()
        buttons(relationship.status).forEach { (label, click) ->
            row.addView(Button(context).apply {
                setText(label)
                setOnClickListener { click() }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /**
     * Because the when is used as an expression over the enum, a new RelationshipStatus will not
     * compile until it is given a branch here.
     */
    private fun buttons(status: RelationshipStatus): List<Pair<Int, () -> Unit>> = when (status) {
        NOT_CONTACTED, MEMBER_CANCELLED, PROFILE_CANCELLED, MEMBER_FILTERED, PROFILE_FILTERED ->
            listOf(R.string.cta_connect to dispatch(ACTIONS.CONNECT, viewModel::connect))
        PROFILE_CONTACTED, PROFILE_FILTERED_CONTACTED -> listOf(
            R.string.cta_accept to dispatch(ACTIONS.ACCEPT, viewModel::accept),
            R.string.cta_decline to dispatch(ACTIONS.DECLINE, viewModel::decline)
        )
        MEMBER_DECLINED -> listOf(R.string.cta_accept to dispatch(ACTIONS.ACCEPT, viewModel::accept))
        MEMBER_CONTACTED, MEMBER_FILTERED_CONTACTED ->
            listOf(R.string.cta_remind to viewModel::remind, R.string.cta_cancel to viewModel::cancelInvitation)
        MEMBER_CONTACTED_TODAY -> listOf(R.string.cta_cancel to viewModel::cancelInvitation)
        MEMBER_ACCEPTED, PROFILE_ACCEPTED -> listOf(R.string.cta_event_view_contact to viewModel::viewContact)
        // An empty list leaves the row empty, since show has already removed the previous buttons.
        PROFILE_DECLINED, MEMBER_BLOCKED, PROFILE_HIDDEN -> emptyList()
    }

    /**
     * invoke returns Unit, which is never null, so once a listener is set the view model call is
     * skipped; with no listener, the Elvis operator runs perform.
     */
    private fun dispatch(action: ACTIONS, perform: () -> Unit): () -> Unit =
        { dispatchListener?.invoke(action) ?: perform() }
}
