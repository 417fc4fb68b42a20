/*
 * Keeps the profiles a listing handed over and extends them page by page from the server, keyed by
 * a search id. loadMore sends at most one request at a time and uses the current list size as the
 * offset. Each page's profiles get their contact status and event referrer set and are appended to
 * the shared list. An empty or missing page stops further loading until reset.
 */
package com.zalvara.android.ui.shared;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.network.soa_api.base.BaseAPI;
import com.zalvara.android.data.network.soa_api.profile.ProfileList;
import com.zalvara.android.data.network.soa_api.profile.ProfilePageAPI;
import com.zalvara.android.data.parcelable_object.ServerDataState;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.ui.base.ProfileActionHandler;
import com.zalvara.android.ui.base.ProfileListCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The profiles of a pager: the list a listing handed over, and where the list is paged on the
 * server (a search id names it), its next pages, asked for one at a time.
 */
public class MiniProfileListProvider extends ProfileListProvider {
    private final FragmentActivity activity;
    private final ProfileListCallback callback;
    private final String evtRef;
    /**
     * Stays null unless setSearchId is called; while it is null, loadMore never goes to the
     * server.
     */
    private String searchId;
    /**
     * The request in flight; while it is non-null, further loadMore calls are ignored.
     */
    private Call<ProfileList> call;
    /**
     * Set once a page comes back empty or missing; loadMore then does nothing until reset clears
     * it.
     */
    private boolean ended;

    public MiniProfileListProvider(FragmentActivity activity, ProfileListCallback callback, ServerDataState state,
                                   ArrayList<MiniProfileData> profiles, String evtRef, Bundle filters) {
        super(profiles);
        this.activity = activity;
        this.callback = callback;
        this.evtRef = evtRef;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    @Override
    public void loadMore() {
        if (searchId == null || call != null || ended) return;
        callback.onLoadingStarted();
        // The offset is the number of profiles already held; with 20 loaded, the request asks for
        // the page that starts at 20.
        call = BaseAPI.create(activity, ProfilePageAPI.class).list(BaseAPI.getHeader(PreferenceUtil.getInstance(activity)), searchId, profiles.size());
        call.enqueue(new Callback<ProfileList>() {
            @Override
            public void onResponse(@NonNull Call<ProfileList> answered, @NonNull Response<ProfileList> response) {
                // Cleared first so that a listener reacting to the updates below can call loadMore
                // again.
                call = null;
                List<MiniProfileData> page = response.body() == null ? null : response.body().getProfiles();
                // Retrofit gives a null body for a non-2xx reply, so a server error also ends the
                // paging.
                ended = page == null || page.isEmpty();
                if (!ended) {
                    for (MiniProfileData profile : page) {
                        ProfileActionHandler.applyStatus(profile, profile.getContacts_status());
                        profile.setEvtReferrer(evtRef);
                        profiles.add(profile);
                    }
                }
                // Both callbacks run even when nothing was appended.
                callback.onLoadingFinished();
                callback.onListUpdated();
            }

            @Override
            public void onFailure(@NonNull Call<ProfileList> failed, @NonNull Throwable t) {
                // A failure leaves ended unset, so a later loadMore retries from the same offset.
                call = null;
                callback.onLoadingFinished();
            }
        });
    }

    /** Forgets the pages loaded, to load the list afresh. */
    public void reset() {
        // Clears the list in place; since the base class keeps the caller's own list, the caller
        // sees it emptied.
        release();
        profiles.clear();
        ended = false;
    }

    @Override
    public void release() {
        // Cancels the request in flight, if any, and clears the handle, so a later loadMore can
        // send a new one.
        if (call != null) call.cancel();
        call = null;
    }
}
