/*
 * Holds typed references to the number-verification screen's views and fills them from a
 * NumberVerificationState. bind looks up each view once by id in the given root and wraps the
 * toolbar in its own binding. setStateModel then sets texts and visibilities from the state's
 * flags, so the caller passes a new state whenever the screen should change.
 */
package com.zalvara.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvara.android.R;
import com.zalvara.android.ui.number_verification.NumberVerificationState;

/** Binding of layout/activity_new_number_verification_activity, with its variable stateModel. */
public class ActivityNewNumberVerificationBinding extends ViewDataBinding {
    public final LinearLayout llRoot;
    public final ToolbarLayoutBinding toolbarLayout;
    public final ImageView ivNumberVerification;
    public final TextView tvHeader;
    public final TextView tvNumberLabel;
    public final TextView tvMobileNumber;
    public final TextView tvEditMobileNumber;
    public final TextView tvMessage;
    public final EditText edtOtp;
    public final LinearLayout llAutoReadingOtpAndResendtime;
    public final TextView tvCounterAndResend;
    public final Button btnVerify;
    public final Button btnResendOtp;
    public final TextView tvPrivacyTitle;
    public final RecyclerView rvPrivacy;
    public final Button btnSave;
    public final TextView tvDoThisLater;

    private ActivityNewNumberVerificationBinding(View root) {
        super(root);
        llRoot = root.findViewById(R.id.llRoot);
        // The toolbar is an included layout, so it gets its own binding built on that view rather
        // than a plain view field.
        toolbarLayout = ToolbarLayoutBinding.bind(root.findViewById(R.id.toolbarLayout));
        ivNumberVerification = root.findViewById(R.id.ivNumberVerification);
        tvHeader = root.findViewById(R.id.tvHeader);
        tvNumberLabel = root.findViewById(R.id.tvNumberLabel);
        tvMobileNumber = root.findViewById(R.id.tvMobileNumber);
        tvEditMobileNumber = root.findViewById(R.id.tvEditMobileNumber);
        tvMessage = root.findViewById(R.id.tvMessage);
        edtOtp = root.findViewById(R.id.edtOtp);
        llAutoReadingOtpAndResendtime = root.findViewById(R.id.llAutoReadingOtpAndResendtime);
        tvCounterAndResend = root.findViewById(R.id.tvCounterAndResend);
        btnVerify = root.findViewById(R.id.btnVerify);
        btnResendOtp = root.findViewById(R.id.btnResendOtp);
        tvPrivacyTitle = root.findViewById(R.id.tvPrivacyTitle);
        rvPrivacy = root.findViewById(R.id.rvPrivacy);
        btnSave = root.findViewById(R.id.btn_save);
        tvDoThisLater = root.findViewById(R.id.tvDoThisLater);
    }

    /**
     * findViewById returns null for an id missing from the root, so the root must come from this
     * layout.
     */
    public static ActivityNewNumberVerificationBinding bind(View root) {
        return new ActivityNewNumberVerificationBinding(root);
    }

    /** Shows the state's header, message and the parts it switches on or off. */
    public void setStateModel(NumberVerificationState state) {
        // Only the views named here change; the OTP field, the Verify and Resend buttons, the
        // counter and the number text keep whatever they held.
        tvHeader.setText(state.getHeader());
        tvHeader.setVisibility(state.isHeaderVisible() ? View.VISIBLE : View.GONE);
        tvMessage.setText(state.getMessage());
        tvNumberLabel.setText(state.isVerifiedState() ? R.string.your_mobile_number : R.string.verify_your_mobile_number);
        tvEditMobileNumber.setVisibility(state.isShowEdit() ? View.VISIBLE : View.GONE);
        // One visibility value drives the privacy title, list and Save button, so here they appear
        // or hide together.
        int privacy = state.isShowPrivacy() ? View.VISIBLE : View.GONE;
        tvPrivacyTitle.setVisibility(privacy);
        rvPrivacy.setVisibility(privacy);
        btnSave.setVisibility(privacy);
        // The later link's visibility and text follow separate flags. With isShowLater and
        // isShowHome both true, it shows later_go_home, and its text is set even while it is
        // hidden.
        tvDoThisLater.setVisibility(state.isShowLater() ? View.VISIBLE : View.GONE);
        tvDoThisLater.setText(state.isShowHome() ? R.string.later_go_home : R.string.do_this_later);
    }
}
