package com.zalvara.android.ui.custom

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import androidx.annotation.DrawableRes

/** A spinner on the given background, shown while a page or a request loads. */
class CustomProgressDialog(context: Context?, @DrawableRes background: Int) : Dialog(context!!) {
    init {
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawableResource(background)
    }
}
