package com.zalvara.android.ui.profile_page;

import android.app.Activity;
import android.content.Intent;

import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.model.relationship.ACTIONS;
import com.zalvara.android.tracking.EventJourney;
import com.zalvara.android.ui.app_rating.AppRatingEvent;
import com.zalvara.android.ui.app_rating.AppRatingLauncher;
import com.zalvara.android.ui.base.ProfileActionHandler;
import com.zalvara.android.ui.base.ProfileActionResultsFragment;
import com.zalvara.android.ui.free2free.Free2FreeHelper;
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE;
import com.zalvara.android.utils.constants.AppConstants.PANEL_ITEMS;

/**
 * A profile page's presenter, with the page's follow-ups to an action: the rating moments, the
 * contextual photo prompt after a connect, and for the quick-response stack's profile the answer
 * it gets back (254 with the inbox response, or a cancel naming a block or a report).
 */
public class ProfileDataActionHandler extends ProfileActionHandler {
    private final AppRatingLauncher rating;

    public ProfileDataActionHandler(ProfileActionResultsFragment results, ProfileDataFragment page, Activity activity, int source,
                                    int tabSelectedCount, AppRatingLauncher rating, Free2FreeHelper free2Free, EventJourney journey) {
        super(results, page, activity, source, journey);
        this.rating = rating;
    }

    @Override
    protected void onActionDone(SUBMIT_TYPE type, MiniProfileData profile) {
        if ("connect".equals(action(type))) {
            rating.trigger(AppRatingEvent.Connect);
            RelationshipActionHandler.notify(results, ACTIONS.CONNECT, profile.getMemberlogin());
        } else if (type == SUBMIT_TYPE.ACCEPT) {
            rating.trigger(AppRatingEvent.Accept);
        }
        if (source != PANEL_ITEMS.INBOX_QUICK_RESPONSE.ordinal()) return;
        if (type == SUBMIT_TYPE.ACCEPT || type == SUBMIT_TYPE.DECLINE) {
            activity.setResult(254, new Intent().putExtra("inbox_response_action", (type == SUBMIT_TYPE.ACCEPT ? ACTIONS.ACCEPT : ACTIONS.DECLINE).ordinal()));
        } else if (type == SUBMIT_TYPE.BLOCK_MISUSE || type == SUBMIT_TYPE.ONLY_REPORT_MISUSE) {
            activity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("inbox_profile_action", type == SUBMIT_TYPE.BLOCK_MISUSE ? "block" : "report"));
        }
    }
}
