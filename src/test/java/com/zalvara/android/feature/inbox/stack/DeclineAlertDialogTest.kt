package com.zalvara.android.feature.inbox.stack

import com.zalvara.android.StandIn
import android.os.Looper
import com.zalvara.android.ui.main.MainActivity
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeclineAlertDialogTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun eachDialogGetsItsTrackingFromTheComponentWhenCreated() {
        // The home screen shows the signed-in member's matches.
        standIn.signIn("ZA1001")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val first = DeclineAlertDialog()
        val second = DeclineAlertDialog()
        first.show(activity.supportFragmentManager, "first")
        second.show(activity.supportFragmentManager, "second")
        shadowOf(Looper.getMainLooper()).idle()
        // lateinit reads throw unless the injector set them; the provider is asked once per dialog.
        assertNotSame(first.tracking, second.tracking)
    }
}
