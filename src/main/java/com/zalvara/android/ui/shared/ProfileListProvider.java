/*
 * Wraps a profile list for a pager, with bounds-checked reads and writes. It has no paging of its
 * own: loadMore and release do nothing here, and subclasses override them.
 */
package com.zalvara.android.ui.shared;

import com.zalvara.android.data.network.models.MiniProfileData;

import java.util.ArrayList;

/** A fixed list of profiles, as a listing hands it over. */
public class ProfileListProvider implements SharedProfileHelper {
    protected final ArrayList<MiniProfileData> profiles;

    public ProfileListProvider(ArrayList<MiniProfileData> profiles) {
        // The caller's list is kept, not copied, so changes here and in the caller show up on both
        // sides; a null list becomes an empty one.
        this.profiles = profiles == null ? new ArrayList<>() : profiles;
    }

    @Override
    public ArrayList<MiniProfileData> getProfiles() {
        return profiles;
    }

    @Override
    public MiniProfileData getProfileAt(int position) {
        // An index outside the list gives null instead of throwing.
        return position >= 0 && position < profiles.size() ? profiles.get(position) : null;
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void addProfile(MiniProfileData profile, int position) {
        // A position past the end appends; in a list of 3, position 10 inserts at index 3.
        profiles.add(Math.min(position, profiles.size()), profile);
    }

    @Override
    public void setProfile(MiniProfileData profile, int position) {
        // A position at or past the end is ignored.
        if (position < profiles.size()) profiles.set(position, profile);
    }

    @Override
    public void release() {
    }
}
