/*
 * Shows a one-line prompt in a bottom sheet. Tapping it opens MyPhotosActivity, passes on the
 * event referrer and location from the sheet's arguments, and closes the sheet. Whoever set the
 * listener hears onDismissed each time the sheet closes, whether by tap or otherwise.
 */
package com.zalvara.android.ui.dashboard

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvara.android.R
import com.zalvara.android.ui.photo.MyPhotosActivity

/** Asks the member to add a photo: it opens the member's photos; the listener hears when it closes. */
class ImagePickerBottomSheetFragment : BottomSheetDialogFragment() {
    interface PhotoUploadListener {
        fun onDismissed()
        fun onPhotoUploaded(index: Int)
    }

    /**
     * Held only in this instance. It stays null until setPhotoUploadListener is called, and until
     * then closing the sheet notifies no one.
     */
    private var listener: PhotoUploadListener? = null

    fun setPhotoUploadListener(listener: PhotoUploadListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 16 dp in pixels: on a screen of density 2.0 this is 32 px on every side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        return TextView(requireContext()).apply {
            setText(R.string.cta_event_add_photo)
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                startActivity(Intent(requireContext(), MyPhotosActivity::class.java)
                    .putExtra("evt_ref", arguments?.getString("eventReferrer")).putExtra("evt_loc", arguments?.getString("eventLoc")))
                dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }
}
