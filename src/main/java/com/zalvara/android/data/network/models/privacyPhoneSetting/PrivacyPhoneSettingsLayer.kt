package com.zalvara.android.data.network.models.privacyPhoneSetting

/** The phone-number privacy choices, the member's own marked selected. */
class PrivacyPhoneSettingsLayer(val list: List<ListData>)
