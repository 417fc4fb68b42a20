package com.zalvara.android.ui.profile.card

/** An action a profile card hands to its screen. Each screen handles the kinds it knows. */
abstract class ProfileCardAction

/** Open the payment plans; [data] becomes the intent's extras. */
class ShowPaymentAction(val data: Map<String, String>?) : ProfileCardAction()

/** Report the profile for misuse; [data] becomes the report screen's extras. */
class ReportMisuseAction(val profileId: String, homeSource: Map<String, String>) : ProfileCardAction() {
    val data: Map<String, String> = homeSource
    val profile: String get() = profileId
}

/** Open the chat with a profile; [props] become the chat screen's extras ("memberlogin" names the profile). */
class ChatAction(val props: MutableMap<String, Any>) : ProfileCardAction() {
    val eventTracking: Map<String, Any> get() = props
    val profile: Pair<String, Any?> get() = "memberlogin" to props["memberlogin"]
}

/** The relationship with the profile changed on the server. */
object RelationshipChangedAction : ProfileCardAction()
