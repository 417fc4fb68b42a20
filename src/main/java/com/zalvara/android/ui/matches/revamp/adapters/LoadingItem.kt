package com.zalvara.android.ui.matches.revamp.adapters

import com.zalvara.android.ui.shared.model.ListItemModel

/** The row at a list's end while its next page loads. */
object LoadingItem : ListItemModel
