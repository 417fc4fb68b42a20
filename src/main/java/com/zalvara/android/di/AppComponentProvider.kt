package com.zalvara.android.di

/** The app's component, as the stack screen reaches it: the one AppInjector hands out. */
object AppComponentProvider {
    fun getComponent(): AppComponent = AppInjector.getComponent()
}
