package standin.login

import android.content.Context
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.PreferenceUtil
import com.google.gson.JsonParser
import java.net.URL

/**
 * Stand-in for signing in, which lies outside this app's code: points the app at a server and
 * stores one of its members in the app's preferences under the keys the app reads.
 */
object SignInStandIn {
    @JvmStatic
    fun signIn(context: Context, serverUrl: String, memberLogin: String) {
        val record = URL("${serverUrl}members/$memberLogin").readText()
        val preferences = PreferenceUtil.getInstance(context)
        preferences.setPreference(BaseAPI.BASE_URL, serverUrl)
        preferences.setPreference("logger_memberlogin", memberLogin)
        preferences.setPreference("memberlogin", memberLogin)
        preferences.setPreference(AppPreferenceHelper.MEMBER_INFO, record)
        // The member's mobile number as "code-number", its country and whether it is verified.
        val member = JsonParser.parseString(record).asJsonObject
        if (member.has("mobile")) {
            preferences.setPreference("logger_mobile", "${member["country_code"].asString}-${member["mobile"].asString}")
            preferences.setPreference("mobile_country", member["country"].asString)
            preferences.setPreference("mobile_verified", if (member["mobile_verified"].asBoolean) "Y" else "N")
        }
    }
}
