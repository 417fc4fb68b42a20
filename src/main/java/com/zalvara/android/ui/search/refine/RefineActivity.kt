package com.zalvara.android.ui.search.refine

import androidx.appcompat.app.AppCompatActivity

/** Refines a list of matches; no file of this part of the app describes its screen, so it only opens. */
class RefineActivity : AppCompatActivity()
