/*
 * Abstract fragment base that turns a profile action (a submit type plus an argument bundle) into
 * the matching dialog, activity launch, premium pitch or presenter call, and then shows feedback.
 * handleSubmit is the entry point: it checks connectivity, then switches on the submit type, and
 * many branches depend on the premium flag and on experimentBucket. Pending actions are committed
 * through finishPendingAction, either at once via completePendingAction or later via
 * scheduleDelayedAction; both clear the action and report it through onPanelSubmit. The snackbar
 * helpers build messages from the submit type and an int panel item, anchored on viewPager. Many
 * methods have empty bodies, so subclasses decide what they do.
 */
package com.zalvara.android.ui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.data.network.models.ProfileDetailModel;
import com.zalvara.android.data.parcelable_object.ServerDataState;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.di.AppInjector;
import com.zalvara.android.domain.model.connect.PremiumConnectResult;
import com.zalvara.android.model.relationship.PremiumConnect;
import com.zalvara.android.model.relationship.RelationshipAutoConnectMachine;
import com.zalvara.android.model.relationship.RelationshipStatus;
import com.zalvara.android.tracking.EventJourney;
import com.zalvara.android.tracking.metadata.SCREEN;
import com.zalvara.android.ui.chat.member_chat.PrivateChatActivity;
import com.zalvara.android.ui.custom.CallSMSDialog;
import com.zalvara.android.ui.custom.SendEmailPremiumEoiSubmit;
import com.zalvara.android.ui.custom.SendRemainderDialog;
import com.zalvara.android.ui.custom.accept.SendAcceptDialog;
import com.zalvara.android.ui.custom.photoview.SendSMSDialog;
import com.zalvara.android.ui.custom.premium_feature.OnDialogCloseListener;
import com.zalvara.android.ui.custom.premium_feature.PremiumFeatureDialog;
import com.zalvara.android.ui.free2free.Free2FreeHelper;
import com.zalvara.android.ui.hide_delete_my_profile.HideDeleteProfileActivity;
import com.zalvara.android.ui.matches.BaseFragment;
import com.zalvara.android.ui.matches.upgrade_to_premium.NewPremiumPitch;
import com.zalvara.android.ui.matches.upgrade_to_premium.NewPremiumPitch2;
import com.zalvara.android.ui.number_verification.NewNumberVerificationActivity;
import com.zalvara.android.ui.photo.MyPhotosActivity;
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;
import com.zalvara.android.ui.profile_page.MatchMailAct;
import com.zalvara.android.ui.profile_page.ProfileDataFragment;
import com.zalvara.android.ui.profile_page.ProfileDetailActivity;
import com.zalvara.android.ui.profile_page.ProfileDetailFragment;
import com.zalvara.android.ui.profile_page.ProfilePageContract;
import com.zalvara.android.ui.profile_page.ProfilePageHelper;
import com.zalvara.android.ui.relationship.connect.ConnectHelper;
import com.zalvara.android.ui.relationship.connect.PremiumConnectLauncher;
import com.zalvara.android.ui.relationship.views.PremiumPitchType;
import com.zalvara.android.ui.shared.PendingProfileAction;
import com.zalvara.android.ui.shared.SharedProfileHelper;
import com.zalvara.android.ui.view_contact.ViewContactDialog;
import com.zalvara.android.ui.view_contact.ViewContactType;
import com.zalvara.android.utils.PaymentUtils;
import com.zalvara.android.utils.ZalvaraUtils;
import com.zalvara.android.utils.constants.ActivityResponseConstants;
import com.zalvara.android.utils.constants.AppConstants;
import com.zalvara.android.utils.tooltip.ToolTip;
import com.zalvara.android.utils.tracking.snow_plow.TrueViewTracking;
import com.zalvara.android.utils.tracking.snow_plow.ViewedUnviewedBatchTracking;
import com.tamilshaadi.android.R;

import kotlin.Unit;

/**
 * Subclasses must implement setPanelVisible. Several fields, among them presenter, connectMachine,
 * autoConnectHelper, adapter and both trackers, are used without null checks, so they must be set
 * before the handlers that use them run.
 */
public abstract class ProfileActionResultsFragment extends BaseFragment implements ProfilePageContract.Listener {

    /**
     * A non-null value means hasPendingAction is true. finishPendingAction commits it and then
     * nulls it, while clearPendingAction drops it without committing.
     */
    public PendingProfileAction pendingAction;
    /**
     * Anchor for every snackbar and the pager that goToNextPage moves. onDestroy nulls it. After
     * that, goToNextPage backs out at once and showSnackbarInFragment does nothing.
     */
    public ViewPager viewPager;
    /**
     * Set only by showSnackbarInFragment, so dismissSnackbar can close the previous snackbar
     * before a new one replaces it.
     */
    public Snackbar currentSnackbar;
    public ProfilePageHelper profileHelper;
    protected ProfilePagerAdapter adapter;
    protected SharedProfileHelper sharedHelper;

    /**
     * connectIfAllowed asks it whether the current relationship status allows a connect.
     */
    RelationshipAutoConnectMachine connectMachine;
    /**
     * Passed to PremiumConnectLauncher on the bucket B send-interest path.
     */
    ConnectHelper autoConnectHelper;
    /**
     * Handed to the action dialogs so they can submit. It is set through setPresenter and read
     * through getPresenter.
     */
    protected ProfileActionPresenter presenter;
    /**
     * showViewContactDialog does nothing while this is null.
     */
    protected ProfileDetailModel profileDetailModel;
    protected Free2FreeHelper free2freeHelper;
    /**
     * When non-null, its dbType goes into the chat extras as server_dbType.
     */
    protected ServerDataState serverDataState;
    /**
     * An enum, separate from the int panelItem parameters of the snackbar methods. For UN_HIDE its
     * ordinal is sent as both landing_panel and PROFILE_INDEX, and both are left out when it is
     * null.
     */
    protected AppConstants.PANEL_ITEMS panelItem;
    /**
     * When non-null, its extras are merged into the phone-verification intent.
     */
    protected Bundle extraBundle;
    /**
     * Both backHandler and backRunnable are replaced on every initBackHandler call, so onDestroy
     * can remove only the latest runnable.
     */
    Handler backHandler;
    Runnable backRunnable;
    /**
     * When both this and delayedRunnable are non-null, hasDelayedAction is true and a delayed
     * finish of the pending action is scheduled.
     */
    private Handler delayHandler;
    private Runnable delayedRunnable;

    /**
     * Used by the PAYMENT_WRITE_MSG, PREMIUM_WRITE_MSG and PAYMENT_VIEW_CONTACT branches.
     * batchTracker is also given to CallSMSDialog.
     */
    TrueViewTracking trueViewTracker;
    ViewedUnviewedBatchTracking batchTracker;

    /**
     * Only B changes behaviour. It selects premium connect for SEND_INTEREST, the view-contact
     * dialog for PHONE_NO and the new pitch fragments. Any other value, including null, takes the
     * older dialogs.
     */
    public ExperimentBucket experimentBucket;

    /**
     * Static, so the flag is shared by every instance in the process: while one add-photo dialog
     * is up, no other fragment can open one. The two button handlers and a cancel (back or an
     * outside tap) set it back to false.
     */
    private static boolean addPhotoDialogShowing = false;
    /**
     * Checked only in bucket B. A value other than the two handled types shows no pitch at all.
     */
    PremiumPitchType premiumPitchType;

  /**
   * Adds source and server_dbType to the caller's bundle itself. The activity starts the chat, so
   * the result for request code 191 goes to the activity's onActivityResult, not to this
   * fragment's. The CHAT and PAYMENT_ZALVARA_CHAT_CTA paths use the same code.
   */
  private Unit startChatForResult(Bundle arguments) {
    Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
    arguments.putInt("source", AppConstants.PARENT_SOURCE.PROFILE_DATA.ordinal());
    if (serverDataState != null) {
      arguments.putInt("server_dbType", serverDataState.dbType);
    }
    intent.putExtras(arguments);
    requireActivity().startActivityForResult(intent, 191);
    // Returns Unit so the method fits the Kotlin function callbacks given to ViewContactDialog.
    return Unit.INSTANCE;
  }

  /**
   * Builds a MiniProfileData from profileDetailModel and the bundle's contact status, then shows
   * ViewContactDialog with three callbacks: connect through connectIfAllowed, show a message
   * through showVerificationSent, and open chat through startChatForResult. The host activity must
   * be an AppCompatActivity, or the cast throws.
   */
  private void showViewContactDialog(Bundle arguments, ActivityResponseConstants.SUBMIT_TYPE submitType, ViewContactType viewContactType) {

    if (profileDetailModel != null) {
      String imageUrl = null;
      int imageVisibility = ZalvaraUtils.showProfilePhoto(
          profileDetailModel.getData().getProfileData().getPhotograph_status());
      // Visibility codes 0, 1, 3 and 4 leave the URL null. Any other code, such as 2, uses the
      // small image path, which is then stored in the medium-image field.
      if (imageVisibility == 1
          || imageVisibility == 0
          || imageVisibility == 3
          || imageVisibility == 4) imageUrl = null;
      else {
        imageUrl = profileDetailModel.getData()
            .getProfileData()
            .getPhotograph_small_img_path();
      }

      MiniProfileData data = new MiniProfileData();
      data.setMemberlogin(profileDetailModel.getData().getProfileData().getMemberlogin());
      data.setSignatureProfile(profileDetailModel.getData().getProfileData().isSignatureProfile());
      data.setPhotograph_medium_img_path(imageUrl);
      data.setGender(profileDetailModel.getData().getProfileData().getGender());

      // The contact status comes from the caller's bundle, not the model. connectIfAllowed reads
      // the same key again.
      data.setContacts_status(arguments.getString("profile_contactStatus"));

      ViewContactDialog.newInstance((AppCompatActivity) requireActivity(),data,getEventJourney(),
          viewContactType, AppConstants.isPremium(requireContext()),
              ()->connectIfAllowed(arguments,submitType),
              ()->showVerificationSent(),
              ()->startChatForResult(arguments))
              .show(getParentFragmentManager(),"View COntact new");
    }

  }

  /**
   * showMessage has an empty body in this class, so nothing appears unless a subclass overrides
   * it.
   */
  private Unit showVerificationSent() {
      showMessage(R.string.verification_request_sent);
        return Unit.INSTANCE;
    }

  /**
   * The status string is upper-cased and passed to valueOf, so a lowercase value matches the
   * constant of the same name. A missing key throws NullPointerException, and a name with no
   * constant throws IllegalArgumentException. The presenter is called only when connectMachine
   * allows that status, with the submit type set before connect.
   */
  private Unit connectIfAllowed(Bundle arguments, ActivityResponseConstants.SUBMIT_TYPE submitType) {
    String contactsStatus=arguments.getString("profile_contactStatus");
    RelationshipStatus status = RelationshipStatus.valueOf(contactsStatus.toUpperCase());
    if(connectMachine.canConnect(status)){
      getPresenter().setSubmitType(submitType);
      getPresenter().connect(arguments);
    }
    return Unit.INSTANCE;
  }

  /**
   * Builds the EventJourney used for the payment referral, then shows either a new pitch fragment
   * (bucket B) or a PremiumFeatureDialog. contextKey becomes both the utm content and the key for
   * the referral values.
   */
  private void showPremiumFeatureDialog(final View view, final Bundle arguments, final String contextKey) {

        String utmMedium = "mobile_profile";
        String utmCampaign = "";
        String utmContent = contextKey;
        String keyword = "";
        EventJourney paramEventJourney;

        // If either evt_ref or evt_loc is present, a new journey is built and the missing half
        // comes from the fragment's own journey. For example, evt_ref "x" with no evt_loc gives
        // source "x" and the ref from getEventJourney().getEventLoc(). With neither key, the
        // fragment's journey is used unchanged.
        if (arguments.getString("evt_ref") != null || arguments.getString("evt_loc") != null) {

            String utmSource = arguments.get("evt_ref") == null ? getEventJourney().getEventRef() : arguments.getString("evt_ref");

            String ref = arguments.get("evt_loc") == null ? getEventJourney().getEventLoc() : arguments.getString("evt_loc");

            paramEventJourney = new EventJourney(utmSource, ref, utmMedium, utmCampaign, keyword, utmContent, null, null);

        } else {
            paramEventJourney = getEventJourney();
        }

      if (experimentBucket == ExperimentBucket.B) {
        String profilePhotoUrl;
        // The photo URL follows the same 0/1/3/4 rule as showViewContactDialog, but it reads the
        // ImageStatusForChat and ImagePathForChat keys from the bundle.
        int imageVisibility = ZalvaraUtils.showProfilePhoto(arguments.getString("ImageStatusForChat"));
        if (imageVisibility == 1 || imageVisibility == 0 || imageVisibility == 3 || imageVisibility == 4) {
          profilePhotoUrl = null;
        } else {
          profilePhotoUrl = arguments.getString("ImagePathForChat");
        }

        if (premiumPitchType == PremiumPitchType.PREMIUM_PITCH_NEW_1) {
            NewPremiumPitch premiumPitch = NewPremiumPitch.Companion.newInstance(
                PaymentUtils.Companion.getPaymentReferralModel(paramEventJourney,
                    PaymentUtils.Companion.getPaymentReferralValues(contextKey)),
                arguments.getString("display_name", ""),
                arguments.getString("gender", ""), contextKey, profilePhotoUrl,
                arguments.getString("memberlogin", ""));

            // The pitch is added with no container through the activity's fragment manager, each
            // type under its own tag. commit() runs later and throws IllegalStateException if the
            // activity has already saved its state.
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(premiumPitch, "premium_pitch_dialog_2");
            transaction.commit();
        } else if (premiumPitchType == PremiumPitchType.PREMIUM_PITCH_NEW_2) {
            NewPremiumPitch2 premiumPitch = NewPremiumPitch2.Companion.newInstance(
                PaymentUtils.Companion.getPaymentReferralModel(paramEventJourney,
                    PaymentUtils.Companion.getPaymentReferralValues(contextKey)),
                arguments.getString("display_name", ""),
                arguments.getString("gender", ""), contextKey, profilePhotoUrl,
                arguments.getString("memberlogin", ""));

            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(premiumPitch, "premium_pitch_dialog_3");
            transaction.commit();
        }
      }else {

        // The tag is compared by identity, which works because enum constants are singletons. A
        // null view, as submitAction passes, takes the plain dialog without the tooltip.
        if (view != null && view.getTag() == ActivityResponseConstants.SUBMIT_TYPE.SEND_INTEREST) {

          PremiumFeatureDialog dialog = new PremiumFeatureDialog(getActivity(), contextKey, new OnDialogCloseListener() {
            @Override public void onDialogClose() {
              // The status-bar colour for the tooltip depends on the host activity type: the
              // translucent black for ProfileDetailActivity and MatchMailAct, and the primary dark
              // colour otherwise.
              int toolbarColorRes = R.color.colorPrimaryDark;
              if (getActivity() != null) {
                if (getActivity() instanceof ProfileDetailActivity) {
                  toolbarColorRes = R.color.statusbarBlackTransColor;
                } else if (getActivity() instanceof MatchMailAct) {
                  toolbarColorRes = R.color.statusbarBlackTransColor;
                } else {
                  toolbarColorRes = R.color.colorPrimaryDark;
                }
              }

              int startColorRes = R.color.colorTextPrimary;
              int endColorRes = R.color.white;
              // For the second profile button, the text and background colours are swapped.
              if (view.getId() == R.id.tv_profile_button2) {
                startColorRes = R.color.white;
                endColorRes = R.color.colorTextPrimary;
              }

              String msg = getActivity().getResources().getString(R.string.tooltip_Premium_Upgrade);
              if (getContext() != null) {
                // The tooltip is anchored to the tapped view, dismissed on an outside touch, and
                // fades and scales in over 500 ms.
                new ToolTip(getContext()).setLayoutResourceId(R.layout.layout_tooltip_send_interest,
                    msg,
                    androidx.core.content.ContextCompat.getColor(getContext(), startColorRes)).setGravity(0)
                    .setBackgroundColor(getContext().getResources().getColor(endColorRes))
                    .setLocationByAttachedView(view)
                    .setStatusBarColorForLollyPop(getContext().getResources().getColor(toolbarColorRes))
                    .setTouchOutsideDismiss(true, view)
                    .setMatchParent(false)
                    .setAnimationAlphaShow(500, 1.0f)
                    .setAnimationScaleShow(500, 0.0f, 1.0f)
                    .show();
              }
            }
          });
          dialog.setData(arguments);
          dialog.setPaymentReferral(PaymentUtils.Companion.getPaymentReferralModel(paramEventJourney,
              PaymentUtils.Companion.getPaymentReferralValues(contextKey), "viewplan"));
          dialog.showCallDialog();
        } else {
          // Same referral setup as above, with "viewplan" as the extra value, but no close
          // listener, so no tooltip follows.
          PremiumFeatureDialog dialog = new PremiumFeatureDialog(getActivity(), contextKey);
          dialog.setData(arguments);
          dialog.setPaymentReferral(PaymentUtils.Companion.getPaymentReferralModel(paramEventJourney,
              PaymentUtils.Companion.getPaymentReferralValues(contextKey), "viewplan"));
          dialog.showCallDialog();
        }
      }
  }

  /**
   * Copies showDraft into draft_layer only when it is non-null, so an absent value leaves any
   * existing draft_layer in place. premiumConnect is called before the submit type is set, the
   * reverse of connectIfAllowed.
   */
  private void onPremiumConnectResult(Bundle arguments,ActivityResponseConstants.SUBMIT_TYPE submitType,
      PremiumConnectResult showDraftResult) {
    if (showDraftResult.getShowDraft() != null) {
      arguments.putBoolean("draft_layer", showDraftResult.getShowDraft());
    }
    getPresenter().premiumConnect(arguments);
    getPresenter().setSubmitType(submitType);
  }

  /**
   * Returns at once while an add-photo dialog is already up or the activity is gone.
   * miniProfileData is read only when the message is empty, so a null profile works only with a
   * non-empty message.
   */
  public void showAddPhotoDialog(String photoDialogTitle, String photoDialogMessage, final MiniProfileData miniProfileData, final String ev_ref, final String ev_loc) {
        if(addPhotoDialogShowing || getActivity() == null || getActivity().isFinishing()){
            return;
        }

        if(TextUtils.isEmpty(photoDialogTitle)){
            photoDialogTitle = getResources().getString(R.string.dialog_addPhotoTitle);
        }

        if(TextUtils.isEmpty(photoDialogMessage)){
            photoDialogMessage = getResources().getString(R.string.dialog_message_add_photo, miniProfileData.getDisplay_name());
        }

        // The flag is raised before show(), so a second call made before the dialog appears is
        // already blocked.
        addPhotoDialogShowing = true;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(photoDialogTitle);
        alertDialogBuilder.setMessage(photoDialogMessage);
        alertDialogBuilder.setPositiveButton(R.string.dialog_btn_add_photo, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // The positive button opens MyPhotosActivity through the PHOTO case and forwards
                // the event values.
                openPhotoOrNumberVerification(ActivityResponseConstants.ACTIVITY_TYPE.PHOTO, ev_ref, ev_loc);
                addPhotoDialogShowing = false;

            }
        });

        alertDialogBuilder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                addPhotoDialogShowing = false;

            }
        });
        alertDialogBuilder.setOnCancelListener(dialog -> addPhotoDialogShowing = false);

        alertDialogBuilder.create().show();
    }

    /**
     * new Handler() binds to the calling thread's looper. The runnable checks the activity only
     * when it runs, so a later detach or finish turns it into a no-op.
     */
    protected void initBackHandler() {
        backHandler = new Handler();
        backRunnable = new Runnable() {
            @Override
            public void run() {
                if(getActivity()!=null && !getActivity().isFinishing())
                    getActivity().onBackPressed();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate, before any view is created.
        AppInjector.getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds no layout of its own and returns whatever the base fragment creates.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public abstract void setPanelVisible(boolean visible);

    public void onItemRemoved(int position) {
    }

    /**
     * Does nothing when detached, and goes back with no delay when viewPager is null. For example,
     * with 5 pages at index 3 it moves to 4, while at index 4 it posts a back press after delay
     * ms. The pager's adapter must be non-null.
     */
    public void goToNextPage(int delay) {

        if (getActivity() == null)
            return;

        if (viewPager == null) {
            getActivity().onBackPressed();
            return;
        }
        // Moves forward one page unless this is the last page. If this is the last page, or paging
        // throws IllegalStateException, it goes back after delay milliseconds.
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {

            try {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

            } catch (IllegalStateException e) {
                initBackHandler();
                backHandler.postDelayed(backRunnable, delay);
            }
        } else {
            initBackHandler();
            backHandler.postDelayed(backRunnable, delay);
        }
    }

    /**
     * Returns null here, so callers must handle null unless a subclass overrides this.
     */
    public MiniProfileData getMiniProfileAt(int pos) {
        return null;
    }

    public void showMessage(int id) {

    }

    protected void dismissSnackbar() {
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }
    }

    /**
     * pendingAction must be non-null. It is nulled before onPanelSubmit, so an override there sees
     * no pending action. The reported panel is always MATCH_MAILER, whatever panelItem holds.
     */
    protected void finishPendingAction(ActivityResponseConstants.SUBMIT_TYPE type) {
        pendingAction.commit();
        pendingAction = null;
        onPanelSubmit(AppConstants.PANEL_ITEMS.MATCH_MAILER.ordinal(), type);
    }

    public void onPageChanged(int position) {
    }

    public ProfileActionPresenter getPresenter() {
        return presenter;
    }

    /**
     * adapter must be set before this is called.
     */
    public int getPageCount() {
        return adapter.getCount();
    }


    /**
     * Cancels any queued delayed finish first, so no runnable is left to fire later, then commits
     * now. The delay and type arguments are ignored when the first flag is false.
     */
    protected void completePendingAction(ActivityResponseConstants.SUBMIT_TYPE type) {
        if (hasPendingAction()) {
            scheduleDelayedAction(false, -1, false, null);
            finishPendingAction(type);
        }
    }

    public void onProfileEvent(int position, String profileId) {

    }

    /**
     * The passed snackbar is replaced by a new one, which is returned without being shown. The
     * text and action take getSnackbarColor, the height is fixed, and the action background is
     * transparent. An attached activity is needed.
     */
    public Snackbar createSnackbar(ActivityResponseConstants.SUBMIT_TYPE type, int length, Snackbar snackbar, int panelItem, View viewPager) {
        snackbar = Snackbar.make(viewPager, getSnackbarMessage(type, panelItem), length);
        View snackbarView = snackbar.getView();

        TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(getSnackbarColor(type));

        snackbar.setActionTextColor(getSnackbarColor(type));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;

        // The snackbar is given a fixed height from getUndoLayerMargin, and the text's parent
        // fills it.
        params.height = ZalvaraUtils.getUndoLayerMargin();
        ((View) textView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbarView.setLayoutParams(params);
        Button actionButton = snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
        actionButton.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        return snackbar;
    }

    /**
     * The text depends on the int panel item for some types. CHAT and PREMIUM_WRITE_MSG give
     * "accepted" in INBOX and "invitation sent" elsewhere, and IGNORE gives "removed" in DAILY10.
     * getSnackbarMessageId does not make the INBOX distinction.
     */
    public String getSnackbarMessage(ActivityResponseConstants.SUBMIT_TYPE submit_type, int panelItem) {
        if (submit_type == null) {
            return "";
        }
        switch (submit_type) {

            // Every branch calls getActivity(), so this must only run while the fragment is
            // attached. A null submit type or an unmapped type gives an empty string, not an
            // exception.
            case SEND_INTEREST:
                return getActivity().getString(R.string.snackbar_invitation_sent);

            case ACCEPT:
                return getActivity().getString(R.string.snackbar_accepted);

            case REMINDER:
            case REMINDER_YES:
                return getActivity().getString(R.string.snackbar_reminder_sent);

            case PREMIUM_WRITE_MSG:
            case CHAT:
                if (panelItem == AppConstants.PANEL_ITEMS.INBOX.ordinal()) {
                    return getActivity().getString(R.string.snackbar_accepted);
                } else
                    return getActivity().getString(R.string.snackbar_invitation_sent);

            case DECLINE:
                return getActivity().getString(R.string.snackbar_declined);

            case IGNORE:
                return (panelItem == AppConstants.PANEL_ITEMS.DAILY10.ordinal()) ? getActivity().getString(R.string.snackbar_removed)
                        : getActivity().getString(R.string.snackbar_ignored);

            case CANCEL_YES:
                return getActivity().getString(R.string.snackbar_invitation_cancelled);

            case BLOCK_MISUSE:
                return getActivity().getString(R.string.snackbar_member_blocked);

            case UNBLOCK_MEMBER:
                return getActivity().getString(R.string.snackbar_member_unblocked);

            case SHORTLIST:
                return getActivity().getString(R.string.snackbar_shortlisted);

            case ONLY_REPORT_MISUSE:
                return getActivity().getString(R.string.snackbar_complaint_raised);

        }
        return "";
    }

    public void onActionSent(ActivityResponseConstants.SUBMIT_TYPE type) {
    }

    /**
     * Passes a null view, so premium dialogs opened from here never show the send-interest
     * tooltip.
     */
    public void submitAction(Bundle arguments, ActivityResponseConstants.SUBMIT_TYPE submitType) {
        handleSubmit(arguments, submitType, null);
    }

    /**
     * The connectivity check runs only while the activity is attached and not finishing; otherwise
     * the switch runs without it. A null submitType throws at the switch.
     */
    public void handleSubmit(final Bundle arguments, final ActivityResponseConstants.SUBMIT_TYPE submitType, final View view) {

        if (getActivity() != null && !getActivity().isFinishing()) {
            // With no connection, an error dialog is shown and nothing else happens.
            if (!ZalvaraUtils.checkInternetAvailable(getActivity())) {
                ZalvaraUtils.showTitleAndMessageDialog(getActivity(), "Connection Error", "No Internet connection available");
                return;
            }
        }

        switch (submitType) {

            case SEND_INTEREST:
                // Bucket B reads the express_interest preference and launches premium connect, and
                // its result comes back through onPremiumConnectResult.
                if(experimentBucket == ExperimentBucket.B){
                  PremiumConnectLauncher.launch(
                      new PremiumConnect(
                          PreferenceUtil.getInstance(requireActivity()).getPreference("express_interest"),
                          result -> onPremiumConnectResult(arguments, submitType, result)
                      ),
                      autoConnectHelper,
                      (AppCompatActivity) requireActivity()
                  );

                }else {
                  // The dialog receives the presenter and submit type and carries out the submit
                  // itself. Keyboard support is enabled on the dialog returned by show().
                  final SendEmailPremiumEoiSubmit se = new SendEmailPremiumEoiSubmit(getActivity(),
                      getPresenter(), submitType);
                    se.setData(arguments);
                    ZalvaraUtils.enableKeyboardForEditableDialog(se.alertDialog().show());
                }
                break;

            case ACCEPT:
                SendAcceptDialog sd = new SendAcceptDialog(getActivity(), getPresenter(), submitType);
                sd.setData(arguments);
                ZalvaraUtils.enableKeyboardForEditableDialog(sd.alertDialog().show());
                break;

            case REMINDER:
                SendRemainderDialog rd = new SendRemainderDialog(getActivity(), getPresenter(), submitType);
                rd.setData(arguments);
                ZalvaraUtils.enableKeyboardForEditableDialog(rd.alertDialog().show());
                break;

            // Premium users get the contact dialog in call mode. Others get the premium pitch
            // under the call context key.
            case PAYMENT_CALL_CTA:
                if (AppConstants.isPremium(requireContext())) {
                  showViewContactDialog(arguments,submitType,ViewContactType.CALL_NOW);
                } else {
                    showPremiumFeatureDialog(view, arguments, "app_premiumcta_call");
                }
                break;

            case PAYMENT_ZALVARA_CHAT_CTA:
                if (AppConstants.isPremium(requireContext())) {
                    // Premium users open chat in the same way as startChatForResult, with request
                    // code 191 going to the activity. Others get the pitch.
                    Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
                    arguments.putInt("source", AppConstants.PARENT_SOURCE.PROFILE_DATA.ordinal());
                    if(serverDataState != null){
                        arguments.putInt("server_dbType", serverDataState.dbType);
                    }
                    intent.putExtras(arguments);
                    getActivity().startActivityForResult(intent, 191);
                } else {
                    showPremiumFeatureDialog(view, arguments, "app_premiumcta_shaadichat");
                }
                break;

            case PAYMENT_WHATSAPP_CTA:

                if (AppConstants.isPremium(requireContext())) {
                  showViewContactDialog(arguments,submitType,ViewContactType.CHAT_ON_WHATSAPP);
                } else {
                    showPremiumFeatureDialog(view, arguments, "app_premiumcta_whatsapp");
                }
                break;

            case PHONE_NO:
              // In bucket B the contact dialog opens even for non-premium users, and it receives
              // the premium flag itself. Otherwise CallSMSDialog handles the request.
              if(experimentBucket == ExperimentBucket.B){
                showViewContactDialog(arguments,submitType,ViewContactType.DEFAULT);
              }else {
                CallSMSDialog cd = new CallSMSDialog(getActivity(), getPresenter(), submitType, batchTracker);
                cd.setData(arguments);
                cd.showCallDialog();
              }
                break;

            case SMS:
                SendSMSDialog sDialog = new SendSMSDialog(getActivity(), getPresenter(), submitType, false);
                sDialog.setData(arguments);
                sDialog.showSMSDialog();
                break;

            case UN_HIDE:
                // Opens the hide/delete screen in its hidden state, with the hidden_status
                // preference as DAYS. The result for request code 2020 goes to the activity.
                Intent intent = new Intent(getActivity(), HideDeleteProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("HIDDEN", true);
                if(panelItem != null) {
                    bundle.putInt("landing_panel", panelItem.ordinal());
                    bundle.putInt("PROFILE_INDEX", panelItem.ordinal());
                }
                bundle.putString("DAYS", PreferenceUtil.getInstance(getActivity()).getPreference("hidden_status"));
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 2020);
                break;

            case CHAT:
                Intent privateChatIntent = new Intent(getActivity(), PrivateChatActivity.class);
                arguments.putInt("source", AppConstants.PARENT_SOURCE.PROFILE_DATA.ordinal());
                if (serverDataState != null) {
                    arguments.putInt("server_dbType", serverDataState.dbType);
                }
                privateChatIntent.putExtras(arguments);
                getActivity().startActivityForResult(privateChatIntent, 191);
                break;

            case PAYMENT_WRITE_MSG:
                // Both trackers record the write-message tap before the premium pitch opens.
                batchTracker.track(PreferenceUtil.getInstance(getActivity()),
                        arguments.getString("evt_loc"),
                        arguments.getString("profileid"),
                        AppConstants.CTA_ButtonAction_Track.write_message.toString());
                trueViewTracker.track("profile", arguments.getString("evt_ref"), "write_message", arguments.getString("profileid"));
                showPremiumFeatureDialog(view, arguments, "app_premiumcta_writemessage");
                break;

            case PREMIUM_WRITE_MSG:
                trueViewTracker.track("profile", arguments.getString("evt_ref"), "write_message", arguments.getString("profileid"));
                // Re-enters handleSubmit as CHAT, so the connectivity check runs a second time
                // before chat opens.
                handleSubmit(arguments, ActivityResponseConstants.SUBMIT_TYPE.CHAT, view);
                break;

            case PREMIUM_VIEW_CONTACT:
                // Handled exactly as PHONE_NO, including the bucket B split.
                handleSubmit(arguments, ActivityResponseConstants.SUBMIT_TYPE.PHONE_NO, view);
                break;

            case PAYMENT_VIEW_CONTACT:
                batchTracker.track(PreferenceUtil.getInstance(getActivity()),
                        arguments.getString("evt_loc"),
                        arguments.getString("profileid"),
                        AppConstants.CTA_ButtonAction_Track.view_contact.toString());
                trueViewTracker.track("profile", arguments.getString("evt_ref"), "view_contact", arguments.getString("profileid"));
                showPremiumFeatureDialog(view, arguments, "app_premiumcta_viewcontact");
                break;

            // Any other submit type does nothing.
            default:
                break;
        }
    }

    public int getSnackbarColor(ActivityResponseConstants.SUBMIT_TYPE submit_type) {
        // Returns the same colour for every submit type.
        return Color.parseColor("#ffffff");
    }


    public void onSubmitResult(ActivityResponseConstants.SUBMIT_TYPE mRecentSubmit) {
    }

    protected void clearPendingAction() {
        pendingAction = null;
    }

    public void setPresenter(ProfileActionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns -1 for a null or unmapped type and needs no activity. CHAT and PREMIUM_WRITE_MSG
     * always give "invitation sent", whatever the panel.
     */
    public int getSnackbarMessageId(ActivityResponseConstants.SUBMIT_TYPE submit_type, int panelItem) {
        if (submit_type == null) {
            return -1;
        }
        switch (submit_type) {

            case SEND_INTEREST:
            case PREMIUM_WRITE_MSG:
            case CHAT:
                return R.string.snackbar_invitation_sent;

            case ACCEPT:
                return R.string.snackbar_accepted;

            case REMINDER:
            case REMINDER_YES:
                return R.string.snackbar_reminder_sent;

            case DECLINE:
                return R.string.snackbar_declined;

            case IGNORE:
                return (panelItem == AppConstants.PANEL_ITEMS.DAILY10.ordinal()) ? R.string.snackbar_removed
                        : R.string.snackbar_ignored;

            case CANCEL_YES:
                return R.string.snackbar_invitation_cancelled;

            case BLOCK_MISUSE:
                return R.string.snackbar_member_blocked;

            case UNBLOCK_MEMBER:
                return R.string.snackbar_member_unblocked;

            case SHORTLIST:
                return R.string.snackbar_shortlisted;

            case ONLY_REPORT_MISUSE:
                return R.string.snackbar_complaint_raised;

            default:
        }
        return -1;
    }

    public void onTrackedAction(ActivityResponseConstants.SUBMIT_TYPE op, int profilePos, ProfileActionPresenter src, Bundle actionSheetResultBundle, int panelItem) {
    }

    public void onSubmitSuccess(ActivityResponseConstants.SUBMIT_TYPE op, int profilePos, ProfileActionPresenter src, Bundle actionSheetResultBundle, int panelItem, MiniProfileData mp) {
    }

    public void onSubmitFailure(ActivityResponseConstants.SUBMIT_TYPE op, int profilePos, ProfileActionPresenter src, Bundle actionSheetResultBundle, int panelItem, MiniProfileData mp) {
    }

    /**
     * Only nulls the references and does not remove callbacks. A runnable still queued will run,
     * fail its hasDelayedAction check and do nothing.
     */
    protected void clearDelayedAction() {
        delayHandler = null;
        delayedRunnable = null;
    }

    public void onBundleReady(Bundle data) {
    }

    public void onBundleUpdated(Bundle data) {
    }

    public void setProfileDetailModel(ProfileDetailModel mProfileDetailModel) {
        this.profileDetailModel = mProfileDetailModel;
    }

    @Override
    public ProfileTypeConstants getProfileType() {
        // Instances of ProfileDetailFragment report matches and SCREEN.PROFILE, as the next method
        // shows. Every other subclass reports daily recommendations and SCREEN.DR.
        return (this instanceof ProfileDetailFragment) ? ProfileTypeConstants.matches : ProfileTypeConstants.daily_recommendations;
    }

    @Override
    public SCREEN getScreenID() {
        return (this instanceof ProfileDetailFragment) ? SCREEN.PROFILE : SCREEN.DR;
    }

    @Override
    public void setUp(View v) {
    }

    public void onPanelSubmit(int panelItem, ActivityResponseConstants.SUBMIT_TYPE mRecentSubmit) {
    }

    public void openPhotoOrNumberVerification(ActivityResponseConstants.ACTIVITY_TYPE op, String ev_ref, String ev_loc) {
      // Needs an attached activity. PHONE_NUMBER sets the global landingVisible flag and starts
      // verification for result through the activity with code 201. PHOTO starts MyPhotosActivity
      // without waiting for a result.
      switch (op) {
        case PHONE_NUMBER:
          AppConstants.landingVisible = true;
          Intent i = new Intent(getActivity().getApplicationContext(),
              NewNumberVerificationActivity.class);
          i.putExtra("number_verification_reg_type", 1002);
          if (extraBundle != null) {
            i.putExtras(extraBundle);
          }

          getActivity().startActivityForResult(i, 201);
          break;

        case PHOTO:
          Intent intent = new Intent(getActivity(), MyPhotosActivity.class);
          intent.putExtra("evt_ref", ev_ref);
          intent.putExtra("evt_loc", ev_loc);
          getActivity().startActivity(intent);
          break;

        default:
          break;
      }
    }

  protected boolean hasPendingAction() {
    return pendingAction != null;
  }

  protected boolean hasDelayedAction() {
    return (delayHandler != null && delayedRunnable != null);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Removes the queued go-back runnable so it cannot press back on a destroyed fragment.
    if (this.backHandler != null) this.backHandler.removeCallbacks(this.backRunnable);
    if (viewPager != null) {
        viewPager = null;
    }
  }

  /**
   * on == false cancels and clears any scheduled action. on == true cancels any still queued and
   * posts a new runnable after delay milliseconds on the calling thread's looper, so it must run
   * on a thread that has a looper.
   */
  protected void scheduleDelayedAction(boolean on, int delay, boolean onComplete, final ActivityResponseConstants.SUBMIT_TYPE type) {
    if (!on) {
      if (hasDelayedAction()) {
        delayHandler.removeCallbacks(delayedRunnable);
        clearDelayedAction();
      }
    } else {
      if (hasDelayedAction()) delayHandler.removeCallbacks(delayedRunnable);
      // The runnable checks both conditions when it runs, so clearing the delayed action or the
      // pending action cancels it. For example, scheduling with delay 3000 and then calling
      // completePendingAction within 3 s removes the runnable and commits the action once,
      // immediately.
      delayedRunnable = new Runnable() {
        @Override public void run() {
          if (hasDelayedAction() && hasPendingAction()) {
            finishPendingAction(type);
          }
        }
      };
      delayHandler = new Handler();
      delayHandler.postDelayed(delayedRunnable, delay);
    }
  }

    /**
     * The snackbar parameter is reassigned locally, so the caller's reference is unchanged and
     * currentSnackbar is not touched. Any exception, such as one caused by a null viewPager, is
     * caught and nothing is shown.
     */
    public void showSnackbar(ActivityResponseConstants.SUBMIT_TYPE type, int length, int panelItem, Snackbar snackbar) {
        try {
            snackbar = Snackbar.make(viewPager, getSnackbarMessage(type, panelItem), length);
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(getSnackbarColor(type));

            snackbar.setActionTextColor(getSnackbarColor(type));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
            params.gravity = Gravity.BOTTOM;

            params.height = ZalvaraUtils.getUndoLayerMargin();
            ((View) textView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            snackbarView.setLayoutParams(params);
            snackbar.show();
        } catch (Exception e) {

        }
    }


    /**
     * Unlike showSnackbar, this keeps the snackbar in currentSnackbar so the next call can dismiss
     * it, uses no fixed height, and colours the action blue.
     */
    public void showSnackbarInFragment(ActivityResponseConstants.SUBMIT_TYPE type, int length, int panelItem, final ProfileDataFragment currentFragment) {
        dismissSnackbar();
        if(viewPager == null){
            return;
        }
        currentSnackbar =  Snackbar.make(viewPager, getSnackbarMessage(type, panelItem), length);
        View snackbarView = currentSnackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(getSnackbarColor(type));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;

        ((View) textView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        snackbarView.setLayoutParams(params);

        currentSnackbar.setActionTextColor(getResources().getColor(R.color.blueTxtColor));
        Button actionButton = snackbarView.findViewById(com.google.android.material.R.id.snackbar_action);
        actionButton.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        currentSnackbar.show();
    }

}
