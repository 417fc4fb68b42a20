package com.zalvara.android.ui.profile.card

import com.zalvara.android.model.profile.menu.ProfileMenu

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

/** Show a dialog with an OK button. */
class AlertDialogEvent(val title: String, val message: String) : ProfileCardAction() {
    val text: String get() = message
}

class MessageDialogEvent(val title: String, val message: String) : ProfileCardAction()

/** Show a dialog whose button acts: [title] is its button's text, [params] go with the action. */
class ShowDialogEvent(val title: String, val message: String, val params: Map<String, Any?>) : ProfileCardAction() {
    val buttonText: String get() = title
    val text: String get() = message
    val eventTracking: Map<String, Any?> get() = params
}

/** Show the profile's options. */
class ProfileCardMenu(val menuItems: List<ProfileMenu>) : ProfileCardAction() {
    val items: List<ProfileMenu> get() = menuItems
}
