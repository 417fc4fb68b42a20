/*
 * Fills the recent chats fragment's collaborators by hand. Some come from the app component, and
 * the rest are built here from the application instance. Run it before the fragment uses any of
 * them. Running it again replaces the hand-built ones with new instances.
 */
package com.zalvara.android.feature.chat.presentation.recent_chat.fragment.helpers

import com.zalvara.android.MyApplication
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.di.AppInjector
import com.zalvara.android.feature.chat.presentation.recent_chat.fragment.RecentChatUpdatedFragment
import com.zalvara.android.modules.chat.domain.report.ReportProfile
import com.zalvara.android.modules.chat.profile.report.ReportProfileHandler
import com.zalvara.android.repository.notification.NotificationRepo
import com.zalvara.android.ui.chat.meet.GetProfilesForCall
import com.zalvara.android.ui.profile.detail.ProfileDetailsIntentHandler
import com.zalvara.android.ui.relationship.views.PremiumPitchType
import com.zalvara.android.utils.AppCoroutineDispatchers

/** Sets the recent chats' collaborators, which carry no @Inject, from the app's component. */
object RecentChatInjector {
    fun inject(fragment: RecentChatUpdatedFragment) {
        // The component is read from AppInjector's static field, so MyApplication must have set it
        // before this runs.
        val component = AppInjector.getComponent()
        val application = MyApplication.getInstance()
        fragment.viewModelFactory = component.viewModelFactory
        fragment.notificationRepo = NotificationRepo(application)
        fragment.canZalvaraMeet = component.canZalvaraMeet
        fragment.getProfilesForCall = GetProfilesForCall(application)
        fragment.zalvaraMeetRepo = component.zalvaraMeet
        fragment.appPreferenceHelper = AppPreferenceHelper.getInstance(application)
        fragment.profileDetailsIntentHandler = ProfileDetailsIntentHandler(application)
        fragment.meetPermissionState = component.meetPermissionState
        // The pitch type is fixed here rather than taken from the component, so each fragment
        // injected here starts with the same pitch.
        fragment.premiumPitchType = PremiumPitchType.PREMIUM_PITCH_NEW_1
        // The report handler wraps a new ReportProfile bound to the application context, not the
        // fragment's.
        fragment.reportProfile = ReportProfileHandler(ReportProfile(application))
        fragment.dispatchersFactory = AppCoroutineDispatchers()
    }
}
