package com.zalvara.android.repo.profile.data

import com.zalvara.android.ui.profile.detail.data.Profile

/**
 * One page of a list of profiles as the server answers it: the key of the list it belongs to
 * (the refine screen names the list by it), the page's number, the next one's (null on the last)
 * and the profiles.
 */
data class PagingData(val pageKey: String?, val page: Int, val nextPage: Int?, val profiles: List<Profile>)
