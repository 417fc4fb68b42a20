package com.zalvara.android.ui.hide_delete_my_profile

import androidx.appcompat.app.AppCompatActivity

/** Where a member hides, un-hides or deletes their profile; its screen lies outside this app's slice. */
class HideDeleteProfileActivity : AppCompatActivity()
