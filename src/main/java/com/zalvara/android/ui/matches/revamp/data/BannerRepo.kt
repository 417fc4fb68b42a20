package com.zalvara.android.ui.matches.revamp.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvara.android.ui.shared.model.ListItemModel

/** The banner rows the lists show among their profiles; this part of the app has none to show. */
class BannerRepo {
    private val banners = MutableLiveData<List<ListItemModel>>(emptyList())

    fun resetBanners() {
        banners.value = emptyList()
    }

    operator fun invoke(): LiveData<List<ListItemModel>> = banners
}
