/*
 * Inflates a layout whose root is a single TextView and sets the message saying the photo appears
 * after acceptance.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;

/** Binding of layout/photo_status_visible_on_accept: the photo shows once the profile accepts. */
public class PhotoStatusVisibleOnAcceptBinding extends ViewDataBinding {
    public final TextView tvMessage;

    private PhotoStatusVisibleOnAcceptBinding(TextView root) {
        super(root);
        tvMessage = root;
    }

    public static PhotoStatusVisibleOnAcceptBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root must be a TextView for the cast. The view comes back detached, with parent
        // supplying only layout params.
        return new PhotoStatusVisibleOnAcceptBinding((TextView) inflater.inflate(R.layout.photo_status_visible_on_accept, parent, false));
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
