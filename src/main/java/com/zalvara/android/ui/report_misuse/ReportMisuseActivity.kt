package com.zalvara.android.ui.report_misuse

import androidx.appcompat.app.AppCompatActivity

/** The screen that reports a profile for misuse; no file of this part of the app describes it, so it only opens. */
class ReportMisuseActivity : AppCompatActivity()
