package com.zalvara.android.ui.matches.revamp.data.premiumCarousal

import com.zalvara.android.ui.shared.model.ListItemModel

/** The row of premium members among the matches, shown side by side. */
class PremiumCarousalData2(val premiumList: List<ListItemModel>) : ListItemModel
