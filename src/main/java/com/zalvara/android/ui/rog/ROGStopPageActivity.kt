package com.zalvara.android.ui.rog

import androidx.appcompat.app.AppCompatActivity

/** The registration stop page; its screen lies outside this part of the app. */
class ROGStopPageActivity : AppCompatActivity()
