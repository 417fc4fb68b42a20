package com.zalvara.android.ui.payment.thank_you

import androidx.appcompat.app.AppCompatActivity

/** Shown after a payment; its screen lies outside this part of the app. */
class ThankYouActivity : AppCompatActivity()
