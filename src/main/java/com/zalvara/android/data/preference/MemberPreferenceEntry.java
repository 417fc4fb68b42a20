/*
 * Gson fills these private fields from the stored member JSON by their SerializedName keys. The
 * class has getters and no setters, so an entry only changes by being parsed again.
 */
package com.zalvara.android.data.preference;

import com.google.gson.annotations.SerializedName;

/** The signed-in member's own record, as stored in the preferences at sign-in. */
public class MemberPreferenceEntry {
    @SerializedName("memberlogin")
    private String memberLogin;
    @SerializedName("display_name")
    private String displayName;
    @SerializedName("gender")
    private String gender;
    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("photograph_status")
    private String photoGraphStatus;
    /**
     * A record without a premium key leaves this false, the default of a primitive field.
     */
    @SerializedName("premium")
    private boolean premium;
    /** The day the profile went live, "yyyy-MM-dd". */
    @SerializedName("profile_activated")
    private String profileActivated;

    public String getMemberLogin() {
        return memberLogin;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGender() {
        return gender;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPhotoGraphStatus() {
        return photoGraphStatus;
    }

    /**
     * isMemberPremium reads this, and also answers false when no member record is stored.
     */
    public boolean isPremium() {
        return premium;
    }

    /** "true" or "false". */
    public String getPremiumStatus() {
        return String.valueOf(premium);
    }

    public String getProfileActivated() {
        return profileActivated;
    }
}
