package com.zalvara.android.ui.profile_page;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.network.models.ProfileDetailModel;
import com.zalvara.android.ui.base.ProfileActionResultsFragment;
import com.zalvara.android.utils.constants.AppConstants.PANEL_ITEMS;

/**
 * One ProfileDataFragment a profile: the profiles of the pager's list, or the one profile of a
 * single-profile panel (its full data, its mini profile with its id, or only its id).
 */
public class ProfileDetailPagerAdapter extends ProfilePageHelper {
    private final ProfileActionResultsFragment pager;
    private final int source;
    private final String evtRef;
    private final String evtLoc;
    private final int entrySource;
    private final int tabSelectedCount;
    private ProfileDetailModel detail;
    private String profileId;
    private MiniProfileData profile;

    public ProfileDetailPagerAdapter(FragmentManager fragmentManager, ProfileActionResultsFragment pager, PANEL_ITEMS panel,
                                     String evtRef, String evtLoc, int entrySource, int tabSelectedCount) {
        super(fragmentManager);
        this.pager = pager;
        this.source = panel.ordinal();
        this.evtRef = evtRef;
        this.evtLoc = evtLoc;
        this.entrySource = entrySource;
        this.tabSelectedCount = tabSelectedCount;
    }

    /** Whether a single-profile panel stays open after an action; none of the app's pages holds it. */
    static boolean isFinishSuppressed() {
        return false;
    }

    @Override
    public void setProfileDetail(ProfileDetailModel detail) {
        this.detail = detail;
    }

    @Override
    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    @Override
    public void setMiniProfile(MiniProfileData profile) {
        this.profile = profile;
    }

    private boolean single() {
        return detail != null || profileId != null || profile != null;
    }

    @Override
    public int getCount() {
        return single() ? 1 : pager.getPageCount();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (detail != null) return ProfileDataFragment.createWithCompleteProfile(detail, source, position, evtRef, entrySource);
        if (profile != null) return ProfileDataFragment.createWithMiniProfileAndId(profile, profileId, source, position, evtRef, evtLoc, entrySource, tabSelectedCount);
        if (profileId != null) return ProfileDataFragment.createWithProfileId(profileId, source, position, evtRef, entrySource);
        MiniProfileData listed = pager.getMiniProfileAt(position);
        return listed.getDisplay_name() == null
                ? ProfileDataFragment.createWithProfileId(listed.getMemberlogin(), source, position, evtRef, entrySource)
                : ProfileDataFragment.createWithMiniProfile(listed, source, position, evtRef, evtLoc, entrySource, tabSelectedCount);
    }

    /** Pages are made afresh when the list changes, so a removed profile's page goes. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
