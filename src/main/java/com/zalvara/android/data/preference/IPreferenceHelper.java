package com.zalvara.android.data.preference;

/** What the preferences hold about the signed-in member. */
public interface IPreferenceHelper {
    MemberPreferenceEntry getMemberInfo();

    /** Whether the member has seen the high-quality-profile call to action. */
    Boolean getHqCtaShown();

    void setHqCtaShown(boolean shown);
}
