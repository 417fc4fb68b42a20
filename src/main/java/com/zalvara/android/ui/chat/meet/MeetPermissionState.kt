package com.zalvara.android.ui.chat.meet

/** Whether the member has given Meet the camera and microphone, as the screens last learnt it. */
class MeetPermissionState {
    var granted = false
        private set

    fun setPermissionGranted(granted: Boolean) {
        this.granted = granted
    }
}
