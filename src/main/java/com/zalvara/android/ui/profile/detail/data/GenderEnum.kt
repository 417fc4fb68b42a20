package com.zalvara.android.ui.profile.detail.data

enum class GenderEnum {
    MALE, FEMALE;

    companion object {
        /** The gender named by [gender], in any case; anything that is not "female" is MALE. */
        @JvmStatic
        fun getEnum(gender: String): GenderEnum =
            if (gender.equals(FEMALE.name, ignoreCase = true)) FEMALE else MALE
    }
}

fun GenderEnum.getHimOrHer(): String = if (this == GenderEnum.FEMALE) "her" else "him"

fun GenderEnum.getHisOrHer(): String = if (this == GenderEnum.FEMALE) "her" else "his"
