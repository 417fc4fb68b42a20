package com.zalvara.android.ui.relationship.connect

/** The draft sent with a connect: the hint shown when empty, its text, and whether it is editable. */
data class ConnectMessage(val placeholder: String, val text: String, val enabled: Boolean)
