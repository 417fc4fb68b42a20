package com.zalvara.android.ui.profile.card

import com.zalvara.android.model.profile.menu.ProfileMenu
import com.zalvara.android.model.relationship.ActionResponse

/** Open the payment plans from a card; [data] ("profile_id", "event_button", "source") tells where from. */
class PaymentReferralAction(val data: Map<String, String>?) : ProfileCardAction()

/** Tell the member what an action on the card did. */
class SnackbarAction(val type: ActionResponse) : ProfileCardAction()

/** A dialog with a title and a message that the member closes. */
class AlertDialogEvent(val title: String, val message: String) : ProfileCardAction()

class MessageDialogEvent(val title: String, val message: String) : ProfileCardAction()

/** A dialog that offers to add a photo; [params] become the photos screen's extras. */
class ShowDialogEvent(val title: String, val message: String, val params: Map<String, Any?>) : ProfileCardAction()

/** Show the card's drop-down menu. */
class ProfileCardMenu(val menuItems: List<ProfileMenu>) : ProfileCardAction()

/** Open the card's profile. */
object OpenProfileEvent : ProfileCardAction()
