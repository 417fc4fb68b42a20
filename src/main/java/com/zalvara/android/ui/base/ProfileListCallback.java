package com.zalvara.android.ui.base;

/** Told of a pager's list: its loading and its changes. */
public interface ProfileListCallback {
    void onListUpdated();

    void onLoadingStarted();

    void onLoadingFinished();

    void refresh();
}
