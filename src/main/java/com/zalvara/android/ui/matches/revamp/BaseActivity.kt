package com.zalvara.android.ui.matches.revamp

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's newer screens. */
abstract class BaseActivity : AppCompatActivity() {
    protected fun setStatusBarColorForLollyPop(color: Int) {
        window.statusBarColor = color
    }
}
