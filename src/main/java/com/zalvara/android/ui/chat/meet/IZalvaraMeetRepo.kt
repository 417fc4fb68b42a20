package com.zalvara.android.ui.chat.meet

import android.content.Context

/** Starts Meet video calls through the SDK. */
interface IZalvaraMeetRepo {
    fun launchCall(context: Context, call: MeetCall)
}
