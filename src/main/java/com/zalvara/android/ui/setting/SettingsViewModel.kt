/*
 * Fetches the phone-privacy settings with Retrofit and stores them in the app preferences as a
 * JSON string. It reports the outcome through a LiveData of SettingsState. Both outcomes are
 * posted with setValue, which Retrofit allows because on Android it runs enqueue callbacks on the
 * main thread.
 */
package com.zalvara.android.ui.setting

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.zalvara.android.data.network.models.privacyPhoneSetting.PrivacyPhoneSettingsLayer
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.preference.PrivacyAPI
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.utils.ZalvaraUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Refreshes the member's stored settings (who may see their phone number) from the server. */
class SettingsViewModel(private val context: Context) : ViewModel() {
    private val settings = MutableLiveData<SettingsState>()

    fun settingsLiveData(): LiveData<SettingsState> = settings

    /**
     * Each call starts its own request; nothing here cancels or merges requests that are still
     * running.
     */
    fun refreshSettings() {
        BaseAPI.create(context, PrivacyAPI::class.java).phonePrivacy(BaseAPI.getHeader(PreferenceUtil.getInstance(context)))
            .enqueue(object : Callback<PrivacyPhoneSettingsLayer> {
                override fun onResponse(call: Call<PrivacyPhoneSettingsLayer>, response: Response<PrivacyPhoneSettingsLayer>) {
                    // A non-2xx reply goes through the same failure path as a network error, with
                    // the server's parsed error data as the message.
                    if (!response.isSuccessful) return onFailure(call, Exception(ZalvaraUtils.getErrorResponseData(response)))
                    val helper = AppPreferenceHelper.getInstance(context)
                    // Reads the stored settings, replaces only their phone part with the
                    // serialized body, and writes them back.
                    helper.setSettingInfo(helper.settingsInfo.apply { phoneDetailSettings = Gson().toJson(response.body()) })
                    settings.value = SettingsState.Refreshed
                }

                override fun onFailure(call: Call<PrivacyPhoneSettingsLayer>, t: Throwable) {
                    // A throwable without a message produces a Failed state with an empty text.
                    settings.value = SettingsState.Failed(t.message ?: "")
                }
            })
    }
}
