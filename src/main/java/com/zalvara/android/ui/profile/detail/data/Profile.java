/*
 * Holds one member's profile as parts that the constructor sets once, plus profileFlags, the one
 * field that is neither final nor set by the constructor. toMiniData copies the id, name, gender,
 * contact status, membership and display picture paths into a MiniProfileData, the lighter form
 * the lists keep, with null fallbacks for the account and photo parts. equals and hashCode cover
 * all twelve fields. Two profiles with the same id but any differing part are therefore unequal,
 * which is how the card view model tells a changed profile from a newly loaded one.
 */
package com.zalvara.android.ui.profile.detail.data;

import com.zalvara.android.data.network.models.MiniProfileData;

import java.util.Objects;

/** One member's profile as the inbox and profile screens show it. */
public class Profile {
    private final String id;
    private final Basic basic;
    private final BriefInfo briefInfo;
    private final PhotoDetails photoDetails;
    private final Verification verification;
    private final RelationshipActions relationshipActions;
    private final Account account;
    private final ChatDetails chatDetails;
    private final String contactStatus;
    private final InvitationData invitationData;
    private final InvitationDetails invitationDetails;
    /** What the viewer may see of it, as the lists' server answers tell; null when they don't. */
    private ProfileFlags profileFlags;

    /**
     * No argument is checked. toMiniData later reads basic directly, so a null basic fails there,
     * while a null account or photoDetails is handled.
     */
    public Profile(String id, Basic basic, BriefInfo briefInfo, PhotoDetails photoDetails,
                   Verification verification, RelationshipActions relationshipActions, Account account,
                   ChatDetails chatDetails, String contactStatus, InvitationData invitationData,
                   InvitationDetails invitationDetails) {
        this.id = id;
        this.basic = basic;
        this.briefInfo = briefInfo;
        this.photoDetails = photoDetails;
        this.verification = verification;
        this.relationshipActions = relationshipActions;
        this.account = account;
        this.chatDetails = chatDetails;
        this.contactStatus = contactStatus;
        this.invitationData = invitationData;
        this.invitationDetails = invitationDetails;
    }

    public String getId() { return id; }
    public Basic getBasic() { return basic; }
    public BriefInfo getBriefInfo() { return briefInfo; }
    public PhotoDetails getPhotoDetails() { return photoDetails; }
    public Verification getVerification() { return verification; }
    public RelationshipActions getRelationshipActions() { return relationshipActions; }
    public Account getAccount() { return account; }
    public ChatDetails getChatDetails() { return chatDetails; }
    public String getContactStatus() { return contactStatus; }
    public InvitationData getInvitationData() { return invitationData; }
    public InvitationDetails getInvitationDetails() { return invitationDetails; }
    public ProfileFlags getProfileFlags() { return profileFlags; }

    /** The profile as the lists keep it. */
    public MiniProfileData toMiniData() {
        MiniProfileData mini = new MiniProfileData();
        mini.setMemberlogin(id);
        // basic is dereferenced without a null check, unlike account and photoDetails below.
        mini.setDisplay_name(basic.getDisplayName());
        mini.setGender(basic.getGender());
        mini.setContacts_status(contactStatus);
        // A missing account gives a null membership tag rather than an error.
        mini.setMembershipTag(account == null ? null : account.getMembership());
        // Both paths come only from the display picture; with no photoDetails or no display
        // picture, both are null, and the photos list is not consulted.
        Photo photo = photoDetails == null ? null : photoDetails.getDisplayPicture();
        mini.setPhotograph_small_img_path(photo == null ? null : photo.getSmallImage());
        mini.setPhotograph_semi_large_img_path(photo == null ? null : photo.getSemiLargeImage());
        return mini;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Profile)) return false;
        Profile p = (Profile) o;
        // profileFlags is compared too, so the same profile with different flags counts as
        // changed. Objects.equals treats two nulls as equal, so missing parts on both sides match.
        return Objects.equals(id, p.id) && Objects.equals(basic, p.basic) && Objects.equals(briefInfo, p.briefInfo)
                && Objects.equals(photoDetails, p.photoDetails) && Objects.equals(verification, p.verification)
                && Objects.equals(relationshipActions, p.relationshipActions) && Objects.equals(account, p.account)
                && Objects.equals(chatDetails, p.chatDetails) && Objects.equals(contactStatus, p.contactStatus)
                && Objects.equals(invitationData, p.invitationData)
                && Objects.equals(invitationDetails, p.invitationDetails) && Objects.equals(profileFlags, p.profileFlags);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal profiles always have equal hashes.
        return Objects.hash(id, basic, briefInfo, photoDetails, verification, relationshipActions, account,
                chatDetails, contactStatus, invitationData, invitationDetails, profileFlags);
    }
}
