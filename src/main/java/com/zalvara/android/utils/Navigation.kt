package com.zalvara.android.utils

import android.content.Context
import android.content.Intent
import com.zalvara.android.ui.main.MainActivity

/** Back to the home screen, which opens on My Matches; the screens above it close. */
fun Context.goToMyMatches() = startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
