/*
 * Runs the number verification screen's logic. It reads the member's stored number from the
 * preferences once, at construction. It sends PIN, verify, number-update and registration requests
 * through Retrofit, and reports each outcome by building a new NumberVerificationState and posting
 * it on a LiveData. Every call goes through the answer extension, which sends a 2xx response to a
 * success lambda, and an error response or a transport failure to an error lambda with a message.
 * Storing a new number takes two updatePhoneNumber calls with the same number: the first sends it
 * to the server and remembers it once it is accepted, and the second stores it locally as
 * unverified.
 */
package com.zalvara.android.ui.number_verification

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalvara.android.data.network.soa_api.base.BaseAPI
import com.zalvara.android.data.network.soa_api.number_verification.NumberVerificationAPI
import com.zalvara.android.data.number_verification.RequestDataModel
import com.zalvara.android.data.number_verification.VerifyOtpRequestDataModel
import com.zalvara.android.data.number_verification.data_models.CountryAndCodeSeparated
import com.zalvara.android.data.number_verification.data_models.RogOverviewModel
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.utils.ZalvaraUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the member's number in the preferences ("logger_mobile" as "code-number", its country and
 * whether it is verified) and asks the server to send a PIN, check it and store a new number.
 */
class NumberVerificationViewModelImpl(private val context: Context) : ViewModel(), NumberVerificationViewModel {
    private val preferences = PreferenceUtil.getInstance(context)
    private var state = NumberVerificationState()
    private val stateLiveData = MutableLiveData<NumberVerificationState>()
    /** The number the server last accepted, until it is stored here too. */
    private var acceptedNumber: RequestDataModel? = null

    /**
     * A stored "91-9876543210" splits at its first '-' into "91" and "9876543210". A value with no
     * '-' gives the empty fallback, which becomes null for both fields.
     */
    override var countryCode: String? = preferences.getPreference(LOGGER_MOBILE).substringBefore('-', "").ifEmpty { null }
    override var mobileNumber: String? = preferences.getPreference(LOGGER_MOBILE).substringAfter('-', "").ifEmpty { null }
    override var mobileCountry: String? = preferences.getPreference(MOBILE_COUNTRY).ifEmpty { null }

    override fun stateLiveData(): LiveData<NumberVerificationState> = stateLiveData

    /**
     * Any value outside 1002..1005, 1001 included, gives FIRST_TIME_REG_USER.
     */
    override fun setRegType(regType: Int) = emit(
        when (regType) {
            1002 -> StateModelType.USER_CLICKED_ON_VERIFY_PAGE
            1003 -> StateModelType.VERIFY_NUMBER_AS_STOP_PAGE
            1004 -> StateModelType.USER_CLICKED_ON_NUMBER_SETTING
            1005 -> StateModelType.HIDE_LATER_PRIVACY
            else -> StateModelType.FIRST_TIME_REG_USER
        }
    )

    override fun sendOtp(number: RequestDataModel) =
        api().sendOtp(headers(), number).answer({ emit(StateModelType.SEND_OTP_SUCCESS) }) {
            emit(StateModelType.SEND_OTP_ERROR, it)
        }

    /**
     * Uses the countryCode, mobileNumber and mobileCountry properties as they stand now, so the
     * answer arrives as SEND_OTP_SUCCESS or SEND_OTP_ERROR, just as for sendOtp.
     */
    override fun resendOtp() = sendOtp(RequestDataModel(countryCode, "", mobileNumber, mobileCountry))

    override fun verifyOtp(pin: VerifyOtpRequestDataModel) =
        api().verifyOtp(headers(), pin).answer({ emit(StateModelType.VERIFY_OTP_SUCCESS) }) {
            emit(StateModelType.VERIFY_OTP_ERROR, it)
        }

    /** A number the server has just accepted is only stored here; any other is sent to the server. */
    override fun updatePhoneNumber(number: RequestDataModel) {
        // The property is copied into a local so that it can be smart-cast after the null check.
        val accepted = acceptedNumber
        // Only the country code and mobile are compared. The local path emits no state and marks
        // the number "N", so getMobileVerified is false until setMobileVerified("Y").
        if (accepted != null && accepted.countryCode == number.countryCode && accepted.mobile == number.mobile) {
            // Cleared first, so a third call with the same number goes to the server again.
            acceptedNumber = null
            setLoggerMobile("${number.countryCode}-${number.mobile}")
            preferences.setPreference(MOBILE_COUNTRY, number.country ?: "")
            setMobileVerified("N")
            return
        }
        api().updateNumber(headers(), number).answer({
            acceptedNumber = number
            emit(StateModelType.UPDATE_NUMBER_SUCCESS)
        }) { emit(StateModelType.UPDATE_NUMBER_ERROR, it) }
    }

    override fun separateCountryCode(countryAndCode: String): CountryAndCodeSeparated {
        // For "India (+91)", the regex finds "+91". Removing it leaves "India ()", and trimming
        // spaces and brackets at both ends gives "India". Every occurrence of the code is removed.
        val code = Regex("\\+\\d+").find(countryAndCode)?.value ?: ""
        return CountryAndCodeSeparated(countryAndCode.replace(code, "").trim(' ', '(', ')'), code)
    }

    /**
     * Only exactly "Y" counts as verified; any other stored value is false.
     */
    override fun getMobileVerified() = preferences.getPreference(MOBILE_VERIFIED) == "Y"

    override fun setMobileVerified(verified: String) = preferences.setPreference(MOBILE_VERIFIED, verified)

    override fun setLoggerMobile(loggerMobile: String) = preferences.setPreference(LOGGER_MOBILE, loggerMobile)

    override fun setFirstTimeUser(firstTimeUser: Boolean) =
        preferences.setPreference("first_time_user", firstTimeUser.toString())

    override fun setSkipAllowed(skipAllowed: Boolean) =
        preferences.setPreference("skip_allowed", skipAllowed.toString())

    override fun getEnc(): String? = preferences.getPreference("reg_enc")

    override fun getRegLogger(): String? = preferences.getPreference("reg_logger")

    override fun setAbcToken(token: String) = preferences.setPreference("abc_token", token)

    /**
     * A success passes the parsed body, which may be null, with CALL_ROG_SUCCESS. A failure is
     * emitted as VERIFY_OTP_ERROR with its message.
     */
    override fun submitRogData(data: Map<String, String?>) =
        api().submitRegistration(headers(), data).answer<RogOverviewModel>({
            emit(StateModelType.CALL_ROG_SUCCESS, rogOverviewModel = it)
        }) { emit(StateModelType.VERIFY_OTP_ERROR, it) }

    /**
     * Each new state is built from the previous one, and LiveData.setValue is used, so this must
     * run on the main thread.
     */
    private fun emit(type: StateModelType, errorMessage: String? = null, rogOverviewModel: RogOverviewModel? = null) {
        state = NumberVerificationState(state, type, errorMessage, rogOverviewModel)
        stateLiveData.value = state
    }

    private fun api() = BaseAPI.create(context, NumberVerificationAPI::class.java)

    private fun headers() = BaseAPI.getHeader(preferences)

    /**
     * isSuccessful covers codes 200..299, and the body can still be null there. A failure's
     * message can be null.
     */
    private fun <T> Call<T>.answer(onSuccess: (T?) -> Unit, onError: (String?) -> Unit) =
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) onSuccess(response.body())
                else onError(ZalvaraUtils.getErrorResponseData(response))
            }

            override fun onFailure(call: Call<T>, t: Throwable) = onError(t.message)
        })

    companion object {
        const val LOGGER_MOBILE = "logger_mobile"
        const val MOBILE_COUNTRY = "mobile_country"
        const val MOBILE_VERIFIED = "mobile_verified"
    }
}
