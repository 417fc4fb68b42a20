package com.zalvara.android.ui.profile_page;

/** What a page's actions ask of the page. */
public interface ProfileActionsCallback {
    /** Closes the similar-profiles panel; whether it was open. */
    boolean closePanelIfOpen();

    void showSimilarProfiles();
}
