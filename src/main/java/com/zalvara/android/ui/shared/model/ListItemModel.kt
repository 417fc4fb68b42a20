package com.zalvara.android.ui.shared.model

/** A row of a list screen: a profile, a banner, a header, a loading row. */
interface ListItemModel
