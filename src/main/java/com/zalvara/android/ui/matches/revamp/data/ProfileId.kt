package com.zalvara.android.ui.matches.revamp.data

import com.zalvara.android.ui.shared.model.ListItemModel

/** A list row that shows the profile with this id. */
data class ProfileId(val id: String) : ListItemModel
