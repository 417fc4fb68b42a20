package com.zalvara.android.cache.profile

import com.zalvara.android.repo.profile.data.PagingData
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants

/** The pages of each list loaded so far in this session, in order, and their profiles. */
class PagingCache {
    private val pages = HashMap<ProfileTypeConstants, MutableList<PagingData>>()

    fun getPagingData(type: ProfileTypeConstants, page: Int): PagingData? = pages[type]?.getOrNull(page)

    fun pages(type: ProfileTypeConstants): List<PagingData> = pages[type].orEmpty()

    /** Keeps [data] as page [PagingData.page] of the list, dropping the pages after it. */
    fun put(type: ProfileTypeConstants, data: PagingData) {
        val list = pages.getOrPut(type) { mutableListOf() }
        while (list.size > data.page) list.removeAt(list.size - 1)
        list += data
    }

    fun clear(type: ProfileTypeConstants) {
        pages.remove(type)
    }

    fun profile(type: ProfileTypeConstants, id: String): Profile? =
        pages(type).firstNotNullOfOrNull { page -> page.profiles.firstOrNull { it.id == id } }

    /** Puts the server's newer copy of a profile in the place of the one the list holds. */
    fun update(type: ProfileTypeConstants, profile: Profile) {
        val list = pages[type] ?: return
        list.replaceAll { page -> page.copy(profiles = page.profiles.map { if (it.id == profile.id) profile else it }) }
    }
}
