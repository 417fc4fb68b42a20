package com.zalvara.android.ui.matches.list

import com.zalvara.android.ui.shared.model.ListItemModel

/** A placeholder card while a refined list loads. */
class LoadingPlaceholderItem : ListItemModel
