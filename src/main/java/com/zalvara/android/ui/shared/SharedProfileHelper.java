package com.zalvara.android.ui.shared;

import com.zalvara.android.data.network.models.MiniProfileData;

import java.util.ArrayList;

/** The list of profiles a profile pager pages through. */
public interface SharedProfileHelper {
    ArrayList<MiniProfileData> getProfiles();

    MiniProfileData getProfileAt(int position);

    int getCount();

    /** Asks for the list's next page, where the list is paged. */
    void loadMore();

    void addProfile(MiniProfileData profile, int position);

    void setProfile(MiniProfileData profile, int position);

    void release();
}
