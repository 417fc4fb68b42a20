package com.zalvara.android.ui.number_verification

/** The edit-number dialog's answer: the number and "country code" typed, or none. */
interface NumberVerificationDialogListener {
    fun onConfirm(number: String?, countryCode: String?)
    fun cancel()
}

interface CancelDialogListener {
    fun cancel()
}

/** The answer to "save your changes?" on leaving. */
interface BackDialogListener {
    fun onSave()
    fun cancel()
}
