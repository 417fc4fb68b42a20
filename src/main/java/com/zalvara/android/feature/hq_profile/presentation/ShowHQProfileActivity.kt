package com.zalvara.android.feature.hq_profile.presentation

import androidx.appcompat.app.AppCompatActivity

/** How to make a high-quality profile; no file of this part of the app describes its screen, so it only opens. */
class ShowHQProfileActivity : AppCompatActivity()
