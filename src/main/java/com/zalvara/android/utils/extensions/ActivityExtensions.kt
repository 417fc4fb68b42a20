package com.zalvara.android.utils.extensions

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
}

/**
 * Keeps [view]'s content above the soft keyboard: while [lifecycle] lasts, the part of the window
 * that the keyboard covers becomes bottom padding of [view], and [callback] runs on each change.
 */
fun Activity.resizeContent(view: View, lifecycle: Lifecycle, callback: () -> Unit = {}) {
    val root = window.decorView
    val basePadding = view.paddingBottom
    var covered = -1
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val keyboard = (root.height - visible.bottom).coerceAtLeast(0)
        if (keyboard != covered) {
            covered = keyboard
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, basePadding + keyboard)
            callback()
        }
    }
    root.viewTreeObserver.addOnGlobalLayoutListener(listener)
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    })
}
