package com.zalvara.android.ui.profile_page;

import androidx.fragment.app.FragmentManager;

import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.network.models.ProfileDetailModel;
import com.zalvara.android.ui.base.ProfilePagerAdapter;

/** A profile pager's pages; a single-profile panel gives its one profile by one of the setters. */
public abstract class ProfilePageHelper extends ProfilePagerAdapter {
    protected ProfilePageHelper(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public abstract void setProfileDetail(ProfileDetailModel detail);

    public abstract void setProfileId(String profileId);

    public abstract void setMiniProfile(MiniProfileData profile);
}
