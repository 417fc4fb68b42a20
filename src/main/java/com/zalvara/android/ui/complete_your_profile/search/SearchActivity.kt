package com.zalvara.android.ui.complete_your_profile.search

import androidx.appcompat.app.AppCompatActivity

/** Searches employers or colleges for a profile detail; no file of this part of the app describes its screen, so it only opens. */
class SearchActivity : AppCompatActivity()
