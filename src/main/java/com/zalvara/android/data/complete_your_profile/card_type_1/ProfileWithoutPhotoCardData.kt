package com.zalvara.android.data.complete_your_profile.card_type_1

import com.zalvara.android.ui.shared.model.ListItemModel

/** A card in a list that asks a member without a photo to add one. */
object ProfileWithoutPhotoCardData : ListItemModel
