/*
 * The gallery medium first picks one image and sends its bytes in Base64; every other medium
 * uploads the extras' photo list as given. The upload callback toasts the message, sets the result
 * and finishes, so each launch makes at most one request.
 */
package com.zalvara.android.ui.photo.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.widget.Toast

/**
 * Uploads photos from one source without a screen of its own: a photo picked in the phone's
 * gallery, or the Facebook photos given in the extras. Answers [RESULT_UPLOADED] once the server
 * has them, else RESULT_CANCELED.
 */
class PhotoUploadActivity : Activity() {
    /**
     * Read from the intent on each access; the non-null assertion throws when the extra is absent,
     * so launches should go through intent().
     */
    private val medium get() = intent.getStringExtra(EXTRA_MEDIUM)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity neither reopens the picker nor uploads again.
        if (savedInstanceState != null) return
        if (medium == MEDIUM_GALLERY) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK)
        } else {
            upload(intent.getStringArrayListExtra(EXTRA_PHOTOS).orEmpty())
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.data
        // Finishing without setResult leaves the result RESULT_CANCELED.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || picked == null) return finish()
        // The whole image is read into memory; a null stream ends the activity.
        val bytes = contentResolver.openInputStream(picked)?.use { it.readBytes() } ?: return finish()
        upload(listOf(Base64.encodeToString(bytes, Base64.NO_WRAP)))
    }

    private fun upload(photos: List<String>) {
        PhotoUploadRepository(this).upload(medium, intent.getStringExtra(EXTRA_SOURCE) ?: "", intent.getStringExtra(EXTRA_LABEL) ?: "",
            false, photos) { uploaded, message ->
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            if (uploaded) setResult(RESULT_UPLOADED)
            finish()
        }
    }

    companion object {
        /**
         * Equals Activity.RESULT_FIRST_USER.
         */
        const val RESULT_UPLOADED = 1
        const val MEDIUM_GALLERY = "gallery"
        const val MEDIUM_FACEBOOK = "facebook"
        private const val REQUEST_PICK = 1
        private const val EXTRA_MEDIUM = "medium"
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_LABEL = "label"
        private const val EXTRA_PHOTOS = "photos"

        /**
         * The photo list is always put, and is empty by default.
         */
        fun intent(context: Context, medium: String, source: String, label: String, photos: List<String> = emptyList()): Intent =
            Intent(context, PhotoUploadActivity::class.java).putExtra(EXTRA_MEDIUM, medium).putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_LABEL, label).putStringArrayListExtra(EXTRA_PHOTOS, ArrayList(photos))
    }
}
