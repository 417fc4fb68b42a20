/*
 * Inflates the cannot-meet bottom sheet and keeps typed references to its views as public fields,
 * each found once by id right after inflation.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;

/** Binding of layout/cannot_meet_bottom_sheet. */
public class CannotMeetBottomSheetBinding extends ViewDataBinding {
    public final TextView tvHeading;
    public final TextView tvDescription;
    public final TextView tvDescription2;
    public final TextView tvSetting;
    /**
     * groupTimeSettings and btnDismiss are typed only as View, so widget-specific methods need a
     * cast.
     */
    public final View groupTimeSettings;
    public final View btnDismiss;

    private CannotMeetBottomSheetBinding(View root) {
        super(root);
        tvHeading = root.findViewById(R.id.tv_heading);
        tvDescription = root.findViewById(R.id.tv_description);
        tvDescription2 = root.findViewById(R.id.tv_description2);
        tvSetting = root.findViewById(R.id.tv_setting);
        groupTimeSettings = root.findViewById(R.id.group_time_settings);
        btnDismiss = root.findViewById(R.id.btn_dismiss);
    }

    /**
     * attachToParent goes straight to LayoutInflater.inflate. When it is true and parent is given,
     * inflate returns the parent, and the ids are then looked up inside it.
     */
    public static CannotMeetBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CannotMeetBottomSheetBinding(inflater.inflate(R.layout.cannot_meet_bottom_sheet, parent, attachToParent));
    }
}
