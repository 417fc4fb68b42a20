package com.zalvara.android.ui.custom.morphButton

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/** The app's call-to-action button. */
class CircularProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs)
