/*
 * Hosts a MatchMailFm fragment under a toolbar whose colour fades in as the content scrolls,
 * driven by broadcasts with the action "yaxis". The receiver maps each broadcast's scrollY to an
 * alpha for the action bar colour and for the arrow's background, and shows or hides the arrow
 * according to the "showMenu" extra. onCreate stops early when restoring from saved state or when
 * the user is logged out; otherwise it builds the toolbar, registers the receiver and inserts the
 * fragment. Back navigation may first show a rating prompt, then returns result 204. Activity
 * results go to every attached fragment.
 */
package com.zalvara.android.ui.profile_page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalvara.android.di.AppInjector;
import com.zalvara.android.tracking.EventJourney;
import com.zalvara.android.ui.app_rating.AppRatingLauncher;
import com.zalvara.android.ui.base.mvp.BaseActivity;
import com.zalvara.android.ui.matches_old.MatchMailFm;
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity;
import com.zalvara.android.utils.PaymentUtils;
import com.zalvara.android.utils.ZalvaraUtils;
import com.zalvara.android.utils.UserManager;
import com.tamilshaadi.android.R;

import java.util.List;

public class MatchMailAct extends BaseActivity implements ShortListedMemberFragment.ShortlistListener{


    /**
     * Assigned only when onCreate runs to the end, so it stays null after either early return.
     */
    MatchMailFm matchMailFragment;

    @Override
    public void refreshMatches() {
        matchMailFragment.reloadMatches();
    }

    @Override
    public void setUp() {

    }
    /**
     * Shared by the receiver and resetActionBarAlpha, and null until onCreate creates it.
     */
    private ColorDrawable actionBarBackground;

    /**
     * Maps scroll linearly onto 0–255 across the profile image height. Example: height 400 and
     * scrollY 100 give 255/400 × 100 = 63.75, which truncates to 63. Values above the height clamp
     * to 255, and values below 0 clamp to 0.
     */
    private int computeBackgroundAlpha(int scrollY){
        int profileImgHeight = ZalvaraUtils.getProfileImgHeight(MatchMailAct.this);
        if(scrollY > profileImgHeight) {
            return 255;
        }else if(scrollY < 0){
            return 0;
        }else{
            // The double division keeps the fraction, because int division 255/400 would be 0.
            return (int)(((double)255 / profileImgHeight) * scrollY);
        }
    }
    private EventJourney buildTrackingEvent(Bundle extras){
        String ref = "";
        if(extras!=null){
            // getString returns null when the key is absent, hence the check below.
            ref = extras.getString("evt_ref");
        }
        if(ref==null){
            ref="";
        }
        // The same reference fills both of the first two journey fields.
        return new EventJourney(ref,ref,"mobile_profile","","","",null,null);
    }

    private ImageView arrowImage;

    public BroadcastReceiver scrollReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean onUpOrCancelMotionEvent = intent.getBooleanExtra("onUpOrCancelMotionEvent",false);
            // -1 marks a broadcast that has no scroll value, and that case makes the bar
            // transparent again.
            int scrollY= intent.getIntExtra("scrollY",-1);
            boolean dragging= intent.getBooleanExtra("dragging",false);
            int scrollState = intent.getIntExtra("scrollstate",-1);

            if(scrollY != -1) {
                actionBarBackground.setAlpha(computeBackgroundAlpha(scrollY));
        } else {
                resetActionBarAlpha();
            }
            // Runs even when scrollY is -1, which gives an arrow alpha of 81.
            updateArrowAlpha(scrollY);

            if (intent.getStringExtra("showMenu") != null) {
                // Any non-null value other than "hide_arrow", in any letter case, shows the arrow.
                if ("hide_arrow".equalsIgnoreCase(intent.getStringExtra("showMenu"))) {
                    arrowImage.setVisibility(View.GONE);
                } else {
                    arrowImage.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * The arrow's background fades from alpha 80 at scrollY 0 down to 0 from scrollY 80 on.
     * Example: scrollY 30 gives 50. The background must be a GradientDrawable or the cast throws.
     */
    public void updateArrowAlpha(final int scrollY){
        arrowImage = findViewById(R.id.img_arrow);
        GradientDrawable background = (GradientDrawable)arrowImage.getBackground();
        int alpha = 80 - scrollY;
        if(alpha > 0){
            background.setAlpha(alpha);
        }else{
            background.setAlpha(0);
        }
    }

    /**
     * Exceptions are printed and swallowed, including a NullPointerException if there is no
     * support action bar.
     */
    public void resetActionBarAlpha(){
        try {
            if(actionBarBackground != null) {
                actionBarBackground.setAlpha(0);
                getSupportActionBar().setBackgroundDrawable(actionBarBackground);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    AppRatingLauncher appRatingLauncher;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before onBackPressed, which uses appRatingLauncher.
        AppInjector.getComponent().inject(this);

        if (savedInstanceState != null) {
            // A recreated instance leaves at once instead of rebuilding the screen.
            onBackPressed();
            return;
        }else {
            setContentView(R.layout.activity_profile_page);
        }

        // Stops setup when the user has been sent to the splash screen.
        if(UserManager.redirectToSplashScreenIfLoggedOut(MatchMailAct.this))
            return;

        final Toolbar toolbar = findViewById(R.id.toolbar);

        arrowImage = findViewById(R.id.img_arrow);

        actionBarBackground = new ColorDrawable(getResources().getColor(R.color.app_theme_color));

        registerReceiver(scrollReceiver,new IntentFilter("yaxis"));
        if(ZalvaraUtils.isPhoneVerLolipop()){
            // Pads the toolbar down by the status bar height on the versions this check accepts.
            toolbar.setPadding(0,ZalvaraUtils.getStatusBarHeight(this),0,0);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The bar starts fully transparent and becomes opaque only through scroll broadcasts.
        resetActionBarAlpha();
        getSupportActionBar().setBackgroundDrawable(actionBarBackground);

        matchMailFragment = new MatchMailFm();
        // The fragment receives this activity's launch extras unchanged.
        matchMailFragment.setArguments(getIntent().getExtras());
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.chat_container, matchMailFragment, "current_fragment");
        transaction.commit();
    }

    @Override
    public void openPaymentPlans() {
        Intent intent = new Intent(this, PaymentPlansActivity.class);
        intent.putExtra("source", "shortlisted_member");
        EventJourney evtJourney = new EventJourney("shortlisted_member",
                "shortlisted_member","","","","shortlisted_member",null,null);
        // The payment referral is built from a shortlisted_member journey with the "upgrade_now"
        // label.
        intent.putExtra("payment_referral", PaymentUtils.Companion.getPaymentReferralModel(evtJourney, "upgrade_now"));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example after an early return from onCreate.
            unregisterReceiver(scrollReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null  ) {
            for(Fragment fragment: fragments){
                if(fragment != null){
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the launcher shows its rating prompt, the back press is consumed and the screen
        // stays open.
        if(appRatingLauncher.showRatingIfNeeded(getSupportFragmentManager(), buildTrackingEvent(getIntent().getExtras())))
            return;

        Bundle bundle = new Bundle();
        // Assumes the launch intent has extras, since getExtras is dereferenced directly.
        bundle.putString("set_profiles_back", getIntent().getExtras().getString("set_profiles_back"));

        /*If matches is sorted for any page*/
        bundle.putString("sort_type", getIntent().getExtras().getString("sort_type", null));

        // 204 is a custom result code, and it carries the two extras copied above.
        setResult(204, new Intent().putExtras(bundle));

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refine item gets default handling; every other item, including home/up, acts as
        // back.
        if (item.getItemId() == R.id.menu_profile_refine_options) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registers the receiver again on each resume, and any exception from that call is
            // printed and ignored.
            registerReceiver(scrollReceiver, new IntentFilter("yaxis"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
