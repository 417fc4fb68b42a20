/*
 * Keeps one profile's relationship in LiveData and sends interest actions through RelationshipAPI.
 * loadRelationship must run first, because it sets the profile id and the lateinit metaKey that
 * act and viewContact both read. Every answer to an action replaces relationshipState and is also
 * delivered to the action listener and to state as a one-off event. The private callback reduces
 * Retrofit's two outcomes to either a parsed body or a failed Resource.
 */
package com.zalvara.android.ui.relationship

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.relationship.RelationshipAPI
import com.zalvara.android.data.network.soa_api.relationship.RelationshipSOA
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.ACTIONS
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.utils.ZalvaraUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The member's relationship with one profile (one view model a card): loads it from the server
 * and sends the actions on interests, which the server checks against its store. After each action
 * [state] gets a [RelationshipResult], and a refused one also a [RelationshipAction.ShowCardDropStatusDialog].
 */
class RelationshipViewModel(context: Context) : ViewModel() {
    private val api = BaseAPI.create(context, RelationshipAPI::class.java)
    private val preferences = PreferenceUtil.getInstance(context)
    private val relationship = MutableLiveData<Relationship>()
    private val actions = MutableLiveData<RelationshipAction>()
    private var actionListener: ((Resource<ActionResponse>) -> Unit)? = null
    private var profileId = ""
    /**
     * Reading this in act or viewContact before loadRelationship throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var metaKey: MetaKey

    val relationshipState: LiveData<Relationship> get() = relationship

    /** One-off requests; each is delivered to the observers present, then cleared. */
    val state: LiveData<RelationshipAction> get() = actions

    /**
     * Reads NOT_CONTACTED until an answer has set a relationship.
     */
    val relationshipStatus: RelationshipStatus get() = relationship.value?.status ?: RelationshipStatus.NOT_CONTACTED

    fun loadRelationship(profileId: String, metaKey: MetaKey) {
        this.profileId = profileId
        this.metaKey = metaKey
        // Failures are ignored here, and so is a null body, so a failed load leaves the
        // relationship and state untouched.
        api.relationship(BaseAPI.getHeader(preferences), profileId).enqueue(callback { answer, _ ->
            answer?.let { relationship.value = it.toRelationship() }
        })
    }

    fun loadProfile(profileId: String, metaKey: MetaKey) = loadRelationship(profileId, metaKey)

    /** Receives every action's answer, besides [state]. */
    fun setActionListener(listener: (Resource<ActionResponse>) -> Unit) {
        actionListener = listener
    }

    fun connect() = act("connect", ACTIONS.CONNECT)
    fun accept() = act("accept", ACTIONS.ACCEPT)
    fun decline() = act("decline", ACTIONS.DECLINE)
    /**
     * Aliases send the same request: declineInvitation is "decline" and sendReminder is "remind".
     */
    fun declineInvitation() = decline()
    /**
     * Actions without an ACTIONS value still go to the server, but their ActionResponse carries a
     * null type.
     */
    fun remind() = act("remind", null)
    fun sendReminder() = remind()
    fun cancelInvitation() = act("cancel", null)
    fun deleteProfile() = act("delete", null)
    fun block() = act("block", null)

    fun viewContact() = emit(RelationshipAction.ViewContact(profileId, metaKey, relationshipStatus))

    private fun act(action: String, type: ACTIONS?) {
        // The id is captured at send time, so the ActionResponse names the profile that was acted
        // on even if loadRelationship switches profiles before the answer arrives.
        val id = profileId
        api.act(BaseAPI.getHeader(preferences), id, action, metaKey.eventJourney.trackingParams())
            .enqueue(callback { answer, error ->
                val result = if (answer != null) {
                    // A successful action's answer also becomes the new relationship, so status
                    // observers update together with the result.
                    relationship.value = answer.toRelationship()
                    Resource.success(ActionResponse(id, type, answer.displayName))
                } else error!!
                actionListener?.invoke(result)
                emit(RelationshipResult(result))
                // For a refused action, observers get three deliveries in this order: the
                // listener, a RelationshipResult, then the dialog. A refusal without a message
                // gives an empty description.
                if (result.status == Status.UNSUCCESSFUL) emit(RelationshipAction.ShowCardDropStatusDialog(result.message.orEmpty()))
            })
    }

    private fun emit(action: RelationshipAction) {
        // Setting the value and then clearing it makes each request one-off: observers active now
        // receive it, and one that subscribes later only sees null.
        actions.value = action
        actions.value = null
    }

    /**
     * If the answer has no profile id, the loaded one is used; a status name that matches no
     * RelationshipStatus value, such as "FOO", becomes NOT_CONTACTED.
     */
    private fun RelationshipSOA.toRelationship() = Relationship(
        profileId ?: this@RelationshipViewModel.profileId, displayName,
        RelationshipStatus.values().firstOrNull { it.name == status } ?: RelationshipStatus.NOT_CONTACTED
    )

    /** Hands on the answer, or the failure: UNSUCCESSFUL when the server refused, ERROR when it wasn't reached. */
    private fun callback(done: (RelationshipSOA?, Resource<ActionResponse>?) -> Unit) = object : Callback<RelationshipSOA> {
        override fun onResponse(call: Call<RelationshipSOA>, response: Response<RelationshipSOA>) =
            if (response.isSuccessful) done(response.body(), null)
            else done(null, Resource(Status.UNSUCCESSFUL, null, ZalvaraUtils.getErrorResponseData(response)))

        // An unreachable server gives ERROR with the throwable's message, which may be null.
        override fun onFailure(call: Call<RelationshipSOA>, t: Throwable) = done(null, Resource.error(t.message))
    }
}
