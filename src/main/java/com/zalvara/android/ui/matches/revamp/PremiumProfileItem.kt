package com.zalvara.android.ui.matches.revamp

import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.shared.model.ListItemModel

/** A premium member among the matches, for the premium carousel. */
data class PremiumProfileItem(val profile: Profile) : ListItemModel
