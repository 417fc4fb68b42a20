package com.zalvara.android.ui.photo

import androidx.appcompat.app.AppCompatActivity

/** The screen that shows and manages the member's own photos; no file of this part of the app describes it, so it only opens. */
class MyPhotosActivity : AppCompatActivity()
