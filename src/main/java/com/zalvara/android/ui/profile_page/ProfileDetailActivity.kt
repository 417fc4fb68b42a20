package com.zalvara.android.ui.profile_page

import androidx.appcompat.app.AppCompatActivity

/** The profile page's host, which ProfileDetailsIntentHandler's intents start. */
class ProfileDetailActivity : AppCompatActivity()
