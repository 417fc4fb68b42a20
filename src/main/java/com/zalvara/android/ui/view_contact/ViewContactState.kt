package com.zalvara.android.ui.view_contact

import com.zalvara.android.data.network.models.ViewContactSOA.Status.MessageShortCodes
import com.zalvara.android.model.view_contact.ViewContactUseCase

/** What the view-contact sheet shows: loading, the contact, an error the server named, or a failure. */
sealed class ViewContactState

object ViewContactLoading : ViewContactState()

object ViewContactFailed : ViewContactState()

data class ViewContactError(val isFilteredOut: Boolean, val messageShortCode: MessageShortCodes) : ViewContactState()

data class ViewContactSuccess(
    val contactInformation: ViewContactUseCase.ContactInformation,
    val generalInformation: ViewContactUseCase.GeneralInformation
) : ViewContactState()
