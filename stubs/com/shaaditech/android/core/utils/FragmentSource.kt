package com.shaaditech.android.core.utils

import androidx.fragment.app.Fragment

/** Stand-in for the in-house core library (not published): the screen a fragment was opened from, its "source" argument. */
fun getSource(fragment: Fragment): String? = fragment.arguments?.getString("source")
