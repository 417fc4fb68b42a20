package com.zalvara.android.ui.profile.photo_album

import androidx.appcompat.app.AppCompatActivity

/** A profile's photo album; no file of this part of the app describes its screen, so it only opens. */
class AlbumActivity : AppCompatActivity()
