/*
 * Hosts one of two child screens in the fragStack container and, above it, a card that counts
 * requests about to expire and shows up to three avatars. ExpiringInterestViewModel drives the
 * card. Events collected while the fragment is started fill in counts and avatars, slide the card
 * in or out, show a coach mark, open the expiring list or tell child fragments to refresh. Taps on
 * the card and its button go back to the view model as an action, and the view model answers with
 * the event that opens the list screen. Returning from that screen reports external changes.
 * Accept and decline callbacks from the child screen become view model actions, and navigation
 * calls are passed up to the parent fragment or activity.
 */
package com.zalvara.android.ui.inbox.stack

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tamilshaadi.android.R
import com.zalvara.android.databinding.FragmentStackInboxContainerBinding
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.getGender
import com.zalvara.android.di.AppInjector
import com.zalvara.android.tracking.metadata.SCREEN
import com.zalvara.android.tracking.metadata.TAB
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestCase
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestViewModel
import com.zalvara.android.ui.inbox.expiring.layers.ExpiringInterestCoachMarkBottomSheet
import com.zalvara.android.ui.inbox.expiring.listing.ExpiringListInboxActivity
import com.zalvara.android.ui.inbox.expiring.listing.v1.ICanDecrementCount
import com.zalvara.android.ui.inbox.received.switcher.ICanSwitchToInboxQR
import com.zalvara.android.ui.matches.BaseFragment
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.utils.constants.AppConstants
import com.zalvara.android.utils.tracking.ProjectTracking
import com.zalvara.android.utils.tracking.snow_plow.Schema
import com.zalvara.android.utils.tracking.snow_plow.SnowPlowKafkaTracker
import com.zalvara.android.utils.transformation.CircleCropTransformation
import com.squareup.picasso.Picasso
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Acts as the callback target of its child screens. Stack accept and decline, empty state, QR
 * switching and navigation all arrive here and are either turned into view model actions or handed
 * to the parent.
 */
@SuppressLint("LogNotTimber")
class ExpiringInboxContainerFragment : BaseFragment(), ICanListenStackAccept, ICanListenStackDecline,
    IExtNavigationManager,
    ICanDecrementCount, ICanSwitchToInboxQR {

    companion object {

        /**
         * Builds the fragment with its type stored by enum name under ARG_FRAGMENT_TYPE, and
         * onCreate turns that name back into a SupportedFragment. param2 is stored as given.
         */
        @JvmStatic
        fun newInstance(
            fragmentType: SupportedFragment = SupportedFragment.inbox_stack,
            param2: String
        ) =
            ExpiringInboxContainerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FRAGMENT_TYPE, fragmentType.name)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
    @Inject
    lateinit var kafkaTracker: SnowPlowKafkaTracker

    @Inject
    lateinit var projectTracking: ProjectTracking


    override fun getScreenID(): SCREEN = SCREEN.INBOX

    override fun getTabID() = TAB.INVITATIONS

    override fun getProfileType(): ProfileTypeConstants = ProfileTypeConstants.received_inbox

    /**
     * Picks which child screen onCreateView places in fragStack. The constant names are the stored
     * argument values, so a name saved in arguments must still match a constant when read back.
     */
    enum class SupportedFragment {
        inbox_stack,
        inbox_listing
    }

    // region FIELDs

    @Inject
    lateinit var preferenceHelper: AppPreferenceHelper


    /**
     * Set in onCreateView, so any method that touches the views, including the animation and image
     * stack methods, must run only after that.
     */
    private lateinit var mBinding: FragmentStackInboxContainerBinding

    private lateinit var mParentConstraintLayout: androidx.constraintlayout.widget.ConstraintLayout

    /**
     * Created on first access and then reused, so every later replace or cast sees the same child
     * instance.
     */
    private val mStackFragment by lazy {
        createStackFragment()
    }

    /**
     * Created only on first access. switchToQR reads it, which creates it even when this container
     * shows the stack child.
     */
    private val mInboxListingFragment by lazy {
        createInboxListingFragment()
    }


    @Inject
    lateinit var expiringInterestCase: ExpiringInterestCase

    private var param2: String? = null

    override fun getTAG() = "StackCFrag"

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Obtained in onCreate, so onViewCreated and the event collector can use it.
     */
    lateinit var viewModel: ExpiringInterestViewModel
    /**
     * Reset to false in each onStart. canAnimateImageStack flips it to true on its first call, so
     * the first avatar update after each start skips the pulse animation.
     */
    private var canAnimate = false
    private var mParamFragmentType: SupportedFragment = SupportedFragment.inbox_stack

    // endregion

    // region LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing type falls back to inbox_stack. A name that matches no constant makes
            // valueOf throw IllegalArgumentException.
            mParamFragmentType = it.getString(ARG_FRAGMENT_TYPE)?.let { typeName ->
                SupportedFragment.valueOf(typeName)
            } ?: SupportedFragment.inbox_stack
            param2 = it.getString(ARG_PARAM2)
        }

        // Injection has to come before the next line. viewModelFactory is a lateinit field filled
        // only by inject, and reading it earlier throws UninitializedPropertyAccessException.
        AppInjector.getComponent().inject(this)
        // Scoped to this fragment, so the same view model instance is kept across view recreation
        // while the fragment lives.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ExpiringInterestViewModel::class.java)
    }
    private lateinit var defaultConstraintSet: ConstraintSet
    private lateinit var bottomBarConstraintSet: ConstraintSet


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mBinding = FragmentStackInboxContainerBinding.inflate(inflater, container, false)
        mParentConstraintLayout = mBinding.parentConstraintLayout

        // load
        when (mParamFragmentType) {
            SupportedFragment.inbox_stack -> {
                startStackFragment()
            }
            SupportedFragment.inbox_listing -> {
                startInboxListingFragment()
            }
        }
        // Collection inside subscribe runs only while the lifecycle is at least STARTED and is
        // suspended below that state.
        subscribe()

        // setup view

        defaultConstraintSet = ConstraintSet();
        // Both sets copy the layout's current constraints and differ only in the bottom margin
        // given to fragStack: 0 here and 160 in bottomBarConstraintSet. ConstraintSet margins are
        // in pixels.
        defaultConstraintSet.clone(mParentConstraintLayout)
        defaultConstraintSet.connect(
            mBinding.fragStack.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            0
        );

        bottomBarConstraintSet = ConstraintSet();
        bottomBarConstraintSet.clone(mParentConstraintLayout)

        bottomBarConstraintSet.connect(
            mBinding.fragStack.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            160
        );
        return mBinding.root

    }

    override fun onStart() {
        super.onStart()
        // Together with canAnimateImageStack, this makes the first image stack shown after each
        // start appear without the pulse, while any later one pulses.
        canAnimate = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both click handlers send the same ActionShowExpiringList action and differ only in the
        // tracking action string. The list opens when the view model emits ShowExpiringList.
        viewModel.start()
        mBinding.cardExpiringInterest.setOnClickListener {
            viewModel.setAction(ExpiringInterestViewModel.Actions.ActionShowExpiringList)
            trackExpiringProject("listing_card_click")
        }
        mBinding.btnRespond.setOnClickListener {
            viewModel.setAction(ExpiringInterestViewModel.Actions.ActionShowExpiringList)
            trackExpiringProject("listing_respond_button_click")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // endregion

    internal fun animateAndHideExpiringBar() {
        // Slides the card 500 pixels down over 800 ms with an accelerating curve. It then sets the
        // card GONE at the end, so it no longer takes space or receives touches.
        val animationSet = AnimatorSet()
        val translationY = ObjectAnimator.ofFloat(mBinding.cardExpiringInterest, "translationY", 0f, 500f)
        translationY.interpolator = AccelerateInterpolator()
        translationY.duration = 800L
        animationSet.playTogether(translationY)
        animationSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                mBinding.cardExpiringInterest.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animationSet.start()
    }

    internal fun animateAndShowExpiringBar() {
        val animationSet = AnimatorSet()
        // Reverses the hide animation. The card is made VISIBLE at the start and slides up from
        // 500 pixels below to its laid-out place over 800 ms; it jumps to 500 first even if it was
        // not offset.
        val translationY = ObjectAnimator.ofFloat(mBinding.cardExpiringInterest, "translationY", 500f, 0f)
        translationY.interpolator = AccelerateInterpolator()
        translationY.duration = 800L
        animationSet.playTogether(translationY)
        animationSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                mBinding.cardExpiringInterest.visibility = View.VISIBLE

            }
        })
        animationSet.start()
    }

    // region internal functions



    private fun animateDecideLaterAvatarV2() {
        // After a 300 ms delay, both scales grow from 1 to 2 in 300 ms while alpha rises from 0.9
        // to 1 over 1000 ms, so this set lasts about 1300 ms. The outgoing set then shrinks back
        // to 1 and fades to 0 in 300 ms, about 1600 ms in total, after which the view is
        // INVISIBLE.
        val pulseInOut = AnimatorSet()
        pulseInOut.startDelay = 300L
        val scaleUpX = ObjectAnimator.ofFloat(mBinding.imgExpiringAvatarAnimation2, "scaleX", 1f, 2f)
        scaleUpX.duration = 300L
        val scaleUpY = ObjectAnimator.ofFloat(mBinding.imgExpiringAvatarAnimation2, "scaleY", 1f, 2f)
        scaleUpY.duration = 300L
        val alpha = ObjectAnimator.ofFloat(mBinding.imgExpiringAvatarAnimation2, "alpha", 0.9f, 1f)
        alpha.duration = 1000L
        pulseInOut.playTogether(scaleUpX, scaleUpY, alpha)
        pulseInOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                mBinding.imgExpiringAvatarAnimation2.visibility = View.VISIBLE
            }
        })
        val outgoing = AnimatorSet()
        val scaleDownX = ObjectAnimator.ofFloat(mBinding.imgExpiringAvatarAnimation2, "scaleX", 2f, 1f)
        scaleDownX.duration = 300L
        val scaleDownY = ObjectAnimator.ofFloat(mBinding.imgExpiringAvatarAnimation2, "scaleY", 2f, 1f)
        scaleDownY.duration = 300L
        val alpha2 = ObjectAnimator.ofFloat(mBinding.imgExpiringAvatarAnimation2, "alpha", 1f, 0f)
        alpha2.duration = 300L
        outgoing.playTogether(scaleDownX, scaleDownY, alpha2)

        val pulseInOut2 = AnimatorSet()
        // playSequentially starts outgoing only once pulseInOut has ended, so the shrink and fade
        // begin from scale 2 and full alpha.
        pulseInOut2.playSequentially(pulseInOut, outgoing)

        pulseInOut2.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                mBinding.imgExpiringAvatarAnimation2.visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })

        pulseInOut2.start()
    }

    /**
     * Returns false and arms the flag on the first call after onStart, then true on every later
     * call until the next onStart. For example, the first ShowExpiringInboxCard after a start
     * gives false (no pulse) and the second gives true.
     */
    private fun canAnimateImageStack(): Boolean {
        if (canAnimate) {
            return true
        } else {
            canAnimate = true
            return false
        }
    }

    private fun loadInImageStack(
        imageUrl: String,
        view: ImageView
    ) {
        // The literal "placeholder" marks an avatar with no picture. It is shown with a local
        // drawable instead of being fetched.
        if (imageUrl == "placeholder") {
            loadInImageStackPlaceholder(view)
        } else {
            // Remote avatars are loaded by Picasso into the view and cropped to a circle by
            // CircleCropTransformation.
            Picasso.with(context).load(imageUrl).apply {
                transform(CircleCropTransformation(48))
            }.into(view)
        }

    }

    private fun loadInImageStackPlaceholder(view: ImageView) {
        val gender = preferenceHelper.getGender()
        // Chooses the placeholder of the opposite gender to the one stored in preferences: a MALE
        // user sees the female placeholder and a FEMALE user the male one.
        val placeholder = when (gender) {
            GenderEnum.MALE -> R.drawable.ic_female_round_placeholder_18dp
            GenderEnum.FEMALE -> R.drawable.ic_male_round_placeholder_18dp
        }
        view.setImageResource(placeholder)
    }

    /**
     * Used by delayForImageStackAnimation to hold back the static avatar swap while the pulse
     * plays.
     */
    private val DELAY_IMAGE_STACK = 1300L

    /*
  Open @ExpiringListInboxActivity
   */
    internal fun openExpiringList(count: Int = 0) {
        // Passes count under the "count" extra and starts for result with REQUEST_LIST, so
        // onActivityResult can notify the view model when that screen returns. The caller in
        // subscribe passes no count, so the default 0 is sent.
        val intent = Intent(
            requireContext(),
            ExpiringListInboxActivity::class.java
        )
        intent.putExtra("count", count)
        startActivityForResult(intent, REQUEST_LIST, false)
        activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.null_)
    }


    internal fun sendRefreshStack() {

        // Each child is visited once. A child implementing both interfaces gets only refreshStack,
        // and children implementing neither are skipped.
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is ICanRefreshStack) {
                fragment.refreshStack()
            } else if (fragment is ICanRefreshList) {
                fragment.refreshList()
            }

        }


    }

    // endregion

    // region EXTERNAL FUNCTIONS


    override fun decrementCount() {
    }

    internal fun setCountOnExpiringCard(count: Int, todayCount: Int = 0) {
        // Uses the singular only for exactly 1: 1 gives "1 Request Expiring Soon", while 0 and 2
        // give "Requests".
        mBinding.txtExpiringCardCount.text = count.run {
            if (count == 1) {
                "$count Request Expiring Soon"
            } else {
                "$count Requests Expiring Soon"
            }
        }

        // Uses the singular string resource for 1 and the plural one above 1. At 0 the old text is
        // kept, but the line is hidden below.
        if (todayCount > 0) {
            mBinding.txtExpiringTodayCardCount.text = todayCount.run {
                return@run if (todayCount > 1) {
                    "$todayCount " + requireContext().getString(R.string.requests_expire_today)
                } else {
                    "$todayCount " + requireContext().getString(R.string.request_expire_today)
                }
            }
        }
        mBinding.txtExpiringTodayCardCount.visibility = todayCount.run {
            if (todayCount > 0) {
                return@run View.VISIBLE
            } else {
                return@run View.GONE
            }
        }

    }

    /**
     * Shows one avatar. When allowed, the incoming image pulses over the card first. Then, after
     * delayForImageStackAnimation, the two- and three-avatar layouts are hidden and the single
     * avatar view takes the image.
     */
    internal fun showExpiringBarImageStack(
        imageUrl: String,
        show: Boolean
    ) {
        if (canAnimateImageStack() && show) {
            forLollipopAndAbove {
                loadInImageStack(imageUrl, mBinding.imgExpiringAvatarAnimation2)
                animateDecideLaterAvatarV2()
            }
        }

        // The layout swap waits in a coroutine on the fragment's lifecycleScope, so it happens
        // after the delay rather than at once and is cancelled if the fragment is destroyed first.
        lifecycleScope.launch {
            delayForImageStackAnimation()

            mBinding.imgExpiringAvatarSize2.root.visibility = View.GONE
            mBinding.imgExpiringAvatarSize3.root.visibility = View.GONE
            mBinding.imgExpiringAvatar.visibility = View.VISIBLE

            loadInImageStack(imageUrl, mBinding.imgExpiringAvatar)
        }

    }

    /**
     * Shows two avatars. The pulse uses the second URL, while the stack puts the first URL in
     * imgStack1 and the second in imgStack2.
     */
    @SuppressLint("SetTextI18n")
    internal fun showExpiringBarImageStackSize2(
        pair: Pair<String, String>,
        show: Boolean
    ) {

        if (canAnimateImageStack() && show) {
            forLollipopAndAbove {
                loadInImageStack(pair.second, mBinding.imgExpiringAvatarAnimation2)
                animateDecideLaterAvatarV2()
            }
        }

        lifecycleScope.launch {
            delayForImageStackAnimation()

            mBinding.imgExpiringAvatarSize2.root.visibility = View.VISIBLE
            mBinding.imgExpiringAvatarSize3.root.visibility = View.GONE
            mBinding.imgExpiringAvatar.visibility = View.GONE
            loadInImageStack(pair.first, mBinding.imgExpiringAvatarSize2.imgStack1)
            loadInImageStack(pair.second, mBinding.imgExpiringAvatarSize2.imgStack2)

        }
    }

    /**
     * Shows three avatars, and the pulse uses the first URL. The loop reads indexes 0 to 2, so the
     * list needs at least three items or the coroutine throws IndexOutOfBoundsException; items
     * past the third are ignored.
     */
    @SuppressLint("SetTextI18n")
    internal fun showExpiringBarImageStackSize3(
        imageUrls: List<String>,
        show: Boolean
    ) {
        if (canAnimateImageStack() && show) {
            forLollipopAndAbove {
                loadInImageStack(imageUrls.first(), mBinding.imgExpiringAvatarAnimation2)
                animateDecideLaterAvatarV2()
            }

        }

        lifecycleScope.launch {
            delayForImageStackAnimation()

            mBinding.imgExpiringAvatarSize2.root.visibility = View.GONE
            mBinding.imgExpiringAvatarSize3.root.visibility = View.VISIBLE
            mBinding.imgExpiringAvatar.visibility = View.GONE

            for (index in 0..2) {
                when (index) {
                    0 -> {
                        loadInImageStack(imageUrls[index], mBinding.imgExpiringAvatarSize3.imgStack1)
                    }
                    1 -> {
                        loadInImageStack(imageUrls[index], mBinding.imgExpiringAvatarSize3.imgStack2)
                    }
                    2 -> {
                        loadInImageStack(imageUrls[index], mBinding.imgExpiringAvatarSize3.imgStack3)
                    }
                }
            }
        }

    }

    // endregion

    // region PRIVATE FUNCTIONS

    private fun startInboxListingFragment() {
        // replace removes whatever child is in fragStack before adding the listing fragment.
        // commit schedules the change rather than running it at once.
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(
            R.id.fragStack,
            mInboxListingFragment
        )
        transaction.commit()
    }

    /**
     * Works like startInboxListingFragment but places the stack child in fragStack.
     */
    private fun startStackFragment() {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(
            R.id.fragStack,
            mStackFragment
        )
        transaction.commit()
    }

    private fun subscribe() {
        lifecycleScope.launchWhenStarted {
            // Events are handled one at a time, in the order the view model emits them.
            viewModel.events.collect { event ->
                when (event) {
                    is ExpiringInterestViewModel.Event.ShowExpiringInboxCard -> {

                        setCountOnExpiringCard(
                            event.inboxExpiringCount,
                            event.expiringTodayCount
                        )

                        // Only lists of 1, 2 or 3 images change the avatar layout; any other size
                        // leaves the previous avatars in place.
                        event.images.apply {
                            when (size) {
                                1 -> showExpiringBarImageStack(first(), true)
                                2 -> showExpiringBarImageStackSize2(toPair(), true)
                                3 -> showExpiringBarImageStackSize3(this, true)
                            }
                        }
                        // The card slides in 100 ms later in a separate coroutine, so the
                        // collector does not wait for it and can handle the next event.
                        lifecycleScope.launch {
                            delay(100L)
                            animateAndShowExpiringBar()
                        }
                    }
                    is ExpiringInterestViewModel.Event.HideExpiringInboxCard -> {
                        animateAndHideExpiringBar()
                    }

                    is ExpiringInterestViewModel.Event.ShowExpiringInboxCoachMark -> {
                        // The callback passed here runs when the coach mark is dismissed and tells
                        // the view model it was shown.
                        showExpiringInterestCoachmark(event.count) {
                            viewModel.setAction(ExpiringInterestViewModel.Actions.CoachmarkShown)
                        }
                    }

                    ExpiringInterestViewModel.Event.ShowExpiringList -> {
                        openExpiringList()
                    }

                    is ExpiringInterestViewModel.Event.SendRefreshStack -> {
                        sendRefreshStack()
                    }
                }
            }
        }
    }

    /**
     * This needs at least two items, otherwise this[1] throws IndexOutOfBoundsException. Any
     * items beyond the second are ignored.
     */
    fun List<String>.toPair(): Pair<String, String> {
        return Pair(this[0], this[1])
    }

    // endregion

    // region EVENT LISTENERS

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result from the expiring list is reported as ExternalChanges, whatever its
        // resultCode. Other request codes are ignored.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_LIST -> {
                viewModel.setAction(ExpiringInterestViewModel.Actions.ExternalChanges)
            }
        }
    }

    override fun onDeclinedOnStack(profileId: String) {
        viewModel.setAction(ExpiringInterestViewModel.Actions.StackDeclineAction(profileId))
    }

    /**
     * Passes the empty state to the parent only when the parent implements ICanSwitchToInboxQR;
     * otherwise the call is dropped.
     */
    override fun onEmptyState() {
        if (parentFragment is ICanSwitchToInboxQR) {
            (parentFragment as ICanSwitchToInboxQR).onEmptyState()
        }
    }

    override fun onAcceptOnStack(profileId: String) {
        viewModel.setAction(ExpiringInterestViewModel.Actions.StackAcceptAction(profileId))

    }

    /**
     * Waits DELAY_IMAGE_STACK (1300 ms) only when the block given to forLollipopAndAbove runs, and
     * otherwise returns at once. The pulse is started through the same helper, so the wait applies
     * only where a pulse could have played.
     */
    internal suspend fun delayForImageStackAnimation() {
        var canDelay = false
        forLollipopAndAbove {
            canDelay = true
        }

        if (canDelay) {
            delay(DELAY_IMAGE_STACK)
        }


    }

    /**
     * Sends a generic project tracking event to the Kafka tracker, tagged with the expiring
     * interest project, the given action and the bucket from expiringInterestCase.
     */
    private fun trackExpiringProject(action: String) {

        kafkaTracker.track(
            Schema.generic_project_tracking_schema,
            projectTracking.getTrackingPayload(
                ProjectTracking.ProjectNames.expiring_interest_inbox,
                action,
                expiringInterestCase.bucket
            )
        )
    }

    /**
     * Shown through childFragmentManager, so the sheet belongs to this fragment. onDismiss is
     * handed to the sheet unchanged.
     */
    fun showExpiringInterestCoachmark(count: Int, onDismiss: () -> Unit) {
        ExpiringInterestCoachMarkBottomSheet.Companion.launch(
            onDismiss,
            childFragmentManager,
            count,
            "",
            true
        )
    }

    /**
     * Prefers the parent. Without a suitable parent, it invokes openStackAction on the listing
     * child when that child is a MultiInboxListingFragment, and otherwise does nothing.
     */
    override fun switchToQR() {
        if (parentFragment is ICanSwitchToInboxQR) {
            (parentFragment as ICanSwitchToInboxQR).switchToQR()
        } else {
            (mInboxListingFragment as? com.zalvara.android.ui.inbox.received.revamp.v1.MultiInboxListingFragment)?.openStackAction?.invoke()
        }
    }

    // endregion

    // region EXT NAVIGATION MANAGER
    override fun redirectTo(subTab: AppConstants.REQUEST_SUB_TABS) {
        // Each navigation call goes to the parent fragment if it implements IExtNavigationManager,
        // or else to the activity. When neither does, the call is silently dropped.
        if (parentFragment is IExtNavigationManager) {
            (parentFragment as IExtNavigationManager).redirectTo(subTab)
        } else if (activity is IExtNavigationManager) {
            (activity as IExtNavigationManager).redirectTo(subTab)
        }
    }

    /**
     * Uses the same delegation order as redirectTo: parent fragment first, then activity.
     */
    override fun close() {
        if (parentFragment is IExtNavigationManager) {
            (parentFragment as IExtNavigationManager).close()
        } else if (activity is IExtNavigationManager) {
            (activity as IExtNavigationManager).close()
        }
    }

    /**
     * Uses the same delegation order as redirectTo, passing enabled through unchanged.
     */
    override fun enableExit(enabled: Boolean) {
        if (parentFragment is IExtNavigationManager) {
            (parentFragment as IExtNavigationManager).enableExit(enabled)
        } else if (activity is IExtNavigationManager) {
            (activity as IExtNavigationManager).enableExit(enabled)
        }
    }


    // endregion

}

/**
 * Keys for the argument Bundle, written by newInstance and read in onCreate.
 */
private const val ARG_FRAGMENT_TYPE = "param1"
private const val ARG_PARAM2 = "param2"

// Request code for the expiring list screen
private const val REQUEST_LIST = 1211
