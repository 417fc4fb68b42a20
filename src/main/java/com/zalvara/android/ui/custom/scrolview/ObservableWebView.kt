package com.zalvara.android.ui.custom.scrolview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The app's web view, used from layouts. */
class ObservableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs)
