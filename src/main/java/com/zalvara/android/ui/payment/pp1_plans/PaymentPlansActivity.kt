package com.zalvara.android.ui.payment.pp1_plans

import androidx.appcompat.app.AppCompatActivity

/** The premium plans; its screen lies outside this part of the app. */
class PaymentPlansActivity : AppCompatActivity()
