package com.zalvara.android.data.preference;

/** What the preferences hold about the signed-in member. */
public interface IPreferenceHelper {
    MemberPreferenceEntry getMemberInfo();
}
