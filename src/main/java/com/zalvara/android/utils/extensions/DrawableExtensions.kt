package com.zalvara.android.utils.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

/** A drawable resource, vector or bitmap, on any API level. */
fun Context.getVectorDrawable(@DrawableRes id: Int): Drawable = AppCompatResources.getDrawable(this, id)!!
