package standin.meet

import android.content.Context
import com.zalvara.android.ui.chat.meet.IZalvaraMeetManager
import com.zalvara.android.ui.chat.meet.IZalvaraMeetRepo
import com.zalvara.android.ui.chat.meet.MeetCall

/**
 * Stand-in for the Meet video-call SDK, a device and media service that can't be had here: it
 * is set up when asked, and keeps each call it is asked to launch, for a test to read, instead of
 * opening the camera and a call screen.
 */
class ZalvaraMeet : IZalvaraMeetManager, IZalvaraMeetRepo {
    var initialized = false
        private set
    val launchedCalls = mutableListOf<MeetCall>()

    override fun initialize() {
        initialized = true
    }

    override fun launchCall(context: Context, call: MeetCall) {
        launchedCalls += call
    }
}
