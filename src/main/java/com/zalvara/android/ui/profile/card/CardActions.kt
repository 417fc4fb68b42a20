package com.zalvara.android.ui.profile.card

import com.zalvara.android.model.relationship.ActionResponse

/** Open the payment plans from a card; [data] ("profile_id", "event_button", "source") tells where from. */
class PaymentReferralAction(val data: Map<String, String>?) : ProfileCardAction()

/** Tell the member what an action on the card did. */
class SnackbarAction(val type: ActionResponse) : ProfileCardAction()

/** Open the card's profile. */
object OpenProfileEvent : ProfileCardAction()
