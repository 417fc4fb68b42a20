package com.zalvara.android.data.preference

import android.content.Context
import com.zalvara.android.utils.ZalvaraUtils

/** Words for the member's partners, from the gender the member looks for. */
object PreferenceManager {
    private fun female(context: Context) = "Female".equals(ZalvaraUtils.getOppGender(context), ignoreCase = true)

    @JvmStatic
    fun getHimHerPartner(context: Context) = if (female(context)) "her" else "him"

    @JvmStatic
    fun getHisHerPartner(context: Context) = if (female(context)) "her" else "his"
}
