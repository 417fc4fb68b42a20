package com.zalvara.android.ui.relationship.connect

import androidx.appcompat.app.AppCompatActivity
import com.zalvara.android.domain.model.connect.PremiumConnectResult
import com.zalvara.android.model.relationship.PremiumConnect

/** What a connect knows of the member's draft message. */
class ConnectHelper

/** A premium member's connect: goes on at once, with the draft layer when the member keeps an interest message. */
object PremiumConnectLauncher {
    @JvmStatic
    fun launch(connect: PremiumConnect, helper: ConnectHelper?, activity: AppCompatActivity) =
        connect.callback.onResult(PremiumConnectResult(!connect.expressInterest.isNullOrEmpty()))
}
