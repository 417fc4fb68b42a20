package com.zalvara.android.ui.photo.facebook.callback

/** Told when a Facebook photo import ends without a photo (sign-in refused, or no photos). */
interface FacebookPhotoCallbacks {
    fun onCancelled()
}
