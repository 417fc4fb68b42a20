/*
 * Shows a plain alert with a profile's name as its title and a plural photo count. showAlbum packs
 * the name and photos into the arguments and onCreateDialog reads them back, so the dialog
 * rebuilds from its arguments after recreation.
 */
package com.zalvara.android.feature.photo_album_gamification.presentation.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zalvara.android.R

/** Tells the member how many photos a profile's album holds. */
class AlbumGamificationFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Only the list's size is used, and a missing list counts as zero. Three entries give a
        // count of 3, which picks the plural form and also fills the format argument.
        val count = args.getStringArrayList(PHOTOS)?.size ?: 0
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(NAME))
            .setMessage(resources.getQuantityString(R.plurals.album_photos, count, count))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        private const val NAME = "name"
        private const val PHOTOS = "photos"

        fun showAlbum(fragmentManager: FragmentManager, name: String, photos: List<String>) =
            AlbumGamificationFragment().apply { arguments = bundleOf(NAME to name, PHOTOS to ArrayList(photos)) }
                .show(fragmentManager, "album_gamification")
    }
}
