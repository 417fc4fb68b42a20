package com.zalvara.android.data.number_verification

/** The PIN the member entered, for the number named by [logger] ("code-number"). */
class VerifyOtpRequestDataModel(val pin: String, val logger: String, val status: String)
