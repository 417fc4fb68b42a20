package com.zalvara.android.utils.tabshelper;

import android.view.View;

/** Holds the screen's bottom menu, which the pages above it keep clear of. Set by the activity that shows it. */
public final class TabsAndBottomHelperSingleton {
    private static final TabsAndBottomHelperSingleton INSTANCE = new TabsAndBottomHelperSingleton();

    public View ll_bottom_menu;

    private TabsAndBottomHelperSingleton() {
    }

    public static TabsAndBottomHelperSingleton getInstance() {
        return INSTANCE;
    }
}
