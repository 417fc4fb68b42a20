package com.zalvara.android.ui.chat.meet

import com.zalvara.android.di.AppComponent
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket

/** Whether Meet video calls are on for the signed-in member: the B arm of the "zalvara_meet" experiment. */
class CanZalvaraMeet(private val component: AppComponent) {
    operator fun invoke(): Boolean = component.experimentBucket(EXPERIMENT) == ExperimentBucket.B

    companion object {
        const val EXPERIMENT = "zalvara_meet"
    }
}
