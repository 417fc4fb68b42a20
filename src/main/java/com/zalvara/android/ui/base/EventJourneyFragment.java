package com.zalvara.android.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.justadeveloper96.permissionhelper.PermissionHelper;
import com.zalvara.android.ui.chat.meet.ZalvaraMeetTracker;
import com.zalvara.android.ui.chat.member_chat.MemberChatActions;
import com.zalvara.android.ui.matches.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the chat screens: binds the layout the screen names (either hook), keeps the journey
 * that led here (from BaseFragment), the permission helper that asks Android on its behalf, and
 * the Meet tracker.
 */
public abstract class EventJourneyFragment<B extends ViewDataBinding> extends BaseFragment {
    public final ZalvaraMeetTracker zalvaraMeetTracker = new ZalvaraMeetTracker();
    private final PermissionHelper permissionHelper = new PermissionHelper(this);
    private B binding;

    public int getLayoutResId() {
        return 0;
    }

    public int getLayoutId() {
        return 0;
    }

    public B getBinding() {
        return binding;
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutResId() != 0 ? getLayoutResId() : getLayoutId(), container, false);
        return binding.getRoot();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Opens the chat with that profile, handing on this screen's journey. */
    public void openChat(String profileId) {
        Map<String, Object> props = new HashMap<>();
        props.put("memberlogin", profileId);
        props.put(EVENT_JOURNEY, getEventJourney());
        MemberChatActions.INSTANCE.openChat(requireContext(), props, false);
    }
}
