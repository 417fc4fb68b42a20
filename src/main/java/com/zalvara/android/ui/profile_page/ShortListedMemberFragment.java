package com.zalvara.android.ui.profile_page;

/** The member's shortlist screen (outside this app's slice) and what it asks of its host. */
public final class ShortListedMemberFragment {
    private ShortListedMemberFragment() {
    }

    public interface ShortlistListener {
        void refreshMatches();

        void openPaymentPlans();
    }
}
