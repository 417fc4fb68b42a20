package com.zalvara.android.data.Dao

/** The words shown for a server's error code: a header and a message. */
data class ErrorLabelMapping(val header: String?, val message: String?)
