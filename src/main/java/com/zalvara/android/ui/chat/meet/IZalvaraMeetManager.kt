package com.zalvara.android.ui.chat.meet

/** The Meet video-call SDK, set up once the member has given it the camera and microphone. */
interface IZalvaraMeetManager {
    fun initialize()
}
