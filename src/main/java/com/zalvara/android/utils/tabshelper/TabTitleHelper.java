package com.zalvara.android.utils.tabshelper;

/** The home screen's tab titles' state. */
public final class TabTitleHelper {
    /** Whether the recommendations tab is the one shown. */
    public static boolean IS_RECC_TAB_SELECTED = false;

    private TabTitleHelper() {
    }
}
