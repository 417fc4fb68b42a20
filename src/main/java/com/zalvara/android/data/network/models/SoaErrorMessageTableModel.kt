package com.zalvara.android.data.network.models

/** A text the server sends for one of its message keys. */
class SoaErrorMessageTableModel(val error_msg_val: String?)
