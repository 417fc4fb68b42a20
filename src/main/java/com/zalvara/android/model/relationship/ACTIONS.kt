package com.zalvara.android.model.relationship

/** The actions on an interest that a response reports: sending one, accepting or declining one. */
enum class ACTIONS { CONNECT, ACCEPT, DECLINE }
