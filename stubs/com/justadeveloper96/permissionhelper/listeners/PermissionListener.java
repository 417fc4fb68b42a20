package com.justadeveloper96.permissionhelper.listeners;

import java.util.List;

/** Stand-in for the in-house permission helper library (not published): the outcome of a request. */
public interface PermissionListener {
    void onPermissionGranted(int requestCode);

    void onPermissionRejectedManyTimes(List<String> rejectedPerms, int requestCode);
}
