package com.zalvara.android.ui.profile.detail

import android.content.Context
import android.content.Intent
import com.zalvara.android.ui.profile_page.ProfileDetailActivity

/** Makes the intent that opens the profile page; the lists add the profiles and position as extras. */
class ProfileDetailsIntentHandler(private val context: Context) {
    fun createIntent(): Intent = Intent(context, ProfileDetailActivity::class.java)
}
