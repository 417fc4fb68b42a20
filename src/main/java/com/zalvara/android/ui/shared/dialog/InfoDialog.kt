package com.zalvara.android.ui.shared.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** A dialog that explains something in a few lines. */
class InfoDialog(private val context: Context, private val title: String, private val infoText: List<String>) {
    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(infoText.joinToString("\n"))
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
