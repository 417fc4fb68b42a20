package com.zalvara.android.ui.splitpage

import androidx.appcompat.app.AppCompatActivity

/** The page that follows a finished flow; its screen lies outside this part of the app. */
class SplitPageActivity : AppCompatActivity()
