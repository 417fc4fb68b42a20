/*
 * Verifies a Paytm payment and sends the user on according to the result. onCreate injects the
 * ViewModel factory and reads the payment reference and parameter map from the launching intent.
 * It then asks the ViewModel to verify and observes the result. A successful result opens
 * ThankYouActivity with the result data and any reference. Undefined, failed and incomplete
 * results show a toast and finish the screen, and every toast goes through showError, which also
 * records a Paytm gateway end event.
 */
package com.zalvara.android.ui.payment.pp2_modes.paytm.payment_verification

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.zalvara.android.di.AppInjector
import com.zalvara.android.ui.payment.pptracking.PPEventTracker
import com.zalvara.android.ui.payment.pptracking.PPEventType
import com.zalvara.android.ui.payment.pptracking.PPEventWrapper
import com.zalvara.android.ui.payment.pptracking.TrackingEvents
import com.zalvara.android.ui.payment.thank_you.ThankYouActivity
import com.zalvara.android.ui.payment.utils.PaymentContants
import com.zalvara.android.utils.tracking.FirebaseTracking
import com.tamilshaadi.android.R
import javax.inject.Inject

class PaytmPaymentVerificationActivity : AppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var viewModel: PaytmVerificationViewModel
    /**
     * Read from the launching intent in initData and passed unchanged to verifyPayment.
     */
    lateinit var paymentParams : Map<String, String>

    /**
     * Null when the intent has no reference extra, and it is only forwarded to the thank-you
     * screen when it is non-empty.
     */
    var paymentReference: String? = null
        private set
    val eventTracker: PPEventTracker by lazy(EventTrackerFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_paytm_payment_verification)

        // Injection must run before initData, which reads viewModelFactory; until then the
        // lateinit field is unset and reading it throws.
        performInjection()
        initData()

        // Start Verification check
        viewModel.verifyPayment(paymentParams)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Nothing is observed if verificationResult() returns null. Each branch logs its own
        // Firebase event and then finishes this screen.
        viewModel.verificationResult()?.observe(this, Observer { result ->
            when(result){
                is VerificationResult.Undefined -> {
                    FirebaseTracking.trackEvent(FirebaseTracking.PAYTM.patym_undefined_value.name)
                    showError(result.message())
                    closeScreen()
                }
                is VerificationResult.Failed -> {
                    FirebaseTracking.trackEvent(FirebaseTracking.PAYTM.patym_failed_payment.name)
                    showError(result.message())
                    closeScreen()
                }
                is VerificationResult.Successful -> {
                    FirebaseTracking.trackEvent(FirebaseTracking.PAYTM.patym_successful_payment.name)
                    val intent = Intent(this,ThankYouActivity::class.java)
                    intent.putExtra(PaymentContants.paymentResultKey(),result.data())
                    // TextUtils.isEmpty is true for both null and an empty string, so the extra is
                    // left out in either case.
                    if(!TextUtils.isEmpty(paymentReference))
                        intent.putExtra(PaymentContants.paymentReferenceKey(),paymentReference)
                    startActivity(intent)
                    closeScreen()
                }
                is VerificationResult.Incomplete -> {
                    FirebaseTracking.trackEvent(FirebaseTracking.PAYTM.patym_successful_incomplete_payment.name)
                    showError(result.message())
                    closeScreen()
                }
            }
        })
    }

    private fun initData() {
        paymentReference = intent.getStringExtra(PaymentContants.paymentReferenceKey())
        // The launching intent must carry the params extra as a serializable String-to-String map,
        // and a missing extra makes this cast throw.
        paymentParams = intent.getSerializableExtra(PaymentContants.paymentParamsKey()) as Map<String, String>
        viewModel = ViewModelProviders.of(this,viewModelFactory).get(PaytmPaymentVerificationViewModel::class.java)
    }


    fun closeScreen() {
        finish()
    }

    fun showError(errorMessage : String) {
        // Logged on every call, including each back press, before the toast is shown.
        eventTracker.track(PPEventWrapper.Event(TrackingEvents.Gateway("PAYTM"), PPEventType.EventEnd))
        Toast.makeText(this,errorMessage,Toast.LENGTH_LONG).show()
    }

    fun showBackPressError() {
        val message = getString(R.string.back_press_error_paytm_verification)
        showError(message)
    }

    /**
     * super is not called, so back press never leaves the screen and only shows an error toast.
     * The screen closes only through a verification result.
     */
    override fun onBackPressed() {
        showBackPressError()
    }

    private fun performInjection() {
        AppInjector.component().inject(this)
    }
}
