package com.zalvara.android.ui.setting

/** The outcome of refreshing the member's stored settings from the server. */
sealed class SettingsState {
    object Refreshed : SettingsState()
    class Failed(val message: String) : SettingsState()
}
