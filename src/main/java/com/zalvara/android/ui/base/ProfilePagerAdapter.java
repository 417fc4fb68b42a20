package com.zalvara.android.ui.base;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The pages of a profile pager, one fragment a profile. The legacy behaviour: pages learn that
 * they are shown through setUserVisibleHint, which the profile pages rely on.
 */
public abstract class ProfilePagerAdapter extends FragmentStatePagerAdapter {
    @SuppressWarnings("deprecation")
    protected ProfilePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
