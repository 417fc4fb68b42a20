/*
 * Wraps the views of an already inflated photo-upload screen, each looked up once by id in the
 * constructor, and fills the title and placeholder photo from a DrPhotoUploadViewData. The
 * gallery, camera and social buttons are only exposed here, for the caller to wire.
 */
package com.zalvara.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;
import com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.fragment.DrPhotoUploadViewData;

/** Binding of layout/fragment_dr_photo_upload. */
public class DrPhotoUploadBinding extends ViewDataBinding {
    public final View cvRoot;
    public final ImageView imgPhoto;
    public final TextView tvTitle;
    public final TextView tvTextSubtext;
    public final View galleryButton;
    public final View cameraButton;
    public final View facebookButton;

    private DrPhotoUploadBinding(View root) {
        super(root);
        cvRoot = root.findViewById(R.id.cv_root);
        imgPhoto = root.findViewById(R.id.img_photo);
        tvTitle = root.findViewById(R.id.tv_title);
        tvTextSubtext = root.findViewById(R.id.tv_text_subtext);
        galleryButton = root.findViewById(R.id.gallery_button);
        cameraButton = root.findViewById(R.id.camera_button);
        facebookButton = root.findViewById(R.id.facebook_button);
    }

    /**
     * Builds the binding over a view that already exists and inflates nothing; any id missing from
     * root leaves its field null.
     */
    public static DrPhotoUploadBinding bind(View root) {
        return new DrPhotoUploadBinding(root);
    }

    /**
     * viewData must be non-null. With no contact name the title uses the no-name string; otherwise
     * the name is formatted into the title string. isMale picks the male or female 56dp round
     * placeholder.
     */
    public void setViewData(DrPhotoUploadViewData viewData) {
        String name = viewData.getContactName();
        tvTitle.setText(name == null ? getRoot().getContext().getString(R.string.dr_photo_upload_title_no_name)
                : getRoot().getContext().getString(R.string.dr_photo_upload_title, name));
        imgPhoto.setImageResource(viewData.isMale() ? R.drawable.ic_male_round_placeholder_56dp : R.drawable.ic_female_round_placeholder_56dp);
    }
}
