/*
 * action() turns each SUBMIT_TYPE into a server action name. send() picks the API by whether that
 * name is in INTEREST_ACTIONS and queues the call. done() then brings the shown profile, or a bare
 * one built from the id, up to the server's status. submitType is written only by setSubmitType
 * and read only by connect, so it must be set before the connect it labels. Every request reads
 * "profileid" from the args bundle, and onActionDone is an empty hook for subclasses.
 */
package com.zalvara.android.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.network.models.UIButtonDataHolder;
import com.zalvara.android.data.network.soa_api.base.BaseAPI;
import com.zalvara.android.data.network.soa_api.profile.ProfilePageAPI;
import com.zalvara.android.data.network.soa_api.relationship.RelationshipAPI;
import com.zalvara.android.data.network.soa_api.relationship.RelationshipSOA;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.tracking.EventJourney;
import com.zalvara.android.ui.profile_page.ProfileDataFragment;
import com.zalvara.android.utils.ZalvaraUtils;
import com.zalvara.android.utils.constants.ActivityResponseConstants.SUBMIT_TYPE;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The presenter of a profile page: sends its actions to the server, the interest actions
 * (connect, accept, decline, remind, cancel, block) through RelationshipAPI and the page's own
 * (shortlist, ignore, unblock, photo password) through ProfilePageAPI. Actions that ask the member
 * first go to the results fragment's handleSubmit, whose dialogs come back here. Once the server
 * took an action, the profile's new state is broadcast ("udpdate_action_ui") and the results
 * fragment shows the result and moves on; a refused one shows the server's reason.
 */
public class ProfileActionHandler extends ProfileActionInfo {
    /**
     * Names sent through RelationshipAPI along with the journey's tracking parameters; any other
     * name, such as shortlist, ignore or photo_password, goes to ProfilePageAPI.
     */
    private static final List<String> INTEREST_ACTIONS = Arrays.asList("connect", "accept", "decline", "remind", "cancel", "block");

    protected final ProfileActionResultsFragment results;
    protected final Activity activity;
    protected final int source;
    private final EventJourney journey;
    /**
     * A connect made without a prior setSubmitType is reported as SEND_INTEREST.
     */
    private SUBMIT_TYPE submitType = SUBMIT_TYPE.SEND_INTEREST;

    public ProfileActionHandler(ProfileActionResultsFragment results, ProfileDataFragment page, Activity activity, int source, EventJourney journey) {
        this.results = results;
        this.profileDataFragment = page;
        this.activity = activity;
        this.source = source;
        this.journey = journey;
    }

    /** The page's vocabulary for a server's RelationshipStatus name, and what it allows. */
    public static void applyStatus(MiniProfileData profile, String status) {
        // For example, MEMBER_BLOCKED becomes profile_blocked and MEMBER_CONTACTED becomes
        // member_contacted; a null status stays null and turns both flags below to N.
        String pageStatus = status == null ? null : "MEMBER_BLOCKED".equals(status) ? "profile_blocked" : status.toLowerCase(Locale.ROOT);
        profile.setContacts_status(pageStatus);
        // Any status starting with member_contacted allows a cancel, but only exactly
        // member_contacted allows a reminder.
        profile.setCan_cancel(pageStatus != null && pageStatus.startsWith("member_contacted") ? "Y" : "N");
        profile.setCan_send_reminder("member_contacted".equals(pageStatus) ? "Y" : "N");
    }

    /** An action from the page's CTAs or menu. An ignore can be undone for a moment; actions that ask the member first open their dialogs. */
    public void dispatch(SUBMIT_TYPE type, Bundle args) {
        switch (type) {
            case IGNORE:
                // Nothing is sent for an ignore here; the results fragment receives this handler
                // and the args, and commit is the path that later sends an action held back.
                results.onSubmitFailure(type, args.getInt("position"), this, args, source, profile());
                break;
            case CANCEL_YES:
            case DECLINE:
            case REMINDER_YES:
            case REMINDER_NO:
            case UNBLOCK_MEMBER:
            case SHORTLIST:
            case CANCEL_SHORTLIST:
                // These go straight to the server with no dialog and always show their result.
                submit(type, args);
                break;
            default:
                // Every other type, connect and accept among them, goes to handleSubmit with no
                // callback object.
                results.handleSubmit(args, type, null);
        }
    }

    @Override
    public void submit(SUBMIT_TYPE type, Bundle args) {
        send(type, action(type), args, true);
    }

    @Override
    public void commit(SUBMIT_TYPE type, Bundle args, boolean showResult) {
        send(type, action(type), args, showResult);
    }

    @Override
    public void setSubmitType(SUBMIT_TYPE type) {
        submitType = type;
    }

    @Override
    public void connect(Bundle args) {
        // The server always gets "connect"; only the reported result type varies, following the
        // last setSubmitType.
        send(submitType, "connect", args, true);
    }

    @Override
    public void premiumConnect(Bundle args) {
        connect(args);
    }

    @Override
    public void onContactRequestResult(Bundle args) {
        // A contact request and a wink are both sent as "connect", since SEND_INTEREST falls to
        // action()'s default.
        submit(SUBMIT_TYPE.SEND_INTEREST, args);
    }

    @Override
    public void onWinkResult(Bundle args) {
        submit(SUBMIT_TYPE.SEND_INTEREST, args);
    }

    @Override
    public void onAcceptResult(Bundle args) {
        submit(SUBMIT_TYPE.ACCEPT, args);
    }

    @Override
    public void onIgnoreResult(Bundle args) {
        submit(SUBMIT_TYPE.IGNORE, args);
    }

    /** The report screen sent the report itself. */
    @Override
    public void onReportMisuseResult(Bundle args) {
        MiniProfileData profile = profile();
        // Only the hook runs: no request and no broadcast, and nothing at all when no profile is
        // shown.
        if (profile != null) onActionDone(SUBMIT_TYPE.ONLY_REPORT_MISUSE, profile);
    }

    /** A chat changes nothing the page shows. */
    @Override
    public void onChatResult(Bundle args) {
    }

    @Override
    public void updateProfile(MiniProfileData profile) {
        MiniProfileData shown = profile();
        // The match is on memberlogin, so an update for another profile, or one that arrives while
        // the page shows none, is dropped.
        if (shown != null && shown.getMemberlogin() != null && shown.getMemberlogin().equals(profile.getMemberlogin())) {
            profileDataFragment.getProfileActions().setMiniProfile(profile);
            profileDataFragment.getProfileActions().showProfile();
        }
    }

    public void sendPhotoPassword(Bundle args) {
        // A null type sends "photo_password" through ProfilePageAPI, and done() then shows the
        // server's message instead of the usual result.
        send(null, "photo_password", args, true);
    }

    public void blockMember(Bundle args) {
        submit(SUBMIT_TYPE.BLOCK_MISUSE, args);
    }

    /** Called once the server took an action, with the profile's new state. */
    protected void onActionDone(SUBMIT_TYPE type, MiniProfileData profile) {
    }

    private MiniProfileData profile() {
        // Null when there is no page, or when the page has no actions object yet.
        return profileDataFragment == null || profileDataFragment.getProfileActions() == null ? null
                : profileDataFragment.getProfileActions().getMiniProfile();
    }

    protected static String action(SUBMIT_TYPE type) {
        switch (type) {
            case ACCEPT: return "accept";
            case DECLINE: return "decline";
            case REMINDER: case REMINDER_YES: case REMINDER_NO: return "remind";
            case CANCEL_YES: return "cancel";
            case BLOCK_MISUSE: return "block";
            case IGNORE: return "ignore";
            case SHORTLIST: return "shortlist";
            case CANCEL_SHORTLIST: return "unshortlist";
            case UNBLOCK_MEMBER: return "unblock";
            default: return "connect";
        }
    }

    private void send(SUBMIT_TYPE type, String action, Bundle args, boolean showResult) {
        String id = args.getString("profileid");
        Map<String, String> headers = BaseAPI.getHeader(PreferenceUtil.getInstance(activity));
        Call<RelationshipSOA> call = INTEREST_ACTIONS.contains(action)
                ? BaseAPI.create(activity, RelationshipAPI.class).act(headers, id, action, journey.trackingParams())
                : BaseAPI.create(activity, ProfilePageAPI.class).act(headers, id, action);
        call.enqueue(new Callback<RelationshipSOA>() {
            @Override
            public void onResponse(@NonNull Call<RelationshipSOA> call, @NonNull Response<RelationshipSOA> response) {
                // A success status with an empty body is treated like an error.
                if (response.isSuccessful() && response.body() != null) {
                    done(type, args, response.body(), showResult);
                } else {
                    results.showMessage(ZalvaraUtils.getErrorResponseData(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RelationshipSOA> call, @NonNull Throwable t) {
                // A network or parsing failure shows the exception's message and changes no state.
                results.showMessage(t.getMessage());
            }
        });
    }

    private void done(SUBMIT_TYPE type, Bundle args, RelationshipSOA answer, boolean showResult) {
        String id = args.getString("profileid");
        MiniProfileData profile = profile();
        // When the page shows another profile or none, a fresh profile is built with only the id
        // and the server's display name, so its other fields keep their defaults.
        if (profile == null || !id.equals(profile.getMemberlogin())) {
            profile = new MiniProfileData();
            profile.setMemberlogin(id);
            profile.setDisplay_name(answer.getDisplayName());
        }
        applyStatus(profile, answer.getStatus());
        if (type == SUBMIT_TYPE.SHORTLIST || type == SUBMIT_TYPE.CANCEL_SHORTLIST) {
            // A shortlist sets maybe_action to N and an unshortlist sets it to Y; other actions
            // leave it unchanged.
            profile.setMaybe_action(type == SUBMIT_TYPE.SHORTLIST ? "N" : "Y");
        } else if (type == SUBMIT_TYPE.IGNORE) {
            ZalvaraUtils.markMemberIgnored(activity, id);
        }
        if (type != null) onActionDone(type, profile);
        // Sent on every success, even when the results fragment is no longer added, so other
        // screens still update.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("udpdate_action_ui").putExtra("cardMiniData", profile));
        if (type == null) {
            results.showMessage(answer.getMessage());
        } else if (showResult && results.isAdded()) {
            results.onSubmitResult(type);
            Bundle state = new Bundle();
            // Packs the row position, the id, the lowercased type name (REMINDER_YES becomes
            // reminder_yes) and the profile's fresh flags; the last argument is always false here.
            state.putSerializable("data", new UIButtonDataHolder(args.getInt("position"), id, profile.getContacts_status(),
                    type.name().toLowerCase(Locale.ROOT), profile.getCan_cancel(), profile.getMaybe_action(), profile.getNo_action(),
                    profile.getMembershipTag(), profile.getCan_send_reminder(), profile.getUnified_actiondate_ts(),
                    profile.getPhotograph_status(), false));
            results.onBundleReady(state);
        }
    }
}
