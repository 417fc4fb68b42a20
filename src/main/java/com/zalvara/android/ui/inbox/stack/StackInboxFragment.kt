package com.zalvara.android.ui.inbox.stack

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.transition.Scene
import androidx.transition.TransitionManager
import com.tamilshaadi.android.R
import com.zalvara.android.databinding.LayoutStackInboxV3Binding
import com.zalvara.android.data.network.models.MiniProfileData
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.di.AppComponentProvider
import com.zalvara.android.domain.inbox.InboxTabPositionUseCase
import com.zalvara.android.model.relationship.ACTIONS
import com.zalvara.android.repo.profile.decorators.ProfileDecorator
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.tracking.metadata.SCREEN
import com.zalvara.android.ui.app_rating.AppRatingLauncher
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestCase
import com.zalvara.android.ui.inbox.received.switcher.ICanSwitchToInboxQR
import com.zalvara.android.ui.inbox.stack.adapter.ICanProvideCardStatus
import com.zalvara.android.ui.inbox.stack.adapter.ICanProvideEventJourney
import com.zalvara.android.ui.inbox.stack.adapter.ICanProvideTopPosition
import com.zalvara.android.ui.inbox.stack.adapter.StackInboxAdapterV3
import com.zalvara.android.ui.main.MainActivity
import com.zalvara.android.ui.matches.BaseFragment
import com.zalvara.android.ui.matches.revamp.ProfileListContainerFragment
import com.zalvara.android.ui.matches.revamp.data.ShowFreeItsAMatch
import com.zalvara.android.ui.profile.detail.ProfileDetailsIntentHandler
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile.itsamatch.AcceptCelebrationInput
import com.zalvara.android.ui.profile.itsamatch.ItsAMatchLauncher
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.ui.relationship.views.PremiumPitchType
import com.zalvara.android.ui.view_contact.ViewContactViewModel
import com.zalvara.android.utils.PaymentUtils
import com.zalvara.android.utils.goToMyMatches
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.constants.AppConstants
import com.zalvara.android.utils.extensions.applyFadeInAnimation
import com.zalvara.android.utils.extensions.applyFadeOutAnimation
import com.zalvara.android.utils.tracking.FirebaseTracking
import com.zalvara.android.utils.tracking.ProjectTracking
import com.zalvara.android.utils.tracking.snow_plow.Schema
import com.zalvara.android.utils.tracking.snow_plow.SnowPlowKafkaTracker
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.internal.CardStackState
import com.github.florent37.viewanimator.ViewAnimator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Card-stack screen for received requests. Each card is keyed by a member id string. Accept and
 * decline come from the adapter callbacks, or from the result of the profile screen opened with
 * request code 2024.
 */
class StackInboxFragment : BaseFragment(),
    IStackInbox.IStackEventListener, ICanRefreshStack, ICanProvideCardStatus, ICanProvideTopPosition,
    ICanProvideEventJourney {
    lateinit var preferenceHelper: AppPreferenceHelper

    /**
     * Set in takeAppropriateAction and cleared after the next swipe. While set, getEventLocation
     * reports "inbox-interest_stack_profile".
     */
    private var isEventFromProfile: Boolean = false

    private var acceptedListManager: IAcceptedBottomSheetManager? = null

    lateinit var premiumPitchType: PremiumPitchType

    companion object {
        /**
         * Read once in onCreate. An absent argument means false.
         */
        const val ARGUMENT_ALLOW_FILTEREDOUT_PROFILE = "argument_allow_filteredout_profile"
    }

    /**
     * Builds the manager around stackInboxAdapterV3, so the adapter must already be assigned;
     * setUpCardStack does that first. The 0.2f passed to setSwipeThreshold here is replaced in the
     * DisplayData handler by 1 − 1/page or by 1f.
     */
    private fun initializeLayoutManager() {
        manager = CardStackLayoutManager(
            requireContext(),
            stackInboxAdapterV3
        ).apply {
            this.setStackFrom(StackFrom.Top)
            this.setVisibleCount(3)
            this.setTranslationInterval(8.0f)
            this.setScaleInterval(0.92f)
            this.setSwipeThreshold(0.2f)
            this.setMaxDegree(60.0f)
            this.setDirections(Direction.HORIZONTAL)
            this.setCanScrollHorizontal(false)
            this.setCanScrollVertical(false)
        }
    }


    @Inject
    lateinit var profileDecorator: ProfileDecorator

    @Inject
    lateinit var projectTracking: ProjectTracking

    @Inject
    lateinit var inboxTabPositionUseCase: InboxTabPositionUseCase

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var kafkaTracker: SnowPlowKafkaTracker

    private lateinit var viewModel: StackInboxViewModel


    private lateinit var manager: CardStackLayoutManager

    private var externalNavigationManager: IExtNavigationManager? = null


    private var canNotifyAapterOnce: Int = 0


    lateinit var mRootView: LayoutStackInboxV3Binding

    private var mCurrentProfileTypeConstant = ProfileTypeConstants.received_inbox


    @Inject
    lateinit var expiringUICase: ExpiringInterestCase

    @Inject
    lateinit var expiringInterestCase: ExpiringInterestCase

    lateinit var declineButtonTitleBucket: ExperimentBucket

    private var mFilteroutLoaderScene: Scene? = null

    private var mFilterOutStack: Boolean = false


    private var disableTouch: Boolean = false

    lateinit var quickResponseExperiment: ExperimentBucket

    lateinit var quickResponseMessageStateWithWhiteUIBucket: ExperimentBucket

    /**
     * One-shot latch read through canSetCountFirstTime(). It is not reset in onDestroy.
     */
    private var canSetCountFirstTimeOnly = true

    @Inject
    lateinit var profileDetailsIntentHandler: ProfileDetailsIntentHandler

    private lateinit var stackInboxAdapterV3: StackInboxAdapterV3

    @Inject
    lateinit var viewContactViewModel: ViewContactViewModel

    @Inject
    lateinit var appRatingLauncher: AppRatingLauncher

    /**
     * Cancelled, but not removed, in both onStop and onDestroy.
     */
    val disposableTimers = mutableListOf<CountDownTimer>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The accepted sheet manager only comes from the hosting context. The navigation manager
        // prefers the context and falls back to the parent fragment.
        if (context is IAcceptedBottomSheetManager) {
            acceptedListManager = context
        }
        if (context is IExtNavigationManager) {
            externalNavigationManager = context
        } else if (parentFragment is IExtNavigationManager) {
            externalNavigationManager = (parentFragment as IExtNavigationManager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before the ViewModel lookup, which needs viewModelFactory.
        AppComponentProvider.getComponent().injectStackFragment(this)
        viewModel =
            ViewModelProviders.of(this, viewModelFactory).get(StackInboxViewModel::class.java)

        arguments?.let {
            val allowFilteredOut = it.getBoolean(ARGUMENT_ALLOW_FILTEREDOUT_PROFILE, false)
            viewModel.allowFilterOutProfiles(allowFilteredOut)
        }

        // refreshStack calls start() again after rebuilding the card stack.
        viewModel.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mRootView = LayoutStackInboxV3Binding.inflate(inflater)
        return mRootView.root
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeTimers()
        // Clearing the flag restores the normal heading wording. canSetCountFirstTimeOnly stays
        // false, so DisplayCountInfo will not set the flag again on this instance.
        mFilterOutStack = false
        canNotifyAapterOnce = 0
    }

    override fun onStop() {
        super.onStop()
        disposeTimers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initialize() must run before subscribe(). setUpCardStack assigns stackInboxAdapterV3 and
        // manager, both lateinit and both read at the start of subscribe().
        initialize()
        subscribe()
    }

    fun initialize() {
        // Only bucket B sets up the accepted-profiles sheet and observes the accepted list. Any
        // other bucket only logs quick_response_a.
        if (this.quickResponseExperiment == ExperimentBucket.B) {
            FirebaseTracking.trackEvent(
                FirebaseTracking.QUICK_RESPONSE.quick_response_b.name
            )
            acceptedListManager?.setup(viewModel.isCurrentUserPremium())

            subscribeToAcceptedList()

        } else {
            FirebaseTracking.trackEvent(
                FirebaseTracking.QUICK_RESPONSE.quick_response_a.name
            )
        }
        setUpCardStack()
        makeHeaderAndCrossGone()


    }

    private fun subscribe() {
        viewModel.setExternalEventListener(this)
        mRootView.cardStack.setAdapter(stackInboxAdapterV3)

        acceptedListManager?.linkWithCardStackLayoutManager(manager)
        viewModel.subscribeToStackViewState()
            .observe(
                viewLifecycleOwner,
                Observer<StackInboxViewState> {

                    // The error state is observed but leaves the screen unchanged.
                    when (it) {
                        is StackInboxViewState.content -> {

                            makeShimmerGone()
                            enableLoaderBetweenPages(false)


                            when (it.data) {
                                is ViewAction.DisplayData -> {


                                    showCardStack()

                                    val currentList = stackInboxAdapterV3.currentList
                                    val page = it.data.page
                                    // First page into an empty adapter. The swipe threshold is 1
                                    // − 1/page: page 1 gives 0, page 2 gives 0.5, page 4 gives
                                    // 0.75.
                                    if (currentList.isEmpty()) {
                                        manager.setSwipeThreshold(1f - 1f / page.toFloat())
                                        stackInboxAdapterV3.submitList(it.data.list) {

                                        }


                                    } else if (page > 0) {
                                        // How many more ids the adapter holds than the new list;
                                        // for example, 12 current and 10 new gives 2. The new list
                                        // is only applied when this is within swipeExtraCount.
                                        val diff = currentList.size - it.data.list.size

                                        if (diff <= stackInboxAdapterV3.swipeExtraCount) {
                                            if (!stackInboxAdapterV3.isLastItem()) {

                                                // When the top position equals diff, the swipe
                                                // threshold is recalculated for the new page. The
                                                // position is reported to the view model before the
                                                // list changes.
                                                if (manager.topPosition == diff) {
                                                    manager.setSwipeThreshold(1f - 1f / page.toFloat())
                                                    sendCurrentStackPosition()
                                                }
                                                stackInboxAdapterV3.submitList(it.data.list) {

                                                }

                                                // Scrolls to the top position after the submit so
                                                // the stack keeps its place.
                                                mRootView.cardStack.smoothScrollToPosition(manager.topPosition)
                                            } else {
                                                // At the last card the adapter is allowed to notify
                                                // before the new list is submitted.
                                                stackInboxAdapterV3.canNotifyAdapter = true
                                                stackInboxAdapterV3.submitList(it.data.list) {

                                                }
                                            }

                                        }
                                        // Runs whether or not the new list was applied.
                                        broadcastEmptyState()
                                    } else {
                                        // Non-empty adapter with page ≤ 0. The old ids are kept as
                                        // a group flagged true and the new ids are added as a
                                        // group flagged false. The stack then scrolls one past the
                                        // current top; for example, top 4 scrolls to 5.
                                        manager.setSwipeThreshold(1f)
                                        val sourceList = stackInboxAdapterV3.currentList.toList()

                                        stackInboxAdapterV3.updateCardGroup(
                                            mutableListOf(
                                                CardGroupItem(
                                                    sourceList,
                                                    true,
                                                    this
                                                )
                                            ), mutableListOf(
                                                CardGroupItem(
                                                    it.data.list,
                                                    false,
                                                    this
                                                )
                                            )
                                        )
                                        mRootView.cardStack.smoothScrollToPosition(manager.topPosition + 1)

                                        // Touch is flagged off while the coach animation is still
                                        // due.
                                        if (canShowCouchMark()) {
                                            disableTouch = true
                                        }

                                    }
                                    hideStackShimmer()

                                    // Parent swipes are re-enabled whenever cards are shown. They
                                    // are disabled in the count-info and empty states.
                                    externalNavigationManager?.disableSwipes(false)
                                }
                                is ViewAction.DisplayCountInfo -> {

                                    hideCardStack()
                                    // True only on the first DisplayCountInfo for this instance,
                                    // so the filtered-out heading wording is switched on once.
                                    if (this.canSetCountFirstTime()) {

                                        this.mFilterOutStack = true

                                    }

                                    makeHeaderAndCrossVisible()


                                    broadcastEmptyState()
                                    makeEmptyStateGone()

                                    loadSceneForFilteroutSectionStart()
                                    // The loader stays visible until the next DisplayData or
                                    // DisplayEmptyState turns it off.
                                    enableLoaderBetweenPages(true)
                                    updateHeader()
                                    externalNavigationManager?.disableSwipes(true)

                                }
                                is ViewAction.RequestAccepted -> {
                                    makeEmptyStateGone()
                                }
                                is ViewAction.RequestDeclined -> {

                                    makeEmptyStateGone()

                                    it.data.forType.let {

                                        Toast.makeText(
                                            requireContext(),
                                            requireContext().getString(
                                                R.string.profile_hidden_format,
                                                it.text
                                            ),
                                            Toast.LENGTH_SHORT
                                        ).show()

                                    }
                                }
                                is ViewAction.DisplayEmptyState -> {

                                    enableLoaderBetweenPages(false)

                                    removeSceneForFilteroutSection()

                                    hideCardStack()

                                    // The view model records the target before either empty-state
                                    // layout is built.
                                    viewModel.setNavigateTo(it.data.forType)

                                    // With gotoNext the screen redirects by itself after 5 s;
                                    // otherwise the user taps the button.
                                    if (it.data.gotoNext) {
                                        configureEmptyStackMovingNow(it.data.forType)
                                    } else {
                                        configureEmptyStackView(it.data.forType)
                                    }

                                    makeHeaderAndCrossVisible()


                                    broadcastEmptyState()
                                    makeEmptyStateVisible()


                                    externalNavigationManager?.disableSwipes(true)
                                }
                            }
                        }


                        is StackInboxViewState.error -> {
                        }


                    }
                })
    }

    private fun subscribeToAcceptedList() {


        if (this.quickResponseExperiment == ExperimentBucket.B) {
            viewModel.subscribeToAcceptedViewState()
                .observe(
                    viewLifecycleOwner, Observer<AcceptedProfilesViewState> {
                        acceptedListManager?.onStateChanged(it)
                    }
                )

            viewModel.getAcceptedProfileList()

        }
    }


    override fun getCardState(): CardStackState {
        return manager.getCardStackState()
    }

    private fun showAnimation() {
        if (canShowCouchMark()) {
            animateCoach()
        } else {
            manager.setCanScrollHorizontal(true)
            makeHeaderAndCrossVisible()
        }
    }

    /**
     * Demonstration animation on the card at adapter position 0. It runs only when that card's
     * view is laid out.
     */
    private fun animateCoach() {
        // Skip the coach animation while an automatic swipe is running
        if (manager.getCardStackState().status == CardStackState.Status.AutomaticSwipeAnimating) {
            return
        }
        val layoutManagerRV = mRootView.cardStack.layoutManager
        val item = (layoutManagerRV as CardStackLayoutManager).findViewByPosition(0) ?: return
        // The chained steps target, in order: the card, right_overlay, the card, left_overlay,
        // right_overlay, iv_hand, iv_hand with iv_info, iv_hand, card_overlay, the card twice,
        // then iv_hand with iv_info.
        ViewAnimator
            .animate(item)
            .apply {
                rotation(15f)
                dp()
                translationX(50f)
                dp()
                translationY(10f)
                interpolator(androidx.interpolator.view.animation.FastOutSlowInInterpolator())
                duration(700L)
                // This first step calls manager.setCanScrollHorizontal(false); the block on the last
                // step restores setCanScrollHorizontal(true).
                onStart {
                    this@StackInboxFragment.manager.setCanScrollHorizontal(false)
                }
            }
            .andAnimate(item.findViewById<FrameLayout>(com.zalvara.android.R.id.right_overlay))
            .apply {
                alpha(20f)
                repeatCount(1)
                repeatMode(ValueAnimator.REVERSE)
                startDelay(1000L)
            }
            .thenAnimate(item)
            .apply {
                rotation(-15f)
                dp()
                translationX(-50f)
                dp()
                translationY(-10f)
                interpolator(androidx.interpolator.view.animation.FastOutSlowInInterpolator())
                duration(700L)
            }
            .andAnimate(item.findViewById<FrameLayout>(com.zalvara.android.R.id.left_overlay))
            .apply {
                alpha(20f)
            }
            .andAnimate(item.findViewById<FrameLayout>(com.zalvara.android.R.id.right_overlay))
            .apply {
                alpha(0.0f)
                repeatCount(1)
                repeatMode(ValueAnimator.REVERSE)
            }
            .thenAnimate(item.findViewById<AppCompatImageView>(com.zalvara.android.R.id.iv_hand))
            .apply {
                dp()
                translationY(-12f)
                duration(300L)
                startDelay(300L)
            }
            .andAnimate(
                item.findViewById<AppCompatImageView>(com.zalvara.android.R.id.iv_hand),
                item.findViewById<AppCompatImageView>(com.zalvara.android.R.id.iv_info)
            )
            .apply {
                fadeIn()
                duration(300L)
                startDelay(300L)
            }
            .thenAnimate(item.findViewById<AppCompatImageView>(com.zalvara.android.R.id.iv_hand))
            .apply {
                scaleY(0.9f)
                duration(200L)
                repeatCount(1)
                repeatMode(ValueAnimator.REVERSE)
            }
            .thenAnimate(item.findViewById<View>(com.zalvara.android.R.id.card_overlay))
            .apply {
                fadeIn()
                scale(4f)
                fadeOut()
                interpolator(AccelerateInterpolator())
                duration(500L)
            }
            .andAnimate(item)
            .apply {
                scale(1.08f)
                duration(300L)
                interpolator(DecelerateInterpolator())
            }
            .thenAnimate(item)
            .apply {
                scale(1.0f)
                duration(300L)
            }
            .thenAnimate(
                item.findViewById<AppCompatImageView>(com.zalvara.android.R.id.iv_hand),
                item.findViewById<AppCompatImageView>(com.zalvara.android.R.id.iv_info)
            )
            .apply {
                fadeOut()
                duration(300L)
                startDelay(300L)
                onStop {
                    this@StackInboxFragment.manager.setCanScrollHorizontal(true)

                    // Cleared before makeHeaderAndCrossVisible, which enables exit only when
                    // canShowCouchMark() is false. With the preference still set, exit would stay
                    // disabled. canShowCouchMark reads this same preference, so the coach does not
                    // replay.
                    preferenceHelper.setShouldShowInboxAnimation(false)
                    makeHeaderAndCrossVisible()

                }
            }
            .start()

        // Exit is disabled while the coach plays. The last step re-enables it through
        // makeHeaderAndCrossVisible.
        externalNavigationManager?.enableExit(false)
    }

    private fun showCardStack() {
        mRootView.cardStack.visibility = View.VISIBLE
    }

    private fun hideCardStack() {
        mRootView.cardStack.visibility = View.GONE
    }

    private fun showStackShimmer() {
        // If the extension returns no animator, nothing happens and the card stack stays as it is.
        // The shimmer appears and the stack hides only when the fade starts.
        val animator = mRootView.stackCardShimmer.root.applyFadeInAnimation(300L)
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                mRootView.stackCardShimmer.root.visibility = View.VISIBLE
                hideCardStack()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator?.start()
    }

    internal fun hideStackShimmer() {
        // The card stack is shown only when the fade-out ends, so it stays hidden for the whole
        // animation.
        val animator = mRootView.stackCardShimmer.root.applyFadeOutAnimation(1200L, 1500L)
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                mRootView.stackCardShimmer.root.visibility = View.GONE
                showCardStack()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        animator?.start()
    }

    internal fun makeShimmerGone() {
        mRootView.shimmerViewContainer.visibility = View.GONE
    }

    internal fun removeSceneForFilteroutSection() {
        // Only acts while the container is visible, so repeated calls do nothing after the first.
        if (mRootView.stackAlternateContainer.visibility == View.VISIBLE) {
            mFilteroutLoaderScene?.exit()
            mRootView.stackAlternateContainer.visibility = View.GONE
        }
    }

    internal fun loadSceneForFilteroutSectionStart() {


        // Each call enables exit in the parent and builds and enters a new Scene for the loader
        // layout.
        externalNavigationManager?.enableExit(true)
        mRootView.stackAlternateContainer.visibility = View.VISIBLE
        mFilteroutLoaderScene = Scene.getSceneForLayout(
            mRootView.stackAlternateContainer,
            R.layout.layout_qr_filterout_loader,
            requireContext()
        )
        mFilteroutLoaderScene?.enter()
    }

    internal fun configureEmptyStackView(navigateToStatus: StackEmptyNavigationUseCase.Status) {
        val emptyStateScene = Scene.getSceneForLayout(
            mRootView.emptyState,
            R.layout.layout_stack_empty,
            requireContext()
        )
        // The views are looked up after go() because they exist in emptyState only once the scene
        // has entered.
        TransitionManager.go(emptyStateScene)
        val sceneRoot = emptyStateScene.sceneRoot
        val txtViewAllProfilesViewed: TextView? = sceneRoot.findViewById(R.id.txtAllHaveBeenViewed);
        val txtCheckoutNext: TextView? = sceneRoot.findViewById(R.id.txtCheckoutNext)
        val btnGotoNext: TextView? = sceneRoot.findViewById(R.id.btnGotoNext)
        val imgTick: ImageView? = sceneRoot.findViewById(R.id.imageView12)

        txtViewAllProfilesViewed?.text = getString(R.string.you_have_viewed_all_received_requests)
        // Labels must match the targets in redirectTo for the same status. Since this is a when
        // expression over the enum, adding a Status value stops it compiling until a label pair is
        // added.
        val pair = when (navigateToStatus) {
            StackEmptyNavigationUseCase.Status.QR_FILTERED_OUT -> Pair(
                "Check out your Matches",
                "Go to Matches"
            )
            StackEmptyNavigationUseCase.Status.INBOX_QR -> Pair(
                "Check out your Requests",
                "Go to Requests"
            )
            StackEmptyNavigationUseCase.Status.QUICK_RESPONSE -> Pair(
                "Check out Filtered Out Matches",
                "Go to Filtered Out"
            )
            StackEmptyNavigationUseCase.Status.ACCEPTED_REQUESTS -> Pair(
                "Check out your Accepted Matches",
                "Go to Accepted"
            )
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The drawable of imageView12 must be an Animatable, or the cast throws.
            imgTick?.let { (it.drawable as Animatable).start() }
        }


        txtCheckoutNext?.text = pair.first
        btnGotoNext?.text = pair.second

        btnGotoNext?.setOnClickListener {

            redirectTo(navigateToStatus)
        }
    }

    private fun redirectTo(navigateToStatus: StackEmptyNavigationUseCase.Status) {
        when (navigateToStatus) {
            StackEmptyNavigationUseCase.Status.QR_FILTERED_OUT -> {
                requireContext().goToMyMatches()
                externalNavigationManager?.close()
            }
            StackEmptyNavigationUseCase.Status.INBOX_QR -> {
                redirectWithInInbox(AppConstants.REQUEST_SUB_TABS.REQUEST)
            }
            StackEmptyNavigationUseCase.Status.QUICK_RESPONSE -> {

                redirectWithInInbox(AppConstants.REQUEST_SUB_TABS.FILTERED_OUT)
            }
            StackEmptyNavigationUseCase.Status.ACCEPTED_REQUESTS -> {
                redirectWithInInbox(AppConstants.REQUEST_SUB_TABS.ACCEPTED)
            }
        }
    }

    private fun redirectWithInInbox(position: AppConstants.REQUEST_SUB_TABS) {
        // Inside MainActivity, every ProfileListContainerFragment directly under the activity's
        // fragment manager is switched to the tab, and only if inboxTabPositionUseCase can handle
        // it. Fragments nested in other fragments are not visited. Outside MainActivity, the
        // navigation manager handles the redirect, and nothing happens if there is none.
        if (requireContext() is MainActivity) {
            (requireContext() as MainActivity).supportFragmentManager.fragments.forEach { fragment ->
                if (fragment is ProfileListContainerFragment)
                    if (inboxTabPositionUseCase.canHandle(position)) {
                        fragment.selectTab(inboxTabPositionUseCase.getTabPosition(position))
                    }
                }
        } else {
            externalNavigationManager?.redirectTo(position)
        }
    }

    internal fun sendCurrentStackPosition() {

        // Same value that getTopPosition() returns.
        viewModel.setCurrentPosition(manager.topPosition)
    }

    internal fun configureEmptyStackMovingNow(status: StackEmptyNavigationUseCase.Status) {

        val goingScene = Scene.getSceneForLayout(
            mRootView.emptyState,
            R.layout.layout_stack_empty_moving_now,
            requireContext()
        )
        TransitionManager.go(goingScene)
        val sceneRoot = goingScene.sceneRoot
        // These are non-null types. If the layout lacks any of these ids, the assignment throws.
        val txtViewed: TextView = sceneRoot.findViewById(R.id.txtAllHaveBeenViewed)
        val txtMovingTo: TextView = sceneRoot.findViewById(R.id.txtCheckoutNext)
        val imgTick: ImageView = sceneRoot.findViewById(R.id.imgTick)

        txtViewed.text = getString(R.string.you_have_viewed_all_received_requests)
        txtViewed.visibility = View.GONE
        disposeTimers()

        txtMovingTo.text = when(status) {
            StackEmptyNavigationUseCase.Status.QR_FILTERED_OUT -> "Moving to My Matches"
            StackEmptyNavigationUseCase.Status.INBOX_QR -> "Moving to Requests"
            StackEmptyNavigationUseCase.Status.QUICK_RESPONSE -> "Moving to Filtered Out Requests"
            StackEmptyNavigationUseCase.Status.ACCEPTED_REQUESTS -> "Moving to Accepted Requests"
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (imgTick.drawable as Animatable).start()
        }

        // lifecycleScope belongs to the fragment, so the delay is cancelled with it and no
        // redirect happens after destroy. The view model is told before redirectTo runs.
        lifecycleScope.launch {
            delay(5000)
            viewModel.onAutoRedirectForEmptyStateComplete()
            redirectTo(status)
        }

    }

    /**
     * Cancels every timer but leaves the list as is, so a later call cancels the same timers
     * again.
     */
    private fun disposeTimers() {
        for (timer in disposableTimers) {
            timer.cancel()
        }
    }

    internal fun canShowCouchMark(): Boolean {
        return preferenceHelper.shouldShowInboxAnimation()
    }

    /**
     * Returns true on the first call only, then false for the rest of this instance.
     */
    internal fun canSetCountFirstTime(): Boolean {
        val firstTime = canSetCountFirstTimeOnly
        canSetCountFirstTimeOnly = false
        return firstTime
    }

    override fun showAcceptCelebrationFree(input: AcceptCelebrationInput) {

        ItsAMatchLauncher.showCelebration(
            activity as Activity,
            ShowFreeItsAMatch(input)
        )
    }

    /**
     * Turns the adapter's accept/decline function off before running action. Nothing in this class
     * turns it back on.
     */
    private fun noAPICallFromAdapter(action: () -> Unit) {
        stackInboxAdapterV3.isEnableAcceptDeclineFunction = false
        action.invoke()
    }


    /**
     * A new adapter and manager are built before start() so the next emitted state lands in the
     * new adapter.
     */
    override fun refreshStack() {
        setUpCardStack()
        acceptedListManager?.linkWithCardStackLayoutManager(manager)
        viewModel.start()

        showStackShimmer()


        this.stackInboxAdapterV3.notifyDataSetChanged()

    }

    internal fun setUpCardStack() {
        // Callbacks in order: top position change, accept, decline, two accept-click overloads,
        // two decline-click overloads, profile details, coach animation, payments.
        stackInboxAdapterV3 = StackInboxAdapterV3(
            ::onTopPositionChangedInStack,
            ::acceptProfile,
            ::declineProfile,
            ::acceptClicked,
            ::acceptClicked,
            ::declineClicked,
            ::declineClicked,
            ::gotoProfileDetailsV2,
            ::showAnimation,
            declineButtonTitleBucket,
            ::gotoPaymentsPage,
            this,
            eventJourneyProvider = this,
            appCompatActivity = requireActivity() as AppCompatActivity,
            cardStateProvider = this,
            profileDecorator = profileDecorator
        )

        initializeLayoutManager()
        mRootView.cardStack.apply {
            this.setLayoutManager(manager)
            this.setAdapter(stackInboxAdapterV3)
        }
        // setSwipeAnimationSetting receives a value built with Direction.Left. acceptClicked and
        // declineClicked pass their own value before each swipe() call, so this one holds only
        // until the first button press.
        manager?.let {
            val setting = SwipeAnimationSetting.Builder().setDirection(Direction.Left).setDuration(200).setInterpolator(
                AccelerateInterpolator()
            ).build()
            it.setSwipeAnimationSetting(setting)
        }
    }

    private fun acceptProfile(memberId: String, location: String) {

        val eventLocation = getEventLocation(location)

        viewModel.acceptProfile(
            IStackInbox.InputsForProfileActionV2(
                memberId,
                "",
                getEventLocation(location),
                "inbox-interest_stack"
            )
        )
        notifyAcceptToParent(memberId)


    }

    private fun declineProfile(memberId: String, location: String) {

        val eventLocation = getEventLocation(location)

        viewModel.declineProfile(
            IStackInbox.InputsForProfileActionV2(
                memberId,
                "",
                eventLocation,
                "inbox-interest_stack"
            )
        )
        notifyDeclineToParent(memberId)

    }

    private fun getEventLocation(location: String): String {
        return if (this.isEventFromProfile) {
            "inbox-interest_stack_profile"
        } else {
            location
        }
    }

    private fun gotoProfileDetailsV2(memberId: String) {
        openProfileDetailSOA(memberId)
    }

    /**
     * Overload used after a profile-screen result. It does no top-card check and passes 1000 to
     * setDuration, where the member-id overload passes 660.
     */
    private fun acceptClicked() {
        val setting = SwipeAnimationSetting.Builder().setDirection(Direction.Right).setDuration(1000).setInterpolator(
            LinearInterpolator()
        ).build()

        manager?.let {
            it.setSwipeAnimationSetting(setting)
        }
        mRootView.cardStack.swipe()
    }

    /**
     * Acts only if memberId is the current top card, so a tap for any other card is ignored.
     */
    private fun acceptClicked(memberId: String) {
        if (isProfileOnTop(memberId)) {
            val setting = SwipeAnimationSetting.Builder().setDirection(Direction.Right).setDuration(660).setInterpolator(
                LinearInterpolator()
            ).build()

            manager?.let {
                it.setSwipeAnimationSetting(setting)
            }
            mRootView.cardStack.swipe()
        }
    }

    private fun declineClicked() {
        val setting = SwipeAnimationSetting.Builder().setDirection(Direction.Left).setDuration(1000).setInterpolator(
            LinearInterpolator()
        ).build()

        manager?.let {
            it.setSwipeAnimationSetting(setting)
        }
        mRootView.cardStack.swipe()
    }

    private fun declineClicked(memberId: String) {
        if (isProfileOnTop(memberId)) {
            val setting = SwipeAnimationSetting.Builder().setDirection(Direction.Left).setDuration(660).setInterpolator(
                LinearInterpolator()
            ).build()

            manager?.let {
                it.setSwipeAnimationSetting(setting)
            }
            mRootView.cardStack.swipe()
        }
    }

    private fun isProfileOnTop(memberId: String): Boolean {

        val position = getTopPosition()

        val size = stackInboxAdapterV3.currentList.size
        // position is the manager's top position. For example, 5 ids with position 5 is past the
        // end and returns false.
        if (size > 0 && position < size && stackInboxAdapterV3.currentList[position] == memberId) {
            return true
        }

        return false

    }

    override fun getScreenID(): SCREEN {
        return SCREEN.PROFILE_QR
    }

    override fun getTopPosition(): Int {
        return manager.topPosition
    }


    private fun notifyAcceptToParent(memberId: String) {
        // The parent fragment wins over the activity, so at most one listener is notified.
        if (parentFragment is ICanListenStackAccept) {
            (parentFragment as ICanListenStackAccept).onAcceptOnStack(
                memberId
            )
        } else if (activity is ICanListenStackAccept) {
            (activity as ICanListenStackAccept).onAcceptOnStack(
                memberId
            )
        }
    }

    private fun notifyDeclineToParent(memberId: String) {
        if (parentFragment is ICanListenStackDecline) {
            (parentFragment as ICanListenStackDecline).onDeclinedOnStack(
                memberId
            )
        } else if (activity is ICanListenStackDecline) {
            (activity as ICanListenStackDecline).onDeclinedOnStack(
                memberId
            )
        }
    }

    private fun onTopPositionChangedInStack(position: Int, list: List<String>) {
        // The swipe that the profile screen asked for is done; later swipes are the stack's own.
        isEventFromProfile = false
        updateCountAndResponseTime(position, list)

    }

    private fun updateCountAndResponseTime(position: Int, list: List<String>) {
        // Stored 1-based: top position 0 is reported as 1.
        viewModel.setCurrentPosition(position + 1)

        // position equal to list.size means every card has been passed; for example, 3 ids and
        // position 3.
        if (position == list.size) {

            externalNavigationManager?.enableExit(false)

        }


        updateHeader()
    }

    internal fun updateHeader() {
        val headingString = getHeadingString()
        mRootView.tvCountHeading.text = headingString
    }

    private fun gotoPaymentsPage(context: Context, memberId: String) {

        val paymentData =
            EventJourney(memberId, "quickresponse_accept", memberId = memberId)

        ZalvaraUtils.showPaymentActivityReferral(
            requireContext(),
            "quickresponse_accept",
            "",
            PaymentUtils.getPaymentReferralModel(paymentData)
        )
    }

    override fun provideEventJourney(): EventJourney {
        return getEventJourney().copy("inbox-interest_stack")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val realRequestCode = decodeRequestCode(requestCode)
        when (realRequestCode) {
            // 2000 with result 255 carries the member_id of an accepted profile to decline.
            // Missing or empty ids are ignored.
            2000 -> {
                if (resultCode == 255) {
                    val memberId = data?.getStringExtra("member_id")

                    if (!memberId.isNullOrEmpty() && memberId.isNotEmpty()) {
                        declineAcceptedProfile(memberId)
                    }
                }
            }

            // 2024 is the request code used by openProfileDetailSOA.
            2024 -> {
                if (resultCode == 254) {
                    // A missing extra becomes -1, which matches no ACTIONS ordinal, so no swipe
                    // runs.
                    val responseAction = data?.getIntExtra(
                        "inbox_response_action",
                        -1
                    )
                    responseAction?.let {
                        lifecycleScope.launch {
                            takeAppropriateAction(it)
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    val profileAction = data?.getStringExtra(
                        "inbox_profile_action"
                    )
                    // Only block or report results decline. Any other cancel leaves the stack
                    // alone.
                    if (!profileAction.isNullOrBlank() && (profileAction == "block" || profileAction == "report")) {
                        lifecycleScope.launch {
                            // Take the blocked or reported profile off the stack
                            takeAppropriateAction(ACTIONS.DECLINE.ordinal)
                        }
                    }
                }
            }
        }


    }

    // Only the lower 16 bits carry the fragment's own request code
    private fun decodeRequestCode(requestCode: Int): Int {
        return requestCode and 0xffff
    }

    private fun declineAcceptedProfile(memberId: String) {
        viewModel.declineAcceptedProfile(memberId)
    }

    private fun openProfileDetailSOA(memberId: String) {

        val intent = profileDetailsIntentHandler.createIntent()
        intent.putExtra(
            "profile_type",
            mCurrentProfileTypeConstant.name
        )


        intent.putExtra(
            "static",
            true
        )

        intent.putExtra(
            "profiles",
            arrayListOf(memberId)
        )

        intent.putExtra("profile_id", memberId)

        intent.putExtra(
            "evt_ref", "inbox-interest_stack"
        )

        // The request code must stay 2024 to reach the matching branch of onActivityResult.
        this.startActivityForResult(intent, 2024, null, false)
    }

    private fun printNames(myList: List<MiniProfileData>) {
        var output = "["
        for (profileData in myList) {
            output += profileData.display_name + ", "
        }
        output += "]"
        val debugString = "Size: " + myList.size + " ** " + output
    }

    private fun getHeadingString(): String {
        val countLeft = viewModel.getHeaderCount()
        return makeHeadingString(countLeft)
    }

    /**
     * 0 gives an empty heading, 1 the singular text and anything else the plural. For example, 3
     * outside the expiring UI gives "3 Members are eagerly awaiting your reply. Respond Now". The
     * filtered-out wording is the same with or without the expiring UI.
     */
    private fun makeHeadingString(countLeft: Int): String {
        var str = ""

        if (this.expiringUICase.showUIForExpiring()) {

            when {
                mFilterOutStack -> str = when (countLeft) {
                    0 -> ""
                    1 -> "$countLeft Request that is Filtered Out. \nRespond Now"
                    else -> "$countLeft Requests that are Filtered Out. \nRespond Now"
                }
                else -> str = when (countLeft) {
                    0 -> ""
                    1 -> "$countLeft Member are awaiting your reply"
                    else -> "$countLeft Members are awaiting your reply"
                }
            }
            return str
        }

        when {
            mFilterOutStack -> str = when (countLeft) {
                0 -> ""
                1 -> "$countLeft Request that is Filtered Out. \nRespond Now"
                else -> "$countLeft Requests that are Filtered Out. \nRespond Now"
            }
            else -> str = when (countLeft) {
                0 -> ""
                1 -> "$countLeft Member is eagerly awaiting your reply. Respond Now"
                else -> "$countLeft Members are eagerly awaiting your reply. Respond Now"
            }
        }
        return str
    }

    internal fun makeEmptyStateGone() {
        mRootView.emptyState.visibility = View.GONE
    }

    internal fun makeEmptyStateVisible() {
        mRootView.emptyState.visibility = View.VISIBLE
    }

    internal fun makeHeaderAndCrossGone() {
        mRootView.tvCountHeading.visibility = View.GONE
        externalNavigationManager?.enableExit(false)
    }

    internal fun makeHeaderAndCrossVisible() {
        mRootView.tvCountHeading.visibility = View.VISIBLE

        // Exit stays disabled while the coach animation is still due. The animation's last step
        // calls this again after clearing the preference.
        if (!canShowCouchMark()) {
            externalNavigationManager?.enableExit(true)
        }
    }

    internal fun takeAppropriateAction(actionType: Int) {
        isEventFromProfile = true
        this.noAPICallFromAdapter {
            // Any other action type runs no swipe. The adapter function is still switched off and
            // isEventFromProfile still set.
            if (actionType == ACTIONS.ACCEPT.ordinal) {
                this.acceptClicked()
            } else if (actionType == ACTIONS.DECLINE.ordinal) {
                this.declineClicked()
            }
        }

    }

    internal fun enableLoaderBetweenPages(enable: Boolean) {
        mRootView.stackProgressbar.visibility = if (enable) View.VISIBLE else View.GONE

    }


    internal fun broadcastEmptyState() {

        // Only a parent fragment is told; an activity host is not.
        if (parentFragment is ICanSwitchToInboxQR) {
            (parentFragment as ICanSwitchToInboxQR).onEmptyState()
        }

    }


    internal fun trackQRProject(stackTracking: String) {

        kafkaTracker.track(
            Schema.generic_project_tracking_schema,
            projectTracking.getTrackingPayload(
                ProjectTracking.ProjectNames.qr_rat
                , stackTracking
            )
        )

    }

    internal fun trackFilteredoutInQRProject(stackTracking: String) {

        kafkaTracker.track(
            Schema.generic_project_tracking_schema,
            projectTracking.getTrackingPayload(
                ProjectTracking.ProjectNames.filtered_out_in_qr
                , stackTracking
            )
        )
    }


}
