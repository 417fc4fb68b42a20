/*
 * Inflates the no-photo overlay and finds its three views once. setIsMale picks the silhouette,
 * setMessage sets the reason text, and setViewModel makes the button request a photo.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;
import com.zalvara.android.ui.profile.card.ProfileCardViewModel;

/** Binding of layout/photo_status_request2: a man's or woman's silhouette, why no photo shows, and the request button. */
public class PhotoStatusRequest2Binding extends ViewDataBinding {
    public final ImageView ivPlaceholder;
    public final TextView tvMessage;
    public final Button btReqPhoto;

    private PhotoStatusRequest2Binding(View root) {
        super(root);
        ivPlaceholder = root.findViewById(R.id.iv_placeholder);
        tvMessage = root.findViewById(R.id.tv_message);
        btReqPhoto = root.findViewById(R.id.bt_req_photo);
    }

    public static PhotoStatusRequest2Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, whatever attachToParent is; parent gives only layout params,
        // so the caller adds the view.
        return new PhotoStatusRequest2Binding(inflater.inflate(R.layout.photo_status_request2, parent, false));
    }

    /**
     * true shows the male dashboard icon, false the female one.
     */
    public void setIsMale(boolean male) {
        ivPlaceholder.setImageResource(male ? R.drawable.dashboard_male_icon : R.drawable.dashboard_female_icon);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * The listener captures viewModel, so a null one fails only when the button is tapped. Calling
     * this again replaces the previous listener.
     */
    public void setViewModel(ProfileCardViewModel viewModel) {
        btReqPhoto.setOnClickListener(v -> viewModel.requestPhoto());
    }
}
