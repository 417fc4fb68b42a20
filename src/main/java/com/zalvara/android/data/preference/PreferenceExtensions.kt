package com.zalvara.android.data.preference

import com.zalvara.android.ui.profile.detail.data.GenderEnum

/** The signed-in member's gender; MALE when unknown. */
fun IPreferenceHelper.getGender(): GenderEnum = GenderEnum.getEnum(memberInfo?.gender.orEmpty())

fun AppPreferenceHelper.getMemberLogin(): String? = memberInfo?.memberLogin

/** Premium comes from the member's record, as the server gave it at sign-in. */
fun AppPreferenceHelper.isMemberPremium(): Boolean = memberInfo?.isPremium == true
