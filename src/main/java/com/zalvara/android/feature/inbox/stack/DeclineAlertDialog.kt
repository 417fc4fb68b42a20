package com.zalvara.android.feature.inbox.stack

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.zalvara.android.di.AppInjector
import com.zalvara.android.feature.inbox.trackings.DeclineAlertTracking
import javax.inject.Inject

/** Alert shown before a decline; the component gives it its tracking when it is created. */
class DeclineAlertDialog : DialogFragment() {
    @Inject
    lateinit var tracking: DeclineAlertTracking

    override fun onCreate(savedInstanceState: Bundle?) {
        AppInjector.getComponent().inject(this)
        super.onCreate(savedInstanceState)
    }
}
