package com.zalvara.android

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.preference.PreferenceUtil
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import standin.analytics.AnalyticsSink
import standin.login.SignInStandIn
import standin.server.StandInServer
import java.io.File

/**
 * Starts the stand-in server with the sample data for one test, points the app at it, and stops
 * it after.
 */
class StandIn : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        server = StandInServer.start(0, File("stubs/data/sample.json"))
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setPreference(BaseAPI.BASE_URL, server.url)
        AnalyticsSink.clear()
    }

    override fun after() = server.stop()

    fun signIn(memberLogin: String) =
        SignInStandIn.signIn(RuntimeEnvironment.getApplication(), server.url, memberLogin)
}

/** Runs the main looper until [condition] holds, while the server answers on its own threads. */
fun awaitMain(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
    }
}
