/*
 * Inflates the upgrade-to-see-photo overlay. Its button is wired once in the constructor and, on
 * each tap, passes the stored events map to the stored view model's upgrade. setViewModel and
 * setEvents can therefore come in any order, at any time before a tap.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;
import com.zalvara.android.ui.profile.card.ProfileCardViewModel;

import java.util.Map;

/** Binding of layout/photo_status_visible_on_upgrade: the photo shows to premium members; its button opens the plans. */
public class PhotoStatusVisibleOnUpgradeBinding extends ViewDataBinding {
    public final TextView tvMessage;
    public final Button btUpgrade;
    private ProfileCardViewModel viewModel;
    private Map<String, String> events;

    private PhotoStatusVisibleOnUpgradeBinding(View root) {
        super(root);
        tvMessage = root.findViewById(R.id.tv_message);
        btUpgrade = root.findViewById(R.id.bt_upgrade);
        // The fields are read at tap time, not now. With no view model the tap does nothing, and a
        // null events map is passed as it is.
        btUpgrade.setOnClickListener(v -> {
            if (viewModel != null) viewModel.upgrade(events);
        });
    }

    public static PhotoStatusVisibleOnUpgradeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached, whatever attachToParent is; the caller adds the view to parent.
        return new PhotoStatusVisibleOnUpgradeBinding(inflater.inflate(R.layout.photo_status_visible_on_upgrade, parent, false));
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setViewModel(ProfileCardViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setEvents(Map<String, String> events) {
        this.events = events;
    }
}
