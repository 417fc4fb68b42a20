package com.zalvara.android.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalvara.android.R

/** The launcher: the home screen that hosts the app's tabs. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
