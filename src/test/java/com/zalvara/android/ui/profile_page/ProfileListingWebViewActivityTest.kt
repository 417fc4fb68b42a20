/*
 * Checks that the profile listing web screen, opened with an ACTION_VIEW link, loads that link in
 * its web view behind a progress dialog. It also checks that back first walks the web history and
 * then leaves for MainActivity, and that a signed-in member is sent to MainActivity without a web
 * view. Each test builds a fresh activity with open(). The rule sets the member beforehand, so
 * signIn must come before open.
 */
package com.zalvara.android.ui.profile_page

import android.content.Intent
import android.net.Uri
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.ui.custom.scrolview.ObservableWebView
import com.zalvara.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileListingWebViewActivityTest {
    @get:Rule
    val standIn = StandIn()
    private val link = "https://www.zalvara.com/profiles/ZA1001"

    /**
     * setup() runs create, start and resume, so any sign-in done through the rule must happen
     * before open() is called.
     */
    private fun open() = Robolectric.buildActivity(ProfileListingWebViewActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()

    @Test
    fun aSignedOutMembersLinkLoadsWithTheProgressUntilThePageFinishes() {
        val screen = open()
        val web = shadowOf(screen.findViewById<ObservableWebView>(R.id.webview_zalvara_profile_listing))
        assertEquals(link, web.lastLoadedUrl)
        // The progress dialog is already the latest dialog when setup returns, and it is kept here
        // so the test can check that it hides later.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // Robolectric's web view loads no pages, so onPageFinished is called by hand on the
        // shadow's client to end the load.
        web.webViewClient.onPageFinished(screen.findViewById(R.id.webview_zalvara_profile_listing), link)
        assertFalse(progress.isShowing)
    }

    @Test
    fun backWalksTheWebHistoryThenGoesToTheStartScreen() {
        val screen = open()
        val view = screen.findViewById<ObservableWebView>(R.id.webview_zalvara_profile_listing)
        // With two history entries canGoBack is true, so the first back press calls goBack once
        // instead of finishing.
        shadowOf(view).pushEntryToHistory(link)
        shadowOf(view).pushEntryToHistory("$link/photos")
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        assertEquals(1, shadowOf(view).goBackInvocations)

        // After the one goBack, this press finishes the screen and starts MainActivity, as the
        // next lines assert.
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSignedInMemberGoesHome() {
        standIn.signIn("ZA1001")
        val screen = open()
        assertTrue(screen.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The signed-in member's screen finishes during setup without its web view being found, so
        // the lookup returns null.
        assertNull(screen.findViewById(R.id.webview_zalvara_profile_listing))
    }
}
