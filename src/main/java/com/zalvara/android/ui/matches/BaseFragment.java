package com.zalvara.android.ui.matches;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.zalvara.android.tracking.EventJourney;
import com.zalvara.android.tracking.metadata.SCREEN;
import com.zalvara.android.tracking.metadata.TAB;
import com.zalvara.android.ui.main.MainActivity;
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants;
import com.zalvara.android.utils.ZalvaraUtils;
import com.zalvara.android.utils.constants.AppConstants;

/**
 * Base of the app's screens that are fragments: their journey for tracking (from the arguments or
 * the host's intent, "event_journey"), messages, and the way to other panels of the home screen.
 */
public abstract class BaseFragment extends Fragment {
    public static final String EVENT_JOURNEY = "event_journey";

    public static void addEventJourney(Intent intent, EventJourney eventJourney) {
        intent.putExtra(EVENT_JOURNEY, eventJourney);
    }

    public static void attachEventJourney(Intent intent, EventJourney eventJourney) {
        addEventJourney(intent, eventJourney);
    }

    /** The journey that led here; without one handed on, one named after this screen. */
    public EventJourney getEventJourney() {
        Object journey = getArguments() == null ? null : getArguments().getSerializable(EVENT_JOURNEY);
        if (journey == null && getActivity() != null) journey = getActivity().getIntent().getSerializableExtra(EVENT_JOURNEY);
        if (journey instanceof EventJourney) return (EventJourney) journey;
        ProfileTypeConstants type = getProfileType();
        SCREEN screen = getScreenID();
        return new EventJourney(type == null ? null : type.name(), screen == null ? null : screen.name());
    }

    public ProfileTypeConstants getProfileType() {
        return null;
    }

    public SCREEN getScreenID() {
        return null;
    }

    public TAB getTabID() {
        return null;
    }

    public String getTAG() {
        return getClass().getSimpleName();
    }

    /** Called with the root view once it is created. */
    public void setUp(View root) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUp(view);
    }

    public void log(String message) {
        Log.d(getTAG(), message);
    }

    public boolean canShowErrorDialog() {
        return isAdded() && isResumed();
    }

    public void showAlertPopup(String header, String message) {
        ZalvaraUtils.showTitleAndMessageDialog(requireContext(), header, message);
    }

    public void showMessage(String message) {
        if (getView() != null) Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
    }

    /** Opens a panel of the home screen, when this screen is on it. */
    public void sentSignalToOpenSelectedPanel(AppConstants.PANEL_ITEMS panel) {
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).openPanel(panel);
    }

    /** The home screen hands on its return from a screen started with a shared-element transition. */
    public void onActivityReenter(int resultCode, Intent data) {
    }

    /** Starts a screen whose result comes back to this fragment, handing on this screen's journey when asked. */
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options, boolean addJourney) {
        if (addJourney) addEventJourney(intent, getEventJourney());
        startActivityForResult(intent, requestCode, options);
    }

    public void startActivityForResult(Intent intent, int requestCode, boolean addJourney) {
        startActivityForResult(intent, requestCode, null, addJourney);
    }
}
