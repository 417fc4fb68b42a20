/*
 * Runs the screen where a user picks how to pay for a cart, using intent extras to ask the
 * presenter for payment modes or a cart retry, then handing the loaded modes to
 * PaymentLayoutManager and a PaymentSession built by the component factory. A UPI payment goes out
 * through the Razorpay checkout inside a hidden WebView or through the session. On return to this
 * activity, a background Timer polls the UPI handler for confirmation until success, decline,
 * dismissal or 24 attempts. Results of the Juspay-named flows go to the layout manager or to its
 * fallback handler, depending on the static juspayRequestedBy. Screen, payment and cart events are
 * tracked along the way.
 */
package com.zalvara.android.ui.payment.pp2_modes;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.razorpay.ApplicationDetails;
import com.razorpay.BaseRazorpay;
import com.razorpay.PaymentResultListener;
import com.razorpay.Razorpay;
import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.CartDetails;
import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.ModeOfPayment;
import com.zalvara.android.data.network.soa_api.pages.premiumbanner.model.payment.PaymentResponse;
import com.zalvara.android.data.paymenttemp.PaymentData;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.di.injector.Injector;
import com.zalvara.android.mvp.payment.contract.PaymentPresenter;
import com.zalvara.android.mvp.payment.contract.PaymentView;
import com.zalvara.android.tracking.ReferralData;
import com.zalvara.android.ui.base.BaseActivity;
import com.zalvara.android.ui.custom.CustomDimProgressTextDialog;
import com.zalvara.android.ui.payment.pp1_plans.PaymentPlansActivity;
import com.zalvara.android.ui.payment.pp2_modes.di.PaymentComponentFactory;
import com.zalvara.android.ui.payment.pp2_modes.di.PaymentComponentProvider;
import com.zalvara.android.ui.payment.pp2_modes.downtimeaware.data.model.DownTimeMOP;
import com.zalvara.android.ui.payment.pp2_modes.event.PaymentResultEvent;
import com.zalvara.android.ui.payment.pp2_modes.fallback.FallbackPaymentHandler;
import com.zalvara.android.ui.payment.pp2_modes.gateway.PaymentCallback;
import com.zalvara.android.ui.payment.pp2_modes.gateway.PaymentResultHandler;
import com.zalvara.android.ui.payment.pp2_modes.gateway.PaymentSession;
import com.zalvara.android.ui.payment.pp2_modes.upi.BottomSheetInstalledUPIApps;
import com.zalvara.android.ui.payment.pp2_modes.upi.UpiAppsListener;
import com.zalvara.android.ui.payment.pp2_modes.upi.UpiIntentView;
import com.zalvara.android.ui.payment.pp2_modes.upi.UpiPaymentHandler;
import com.zalvara.android.ui.payment.pp2_modes.upi.installed_apps.InstalledUpiAppsSheet;
import com.zalvara.android.ui.payment.pptracking.EventTracker;
import com.zalvara.android.ui.payment.pptracking.PPEventType;
import com.zalvara.android.ui.payment.pptracking.PaymentTracker;
import com.zalvara.android.ui.payment.pptracking.TrackerProvider;
import com.zalvara.android.ui.payment.pptracking.TrackingEvents;
import com.zalvara.android.ui.payment.pptracking.cart.CartEvent;
import com.zalvara.android.ui.payment.pptracking.cart.CartTracker;
import com.zalvara.android.ui.payment.pptracking.events.PaymentEvent;
import com.zalvara.android.ui.payment.pptracking.events.ScreenEvent;
import com.zalvara.android.ui.payment.thank_you.ThankYouActivity;
import com.zalvara.android.ui.payment.utils.PaymentContants;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;
import com.zalvara.android.utils.PaymentUtils;
import com.zalvara.android.utils.ZalvaraUtils;
import com.zalvara.android.utils.constants.AppConstants;
import com.zalvara.android.utils.tracking.FirebaseTracking;
import com.tamilshaadi.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentModesActivity extends BaseActivity implements PaymentView, UpiIntentView, PaymentResultListener,
        UpiAppsListener, PaymentCallback, PaymentActivityListener {

    /**
     * Static, so one polling timer is shared by every instance of this activity: starting a new
     * poll cancels whatever timer is stored here, and onDestroy cancels it too.
     */
    private static Timer confirmationTimer;
    /**
     * Static and public, so it keeps its value between instances. Card sends Juspay success and
     * error results to layoutManager, and any other value sends them to
     * layoutManager.fallbackPaymentHandler.
     */
    public static PaymentContants.JuspayRequestedBy juspayRequestedBy = PaymentContants.JuspayRequestedBy.NotSelected;

    /**
     * Used in onCreate right after injectDependencies, so injection must have filled it by then.
     */
    EventTracker eventTracker;
    /**
     * Assigned at the end of onCreate and used by onModesLoaded to build the session and the cart
     * tracker.
     */
    PaymentComponentFactory paymentComponentFactory;
    PreferenceUtil preferences;
    PaymentPresenter presenter;
    PaymentTracker tracker;
    ExperimentBucket experimentBucket;
    /**
     * Bucket B selects InstalledUpiAppsSheet in showUpiInstalledApps, and any other value selects
     * BottomSheetInstalledUPIApps.
     */
    ExperimentBucket installedAppsBucket;

    private CustomDimProgressTextDialog progressDialog;
    /**
     * The sheet last shown by showUpiInstalledApps, kept so it can be dismissed when a UPI payment
     * starts or when showJuspayError parses an error.
     */
    BottomSheetDialogFragment bottomSheet;
    /**
     * Filled from Razorpay's list of UPI-capable apps in initTracking, and passed to the older
     * sheet in showUpiInstalledApps.
     */
    List<ApplicationDetails> upiApps;
    Razorpay razorpay;
    /**
     * Stays hidden until onUpiIntentRequested submits a Razorpay payment through it.
     */
    WebView upiWebView;
    PaymentLayoutManager layoutManager;
    /**
     * Set by onPaymentDismissed and cleared whenever a UPI payment starts, so a dismissal only
     * stops polling for the current payment.
     */
    boolean paymentDismissed = false;
    UpiPaymentHandler upiHandler;
    LinearLayout rootView;
    NestedScrollView scrollView;
    private boolean paymentInProgress;
    ProgressBar progressBar;
    /**
     * Null until onModesLoaded runs, and onBackPressed treats null as no active session.
     */
    private PaymentSession session;
    private String cartId = "";
    /**
     * Set on every UPI start, then read by confirmation polling and onPaymentSuccess to name the
     * merchant's order.
     */
    private String layerColor = "", merchantOrderId = "", refundTooltip = "", source;
    /**
     * Set when a UPI payment is launched and consumed once by onActivityResult, which turns it
     * into a confirmation poll.
     */
    private boolean upiPending = false;
    /**
     * Counts polls from 1, so ticks 1 to 24 call the confirmation API and tick 25 gives up.
     */
    private int confirmationAttempts = 1;
    /**
     * Set by onPaymentError and cleared when a new UPI payment starts or a poll gives up.
     */
    private boolean upiDeclined = false;
    private Intent plansIntent;
    private CartTracker cartTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_new);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Injection has to come first because eventTracker is used on the next line, and
        // preferences-based setup follows.
        injectDependencies();
        eventTracker.track(PPEventType.EventStart);
        // initViews must run before initTracking, which needs upiWebView and preferences from it.
        initViews();
        initTracking();
        // The progress bar stays visible until the presenter calls hideProgress.
        showProgress();
        paymentComponentFactory = PaymentComponentProvider.create(this);
    }

    /**
     * Expects JSON whose "error" value, read as a string, is itself JSON with a "description". For
     * example, {"error":"{\"description\":\"Bad VPA\"}"} shows "Bad VPA" and closes the sheet. Any
     * other shape falls through to the generic cancelled toast and leaves the sheet open.
     */
    private void showJuspayError(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String error = jsonObject.getString("error");
            JSONObject errorJson = new JSONObject(error);
            Toast.makeText(this, errorJson.getString("description"), Toast.LENGTH_SHORT).show();
            if (bottomSheet != null) {
                bottomSheet.dismiss();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.transaction_cancelled, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sums the child's offsets up to the scroll view, subtracts additionalOffset, and animates
     * scrollY over 500 ms. For example, a child 30 px down inside a layout that is 400 px down
     * gives 430, which becomes 355 with an offset of 75.
     */
    private void scrollToChild(NestedScrollView scrollView, View childView, int additionalOffset) {
        Point childOffset = new Point();
        accumulateOffset(scrollView, childView.getParent(), childView, childOffset);
        int offsetY = childOffset.y - additionalOffset;
        ObjectAnimator animator = ObjectAnimator.ofInt(PaymentModesActivity.this.scrollView, "scrollY", offsetY);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Translucency is cleared and system bar backgrounds are enabled, because setStatusBarColor
     * has no effect without them on API 21 and later.
     */
    private void applyStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Color.parseColor throws on a malformed or null value. The catch only logs it, so the screen
     * still opens with the default bar colors.
     */
    private void applyLayerColor() {
        try {
            if (getIntent().hasExtra("layer_color")) {
                int color = Color.parseColor(getIntent().getStringExtra("layer_color"));
                ColorDrawable colorDrawable = new ColorDrawable(color);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setBackgroundDrawable(colorDrawable);
                }
                applyStatusBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the intent to have extras. Missing string extras are stored as null values, and a
     * missing "isZalvaraCareSelected" becomes "false".
     */
    private Map<String, String> getExtras() {
        Map<String, String> params = new HashMap<>();
        params.put("product_code", getIntent().getExtras().getString("productcode"));
        params.put("discount_code", getIntent().getExtras().getString("discountcode"));
        // offer_code is filled from the same discountcode extra as discount_code.
        params.put("offer_code", getIntent().getExtras().getString("discountcode"));
        params.put("zalvara_care", String.valueOf(getIntent().getExtras().getBoolean("isZalvaraCareSelected")));
        params.put("responseorderid", getIntent().getExtras().getString("responseOrderid"));
        return params;
    }

    // Polls the confirmation API every 5 seconds, giving up after 24 attempts or a declined UPI payment.
    // A new run stops any run still polling and starts again from attempt 1.
    private void startConfirmationPolling(String orderId) {
        if (confirmationTimer != null)
            confirmationTimer.cancel();
        confirmationAttempts = 1;
        confirmationTimer = new Timer();
        // A first delay of 0 makes the first confirmation call immediately, then every 5 seconds.
        // With 24 calls, the last one is at 115 s and the give-up happens at 120 s.
        confirmationTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // A dismissed payment stops the timer without the cancelled toast.
                if (!paymentDismissed) {
                    if (confirmationAttempts <= 24 && !upiDeclined) {
                        String message = "Confirmation api: " + confirmationAttempts;
                        upiHandler.checkConfirmation(orderId);
                        confirmationAttempts++;
                    } else {
                        confirmationTimer.cancel();
                        confirmationAttempts = 1;
                        // Resetting the decline flag here keeps it from ending the next payment's
                        // polling at once.
                        upiDeclined = false;
                        // TimerTask runs on the timer's background thread, so the dialog and toast
                        // are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(PaymentModesActivity.this, R.string.transaction_cancelled, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    confirmationTimer.cancel();
                }
            }
        }, 0, 5000);
    }

    /**
     * Chooses what to load. A productcode or a responseOrderid requests payment with getExtras()
     * and is_ptp. Without either, a stored cartid retries the cart with errcode. Otherwise, or
     * with no extras at all, the user is sent back to plans with the cart-generation failure
     * message.
     */
    private void handleIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("errcode") != null) {
                // The same error toast is queued twice, so the long message stays up for two toast
                // durations.
                for (int i = 0; i < 2; i++) {
                    Toast.makeText(this, getErrorMessage(bundle.getString("errcode")),
                            Toast.LENGTH_LONG).show();
                }
            }
            if (bundle.getString("cartid") != null) {
                cartId = bundle.getString("cartid");
            }
            boolean isPtp = bundle.getBoolean("is_ptp");
            if (bundle.getString("productcode") != null) {
                presenter.requestPayment(getExtras(), isPtp);
            } else if (bundle.getString("responseOrderid") != null) {
                presenter.requestPayment(getExtras(), isPtp);
            } else {
                if (cartId != null && !cartId.isEmpty()) {
                    presenter.retryPayment(cartId, bundle.getString("errcode"));
                } else {
                    goToPlans(getString(R.string.txt_failed_gen_cart));
                }
            }
        } else {
            goToPlans(getString(R.string.txt_failed_gen_cart));
        }
    }

    /**
     * Walks up from childView, adding each view's left and top, and stops at the view whose parent
     * is the ancestor. childView must lie inside ancestor, or the climb reaches a parent that is
     * not a ViewGroup and the cast throws.
     */
    private void accumulateOffset(ViewGroup ancestor, ViewParent p, View childView, Point accumOffset) {
        ViewGroup parent = (ViewGroup) p;
        accumOffset.x += childView.getLeft();
        accumOffset.y += childView.getTop();
        if (parent.equals(ancestor)) {
            return;
        }
        accumulateOffset(ancestor, parent.getParent(), parent, accumOffset);
    }

    /**
     * Strips every hyphen, for example "98-765-43210" becomes "9876543210". A null number throws
     * inside the try and yields "".
     */
    private String removeDashes(String number) {
        try {
            return number.replaceAll("-", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Besides the start screen event, it builds the UPI confirmation handler and the Razorpay
     * client with the live key, and attaches the still-hidden WebView that Razorpay drives.
     */
    private void initTracking() {
        tracker = TrackerProvider.INSTANCE.getTracker();
        tracker.track(
                new ScreenEvent(
                        TrackingEvents.Screen.PAYMENT_MODES,
                        PPEventType.EventStart));
        upiHandler = new UpiPaymentHandler(preferences, this);
        razorpay = new Razorpay(this, AppConstants.RAZOR_PAY_LIVE_API_KEY);
        upiWebView.setVisibility(View.GONE);
        razorpay.setWebView(upiWebView);
        upiApps = BaseRazorpay.getAppsWhichSupportUpi(this);
    }

    private void injectDependencies() {
        Injector.inject(this);
    }

    private void initViews() {
        rootView = findViewById(R.id.ll_rootview);
        scrollView = findViewById(R.id.scroll_p2);
        progressBar = findViewById(R.id.progress_payment);
        upiWebView = findViewById(R.id.wv_upi_intent);
        progressDialog = new CustomDimProgressTextDialog(this, getString(R.string.process_payment));
        progressDialog.setCancelable(false);
        preferences = PreferenceUtil.getInstance(this);
        // layer_color and refundTooltip are read before PaymentLayoutManager is built, because its
        // constructor takes them.
        if (getIntent().hasExtra("layer_color")) {
            layerColor = getIntent().getStringExtra("layer_color");
        }
        if (getIntent().hasExtra("refundTooltip")) {
            refundTooltip = getIntent().getStringExtra("refundTooltip");
        }
        presenter = new PaymentModesPresenter(preferences, this);
        layoutManager = new PaymentLayoutManager(this, layerColor, refundTooltip);
        // The layout is attached before handleIntentExtras starts the presenter, so modes
        // delivered later have a view to fill.
        layoutManager.addLayout(rootView);
        source = getIntent().getExtras().getString("source");
        applyLayerColor();
        handleIntentExtras();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setPaymentInProgress(boolean paymentInProgress) {
        this.paymentInProgress = paymentInProgress;
    }

    @Override
    public void onJuspaySuccess(String token) {
        getSupportActionBar().show();
        PaymentResultHandler juspayHandler;
        // For Card, only the token's "otherInfo" object goes to layoutManager. For other paths,
        // the fallback handler first gets the whole token, when net banking is enabled, and then
        // also gets "otherInfo". A token without "otherInfo" is logged and skips that second call.
        if(juspayRequestedBy.equals(PaymentContants.JuspayRequestedBy.Card)){
            juspayHandler = layoutManager;
        } else {
            juspayHandler = layoutManager.fallbackPaymentHandler;
            if(!isJuspayNetBankingDisabled()) {
                try {
                    juspayHandler.onSuccess(new JSONObject(token).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            juspayHandler.onSuccess(new JSONObject(token).getJSONObject("otherInfo").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled() {
        Toast.makeText(this, R.string.transaction_cancelled, Toast.LENGTH_SHORT).show();
    }

    /**
     * The flag makes the running poll cancel itself silently on its next tick.
     */
    @Override
    public void onPaymentDismissed() {
        paymentDismissed = true;
        progressDialog.dismiss();
    }

    @Override
    public void onDowntimeModes(List<DownTimeMOP> modes) {
        layoutManager.showDowntimeModes(modes);
    }

    @Override
    public void showRootView() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpiIntentRequested(String packageName, String orderHash, String currency, String amount, String orderId) {
        try {
            merchantOrderId = orderId;
            String mobile = removeDashes(preferences.getPreference("logger_mobile"));
            JSONObject options = new JSONObject();
            options.put("currency", currency);
            options.put("amount", amount);
            options.put("email", preferences.getPreference("logger_email"));
            options.put("contact", mobile);
            options.put("order_id", orderHash);
            options.put("notes[merchant_order_id]", orderId);
            options.put("notes[profileid]", preferences.getPreference("logger_memberlogin"));
            options.put("method", "upi");
            options.put("_[flow]", "intent");
            options.put("upi_app_package_name", packageName);
            upiWebView.setVisibility(View.VISIBLE);
            razorpay.submit(options, this);
            tracker.track(
                    new PaymentEvent(
                            new TrackingEvents.PaymentMode("UPI"),
                            PPEventType.EventStart));
            if (bottomSheet != null) {
                bottomSheet.dismiss();
            }
            progressDialog.show();
            // Clearing the decline and dismiss flags keeps a previous payment's outcome from
            // stopping this payment's polling.
            upiPending = true;
            upiDeclined = false;
            paymentDismissed = false;
        } catch (Exception e) {
            Toast.makeText(this, R.string.transaction_cancelled, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openThankYou(String texts) {
        Intent intent = new Intent(this, ThankYouActivity.class);
        // The order id is passed only when it is non-empty, and finish keeps back navigation from
        // returning here.
        if (!TextUtils.isEmpty(texts)){
            intent.putExtra("order_id", texts);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onPaymentResponse(PaymentResponse paymentIntent, String orderId) {
        merchantOrderId = orderId;
        session.handleResponse(paymentIntent, orderId);
        tracker.track(
                new PaymentEvent(
                        new TrackingEvents.PaymentMode("UPI"),
                        PPEventType.EventStart));
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
        progressDialog.show();
        upiPending = true;
        upiDeclined = false;
        paymentDismissed = false;
    }

    @Override
    public void onUpiStatus(String status) {

    }

    @Override
    public boolean isUpiIntentSupported() {
        return false;
    }

    @Override
    public void onPaymentInProgressChanged(boolean inProgress) {
        setPaymentInProgress(inProgress);
    }

    @Override
    public void trackEvent(String eventName) {
        FirebaseTracking.INSTANCE.trackEvent(eventName);
    }

    @Override
    public void handleError(String error) {
        getSupportActionBar().show();
        // Picks the handler as onJuspaySuccess does and forwards only the "payload" object. Input
        // without a "payload" object is logged and no handler is called.
        PaymentResultHandler juspayHandler = juspayRequestedBy.equals(PaymentContants.JuspayRequestedBy.Card) ? layoutManager : layoutManager.fallbackPaymentHandler;
        try {
            error = new JSONObject(error).getJSONObject("payload").toString();
            juspayHandler.onError(error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        Toast.makeText(this,
                R.string.txt_error_loading_page, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onModesLoaded(ModeOfPayment[] modes, CartDetails cart) {
        // Every load builds a fresh session and cart tracker. The session's callback is this
        // activity, so its PaymentCallback events come back here.
        session = paymentComponentFactory.createSession();
        cartTracker = paymentComponentFactory.createCartTracker();
        session.setCallback(this);
        layoutManager.showPaymentModes(modes, cart, getTotalAmount(), session);
        // The cart event needs the source extra, so it is skipped when source is null.
        if(source != null) {
            cartTracker.track(
                    new CartEvent(source,
                    cart.getCurrency(),
                    cart.getId(),
                    ""));
        }
        // Closes the screen-load timing that initTracking opened with EventStart.
        tracker.track(
                new ScreenEvent(
                        TrackingEvents.Screen.PAYMENT_MODES,
                        PPEventType.EventEnd));
    }

    @Override
    public void goToPlans(String data) {
        plansIntent = new Intent(this, PaymentPlansActivity.class);
        // CLEAR_TOP brings back an existing plans screen and removes the activities above it, and
        // finish removes this one too. The referral marks the cart-generation failure.
        plansIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        plansIntent.putExtra("data", data);
        plansIntent.putExtra("source", "payment_new_activity");
        ReferralData referral = new ReferralData("payment_new_activity",
                "failed_to_generate_cart", "","",
                "","failed_to_generate_cart",
                null, null);
        plansIntent.putExtra("payment_referral", PaymentUtils.Companion.getPaymentReferralModel(referral));
        startActivity(plansIntent);
        finish();
    }

    public String getBoosterAmount() {
        return getIntent().getStringExtra("boosterAmount");
    }

    public boolean isBoosterSelected() {
        // Requires extras to exist, and a missing key reads as false.
        return getIntent().getExtras().getBoolean("isBoosterSelected");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tracker.track(
                new PaymentEvent(
                        new TrackingEvents.PaymentMode("GenericGateway"),
                        PPEventType.GatewayEndEvent));
        if (null != razorpay) {
            // Razorpay gets every result first so its checkout can finish its own flow.
            razorpay.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // A code 111 OK result must carry a "backTo" extra, or the equals call throws.
            if (data.getStringExtra("backTo").equals("paymentMethodsCollapsed")) {
                layoutManager.collapsePaymentMethods();
            }
        }

        // Returning from a UPI app: start polling for the payment confirmation.
        if (upiPending) {
            // Polling starts on any result while a UPI payment is pending, whatever the request
            // code.
            upiPending = false;
            if (bottomSheet != null) {
                bottomSheet.dismiss();
            }
            progressDialog.show();
            startConfirmationPolling(merchantOrderId);
        }

        if(requestCode == 10) {
            if(!juspayRequestedBy.equals(PaymentContants.JuspayRequestedBy.Card)) {
                FallbackPaymentHandler fallbackHandler = layoutManager.fallbackPaymentHandler;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a session is active. Before modes load, the session is null and
        // back works normally.
        if(session == null || !session.isActive()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (session != null)
            session.clear();
        // The timer is static and would keep polling after this activity is gone, so it is
        // cancelled here.
        if (confirmationTimer != null)
            confirmationTimer.cancel();
    }

    @Subscribe
    public void onEvent(PaymentData paymentData) {
        layoutManager.updateAmount(paymentData.getStrTotalAmount(), null, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The home arrow finishes this activity instead of navigating up to a parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the EventStart sent in onResume, so each visible period is tracked.
        tracker.track(
                new PaymentEvent(
                        TrackingEvents.Screen.PAYMENT_MODES,
                        PPEventType.EventEnd));
    }

    @Override
    public void onPaymentError(int i, String s) {
        ZalvaraUtils.showLog("Payment", "onPaymentError: " + s);
        showJuspayError(s);
        trackEvent(FirebaseTracking.UPI.upi_intent_cancelled.name());
        upiDeclined = true;
    }

    @Override
    public void onPaymentSuccess(String s) {
        ZalvaraUtils.showLog("Payment", "onPaymentSuccess: " + s);
        // Hands Razorpay's success string to the confirmation call together with the stored
        // merchant order id.
        upiHandler.confirmPayment(merchantOrderId, s);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the EventStart sent in onCreate, and sent again on every later resume.
        eventTracker.track(PPEventType.EventEnd);
        tracker.track(
                new PaymentEvent(
                        TrackingEvents.Screen.PAYMENT_MODES,
                        PPEventType.EventStart));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, because EventBus throws if the same subscriber
        // registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public boolean isZalvaraCareSelected() {
        return getIntent().getExtras().getBoolean("isZalvaraCareSelected");
    }

    /**
     * Numeric codes 1 to 10 get their own text, for example "7" gives the insufficient-funds
     * message. Other numbers and "" keep the default. A non-numeric value fails parsing, and only
     * "stoppayment" in any case gets the in-process text. A null error throws.
     */
    public String getErrorMessage(String error) {
        String errorMessage = "You transaction was declined. Please try again later.";

        if (!error.equalsIgnoreCase("")) {
            try {
                switch (Integer.parseInt(error)) {
                    case 1:
                        errorMessage = "The transaction has been declined by the bank. Kindly note your card has not been charged. Please try again using another card.";
                        break;
                    case 2:
                        errorMessage = "Please enter valid cvv number.";
                        break;
                    case 3:
                        errorMessage = "The transaction through Net Banking has been declined.";
                        break;
                    case 4:
                        errorMessage = "The transaction through PayPal has been declined.";
                        break;
                    case 5:
                        errorMessage = "The transaction has been declined because we were unable to";
                        break;
                    case 6:
                        errorMessage = "The transaction has been declined possibly because you are using an expired card. Please try making the payment again using another card.";
                        break;
                    case 7:
                        errorMessage = "The transaction has been declined because of insufficient funds.Please try making the payment again using another card.";
                        break;
                    case 8:
                        errorMessage = "The transaction has been declined possibly because of an Invalid Card Number. Please try again.";
                        break;
                    case 9:
                        errorMessage = "The transaction has been declined possibly because of an invalid 3D Secure password. Kindly note your card has not been charged. Please try again.";
                        break;
                    case 10:
                        errorMessage = "The transaction has been declined because of technical difficulties at the Bank's end.  Kindly note your card has not been charged. Please try again.";
                        break;
                }
            } catch (Exception ex) {
                if (error.equalsIgnoreCase("stoppayment")) {
                    errorMessage = "Your last payment is in process kindly contact CRM if your order is not activated or Retry after some time.";
                }
            }
        }
        return errorMessage;
    }

    public String getZalvaraCareAmount() {
        return getIntent().getStringExtra("zalvaraCareAmount");
    }

    public String getTotalAmount() {
        // Returns "" when totalAmount is missing, but still requires extras to exist.
        return getIntent().getExtras().getString("totalAmount", "");
    }

    public void scrollVerticallyToPosition(View view) {
        // The 75 is in pixels, because the offsets come from getLeft and getTop.
        scrollToChild(scrollView, view, 75);
    }

    @Override
    protected void setStatusBarColorForLollyPop(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onPaymentMessage(String message) {
        layoutManager.showError(message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUpiResult(String result) {
        // A result without "upiTxn" is treated as error JSON and must carry a "payload" for
        // handleError to forward it. Otherwise the action bar is only shown again.
        if (!result.contains("upiTxn")) {
            handleError(result);
        } else {
            getSupportActionBar().show();
        }
    }

    public void showUpiInstalledApps(String orderId, String formData) {
        // Bucket B builds the newer sheet from UpiAppsFetcher's installed apps. Other buckets pass
        // Razorpay's list, or an empty list when that is null, to the older sheet. Either sheet is
        // kept in bottomSheet so a payment start can close it.
        if (installedAppsBucket == ExperimentBucket.B) {
            bottomSheet = InstalledUpiAppsSheet.Companion.newInstance(formData, orderId, UpiAppsFetcher.getInstalledApps(this));
        } else {
            Bundle args = new Bundle();
            args.putParcelableArrayList("applicationDetails", upiApps != null ? (ArrayList) upiApps : new ArrayList<>());
            args.putString("formData", formData);
            args.putString("orderId", orderId);
            bottomSheet = new BottomSheetInstalledUPIApps();
            bottomSheet.setArguments(args);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(bottomSheet, "Upi Installed Apps");
        transaction.commit();
    }

    public boolean isJuspayNetBankingDisabled() {
        // Net banking counts as enabled only when the preference equals "A" in any case. Null or
        // any other value means disabled.
        return !"A".equalsIgnoreCase(preferences.getPreference("juspay_netbanking"));
    }

    @Override
    public ExperimentBucket getExperimentBucket() {
        return experimentBucket;
    }

    public boolean isPaymentInProgress() {
        return paymentInProgress;
    }

    @Subscribe
    public void onEvent(PaymentResultEvent event) {
        // A null event is ignored, and otherwise only its payload reaches the layout manager.
        if (event != null) {
            layoutManager.handlePaymentEvent(event.getPayload());
        }
    }
}
