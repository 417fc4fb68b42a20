package com.zalvara.android.ui.profile.card

import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.model.relationship.ActionResponse

/** The profile changed on the server: the list reloads it. */
class ProfileUpdateAction(val resource: Resource<ActionResponse>) : ProfileCardAction()

class AlbumGamificationEvent(val urls: List<String>) : ProfileCardAction()
class OpenAlbumEvent(val selectedUrls: List<String>) : ProfileCardAction()

/** The verification badge's tips: the proofs the profile verified. */
class VerificationTooltipEvent(val text: List<String>) : ProfileCardAction()
class ConversationStarterEvent(val title: String, val text: List<String>) : ProfileCardAction()
class InfoDialogEvent(val title: String, val text: List<String>) : ProfileCardAction()
class PhotoActionsMaskEvent(val eventTracking: Map<String, String>) : ProfileCardAction()

/** Keep the profile behind the premium pitch; [events] go to the payment screen. */
class PremiumPitchEvent(val events: Map<String, String>) : ProfileCardAction()
object ClearGatedLayerEvent : ProfileCardAction()
object ClearPhotoMaskEvent : ProfileCardAction()
class OptionsVisibilityEvent(val visible: Boolean) : ProfileCardAction()

/** What happened to the profile a card shows. */
abstract class ProfileCardEvent

/** A profile is bound to the card. */
class ProfileLoadedEvent(val profile: Any) : ProfileCardEvent()

/** The card's profile changed. */
class ProfileChangedEvent(val oldProfile: Any, val newProfile: Any) : ProfileCardEvent()

/** Why the card's photo isn't shown; [gender] is true for a man. */
abstract class PhotoRequestViewState

data class PhotoNotAddedState(val gender: Boolean) : PhotoRequestViewState()
data class PhotoVisibleOnAcceptState(val gender: Boolean) : PhotoRequestViewState()
data class PhotoVisibleOnUpgradeState(val gender: Boolean, val eventTracking: Map<String, String>) : PhotoRequestViewState()
data class PhotoComingSoonState(val gender: Boolean) : PhotoRequestViewState()
data class PhotoRequestSentState(val gender: Boolean) : PhotoRequestViewState()

/** The photo is shown. */
object ClearPhotoRequestState : PhotoRequestViewState()
