package com.zalvara.android.data.complete_your_profile.card_type_2

import com.zalvara.android.ui.shared.model.ListItemModel

/** The other design of the card that asks a member without a photo to add one. */
object ProfileWithoutPhotoCardDataAlternate : ListItemModel
