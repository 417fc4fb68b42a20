package com.zalvara.android.data.preference;

import com.zalvara.android.common.banners.NewMatchesBannerData;

/** What the preferences hold about the signed-in member. */
public interface IPreferenceHelper {
    MemberPreferenceEntry getMemberInfo();

    /** Whether the member has seen the high-quality-profile call to action. */
    Boolean getHqCtaShown();

    void setHqCtaShown(boolean shown);

    /** The banner of matches new since the member's last visit, when the server counted some. */
    NewMatchesBannerData getNewMatchesBannerData();
}
