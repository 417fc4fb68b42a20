package com.zalvara.android.ui.base.mvp

/** A screen that shows a loading indicator while something it waits for loads. */
interface LoadingView {
    fun showLoading()
    fun hideLoading()
}
