package com.zalvara.android.ui.shared.list

/** The list row type under the name the inbox listing imports. */
typealias ListItemModel = com.zalvara.android.ui.shared.model.ListItemModel
