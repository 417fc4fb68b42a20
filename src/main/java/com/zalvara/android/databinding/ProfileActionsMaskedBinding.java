/*
 * Inflates the photo mask and wires its button once, in the constructor. At tap time the button
 * calls the stored view model's upgrade with the stored events map.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;
import com.zalvara.android.ui.profile.card.ProfileCardViewModel;

import java.util.Map;

/** Binding of layout/profile_actions_masked: a mask over a card's photo whose button opens the plans. */
public class ProfileActionsMaskedBinding extends ViewDataBinding {
    public final View robustButton;
    private ProfileCardViewModel viewModel;
    private Map<String, String> events;

    private ProfileActionsMaskedBinding(View root) {
        super(root);
        robustButton = root.findViewById(R.id.robust_button);
        // Until setViewModel supplies a non-null model, taps do nothing. Each tap passes the
        // latest events map, possibly null.
        robustButton.setOnClickListener(v -> {
            if (viewModel != null) viewModel.upgrade(events);
        });
    }

    public static ProfileActionsMaskedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, whatever attachToParent says; the caller attaches it.
        return new ProfileActionsMaskedBinding(inflater.inflate(R.layout.profile_actions_masked, parent, false));
    }

    public void setViewModel(ProfileCardViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setEvents(Map<String, String> events) {
        this.events = events;
    }
}
