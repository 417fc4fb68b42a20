package com.justadeveloper96.permissionhelper;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.justadeveloper96.permissionhelper.listeners.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-house permission helper library (not published): asks Android for
 * permissions on behalf of a fragment and tells the listener when all are granted, or which ones
 * the member has refused for good.
 */
public class PermissionHelper {
    /** The listener the callers set with {@link #setListener}. */
    public interface Listener extends PermissionListener {
    }

    private final Fragment fragment;
    private Listener listener;

    public PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Sets the listener. */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Asks for the permissions not yet granted; reports a grant at once when none is missing. */
    public void requestPermissions(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) listener.onPermissionGranted(requestCode);
        } else {
            fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /** The answer to a request: a grant of all, or the refusals Android will no longer ask about. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        List<String> rejected = new ArrayList<>();
        List<String> rejectedForGood = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                rejected.add(permissions[i]);
                if (!fragment.shouldShowRequestPermissionRationale(permissions[i])) rejectedForGood.add(permissions[i]);
            }
        }
        if (listener == null || permissions.length == 0) return;
        if (rejected.isEmpty()) {
            listener.onPermissionGranted(requestCode);
        } else if (!rejectedForGood.isEmpty()) {
            listener.onPermissionRejectedManyTimes(rejectedForGood, requestCode);
        }
    }
}
