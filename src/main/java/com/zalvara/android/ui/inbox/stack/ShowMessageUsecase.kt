package com.zalvara.android.ui.inbox.stack

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Shows the member a short message over a screen. */
class ShowMessageUsecase {
    fun show(view: View?, message: String?) {
        if (view != null && !message.isNullOrEmpty()) Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }
}
