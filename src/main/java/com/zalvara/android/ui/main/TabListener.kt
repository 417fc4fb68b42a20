package com.zalvara.android.ui.main

/** A tab row whose titles its pages may change, e.g. to show a count. */
interface TabListener {
    fun setTabTitle(position: Int, title: String)
}
