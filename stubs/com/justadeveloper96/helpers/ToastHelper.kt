package com.justadeveloper96.helpers

import android.content.Context
import android.widget.Toast

/** Stand-in for the in-house helpers library (not published): a short toast. */
object ToastHelper {
    @JvmStatic
    fun show(context: Context?, message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }
}
