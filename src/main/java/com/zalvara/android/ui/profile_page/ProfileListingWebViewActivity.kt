/*
 * Shows the web page named by the launching intent's data URI in an ObservableWebView, unless
 * UserManager.redirectToHomeScreenIfLoggedIn returns true, in which case no layout or web view is
 * set up. A progress dialog is shown before loading starts and is closed by PageFinishedClient
 * once the page finishes. Back presses step through the web view's history first. Only when there
 * is no history left does the activity close and ask UserManager to redirect.
 */
package com.zalvara.android.ui.profile_page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalvara.android.R
import com.zalvara.android.ui.base.BaseFullScreenActivity
import com.zalvara.android.ui.custom.CustomProgressDialog
import com.zalvara.android.ui.custom.scrolview.ObservableWebView
import com.zalvara.android.utils.UserManager

class ProfileListingWebViewActivity : BaseFullScreenActivity() {

    private lateinit var progressDialog: CustomProgressDialog

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        progressDialog.show()

        with(findViewById<ObservableWebView>(R.id.webview_zalvara_profile_listing)) {
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.javaScriptEnabled = true
            settings.builtInZoomControls = true

            // Replaces the default client so that finishing a page closes the progress dialog
            // opened above.
            webViewClient = PageFinishedClient()
            settings.builtInZoomControls = true
            isVerticalScrollBarEnabled = true
            isScrollContainer = true
            isHorizontalScrollBarEnabled = true
            // With no data URI nothing loads, so onPageFinished never fires and the dialog stays
            // up until onDestroy dismisses it.
            intent.data?.let {
                loadUrl(it.toString())
            }
        }
    }

    override fun onBackPressed() {
        with(findViewById<ObservableWebView>(R.id.webview_zalvara_profile_listing)) {
            when {
                canGoBack() -> goBack()
                else -> {
                    super.onBackPressed()
                    UserManager.redirectToSplashScreenFromDeepLinkIfLoggedOut(this@ProfileListingWebViewActivity)
                }
            }
        }
    }

    private inner class PageFinishedClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // onPageFinished can fire more than once, for example on redirects, so the dialog is
            // dismissed only while it is still showing.
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is built before the login check, so the lateinit is set even when the web
        // view is skipped and onDestroy can dismiss it without throwing.
        progressDialog =
            (CustomProgressDialog(this, com.tamilshaadi.android.R.drawable.green_bg))
        // requestFeature must run before setContentView, or the framework throws.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        val bypassListingWebView = UserManager.redirectToHomeScreenIfLoggedIn(this)
        if (!bypassListingWebView) {
            setContentView(com.tamilshaadi.android.R.layout.activity_profile_listing_web_view)
            setupWebView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog.dismiss()
        // The safe call is needed because findViewById returns null when the layout was never set.
        findViewById<ObservableWebView>(R.id.webview_zalvara_profile_listing)?.destroy()
    }
}
