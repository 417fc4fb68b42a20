/*
 * Sets the start drawable at its intrinsic size, and clears the top, end and bottom ones.
 */
package com.zalvara.android.utils.extensions

import android.graphics.drawable.Drawable
import android.widget.TextView

fun TextView.setDrawableStart(drawable: Drawable?) = setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
