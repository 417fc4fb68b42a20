package com.zalvara.android.data.network.models

/** The member's settings as the app keeps them. */
class RequestGetSettingsData {
    /** One choice of a privacy setting: its label, its value and whether it is the member's. */
    class PrivacySettingItem {
        var label: String? = null
        var value: String = ""
        var isSelected: Boolean = false
    }
}
