package com.zalvara.android

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalvara.android.ui.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start (README): starts the stand-in server with stubs/data's sample, signs its first
 * member in, launches the launcher activity under Robolectric and prints what its screen shows once
 * the member's matches are in, one visible view a line.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @get:Rule
    val standIn = StandIn()

    private fun describe(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName).append(text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), depth + 1, out)
    }

    @Test
    fun launcherShowsItsScreen() {
        standIn.signIn("ZA1001")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = StringBuilder()
        // The matches come from the server: the main looper runs, frames included, until they show.
        val deadline = System.currentTimeMillis() + 5000
        while (!screen.contains("ProfileCardView2") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            screen.setLength(0)
            describe(activity.findViewById(android.R.id.content), 0, screen)
        }
        println("== ${activity.javaClass.simpleName} (stand-in server at ${standIn.server.url})\n$screen")
        assertTrue(screen.contains("\"Zalvara\"") && screen.contains("\"Arun K\""))
    }
}
