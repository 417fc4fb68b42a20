/*
 * Pages through the "shortlisted" mini profiles in a ViewPager with the profile detail adapter.
 * onCreateView sets the inherited panel item, server state, shared helper and profile helper. It
 * hides the previous and next buttons and starts the first load. The provider reports back through
 * the list callbacks, and each update refreshes the pager. getPageCount and getMiniProfileAt
 * answer from the provider. More profiles are asked for when the page three from the end is
 * selected. Action results show a short snackbar, and most of them move the pager on.
 */
package com.zalvara.android.ui.matches_old;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.tamilshaadi.android.R;
import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.parcelable_object.ServerDataState;
import com.zalvara.android.ui.base.ProfileActionInfo;
import com.zalvara.android.ui.base.ProfileActionResultsFragment;
import com.zalvara.android.ui.base.ProfileListCallback;
import com.zalvara.android.ui.profile_page.ProfileDetailPagerAdapter;
import com.zalvara.android.ui.shared.MiniProfileListProvider;
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE;
import com.zalvara.android.utils.constants.AppConstants;

import java.util.ArrayList;

/**
 * The match mail's pages: the member's shortlisted profiles ("shortlisted", paged from the
 * server), one profile page each on the profile pager's adapter, swiped through. After an action
 * its result shows and the next page comes.
 */
public class MatchMailFm extends ProfileActionResultsFragment implements ProfileListCallback, ViewPager.OnPageChangeListener {
    private MiniProfileListProvider profiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_detail_fragmet, container, false);
        // Without arguments the event reference is null; the provider and the pager adapter both
        // receive it.
        String evtRef = getArguments() == null ? null : getArguments().getString("evt_ref");
        panelItem = AppConstants.PANEL_ITEMS.MATCH_MAILER;
        serverDataState = new ServerDataState();
        // The server state is tagged with the MATCH_MAILER ordinal.
        serverDataState.source = panelItem.ordinal();
        profiles = new MiniProfileListProvider(getActivity(), this, serverDataState, new ArrayList<>(), evtRef, null);
        profiles.setSearchId("shortlisted");
        // The provider also serves as the shared helper.
        sharedHelper = profiles;
        profileHelper = new ProfileDetailPagerAdapter(getChildFragmentManager(), this, panelItem, evtRef, "match_mail", -1, -1);
        viewPager = root.findViewById(R.id.profilePager);
        viewPager.setAdapter(profileHelper);
        viewPager.addOnPageChangeListener(this);
        root.findViewById(R.id.fragmentProfileDetail_btnPrev).setVisibility(View.GONE);
        root.findViewById(R.id.fragmentProfileDetail_btnNext).setVisibility(View.GONE);
        // The first page of profiles is requested as soon as the view exists.
        profiles.loadMore();
        return root;
    }

    public void reloadMatches() {
        // The provider is reset before the notify, so the pager rebuilds from the emptied list
        // before new pages load.
        profiles.reset();
        profileHelper.notifyDataSetChanged();
        profiles.loadMore();
    }

    @Override
    public int getPageCount() {
        return profiles.getCount();
    }

    @Override
    public MiniProfileData getMiniProfileAt(int position) {
        return profiles.getProfileAt(position);
    }

    @Override
    public void setPanelVisible(boolean visible) {
    }

    @Override
    public void onListUpdated() {
        profileHelper.notifyDataSetChanged();
    }

    @Override
    public void onLoadingStarted() {
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void refresh() {
        profileHelper.notifyDataSetChanged();
    }

    @Override
    public void onPageSelected(int position) {
        // With 20 profiles loaded, selecting index 17 requests more. The test is for equality, so
        // a jump from 16 straight to 18 requests nothing. With fewer than 3 loaded, no index
        // matches.
        if (position == profiles.getCount() - 3) profiles.loadMore();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSubmitResult(SUBMIT_TYPE type) {
        showSnackbar(type, Snackbar.LENGTH_SHORT, panelItem.ordinal(), currentSnackbar);
        // After ACCEPT or REMINDER the current page stays; any other result moves on.
        if (type != SUBMIT_TYPE.ACCEPT && type != SUBMIT_TYPE.REMINDER) goToNextPage(0);
    }

    @Override
    public void onTrackedAction(SUBMIT_TYPE type, int position, ProfileActionInfo source, Bundle args, int panelItem) {
        showSnackbar(type, Snackbar.LENGTH_SHORT, panelItem, currentSnackbar);
    }

    @Override
    public void onSubmitSuccess(SUBMIT_TYPE type, int position, ProfileActionInfo source, Bundle args, int panelItem, MiniProfileData profile) {
        showSnackbar(type, Snackbar.LENGTH_SHORT, panelItem, currentSnackbar);
    }

    /** The match mail offers no undo: the action is sent at once. */
    @Override
    public void onSubmitFailure(SUBMIT_TYPE type, int position, ProfileActionInfo source, Bundle args, int panelItem, MiniProfileData profile) {
        source.commit(type, args, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The provider is null if the fragment is destroyed before onCreateView ran.
        if (profiles != null) profiles.release();
    }
}
