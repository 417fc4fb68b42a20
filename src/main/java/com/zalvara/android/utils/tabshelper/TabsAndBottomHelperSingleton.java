package com.zalvara.android.utils.tabshelper;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Holds the home screen's header and bottom menu, which the pages above them keep clear of, hide
 * and show. Set by the activity that shows them.
 */
public final class TabsAndBottomHelperSingleton {
    private static final TabsAndBottomHelperSingleton INSTANCE = new TabsAndBottomHelperSingleton();

    public View ll_bottom_menu;
    private AppBarLayout mHeaderView;
    /** Whether the last profile visited shows its bottom action bar over the home screen's bottom menu. */
    private boolean lastProfileActionsVisible;

    private TabsAndBottomHelperSingleton() {
    }

    public static TabsAndBottomHelperSingleton getInstance() {
        return INSTANCE;
    }

    public AppBarLayout getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(AppBarLayout header) {
        mHeaderView = header;
    }

    public void showBottomBarWithAnimation() {
        if (ll_bottom_menu != null) ll_bottom_menu.animate().translationY(0f);
    }

    public void showTopTabs() {
        if (mHeaderView != null) mHeaderView.setExpanded(true, true);
    }

    public void setLastProfileVisitedActnBtnVisible(boolean visible) {
        lastProfileActionsVisible = visible;
    }

    public void hideBottomBarWithAnimation() {
        if (ll_bottom_menu != null) ll_bottom_menu.animate().translationY(ll_bottom_menu.getHeight());
    }
}
