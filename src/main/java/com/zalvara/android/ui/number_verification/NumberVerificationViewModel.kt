package com.zalvara.android.ui.number_verification

import androidx.lifecycle.LiveData
import com.zalvara.android.data.number_verification.RequestDataModel
import com.zalvara.android.data.number_verification.VerifyOtpRequestDataModel
import com.zalvara.android.data.number_verification.data_models.CountryAndCodeSeparated

/** The member's mobile number and its verification, as the number verification screen uses them. */
interface NumberVerificationViewModel {
    var mobileNumber: String?
    var mobileCountry: String?
    var countryCode: String?

    fun stateLiveData(): LiveData<NumberVerificationState>

    /** Shows the screen's first state for the way it was opened (1001..1005). */
    fun setRegType(regType: Int)

    fun sendOtp(number: RequestDataModel)

    /** Sends a PIN to the current number. */
    fun resendOtp()

    fun verifyOtp(pin: VerifyOtpRequestDataModel)

    fun updatePhoneNumber(number: RequestDataModel)

    /** Splits "India +91" into the country and its code. */
    fun separateCountryCode(countryAndCode: String): CountryAndCodeSeparated

    fun getMobileVerified(): Boolean

    /** "Y" when the member's number is verified. */
    fun setMobileVerified(verified: String)

    /** The member's number as "code-number". */
    fun setLoggerMobile(loggerMobile: String)

    fun setFirstTimeUser(firstTimeUser: Boolean)

    fun setSkipAllowed(skipAllowed: Boolean)

    fun getEnc(): String?

    fun getRegLogger(): String?

    fun setAbcToken(token: String)

    /** Completes the registration whose number was just verified. */
    fun submitRogData(data: Map<String, String?>)
}
