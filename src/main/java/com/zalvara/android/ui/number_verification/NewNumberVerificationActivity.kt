/*
 * Drives a phone-number verification screen. It shows the member's current number and lets them
 * edit it. It sends a 4-character one-time PIN and checks it, whether typed or read from SMS
 * through SmsRetriever, and can save a phone privacy choice. User actions call into
 * NumberVerificationViewModel, whose state LiveData comes back through renderState; that method
 * branches on the state type, on the regType from the launching intent and on whether a rogPage
 * extra is set. The confirmed number fields are kept apart from the pending edited ones, and
 * pending values are copied over only after the view model reports success. onCreate must load
 * privacy settings and create both view models before initialize runs, and every exit sets a
 * result intent carrying regType.
 */
package com.zalvara.android.ui.number_verification

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.zalvara.android.R
import com.zalvara.android.databinding.ActivityNewNumberVerificationBinding
import com.zalvara.android.data.network.ZalvaraNetworkManager
import com.zalvara.android.data.network.models.RequestGetSettingsData
import com.zalvara.android.data.network.models.privacyPhoneSetting.ListData
import com.zalvara.android.data.network.models.privacyPhoneSetting.PrivacyPhoneSettingsLayer
import com.zalvara.android.data.network.soa_api.preference.request.photo_privacy.BodyPhotoPrivacy
import com.zalvara.android.data.network.soa_api.preference.request.photo_privacy.Privacy
import com.zalvara.android.data.number_verification.RequestDataModel
import com.zalvara.android.data.number_verification.VerifyOtpRequestDataModel
import com.zalvara.android.data.number_verification.data_models.CountryAndCodeSeparated
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.di.AppInjector
import com.zalvara.android.tracking.trackers.framework.ScreenTracker
import com.zalvara.android.ui.main.MainNavigator
import com.zalvara.android.ui.matches.revamp.BaseActivity
import com.zalvara.android.ui.rog.ROGStopPageActivity
import com.zalvara.android.ui.setting.SettingsState
import com.zalvara.android.ui.setting.SettingsStateRenderer
import com.zalvara.android.ui.setting.SettingsViewModel
import com.zalvara.android.utils.CommonBroadcastForBatch
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.tracking.FirebaseTracking
import kotlinx.android.synthetic.main.activity_new_number_verification_activity.edtOtp
import javax.inject.Inject

class NewNumberVerificationActivity : BaseActivity(), View.OnClickListener, ScreenTracker {

    /**
     * Injected in onCreate through AppInjector before any ViewModelProvider call, and used to
     * build both view models.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Its LiveData is drawn by SettingsStateRenderer with the split-page, refresh and toast
     * actions built below; this screen calls only refreshSettings on it directly.
     */
    private var settingsViewModel: SettingsViewModel? = null

    lateinit var binding: ActivityNewNumberVerificationBinding

    private lateinit var numberVerificationViewModel: NumberVerificationViewModel

    /**
     * Counts back presses on the stop page or the confirm-number ROG page. It is reset to 0 four
     * seconds after the first press, so only a second press inside that window leaves the screen.
     */
    private var backPressCount = 0

    /**
     * Set to true only when renderState handles VERIFY_NUMBER_AS_STOP_PAGE, which makes handleBack
     * ask for a double press.
     */
    private var isStopPage = false

    //State defining parameters
    private var regType = 0  // 0 : Default or invalid
        //1001: First time reg user
        //1002: User clicked on verify page
        //1003: Verify number on stop page
        //1004: User clicked on number settings
        //1005: Show hide later privacy

    private var mobileNumber: String? = null
    /**
     * The pending fields hold the number being edited or sent. copyPendingValues seeds them from
     * the confirmed fields, and success states copy them back into the confirmed fields.
     */
    private var pendingMobileNumber: String? = null
    private var countryCode: String? = null
    private var pendingCountryCode: String? = null
    private var mobileCountry: String? = null
    private var pendingCountry: String? = null

    /**
     * Built by applyPrivacySelection and written as JSON into the result for regType 1004; until a
     * save happens it stays null, which Gson writes as the text null.
     */
    private var selectedPrivacyItem: RequestGetSettingsData.PrivacySettingItem? = null
    private var privacyList: List<ListData>? = null
    /**
     * Parsed in loadPrivacySettings. When it is null, setupRecyclerView creates no adapter, no
     * privacy list is shown and applyPrivacySelection goes straight to handleBack.
     */
    private var privacyPhoneSettings: PrivacyPhoneSettingsLayer? = null

    /**
     * Dismissed in onPause and in finishWithResult, and only when it is present.
     */
    private var dialog: Dialog? = null
    /**
     * Read from the "rogPage" extra. When it is non-null, success paths go to SplitPageActivity or
     * ROG submission instead of finishing, and the value "cnfrmNumber" (case-insensitive) makes
     * back need a double press.
     */
    private var rogPage: String? = null

    /**
     * Created only in setupRecyclerView, and only when privacyPhoneSettings is non-null.
     */
    private lateinit var recyclerViewAdapter: NumberVerificationAdapter
    @Inject
    lateinit var numberVerificationDialogs: NumberVerificationDialogs

    /**
     * The 30-second countdown started after an OTP send succeeds; while it runs, resend and
     * edit-number are disabled.
     */
    private var resendTimer: CountDownTimer? = null
    /**
     * The three factories run while the object is built, but the lambdas they return touch binding
     * and the view model only when the receiver invokes them. The receiver is registered on the
     * application context in startSmsRetriever and unregistered in onDestroy.
     */
    private val smsReceiver = SmsBroadcastReceiver(
        smsOtpReceivedAction(),
        smsReceiverTimeoutAction(),
        smsReceiverErrorAction()
    )

    /**
     * Reacts only in afterTextChanged: once the field holds exactly 4 characters while the resend
     * button text contains the resend_otp string, Verify gets the filled green style and the
     * countdown stops. For example, typing the fourth digit during the timer re-enables resend and
     * edit.
     */
    private val otpTextWatcher = object : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            if (editable != null && editable.length == 4 && binding.btnResendOtp.text.contains(
                    getString(R.string.resend_otp),
                    ignoreCase = true
                )
            ) {
                showResendButtonStyle()
                stopResendTimer()
            }
        }
    }

    /**
     * Handles an OTP read from SMS. It writes the OTP into the field, which also fires the
     * watcher, and submits verification at once with a logger of the form code-number; countryCode
     * "+1" and number "5550100" give "+1-5550100". A null field is rendered as the text null by
     * the string template.
     */
    private fun smsOtpReceivedAction(): (otp: String) -> Unit {
        return { otp ->
            trackEvent("number_verification", FirebaseTracking.NUMBER_VERIFICATION_EVENTS.sms_receiver_success.name)

            binding.edtOtp.setText(otp)
            val pin = edtOtp.text.toString()
            val logger = "$countryCode" + "-" + "$mobileNumber"
            val sendOtp = VerifyOtpRequestDataModel(pin, logger, "verified")
            numberVerificationViewModel.verifyOtp(sendOtp)

        }
    }

    /**
     * Only tracked; the user can still type the PIN by hand.
     */
    private fun smsReceiverTimeoutAction(): () -> Unit {
        return {
            trackEvent("number_verification", FirebaseTracking.NUMBER_VERIFICATION_EVENTS.sms_receiver_timeout.name)
        }
    }

    /**
     * Only tracked, like the timeout, so manual entry stays the fallback.
     */
    private fun smsReceiverErrorAction(): () -> Unit {
        return {
            trackEvent("number_verification", FirebaseTracking.NUMBER_VERIFICATION_EVENTS.sms_receiver_error.name)

        }
    }






    /**
     * The order matters here. The toolbar must exist before any action bar call. The view model's
     * number is pulled into the activity, pushed back as strings, and then copied into the pending
     * fields. regType defaults to 2 when the extra is missing. setOtpRetrievalActive(false) hides
     * the auto-read row and enables resend and edit until an OTP is sent.
     */
    private fun initialize() {
        rogPage = intent.extras?.getString("rogPage")
        setupToolbar()
        setStatusBarColorForLollyPop(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        setupRecyclerView()
        setClickListeners()
        loadViewModelValues()
        syncViewModelValues()
        copyPendingValues()
        regType = intent.getIntExtra("number_verification_reg_type", 2)
        trackRegType(regType)
        numberVerificationViewModel.setRegType(regType)
        setOtpRetrievalActive(false)
        startSmsRetriever()
    }

    /**
     * Sends one analytics event per launch. Any value outside 1001–1005, including the default 2,
     * is tracked the same way as 1001.
     */
    private fun trackRegType(regType: Int) {
        when (regType) {
            1001 -> {
                trackEvent("number_verification", FirebaseTracking.NUMBER_VERIFICATION_EVENTS.first_time_reg_user.name)

            }
            1002 -> {
                trackEvent("number_verification", FirebaseTracking.NUMBER_VERIFICATION_EVENTS.user_clicked_on_verify_page.name)

            }
            1003 -> {
                trackEvent("number_verification", FirebaseTracking.NUMBER_VERIFICATION_EVENTS.verify_number_as_stop_page.name)

            }
            1004 -> {
                trackEvent("number_verification", FirebaseTracking.NUMBER_VERIFICATION_EVENTS.user_clicked_on_number_setting.name)

            }
            1005 -> {
                trackEvent("number_verification", FirebaseTracking.NUMBER_VERIFICATION_EVENTS.hide_later_privacy.name)

            }
            else -> {
                trackEvent("number_verification", FirebaseTracking.NUMBER_VERIFICATION_EVENTS.first_time_reg_user.name)
            }
        }

    }

    /**
     * Compares the id of the item flagged selected in the loaded layer with the adapter's current
     * selection; with no layer the answer is false. For example, stored id "A" against selected id
     * "B" returns true, so back and up show the save-or-discard dialog.
     */
    private fun hasUnsavedPrivacyChange(): Boolean{
        return privacyPhoneSettings?.let { list->
            val privacy = list.list?.firstOrNull { it.isSelected }?.id
            val privacySetting = recyclerViewAdapter.getCurrentlySelectedValue().id

            //check if phone privacy selection changed
            return privacy != privacySetting
        } ?: false
    }

    /**
     * prepareResultIntent runs first, so a canceled result is set whichever branch is taken. On a
     * stop or confirm page the first press only shows a toast, and a second press within four
     * seconds calls the superclass.
     */
    private fun handleBack() {
        prepareResultIntent()
        if (isStopPage || (rogPage != null && rogPage!!.equals("cnfrmNumber", true))) {
            if (++backPressCount > 1) {
                super.onBackPressed()
            } else {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.exit_from_activity),
                    Toast.LENGTH_SHORT
                ).show()
                Handler().postDelayed({ backPressCount = 0 }, 4000)
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Writes the layer as JSON into settingsInfo.phoneDetailSettings. loadPrivacySettings reads
     * that same field when no intent extra is given, so the choice is seen on the next open.
     */
    private fun savePrivacySettings(privacyPhoneSettingsLayer: PrivacyPhoneSettingsLayer) {
        val appPreferenceHelper = AppPreferenceHelper.getInstance(this)
        val settingsInfo = appPreferenceHelper.settingsInfo
        settingsInfo.phoneDetailSettings = Gson().toJson(privacyPhoneSettingsLayer)
        appPreferenceHelper.setSettingInfo(settingsInfo)
    }

    /**
     * Builds a PrivacySettingItem from the adapter's current choice, sends it to the server,
     * updates the local selection flags, persists them, and then leaves through handleBack. For
     * regType 1004 the result then carries this item as JSON.
     */
    private fun applyPrivacySelection() {
        if (privacyPhoneSettings == null) return
        privacyPhoneSettings?.let { list ->
            val selectedPrivacy = RequestGetSettingsData.PrivacySettingItem().apply {
                label = recyclerViewAdapter.getCurrentlySelectedValue().text
                value = recyclerViewAdapter.getCurrentlySelectedValue().id
                isSelected = true
            }
            selectedPrivacyItem = selectedPrivacy
            updatePhonePrivacy(selectedPrivacyItem!!.value)

            // Every item is cleared first and only items whose id equals the chosen value are set
            // again, so a choice of "B" leaves "B" flagged and "A" unflagged.
            for ((index, item) in list.list.withIndex()) {
                list.list[index].isSelected = false
                if (item.id == selectedPrivacyItem!!.value) {
                    list.list[index].isSelected = item.id == selectedPrivacyItem!!.value
                }
            }

            savePrivacySettings(list)
        }
        handleBack()
    }

    /**
     * Sends the new phone privacy value with PhonePrivacyCallback handling the response.
     * Exceptions thrown while building or starting the request are printed and swallowed, so the
     * screen carries on leaving.
     */
    private fun updatePhonePrivacy(value: String) {
        val privacy = Privacy()
        privacy.phone = value
        val bodyPhotoPrivacy = BodyPhotoPrivacy(privacy)
        val pref = PreferenceUtil.getInstance(applicationContext)

        try {
            ZalvaraNetworkManager(pref, PhonePrivacyCallback()).updatePhonePrivacy(bodyPhotoPrivacy)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showMobileNumber(mobile: String) {
        binding.tvMobileNumber.text = mobile
    }

    // extract data form intent or shared preference
    private fun loadPrivacySettings() {
        // An intent extra takes precedence over the stored preference. A stored value that fails
        // to parse is ignored and leaves privacyPhoneSettings null, which hides the privacy list.
        if (intent.hasExtra("privacyPhoneSettingsLayer")) {
            privacyPhoneSettings = Gson().fromJson(
                intent.getStringExtra("privacyPhoneSettingsLayer"),
                PrivacyPhoneSettingsLayer::class.java
            )
        } else {
            val appPreferenceHelper = AppPreferenceHelper.getInstance(this)
            val settingsInfo = appPreferenceHelper.settingsInfo
            val phoneDetailSetting: String? = settingsInfo.phoneDetailSettings
            try {
                privacyPhoneSettings = Gson().fromJson(
                    phoneDetailSetting,
                    PrivacyPhoneSettingsLayer::class.java
                )
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Depends on loadPrivacySettings having run in onCreate, and must run before any code that
     * reads recyclerViewAdapter.
     */
    private fun setupRecyclerView() {
        privacyPhoneSettings?.let {
            recyclerViewAdapter =
                NumberVerificationAdapter(it.list, this, numberVerificationDialogs)
            binding.rvPrivacy.run {
                layoutManager = LinearLayoutManager(applicationContext)
                adapter = recyclerViewAdapter
            }
        }
    }

    /**
     * Builds a canceled result with regType. Type 1003 adds EXIT_APP=true, and type 1004 adds
     * "code number" plus the privacy JSON. The launching intent's action and data are echoed back
     * so the caller can match the result.
     */
    private fun prepareResultIntent() {
        val resultIntent = Intent()

        resultIntent.putExtra("number_verification_reg_type", regType)
        when(regType){
            1003 -> {
               resultIntent.putExtra("EXIT_APP", true)
            }

            1004 -> {
                resultIntent.putExtra("current_number", "$countryCode $mobileNumber")
                resultIntent.putExtra("current_privacy", Gson().toJson(selectedPrivacyItem))
            }
        }

        if (intent != null) {
            resultIntent.action = intent.action
            resultIntent.data = intent.data
        }

        setResult(Activity.RESULT_CANCELED, resultIntent)
    }

    private fun trackEvent(category: String, eventType: String) {
        val bundle = Bundle()
        bundle.putString("event_type", eventType)
        FirebaseTracking.trackEvent(category, bundle)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar)
        setActionBarState(true, getString(R.string.myshaadi_os_event_verify_contact))
    }

    /**
     * Pending values start equal to the confirmed ones, so the edit dialog opens with the current
     * number and confirming it unchanged makes updateNumber send nothing.
     */
    private fun copyPendingValues() {
        pendingMobileNumber = mobileNumber
        pendingCountry = mobileCountry
        pendingCountryCode = countryCode
    }

    /**
     * A null title leaves the current toolbar title in place; setActionBarVisibility below toggles
     * the same flags without touching the title.
     */
    private fun setActionBarState(state: Boolean, title: String?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(state)
        supportActionBar?.setDisplayShowHomeEnabled(state)
        title?.let { supportActionBar?.title = it }
    }

    private fun setActionBarVisibility(state: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(state)
        supportActionBar?.setDisplayShowHomeEnabled(state)
    }

    /**
     * Pushes the confirmed fields into the view model so later calls use the current number; each
     * field is converted with toString.
     */
    private fun syncViewModelValues() {
        numberVerificationViewModel.run {
            this.mobileNumber = this@NewNumberVerificationActivity.mobileNumber.toString()
            this.mobileCountry = this@NewNumberVerificationActivity.mobileCountry.toString()
            this.countryCode = this@NewNumberVerificationActivity.countryCode.toString()
        }
    }

    /**
     * Reads the number held by the view model into the confirmed fields; initialize runs this
     * before syncViewModelValues.
     */
    private fun loadViewModelValues() {
        numberVerificationViewModel.run {
            this@NewNumberVerificationActivity.countryCode = this.countryCode
            this@NewNumberVerificationActivity.mobileNumber = this.mobileNumber
            this@NewNumberVerificationActivity.mobileCountry = this.mobileCountry
        }
    }

    /**
     * The dialog's country code value is split by separateCountryCode into country and code, and
     * both are trimmed. Nothing happens unless the number or the code differs from the confirmed
     * one. On number settings (1004, no rogPage) with an already verified number, the number is
     * updated directly without an OTP; every other changed case sends an OTP. The confirmed fields
     * change only later, in renderState.
     */
    private fun updateNumber(mobileNo: String, countryCode: String) {
        pendingMobileNumber = mobileNo
        pendingCountryCode = countryCode
        val separated: CountryAndCodeSeparated =
            numberVerificationViewModel.separateCountryCode(pendingCountryCode!!)
        pendingCountry = separated.country.trim()
        pendingCountryCode = separated.countryCode.trim()

        if (pendingMobileNumber != this.mobileNumber || pendingCountryCode != this.countryCode) {
            //checking if user on number settings and number is mobileVerified if yes then do not send otp
            if (rogPage == null && regType == 1004) {
                if (numberVerificationViewModel.getMobileVerified()) {
                    val reqData = RequestDataModel(
                        pendingCountryCode,
                        "",
                        pendingMobileNumber,
                        pendingCountry
                    )
                    numberVerificationViewModel.updatePhoneNumber(reqData)
                    return
                }
            }
            val reqData =
                RequestDataModel(pendingCountryCode, "", pendingMobileNumber, pendingCountry)
            numberVerificationViewModel.sendOtp(reqData)
        }
    }

    private fun openHome() {
        val navigator = MainNavigator(this)
        navigator.navigateHome(this, false)
    }

    /**
     * Uses HIDE_NOT_ALWAYS, and a null view passes a null window token.
     */
    private fun hideKeyboard(v: View?) {
        val inputMethodManager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(v?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Runs for 30000 ms with 1000 ms ticks, and each tick shows the whole seconds left; 12400 ms
     * remaining shows "12 secs" because of integer division. onFinish re-enables resend and edit.
     */
    private fun startResendTimer() {
        setOtpRetrievalActive(true)
        resendTimer = object : CountDownTimer(30000, 1000) {
            override fun onFinish() {
                setOtpRetrievalActive(false)
            }

            override fun onTick(millisUntilFinished: Long) {
                binding.tvCounterAndResend.text = getString(
                    R.string.resend_otp_counter,
                    "${(millisUntilFinished / 1000)} secs"
                )
            }
        }
        resendTimer?.start()
    }

    /**
     * true shows the auto-read row and disables edit and resend, and false reverses all three.
     */
    private fun setOtpRetrievalActive(state: Boolean) {
        binding.llAutoReadingOtpAndResendtime.visibility = if (state) View.VISIBLE else View.GONE
        binding.tvEditMobileNumber.isClickable = !state
        binding.btnResendOtp.isEnabled = !state
    }

    private fun stopResendTimer() {
        setOtpRetrievalActive(false)
        resendTimer?.cancel()
    }

    /**
     * Asks Play services to start listening for the verification SMS; the task's results are not
     * acted on. The receiver is registered with SmsRetriever.SEND_PERMISSION, so only a sender
     * holding that permission can deliver SMS_RETRIEVED_ACTION to it.
     */
    private fun startSmsRetriever() {
        val task: Task<Void> = SmsRetriever.getClient(this).startSmsRetriever()
        task.addOnSuccessListener { }
        task.addOnFailureListener { }

        val filter = IntentFilter()
        filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        applicationContext.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null)
    }

    /**
     * Toast action handed to SettingsStateRenderer.
     */
    private fun createToastAction(): (message: String) -> Unit {
        return { toastMessage -> Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show() }
    }

    /**
     * After a 3-second delay this action opens SplitPageActivity when rogPage is set, and
     * otherwise finishes with an OK result.
     */
    private fun createSplitPageAction(): () -> Unit {
        return {
            Handler().postDelayed({
                if (rogPage != null) {
                    val intent =
                        Intent(this, com.zalvara.android.ui.splitpage.SplitPageActivity::class.java)
                    intent.putExtra("payment_reference", "number_verification")
                    startActivity(intent)

                } else {
                    finishWithResult()
                }
            }, 3000)
        }

    }

    /**
     * Lets SettingsStateRenderer ask for a settings reload; it does nothing if the settings view
     * model is null.
     */
    private fun createSettingsRefreshAction(): () -> Unit {
        return {
            settingsViewModel?.refreshSettings()
        }
    }

    /**
     * Sets RESULT_OK with regType and the echoed action and data, then finishes. For a first-time
     * registration (1001), home is opened 600 ms later.
     */
    private fun finishWithResult() {
        if (dialog != null && !isFinishing) {
            dialog?.dismiss()
        }

        val resultIntent = Intent()
        resultIntent.putExtra("number_verification_reg_type", regType)
        if (intent != null) {
            resultIntent.action = intent.action
            resultIntent.data = intent.data
        }

        setResult(Activity.RESULT_OK, resultIntent)
        finish()

        if (regType == 1001) {
            Handler().postDelayed({ openHome() }, 600)
        }
    }

    /**
     * Tapping the root layout only hides the keyboard, and the OTP watcher is attached here rather
     * than in the layout.
     */
    fun setClickListeners() {
        binding.llRoot.setOnClickListener(this)
        binding.tvEditMobileNumber.setOnClickListener(this)
        binding.btnVerify.setOnClickListener(this)
        binding.btnResendOtp.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)
        binding.tvDoThisLater.setOnClickListener(this)
        binding.edtOtp.addTextChangedListener(otpTextWatcher)
    }

    /**
     * Looks the message view up by the Material snackbar_text id to force white text.
     */
    fun showSnackbar(message: String) {
        val snack: Snackbar = Snackbar.make(findViewById(android.R.id.content), message,
                Snackbar.LENGTH_LONG)
        val view: View = snack.view
        val tv: TextView = view.findViewById(R.id.snackbar_text)
        tv.setTextColor(Color.WHITE)
        snack.show()
    }

    /**
     * Leaves with RESULT_CANCELED. Unlike prepareResultIntent, it never adds EXIT_APP for 1003; it
     * adds the number and privacy extras only for 1004.
     */
    fun exitWithoutSaving() {
        val resultIntent = Intent()
        resultIntent.putExtra("number_verification_reg_type", regType)

        if(regType == 1004){
            resultIntent.putExtra("current_number", "$countryCode $mobileNumber")
            resultIntent.putExtra("current_privacy", Gson().toJson(selectedPrivacyItem))
        }

        if (intent != null) {
            resultIntent.action = intent.action
            resultIntent.data = intent.data
        }

        setResult(Activity.RESULT_CANCELED, resultIntent)
        finish()
    }

    /**
     * Passes both the confirmed and the pending values to the dialog. A confirm with a non-null
     * number and code goes to updateNumber, and the keyboard is hidden on both confirm and cancel.
     */
    fun showEditNumberDialog() {
        numberVerificationDialogs.showEditNumber(
            this, this, mobileNumber, mobileCountry, countryCode,
            pendingMobileNumber, pendingCountry, pendingCountryCode,
            object : NumberVerificationDialogListener {
                override fun onConfirm(number: String?, countryCode: String?) {
                    if (number != null && countryCode != null) {
                        updateNumber(number, countryCode)
                    }
                    hideKeyboard(binding.ivNumberVerification)
                }

                override fun cancel() {
                    hideKeyboard(binding.ivNumberVerification)
                }
            }
        )
    }

    /**
     * Gives Resend the filled green background and Verify the white bordered one;
     * showResendButtonStyle is the exact mirror image.
     */
    fun showVerifyButtonStyle() {
        binding.btnResendOtp.setBackgroundResource(R.drawable.bg_number_verification_buttons_background_green)
        binding.btnResendOtp.setTextColor(Color.WHITE)
        binding.btnVerify.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.tetx_color_number_verification_screen_button_green
            )
        )
        binding.btnVerify.setBackgroundResource(R.drawable.bg_number_verification_buttons_background_white_border_green)
    }

    /**
     * Gives Verify the filled green background and white text; the OTP watcher and a successful
     * OTP send both use it.
     */
    fun showResendButtonStyle() {
        binding.btnVerify.setBackgroundResource(R.drawable.bg_number_verification_buttons_background_green)
        binding.btnVerify.setTextColor(Color.WHITE)
        binding.btnResendOtp.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.tetx_color_number_verification_screen_button_green
            )
        )
        binding.btnResendOtp.setBackgroundResource(R.drawable.bg_number_verification_buttons_background_white_border_green)
    }

    /**
     * When the success dialog is dismissed, ROG flows open SplitPageActivity without finishing
     * this screen, and all other flows finish with an OK result.
     */
    fun onVerificationSuccess() {
        trackEvent("number_verification", FirebaseTracking.NUMBER_VERIFICATION_EVENTS.verification_success.name)

        numberVerificationDialogs.showVerificationSuccess(this, object : CancelDialogListener {
            override fun cancel() {
                if (rogPage != null) {
                    val intent = Intent(
                            this@NewNumberVerificationActivity,
                            com.zalvara.android.ui.splitpage.SplitPageActivity::class.java
                    )
                    intent.putExtra("payment_reference", "number_verification")
                    startActivity(intent)
                } else {
                    finishWithResult()
                }
            }
        })
    }

    /**
     * Called for every non-null state from the view model. Each branch sets toolbar, icon and
     * button styling and mutates the state model before it is bound at the end.
     */
    fun renderState(stateModel: NumberVerificationState) {
        // Shows the confirmed values before any branch runs, so branches that change the number
        // refresh the view again.
        showMobileNumber("$countryCode $mobileNumber")

        when (stateModel.type) {
            StateModelType.FIRST_TIME_REG_USER -> {
                rogPage = intent.extras?.getString("rogPage")
                setActionBarState(
                    false,
                    getString(R.string.myshaadi_os_event_verify_contact)
                )
                binding.ivNumberVerification.setBackgroundResource(R.drawable.ic_verify_icon_number_verification_screen)
                // Later, home and the do-later option show only outside a ROG flow.
                stateModel.setShowLater(rogPage == null)
                stateModel.setShowHome(rogPage == null)

                numberVerificationViewModel.setFirstTimeUser(rogPage == null)
                numberVerificationViewModel.setSkipAllowed(rogPage == null)

                showVerifyButtonStyle()
            }

            StateModelType.USER_CLICKED_ON_VERIFY_PAGE -> {
                setActionBarState(true, getString(R.string.myshaadi_os_event_verify_contact))
                binding.ivNumberVerification.setBackgroundResource(R.drawable.ic_verify_icon_number_verification_screen)
                showVerifyButtonStyle()
            }

            StateModelType.HIDE_LATER_PRIVACY -> {
                setActionBarState(true, getString(R.string.myshaadi_os_event_verify_contact))
                binding.ivNumberVerification.setBackgroundResource(R.drawable.ic_verified_icon_number_verification_screen)
                showVerifyButtonStyle()
            }

            // Hides the up arrow and leaves the title unchanged, and marks the screen as a stop
            // page so back needs two presses.
            StateModelType.VERIFY_NUMBER_AS_STOP_PAGE -> {
                setActionBarState(false, null)
                isStopPage = true
                binding.ivNumberVerification.setBackgroundResource(R.drawable.ic_verify_icon_number_verification_screen)
                showVerifyButtonStyle()
            }

            // The privacy list is shown only when settings were loaded and the number is already
            // verified; an unverified number shows the edit option and a header instead.
            StateModelType.USER_CLICKED_ON_NUMBER_SETTING -> {
                privacyPhoneSettings?.let {
                    stateModel.setShowPrivacy(true)

                    privacyList = it.list
                }

                if (numberVerificationViewModel.getMobileVerified()) {
                    supportActionBar?.title = getString(R.string.myshaadi_os_event_verify_contact)
                    stateModel.setVerifiedState(true)
                    binding.ivNumberVerification.setBackgroundResource(R.drawable.ic_verified_icon_number_verification_screen)
                    stateModel.setShowEdit(false)
                } else {
                    binding.ivNumberVerification.setBackgroundResource(R.drawable.ic_verify_icon_number_verification_screen)
                    stateModel.setShowEdit(true)
                    stateModel.setShowPrivacy(false)
                    stateModel.setHeader(getString(R.string.number_verification_setting_header))
                    stateModel.setHeaderVisible(true)
                }
                showVerifyButtonStyle()
            }

            // The pending number is sent to the view model first. In a ROG flow, and outside it
            // for any regType other than 1004, the pending values then become the confirmed ones.
            // For 1004 outside a ROG flow the display keeps the old number.
            StateModelType.UPDATE_NUMBER_SUCCESS -> {
                //mobile changed
                val reqData =
                    RequestDataModel(pendingCountryCode, "", pendingMobileNumber, pendingCountry)
                numberVerificationViewModel.updatePhoneNumber(reqData)

                if (rogPage != null) {
                    setActionBarState(
                        true,
                        getString(R.string.myshaadi_os_event_verify_contact)
                    )
                    stateModel.setMessage("$pendingCountryCode $pendingMobileNumber")
                    binding.ivNumberVerification.setBackgroundResource(R.drawable.ic_verify_icon_number_verification_screen)
                    stateModel.setHeader(getString(R.string.no_verification_you_will_receive))
                    stateModel.setHeaderVisible(false)
                    stateModel.setShowPrivacy(false)

                    countryCode = pendingCountryCode
                    mobileCountry = pendingCountry
                    mobileNumber = pendingMobileNumber
                    showVerifyButtonStyle()
                    stateModel.setShowHome(false)
                } else{
                    if(regType != 1004) {
                        countryCode = pendingCountryCode
                        mobileCountry = pendingCountry
                        mobileNumber = pendingMobileNumber
                        setActionBarState(
                            true,
                            getString(R.string.myshaadi_os_event_verify_contact)
                        )
                        stateModel.setMessage("$pendingCountryCode $pendingMobileNumber")
                        stateModel.setShowPrivacy(false)
                        numberVerificationViewModel.setLoggerMobile("$countryCode" + "-" + "$mobileNumber")
                        syncViewModelValues()
                    }
                }
                showMobileNumber("$countryCode $mobileNumber")
            }

            // Re-sending regType to the view model is the first step for every error. An error
            // outside ROG and number settings triggers logout only when its message contains
            // "logout", ignoring case; other such errors show nothing.
            StateModelType.UPDATE_NUMBER_ERROR -> {
                numberVerificationViewModel.setRegType(regType)
                if (rogPage != null) {
                    ZalvaraUtils.showTitleAndMessageDialog(this, "", stateModel.errorMessage)
                } else {
                    if(regType != 1004) {
                        if (stateModel.errorMessage?.contains("logout", true) == true) {
                            ZalvaraUtils.logout(this)
                        }
                    } else{
                        ZalvaraUtils.showTitleAndMessageDialog(this, "", stateModel.errorMessage)
                    }
                }
            }

            // Outside ROG and number settings, the sent number becomes the confirmed one and is
            // pushed to the view model. For 1004 it is adopted in the block below even in a ROG
            // flow. Every path then relabels the button to resend and starts the 30-second timer.
            StateModelType.SEND_OTP_SUCCESS -> {
                if (rogPage != null) {
                    ZalvaraUtils.showTitleAndMessageDialog(
                        this, "",
                        getString(R.string.verification_pin_sent_success_msg)
                    )
                } else {
                    if(regType != 1004) {
                        countryCode = pendingCountryCode
                        mobileCountry = pendingCountry
                        mobileNumber = pendingMobileNumber
                        setActionBarState(
                            true,
                            getString(R.string.myshaadi_os_event_verify_contact)
                        )
                        stateModel.setMessage("$pendingCountryCode $pendingMobileNumber")
                        stateModel.setShowPrivacy(false)
                        numberVerificationViewModel.setLoggerMobile("$countryCode" + "-" + "$mobileNumber")
                        numberVerificationViewModel.run {
                            this.mobileNumber = this@NewNumberVerificationActivity.mobileNumber.toString()
                            this.mobileCountry = this@NewNumberVerificationActivity.mobileCountry.toString()
                            this.countryCode = this@NewNumberVerificationActivity.countryCode.toString()
                        }
                        stateModel.setVerifiedState(true)
                        stateModel.setShowPrivacy(false)
                    }

                    stateModel.setHeader(getString(R.string.no_verification_you_will_receive))
                    stateModel.setHeaderVisible(false)
                }

                if(regType == 1004) {
                    countryCode = pendingCountryCode
                    mobileCountry = pendingCountry
                    mobileNumber = pendingMobileNumber
                    showMobileNumber("$countryCode $mobileNumber")
                }
                binding.btnResendOtp.text = getString(R.string.no_verification_resend_pin)
                showResendButtonStyle()
                startResendTimer()
            }

            StateModelType.SEND_OTP_ERROR -> {
                hideKeyboard(binding.ivNumberVerification)
                ZalvaraUtils.showTitleAndMessageDialog(this, "", stateModel.errorMessage)
                // regType is re-sent to the view model only when the resend button label still
                // contains "request", ignoring case, so the screen can fall back to its initial
                // state.
                if (binding.btnResendOtp.text.contains("request", true)) numberVerificationViewModel.setRegType(regType)
            }

            // A ROG flow submits registration data built from the view model's enc and logger
            // values. Other flows mark the number verified, sync it to the view model and, on
            // number settings, broadcast that the number is verified.
            StateModelType.VERIFY_OTP_SUCCESS -> {
                if (rogPage != null) {
                    val map = mutableMapOf<String, String?>()
                    map["regmode"] = "native-app"
                    map["format"] = "mobile"
                    map["reglogger"] = ""
                    map["enc"] = numberVerificationViewModel.getEnc()
                    map["reg_logger"] = numberVerificationViewModel.getRegLogger()

                    numberVerificationViewModel.submitRogData(map)
                } else {
                    binding.ivNumberVerification.setBackgroundResource(R.drawable.ic_verified_icon_number_verification_screen)
                    onVerificationSuccess()
                    if(regType == 1004) {
                        stateModel.setShowEdit(false)
                    }
                    privacyPhoneSettings?.let {
                        stateModel.setShowPrivacy(false)
                    }
                    numberVerificationViewModel.setMobileVerified("Y")
                    numberVerificationViewModel.setLoggerMobile("$countryCode" + "-" + "$mobileNumber")
                    numberVerificationViewModel.run {
                        mobileNumber = this@NewNumberVerificationActivity.mobileNumber.toString()
                        mobileCountry = this@NewNumberVerificationActivity.mobileCountry.toString()
                        countryCode = this@NewNumberVerificationActivity.countryCode.toString()
                    }

                    if(regType == 1004){
                        val batch = CommonBroadcastForBatch(applicationContext)
                        batch.noVerified = true
                        batch.sendBroadcast()
                    }
                }
            }

            // A ROG flow shows a plain dialog, while other flows set an error header and open the
            // dialogs helper's error view when a message exists.
            StateModelType.VERIFY_OTP_ERROR -> {
                if(rogPage != null){
                    ZalvaraUtils.showTitleAndMessageDialog(this, "", stateModel.errorMessage)
                } else{
                    stateModel.setHeader(getString(R.string.verify_otp_error_msg))
                    stateModel.errorMessage?.let { errorMessage ->
                        numberVerificationDialogs.showError(errorMessage, this)
                    }
                }
            }

            // A stop page in the ROG response opens ROGStopPageActivity and closes this screen.
            // Otherwise a doLogin token is stored, and the success dialog follows only when
            // countryCode equals the indian_number_code string, ignoring case; any other code goes
            // to SplitPageActivity.
            StateModelType.CALL_ROG_SUCCESS -> {
                val stopPage = stateModel.rogOverviewModel?.rogOverviewData?.stopPage
                if (stopPage != null) {
                    val intent = Intent(application, ROGStopPageActivity::class.java)
                    intent.putExtra("rogData", Gson().toJson(stateModel.rogOverviewModel))
                    startActivity(intent)
                    finish()
                } else {
                    val doLogin = stateModel.rogOverviewModel?.rogOverviewData?.doLogin
                    if (doLogin != null) {
                        stateModel.rogOverviewModel?.rogOverviewData?.doLogin?.let { login ->
                            numberVerificationViewModel.setAbcToken(login)
                        }
                        if (countryCode.equals(
                                getString(R.string.indian_number_code),
                                true
                            )
                        ) {
                            onVerificationSuccess()
                        } else {
                            val intent =
                                Intent(
                                    this,
                                    com.zalvara.android.ui.splitpage.SplitPageActivity::class.java
                                )
                            intent.putExtra("payment_reference", "number_verification")
                            startActivity(intent)
                        }
                    }
                }
            }
        }
        // Binding the state model last means the layout sees every flag that the branch above
        // changed.
        binding.edtOtp.requestFocus()
        binding.setStateModel(stateModel)

        // The up arrow is hidden for first-time and stop-page launches and for any ROG flow,
        // whatever the branch set earlier.
        if(regType == 1003
                || regType == 1001
                || rogPage != null){
            setActionBarVisibility(false)
        }

        // The root is made visible only after the first state is rendered.
        binding.llRoot.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llRoot -> {
                hideKeyboard(v)
            }

            R.id.tvEditMobileNumber -> {
                showEditNumberDialog()
            }
            R.id.btnVerify -> {
                hideKeyboard(v)
                // Only exactly 4 characters are submitted, with the same code-number logger as the
                // SMS path; anything else shows the valid PIN snackbar.
                if (edtOtp.text != null && edtOtp.text?.length == 4) {
                    val pin = edtOtp.text.toString()
                    val logger = "$countryCode" + "-" + "$mobileNumber"
                    val sendOtp = VerifyOtpRequestDataModel(pin, logger, "verified")
                    numberVerificationViewModel.verifyOtp(sendOtp)
                } else {
                    showSnackbar(getString(R.string.valid_pin_error))
                }
            }
            R.id.btnResendOtp -> {
                // Resend relies on the view model for the number to use, which the success states
                // keep in sync.
                numberVerificationViewModel.resendOtp()
                hideKeyboard(v)
            }

            R.id.btn_save -> {
                applyPrivacySelection()
            }

            // Unlike back, this always closes at once with RESULT_CANCELED, adding EXIT_APP for
            // 1003, and then opens home.
            R.id.tvDoThisLater -> {
                val resultIntent = Intent()
                if(regType == 1003) resultIntent.putExtra("EXIT_APP", true)
                resultIntent.putExtra("number_verification_reg_type", regType)

                if (intent != null) {
                    resultIntent.action = intent.action
                    resultIntent.data = intent.data
                }

                setResult(Activity.RESULT_CANCELED, resultIntent)
                finish()
                openHome()
            }
        }
    }

    /**
     * Privacy settings must be loaded before initialize builds the recycler view, and injection
     * must happen before the factory is used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
                this,
                R.layout.activity_new_number_verification_activity
        )
        AppInjector.getComponent().inject(this)

        loadPrivacySettings()

        numberVerificationViewModel = ViewModelProvider(this, viewModelFactory).get(
            NumberVerificationViewModelImpl::class.java
        )
        // Null states are skipped, so renderState never receives null.
        numberVerificationViewModel.stateLiveData().observe(this, Observer<NumberVerificationState?> {
                stateModel -> stateModel?.let(::renderState)
        })

        settingsViewModel =
            ViewModelProvider(this, viewModelFactory).get<SettingsViewModel>(SettingsViewModel::class.java)

        settingsViewModel?.settingsLiveData()
            ?.observe(this, Observer<SettingsState> { state ->
                SettingsStateRenderer.render(
                    state,
                    createSplitPageAction(),
                    createSettingsRefreshAction(),
                    createToastAction()
                )
            })

        initialize()
    }

    /**
     * Handles only the home/up item. With an unsaved privacy change, the dialog either saves or
     * exits without saving. Unlike back, up never needs a double press, because exitWithoutSaving
     * finishes at once.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem)
        }
        if(hasUnsavedPrivacyChange()) {
            numberVerificationDialogs.showBackConfirm(this, object : BackDialogListener {
                override fun onSave() {
                    applyPrivacySelection()
                }

                override fun cancel() {
                    exitWithoutSaving()
                }
            })
        } else{
            exitWithoutSaving()
        }
        return true;
    }

    /**
     * Saving from the dialog leaves through handleBack, just as discarding does.
     */
    override fun onBackPressed() {
        if(hasUnsavedPrivacyChange()){
            numberVerificationDialogs.showBackConfirm(this, object : BackDialogListener {
                override fun onSave() {
                    applyPrivacySelection()
                }

                override fun cancel() {
                    handleBack()
                }
            })
        } else{
            handleBack()
        }
    }

    /**
     * Prevents a window leak if the activity is going away while the dialog is showing.
     */
    override fun onPause() {
        super.onPause()
        dialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * The receiver was registered on the application context, so it must be unregistered here; an
     * exception, such as for a receiver never registered, is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            applicationContext.unregisterReceiver(smsReceiver)
        } catch (e: Exception) {
        }
    }
}
