package com.zalvara.android.ui.matches.revamp.data.matchesRefine

import com.zalvara.android.ui.shared.model.ListItemModel

/** The row that heads a list and opens the refine screen: its prompt, and whether premium members can be picked. */
data class MatchesRefineData(val prompt: String, val showPremiumOnFilter: Boolean) : ListItemModel
