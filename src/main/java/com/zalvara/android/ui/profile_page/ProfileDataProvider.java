/*
 * Fetches one member's full profile detail over Retrofit and hands the answer to the
 * ProfileDataFragment that owns this provider. The id comes from setProfileId or, if that was
 * never called, from the page's mini profile in onProfileActionsReady, so one of them has to run
 * before loadProfile. The request is kept in a field so that release can cancel it, and both
 * callbacks drop the result once the fragment is no longer added. toMiniProfile turns a loaded
 * detail back into the lighter mini profile shape.
 */
package com.zalvara.android.ui.profile_page;

import androidx.annotation.NonNull;

import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.network.models.ProfileData;
import com.zalvara.android.data.network.models.ProfileDetailModel;
import com.zalvara.android.data.network.soa_api.base.BaseAPI;
import com.zalvara.android.data.network.soa_api.profile.ProfilePageAPI;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.ui.base.ProfileActionHandler;
import com.zalvara.android.utils.ZalvaraUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a profile page's member in full from the server and hands it to the page; a hidden
 * profile's page shows why instead, and a refused load the server's reason.
 */
class ProfileDataProvider {
    private final ProfileDataFragment page;
    /**
     * Null until setProfileId or onProfileActionsReady sets it; loadProfile sends whatever it
     * holds.
     */
    private String profileId;
    private Call<ProfileDetailModel> call;

    ProfileDataProvider(ProfileDataFragment page, int source) {
        this.page = page;
    }

    void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    /** A page drawn from a mini profile loads that member. */
    void onProfileActionsReady() {
        // An id already given through setProfileId wins; only a null one is filled from the mini
        // profile.
        if (profileId == null) profileId = page.getProfileActions().getMiniProfile().getMemberlogin();
    }

    void loadProfile() {
        // Each load replaces the field, so release cancels only the latest request.
        call = BaseAPI.create(page.requireContext(), ProfilePageAPI.class)
                .profile(BaseAPI.getHeader(PreferenceUtil.getInstance(page.requireContext())), profileId);
        call.enqueue(new Callback<ProfileDetailModel>() {
            @Override
            public void onResponse(@NonNull Call<ProfileDetailModel> answered, @NonNull Response<ProfileDetailModel> response) {
                // A detached fragment can no longer show anything or call requireContext, so a
                // late answer is dropped.
                if (!page.isAdded()) return;
                // An error status and a successful but empty body are treated alike: the server's
                // error text is shown and the page is not filled.
                if (!response.isSuccessful() || response.body() == null) {
                    page.showMessage(ZalvaraUtils.getErrorResponseData(response));
                    return;
                }
                ProfileDetailModel model = response.body();
                page.handleProfileDetailLoaded(model);
                // The page is filled first; a hidden flag of "Y" or "y" then also shows the
                // profile's status message.
                if ("Y".equalsIgnoreCase(model.getData().getProfileData().getProfilehidden())) {
                    page.showHiddenProfileMessage(model.getData().getProfileData().getStatus_message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProfileDetailModel> failed, @NonNull Throwable t) {
                // A request cancelled by release also ends here, and isCanceled keeps it silent,
                // so only real failures show the throwable's message.
                if (page.isAdded() && !failed.isCanceled()) page.showMessage(t.getMessage());
            }
        });
    }

    MiniProfileData toMiniProfile(ProfileDetailModel.Data data) {
        ProfileData profile = data.getProfileData();
        MiniProfileData mini = new MiniProfileData();
        mini.setMemberlogin(profile.getMemberlogin());
        mini.setSe(profile.getMemberlogin());
        mini.setDisplay_name(profile.getDisplay_name());
        mini.setGender(profile.getGender());
        mini.setProfilehidden(profile.getProfilehidden());
        mini.setStatus_message(profile.getStatus_message());
        mini.setMaybe_action(profile.getMaybe_action());
        mini.setPhotograph_status(profile.getPhotograph_status());
        mini.setPhotograph_small_img_path(profile.getPhotograph_small_img_path());
        mini.setPhotograph_medium_img_path(profile.getPhotograph_small_img_path());
        mini.setPhotograph_semi_large_img_path(profile.getPhotograph_small_img_path());
        mini.setSignatureProfile(profile.isSignatureProfile());
        // Reads the page's own arguments, which must be set for this to work.
        mini.setEvtReferrer(page.getArguments().getString("evt_ref"));
        ProfileActionHandler.applyStatus(mini, profile.getContacts_status());
        return mini;
    }

    void release() {
        // Before the first loadProfile the field is null and nothing happens.
        if (call != null) call.cancel();
    }
}
