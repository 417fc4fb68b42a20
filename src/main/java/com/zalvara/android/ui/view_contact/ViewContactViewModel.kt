/*
 * Loads a profile's contact details through the use case and turns its callback answer into a
 * ViewContactState LiveData. The last loaded profile id is kept so requestContact can later ask
 * about that profile.
 */
package com.zalvara.android.ui.view_contact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.data.Dao.ErrorLabelMapping
import com.zalvara.android.data.network.models.ViewContactSOA
import com.zalvara.android.data.network.models.ViewContactSOA.Status.MessageShortCodes
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.model.view_contact.ViewContactUseCase
import com.zalvara.android.model.view_contact.ViewContactUseCase.ContactInformation
import com.zalvara.android.ui.profile.detail.data.GenderEnum

/** Loads a profile's contact details from the server as [ViewContactState]s. */
class ViewContactViewModel(private val useCase: ViewContactUseCase) : ViewModel() {
    /**
     * Null until loadContactDetails runs; until then requestContact does nothing.
     */
    private var profileId: String? = null

    fun loadContactDetails(profileId: String, metaKey: MetaKey, isFilteredMember: Boolean): LiveData<ViewContactState> {
        this.profileId = profileId
        // Each load gets a fresh LiveData that starts at loading, so observers see that state
        // before the callback answers.
        val state = MutableLiveData<ViewContactState>(ViewContactLoading)
        useCase.viewContact(profileId, metaKey, isFilteredMember) { state.value = toState(it) }
        return state
    }

    /** Asks the profile to share (or verify) their contact details. */
    fun requestContact() {
        profileId?.let { useCase.requestContact(it) {} }
    }

    fun getErrorLabelMapping(code: MessageShortCodes): LiveData<ErrorLabelMapping> =
        MutableLiveData(useCase.errorLabelMapping(code))

    private fun toState(resource: Resource<ViewContactSOA>): ViewContactState {
        val answer = resource.data
        val code = answer?.status?.messageShortcode
        // Order matters: a failed call or empty body is a failure. A status code, checked before
        // any data, becomes an error, marked filtered out when it is MEMBER_FILTERED.
        if (resource.status != Status.SUCCESS || answer == null) return ViewContactFailed
        if (code != null) return ViewContactError(code == MessageShortCodes.MEMBER_FILTERED, code)
        val contact = answer.data?.contact ?: return ViewContactFailed
        val general = answer.data?.general
        // A visibility text that matches no VisibilityType name makes the whole answer a failure;
        // missing gender, mobile, email and contact stat become empty strings.
        val visibility = ContactInformation.VisibilityType.values().firstOrNull { it.name == contact.visibility }
            ?: return ViewContactFailed
        return ViewContactSuccess(
            ContactInformation(visibility, GenderEnum.getEnum(contact.gender ?: ""), contact.mobile ?: "", contact.email ?: ""),
            ViewContactUseCase.GeneralInformation(general?.displayName, general?.createdBy, general?.contactStat ?: "")
        )
    }
}
