package com.zalvara.android.ui.setting

/** Turns a [SettingsState] into what the screen does: a failure is shown as a toast. */
object SettingsStateRenderer {
    fun render(state: SettingsState, splitPage: () -> Unit, refresh: () -> Unit, toast: (String) -> Unit) {
        when (state) {
            SettingsState.Refreshed -> Unit
            is SettingsState.Failed -> toast(state.message)
        }
    }
}
