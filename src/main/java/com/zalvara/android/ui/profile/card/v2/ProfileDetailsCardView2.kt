/*
 * Renders one member's profile as a card inside a pager and keeps it in step with a
 * ProfileCardViewModel and a RelationshipViewModel. The constructor inflates the layout and
 * injects dependencies. bind() then supplies the host activity, the event journey and listeners,
 * and setProfile() hands the profile to both view models. Three LiveData observers run only
 * between attach and detach. Profile events rebuild or diff the data-bound sections and the status
 * messages. Photo-request states swap the overlay in flPhotoRequest. Card actions go first to an
 * optional external listener and otherwise open dialogs, sheets, tooltips or activities. Photo
 * loading reports back through the loader callbacks, which hide the spinner and tell the view
 * model the photo has finished.
 */
package com.zalvara.android.ui.profile.card.v2

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.transition.Scene

import com.zalvara.android.callback.PhotoLoadCallback
import com.zalvara.android.databinding.OtherMessagesBinding
import com.zalvara.android.databinding.PhotoRequestBinding
import com.zalvara.android.databinding.PhotoVisibleOnAcceptBinding
import com.zalvara.android.databinding.PhotoVisibleOnUpgradeBinding
import com.zalvara.android.databinding.ProfileActionsMaskedBinding
import com.zalvara.android.databinding.ProfileDetailsCardBinding
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.di.AppInjector
import com.zalvara.android.feature.photo_album_gamification.presentation.fragment.AlbumGamificationFragment
import com.zalvara.android.repo.profile.ProfileRepository
import com.zalvara.android.model.profile.menu.ProfileMenu
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.chat.member_chat.PrivateChatActivity
import com.zalvara.android.ui.filtered_out_communication.FilteredOutCommunicationUseCase
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestProfileDetailUseCase
import com.zalvara.android.ui.inbox.expiring.getExpiringDaysLeft
import com.zalvara.android.ui.inbox.expiring.getExpiringState
import com.zalvara.android.ui.inbox.expiring.setExpiringData
import com.zalvara.android.ui.matches.BaseFragment
import com.zalvara.android.ui.photo.MyPhotosActivity
import com.zalvara.android.ui.profile.card.AlbumGamificationEvent
import com.zalvara.android.ui.profile.card.AlertDialogEvent
import com.zalvara.android.ui.profile.card.ChatAction
import com.zalvara.android.ui.profile.card.ClearGatedLayerEvent
import com.zalvara.android.ui.profile.card.ClearPhotoMaskEvent
import com.zalvara.android.ui.profile.card.ClearPhotoRequestState
import com.zalvara.android.ui.profile.card.ConversationStarterEvent
import com.zalvara.android.ui.profile.card.InfoDialogEvent
import com.zalvara.android.ui.profile.card.MessageDialogEvent
import com.zalvara.android.ui.profile.card.OpenAlbumEvent
import com.zalvara.android.ui.profile.card.OptionsVisibilityEvent
import com.zalvara.android.ui.profile.card.PhotoComingSoonState
import com.zalvara.android.ui.profile.card.PhotoNotAddedState
import com.zalvara.android.ui.profile.card.PhotoRequestSentState
import com.zalvara.android.ui.profile.card.PhotoRequestViewState
import com.zalvara.android.ui.profile.card.PhotoVisibleOnAcceptState
import com.zalvara.android.ui.profile.card.PhotoVisibleOnUpgradeState
import com.zalvara.android.ui.profile.card.PremiumPitchEvent
import com.zalvara.android.ui.profile.card.ProfileCardAction
import com.zalvara.android.ui.profile.card.ProfileCardEvent
import com.zalvara.android.ui.profile.card.ProfileChangedEvent
import com.zalvara.android.ui.profile.card.ProfileLoadedEvent
import com.zalvara.android.ui.profile.card.ProfileCardViewModel
import com.zalvara.android.ui.profile.card.ReportMisuseAction
import com.zalvara.android.ui.profile.card.VerificationTooltipEvent
import com.zalvara.android.ui.profile.card.ShowDialogEvent
import com.zalvara.android.ui.profile.card.ShowActionsMaskEvent
import com.zalvara.android.ui.profile.card.ProfileCardMenu
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.detail.BaseProfileDetailFragment2
import com.zalvara.android.ui.profile.detail.ProfileReportDialogs
import com.zalvara.android.ui.profile.detail.ReportMisuseRequest
import com.zalvara.android.ui.profile.detail.data.ChatStatus
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.isRvGated
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.ui.profile.pager.PagerCardCallback
import com.zalvara.android.ui.profile.pager.ProfilePagerListener
import com.zalvara.android.ui.profile.photo_album.AlbumActivity
import com.zalvara.android.ui.relationship.RelationshipViewModel
import com.zalvara.android.ui.shared.dialogs.ConversationStarterDialog
import com.zalvara.android.ui.shared.dialogs.SimpleListDialog
import com.zalvara.android.utils.Utils
import com.zalvara.android.utils.extensions.dpToPx
import com.zalvara.android.utils.extensions.toBundle
import com.zalvara.android.utils.tool_tip.BalloonUtils
import com.skydoves.balloon.Balloon
import com.tamilshaadi.android.R

import java.lang.ref.WeakReference
import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * The overrides showLoader, onError, onSuccess and onRetryRequested are the callbacks through
 * which photo loading and the pager reach this card; everything else is driven by the view model's
 * LiveData.
 */
class ProfileDetailsCardView2 : ConstraintLayout, PhotoLoadCallback, PagerCardCallback {

    @Inject
    lateinit var viewModel: ProfileCardViewModel

    @Inject
    lateinit var repo: ProfileRepository

    @Inject
    lateinit var relationshipViewModel: RelationshipViewModel

    @Inject
    lateinit var preferenceHelper: AppPreferenceHelper

    @Inject
    lateinit var focUsecase: FilteredOutCommunicationUseCase

    @Inject
    lateinit var eventJourney: EventJourney

    /**
     * Inflated with attachToParent = true, so the card's whole layout is a child of this
     * ConstraintLayout.
     */
    lateinit var binding: ProfileDetailsCardBinding

    /**
     * Set by bind(); used only to forward retry requests, so a retry before bind() does nothing.
     */
    private var listener: ProfilePagerListener? = null
    /**
     * Non-null only when the fragment given to bind() also implements ProfileDetailsListener;
     * while it is null the expiring-interest coach mark is silently not shown.
     */
    private var cardListener: ProfileDetailsListener? = null

    @Inject
    lateinit var whatsappCtaExperiment: ExperimentBucket

    @Inject
    lateinit var expiringInterestProfileDetailsUseCase: ExpiringInterestProfileDetailUseCase

    /**
     * Holds the most recent dialog from showOkDialog or showAddPhotoDialog so it can be dismissed
     * when the window goes GONE; a newer dialog replaces the reference, and earlier ones are no
     * longer tracked.
     */
    private var dialog: AlertDialog? = null

    /**
     * Weak so the card does not keep its activity alive; every activity-based navigation reads it
     * and does nothing once it is null or cleared.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Assigned by setProfile(). The photo load callbacks check isInitialized before using it, but
     * the dialog, album, menu and photo-message paths read it directly and assume setProfile() has
     * already run.
     */
    lateinit var currentProfile: Profile

    /**
     * Recreated on every attach and cancelled when window visibility becomes GONE.
     */
    lateinit var scope: CoroutineScope

    /**
     * Last state applied by photoRequestObserver; an incoming state equal to it is ignored, so a
     * re-emitted state does not inflate the overlay again.
     */
    var currentPhotoRequestViewState: PhotoRequestViewState? = null

    /**
     * Online-status animator, created lazily when the member is Online and discarded when they are
     * not, or when the view detaches.
     */
    var anim: ValueAnimator? = null

    /**
     * Optional hook that sees every action before the card does; returning true consumes it and
     * skips the built-in handling in dispatchAction.
     */
    var profileCardActionListener: ActionStateListener<ProfileCardAction>? = null

    /**
     * Order matters: the binding is inflated first, then dependencies are injected, so both exist
     * before bind() or setProfile() can be called.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        inflateBinding()
        injectDependencies()
    }

    private fun injectDependencies() {
        AppInjector.getComponent().inject(this)
    }

    private fun inflateBinding() {
        binding = ProfileDetailsCardBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Changes the height of this card's own layout params, not of an image view inside it;
     * layoutParams must already be assigned (for example by the parent), or this throws.
     */
    fun setImageHeight(height: Int) {
        layoutParams.height = height
    }

    /**
     * Call before setProfile(). A null activity keeps any earlier reference. The given journey
     * replaces the injected one on both the view model and this card, so setProfile() tags the
     * relationship binding with it. The listener is always kept for retries and is also stored as
     * cardListener when it is a ProfileDetailsListener.
     */
    fun bind(activity: Activity?, eventJourney: EventJourney, listener: BaseProfileDetailFragment2) {
        // Exposes this view to the layout's binding expressions.
        binding.cardView = this
        activity?.run {
            activityRef = WeakReference(activity)
        }
        bindViewModel()
        viewModel.eventJourney = eventJourney
        this.eventJourney = eventJourney
        this.listener = listener
        if (listener is ProfileDetailsListener) {
            this.cardListener = listener
        }
    }

    private fun bindViewModel() {
        binding.viewModel = viewModel
        afterViewModelBound()
    }

    private fun afterViewModelBound() {
    }

    fun setOptionsButtonVisible(isVisible: Boolean) {
        binding.ibOptionsDetails.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Applies a photo-request state by filling flPhotoRequest with the matching layout, or by
     * clearing it for ClearPhotoRequestState. A null state, or one equal to the last applied, is
     * skipped. For example, two PhotoRequestSentState values in a row that compare equal inflate
     * the "request sent" layout only once. A state matching no branch is still recorded as
     * current.
     */
    private val photoRequestObserver = Observer<PhotoRequestViewState> { viewState ->
        if (viewState != null && viewState != currentPhotoRequestViewState) {
            when {
                viewState is PhotoNotAddedState -> showPhotoNotAdded(viewState.isMale)
                viewState is PhotoVisibleOnAcceptState -> showPhotoRequestAccepted(viewState.isMale)
                viewState is PhotoVisibleOnUpgradeState -> showPhotoVisibleOnUpgrade(viewState.isMale, viewState.data)
                viewState is PhotoComingSoonState -> showPhotoComingSoon(viewState.isMale)
                viewState is PhotoRequestSentState -> showPhotoRequestSent(viewState.isMale)
                viewState == ClearPhotoRequestState -> showSinglePhotoView()
            }
            currentPhotoRequestViewState = viewState
        }
    }

    override fun showLoader() {
        binding.progressLoader.visibility = View.VISIBLE
    }

    fun setInitialized(initiaized: Boolean) {

    }

    /**
     * The loader is hidden either way. The view model is told the photo finished only once a
     * profile has been set, so a load that ends before setProfile() does not notify it.
     */
    override fun onError() {
        binding.progressLoader.visibility = View.GONE
        if (::currentProfile.isInitialized) {
            viewModel.onPhotoLoadFinished()
        }
    }

    /**
     * Delegates to the pager listener from bind(); a no-op before bind().
     */
    override fun onRetryRequested() {
        listener?.onRetry()
    }

    /**
     * Same handling as onError: hide the loader and, once a profile is set, report the load as
     * finished.
     */
    override fun onSuccess() {
        binding.progressLoader.visibility = View.GONE
        if (::currentProfile.isInitialized) {
            viewModel.onPhotoLoadFinished()
        }
    }

    /**
     * currentProfile is assigned before loadProfile(), so any profile or photo-request event the
     * load emits finds it set; the relationship view model is bound with the current event
     * journey.
     */
    fun setProfile(profile: Profile) {
        currentProfile = profile
        viewModel.loadProfile(profile)
        relationshipViewModel.bindProfile(profile.id, MetaKey(eventJourney))
    }

    /********************************
     * Profile state observer
     *******************************/
    /**
     * this observes the profiles updates for same layout state
     */
    private val profileStateObserver = Observer<ProfileCardEvent> { event ->
        if (event is ProfileLoadedEvent) {
            setVariables(event.data as Profile)
        } else if (event is ProfileChangedEvent) {
            diffProfiles(event.oldProfile as Profile, event.newProfile as Profile)
        }
    }

    /**
     * Each non-null action is dispatched, and the view model is then told it was handled. This
     * happens whether the card or the external listener handled it.
     */
    private val actionObserver = Observer<ProfileCardAction> { event ->
        event?.run {
            dispatchAction(this)
            viewModel.onActionHandled()
        }
    }

    /**
     * Online reuses the existing animator or creates one with a 2dp size, then starts it. Any
     * other status draws a static indicator, marked offline only for ChatStatus.Offline, and tears
     * the animator down, so the next Online status builds a fresh one.
     */
    private fun updateOnlineStatus(status: ChatStatus) {
        if (status == ChatStatus.Online) {
            if (anim == null) {
                anim = OnlineStatusAnimator.createOnlineAnimator(binding.tvOnlinestatus, dpToPx(2f))
            }
            setAnimRunning(true)
        } else {
            OnlineStatusAnimator.showStaticStatus(binding.tvOnlinestatus, status == ChatStatus.Offline, dpToPx(2f))
            setAnimRunning(false)
            anim?.removeAllUpdateListeners()
            anim?.cancel()
            anim = null
        }
    }

    /**
     * start() or cancel() on the current animator; does nothing while there is none.
     */
    private fun setAnimRunning(isRunning: Boolean) {
        if (isRunning) {
            anim?.start()
        } else {
            anim?.cancel()
        }
    }

    /**
     * this sets first time data when profile is loaded for the card view
     */
    private fun setVariables(profile: Profile) {
        binding.isRvGated = isRvGated(profile.profileFlags)
        binding.verification = profile.verification
        binding.basic = profile.basic
        binding.chatDetails = profile.chatDetails
        binding.briefInfo = profile.briefInfo
        binding.photoDetails = profile.photoDetails
        clearOtherMessages()
        if (isProfileHidden(profile)) {
            showHiddenProfileMessage(profile.basic.displayName, profile.basic.isMale)
        } else {
            // Matched case-insensitively against enum names. For example, "member_declined"
            // becomes "MEMBER_DECLINED" and shows the declined message; a status matching no
            // branch leaves the containers empty.
            when (profile.contactStatus.toUpperCase()) {
                RelationshipStatus.MEMBER_CANCELLED.name -> {
                    showYouCancelledMessage()
                }

                RelationshipStatus.MEMBER_DECLINED.name -> {
                    showDeclinedMessage(profile.basic.isMale)
                }

                RelationshipStatus.MEMBER_BLOCKED.name -> {
                    showBlockedMessage()
                }

                RelationshipStatus.PROFILE_DECLINED.name -> {
                    showInvitationDeclined(profile.basic.isMale)
                }

                RelationshipStatus.PROFILE_CANCELLED.name -> {
                    showInvitationCancelled(profile.basic.isMale)
                }
                RelationshipStatus.PROFILE_HIDDEN.name ->{
                    showHiddenProfileMessage(profile.basic.displayName, profile.basic.isMale)
                }

                // The filtered-out notice shows only while the use case does not suppress it.
                RelationshipStatus.MEMBER_FILTERED_CONTACTED.name -> {
                    if (!focUsecase.isFilteredOutMessageSuppressed()) {
                        showFilteredOutMessage(profile.basic.displayName)
                    }
                }
            }
        }
        showIgnoredMessage(profile.relationshipActions.ignored, profile.basic.isMale)
        // Drives the online-status indicator and animation from the chat details.
        updateOnlineStatus(profile.chatDetails.iconStatus())
        binding.loading = false
        hideOptionsStatus()
        // Uses the view model's feature check to decide whether the expiring tag may appear at
        // all.
        updateExpiringTag(profile, viewModel.isExpiringInterestEnabled())
    }

    /**
     * Only the account flag is checked here; a PROFILE_HIDDEN contact status reaches the same
     * message through the status switch instead.
     */
    private fun isProfileHidden(profile: Profile) = profile.account.hidden == true

    /**
     * The message is inflated with flPhotoRequest as its parent for layout params but is not
     * attached there; the Scene then places it into flOtherMessages. When the member is not
     * ignored, nothing changes, because the caller has already cleared the container.
     */
    private fun showIgnoredMessage(ignored: Boolean, male: Boolean) {
        if (ignored) {
            binding.flOtherMessages.visibility = View.VISIBLE
            val msg = OtherMessagesBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
            msg.tvOtherMessages.text = context.getString(
                    if (male) {
                        R.string.member_ignored_him
                    } else {
                        R.string.member_ignored_her
                    })
            Scene(binding.flOtherMessages, msg.root).enter()
        }
    }


    /**
     * this observes profile state and updates layout through binding if necessary
     */
    private fun diffProfiles(oldProfile: Profile, newProfile: Profile) {
        if (oldProfile.profileFlags != newProfile.profileFlags) {
            binding.isRvGated = isRvGated(newProfile.profileFlags)
        }
        if (oldProfile.verification != newProfile.verification) {
            binding.verification = newProfile.verification
        }

        if (oldProfile.basic != newProfile.basic) {
            binding.basic = newProfile.basic
        }

        if (oldProfile.chatDetails != newProfile.chatDetails) {
            binding.chatDetails = newProfile.chatDetails
        }

        if (oldProfile.briefInfo != newProfile.briefInfo) {
            binding.briefInfo = newProfile.briefInfo
        }
        binding.photoDetails = newProfile.photoDetails
        clearOtherMessages()

        if (isProfileHidden(newProfile)) {
            showHiddenProfileMessage(newProfile.basic.displayName, newProfile.basic.isMale)
        } else {

            when (newProfile.contactStatus.toUpperCase()) {
                RelationshipStatus.MEMBER_CANCELLED.name -> {
                    showYouCancelledMessage()
                }

                RelationshipStatus.MEMBER_DECLINED.name -> {
                    showDeclinedMessage(newProfile.basic.isMale)
                }

                RelationshipStatus.MEMBER_BLOCKED.name -> {
                    showBlockedMessage()
                }

                RelationshipStatus.PROFILE_DECLINED.name -> {
                    showInvitationDeclined(newProfile.basic.isMale)
                }

                RelationshipStatus.PROFILE_CANCELLED.name -> {
                    showInvitationCancelled(newProfile.basic.isMale)
                }

                RelationshipStatus.PROFILE_HIDDEN.name ->{
                    showHiddenProfileMessage(newProfile.basic.displayName, newProfile.basic.isMale)
                }

                RelationshipStatus.MEMBER_FILTERED_CONTACTED.name -> {
                    if (!focUsecase.isFilteredOutMessageSuppressed()) {
                        showFilteredOutMessage(newProfile.basic.displayName)
                    }
                }
            }
        }
        // Runs after the status switch, so an ignored notice replaces any message already in
        // flOtherMessages.
        showIgnoredMessage(newProfile.relationshipActions.ignored, newProfile.basic.isMale)

        if (oldProfile.relationshipActions.contactStatus != newProfile.relationshipActions.contactStatus) {
            updateExpiringTag(newProfile, viewModel.isExpiringInterestEnabled())
        }

    }

    /**
     * The tag appears only when the feature is enabled, the account is not hidden, and
     * relationshipActions.contactStatus equals the lowercase name of one of three statuses. For
     * example, "profile_filtered" matches, but "PROFILE_FILTERED" does not. In every other case
     * the tag is hidden.
     */
    private fun updateExpiringTag(profile: Profile, shouldExpire: Boolean) {
        val isContacted = profile.relationshipActions.contactStatus == RelationshipStatus.PROFILE_CONTACTED.name.toLowerCase() ||
                profile.relationshipActions.contactStatus == RelationshipStatus.PROFILE_FILTERED_CONTACTED.name.toLowerCase() ||
                profile.relationshipActions.contactStatus == RelationshipStatus.PROFILE_FILTERED.name.toLowerCase()
        val showTag = !profile.account.hidden && isContacted
        if (shouldExpire && showTag) {
            val days = getExpiringDaysLeft(profile)
            binding.expiringTagView.setTagVisibility(View.VISIBLE)
            binding.expiringTagView.setExpiringData(profile.getExpiringState(), days)

            // The coach mark needs permission from the use case and a non-negative day count. It
            // is posted 600 ms later on this view, and the shown-marker is set when the block
            // runs, before cardListener (if any) is asked to display it.
            if (expiringInterestProfileDetailsUseCase.canShowCoachMarkForProfileDetail(profile) && days >= 0) {
                postDelayed({

                    expiringInterestProfileDetailsUseCase.markProfileDetailCoachMarkAsShown()
                    cardListener?.showExpiringCoachMark(binding.expiringTagView, profile.id) {
                        expiringInterestProfileDetailsUseCase.markProfileDetailCoachMarkAsShown()
                    }

                }, 600)
            }

        } else {
            binding.expiringTagView.setTagVisibility(View.GONE)
        }
    }

    /************************************
     * ProfileCardAction dispatcher
    ***********************************/
    private fun dispatchAction(action: ProfileCardAction) {
        if (profileCardActionListener == null || profileCardActionListener?.onActionStateReceived(action) != true) {
            when (action) {
                is InfoDialogEvent -> {
                    showSimpleListDialog(action.title, action.items)
                }

                is ConversationStarterEvent -> {
                    showConversationStarter(action.title, action.items)
                }

                is VerificationTooltipEvent -> {
                    showVerificationTooltip(action.items)
                }

                is OpenAlbumEvent -> {
                    openAlbum(action.photos)
                }

                is AlbumGamificationEvent -> {
                    showGamification(action.photos)
                }

                is ProfileCardMenu -> {
                    showOptionsSheet(action.menu)
                }

                is ShowActionsMaskEvent -> {
                    showActionsMask(action.actions)
                }
                is PremiumPitchEvent -> setOptionsVisible(isVisible = false)
                is ClearGatedLayerEvent -> {
                    setOptionsVisible(true)
                }

                is OptionsVisibilityEvent -> {
                    // Only the options button changes, unlike setOptionsVisible, which toggles the
                    // whole group of rows.
                    setOptionsButtonVisible(action.isVisible)
                }

                is AlertDialogEvent -> {
                    showOkDialog(action.title, action.message)
                }

                is MessageDialogEvent -> {
                    // Message dialogs use the same single-button dialog as alert dialogs.
                    showOkDialog(action.title, action.message)
                }

                is ClearPhotoMaskEvent -> {
                    hideMaskContainer()
                }

                is ChatAction -> {
                    openPrivateChat(action.data)
                }

                is ShowDialogEvent -> {
                    showAddPhotoDialog(action.title, action.message, action.data)
                }
            }
        }
    }

    /*****************************
     * Ux handling
     ****************************/
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        viewModel.profileState().observeForever(profileStateObserver)
        viewModel.photoRequestState().observeForever(photoRequestObserver)
        viewModel.actionState().observeForever(actionObserver)
    }

    /**
     * Removes the three observers added on attach and tears the animator down. Any exception
     * during teardown is printed and swallowed, and the coroutine scope is left to
     * onWindowVisibilityChanged.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.profileState().removeObserver(profileStateObserver)
        viewModel.photoRequestState().removeObserver(photoRequestObserver)
        viewModel.actionState().removeObserver(actionObserver)

        try {
            anim?.removeAllUpdateListeners()
            anim?.cancel()
            anim = null
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    private fun showSimpleListDialog(title: String, items: List<String>) {
        SimpleListDialog(context, title, items).show()
    }

    /**
     * Tracks the shown event with currentProfile.id before the dialog opens, so setProfile() must
     * have run; the card is passed as the dialog's listener.
     */
    private fun showConversationStarter(title: String, items: List<String>) {
        logConversationStarterShown()
        ConversationStarterDialog(context, title, items, listener = this).show()
    }

    private fun logConversationStarterShown() {
        focUsecase.trackEvent("conversation_starter_shown_profile_redesign", currentProfile.id)
    }

    /**
     * Starts the album with the photo URLs, a fixed event location, the profile's mini data and
     * tab 0, then overrides the transition animation. Both activity calls do nothing once the weak
     * reference is cleared.
     */
    private fun openAlbum(photos: List<String>) {
        val cardMiniData = currentProfile.toMiniData()
        val intent = Intent(context, AlbumActivity::class.java)
        val photoUrlArray = photos.toTypedArray()
        intent.putExtra("Image_array", photoUrlArray)
        intent.putExtra("event_loc", "photo-profile")
        intent.putExtra("cardMiniData", cardMiniData)
        intent.putExtra("tabSelectedCount", 0)
        BaseFragment.addEventJourney(intent, eventJourney)
        activityRef?.get()?.startActivity(intent)
        activityRef?.get()?.overridePendingTransition(R.anim.animate_scale_in_fade_in, android.R.anim.fade_out)
    }

    /**
     * Shown only when the held activity is an AppCompatActivity; the title is the first name,
     * falling back to the display name when it is null.
     */
    private fun showGamification(urls: List<String>) {
        val mActivity = activityRef?.get()
        if (mActivity is AppCompatActivity) {
            AlbumGamificationFragment.showAlbum(mActivity.supportFragmentManager, currentProfile.basic.firstName
                    ?: currentProfile.basic.displayName, urls)
        }
    }

    /**
     * Both tooltip variants are filled, then one is chosen by the name view's vertical screen
     * position. If that position is at or above the app bar height, the bottom-aligned balloon is
     * used, since there is no room above. For example, with a 168px app bar and y = 120, the
     * balloon shows below the verification icon. The card's context must be an Activity because of
     * the cast.
     */
    private fun showVerificationTooltip(data: List<String>) {
        val topBalloon = BalloonUtils.getCustomListBalloonForVerificationTop(context)
        val bottomBalloon = BalloonUtils.getCustomListBalloonForVerificationBottom(context)

        val min = 0
        val max = data.size

        for (i in min until max) {
            bindTooltipItem(topBalloon, i, data)
            bindTooltipItem(bottomBalloon, i, data)
        }

        val location = BalloonUtils.getViewLocationCoordinates(binding.tvName)
        Utils.showLog("ProfileCardView2 X ${location[0]} Y ${location[1]}")
        if (location[1] <= BalloonUtils.getAppBarSizeAsPerDisplay(context as Activity)) {
            bottomBalloon.showAlignBottom(binding.ivVerification)
            BalloonUtils.handleToolTipDismiss(context, bottomBalloon)
        } else {
            topBalloon.showAlignTop(binding.ivVerification)
            BalloonUtils.handleToolTipDismiss(context, topBalloon)
        }
    }

    /**
     * Looks up the four rows on each call and fills and shows only the row for this index. Indexes
     * above 3 are ignored, so at most four items appear; rows never filled keep their layout
     * defaults.
     */
    private fun bindTooltipItem(balloon: Balloon, index: Int, data: List<String>) {
        val mainToolTipLayout = balloon.getContentView()
        val tv1 = mainToolTipLayout.findViewById<TextView>(R.id.tv_verification1)
        val tv2 = mainToolTipLayout.findViewById<TextView>(R.id.tv_verification2)
        val tv3 = mainToolTipLayout.findViewById<TextView>(R.id.tv_verification3)
        val tv4 = mainToolTipLayout.findViewById<TextView>(R.id.tv_verification4)

        when (index) {
            0 -> {
                tv1.text = data[index]
                tv1.visibility = View.VISIBLE
            }

            1 -> {
                tv2.text = data[index]
                tv2.visibility = View.VISIBLE
            }
            2 -> {
                tv3.text = data[index]
                tv3.visibility = View.VISIBLE
            }
            3 -> {
                tv4.text = data[index]
                tv4.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Passed to the options bottom sheet so a chosen menu key comes back to handleMenuAction.
     */
    val menuListener: (String) -> Unit = { action ->
        handleMenuAction(action)
    }

    private fun hideOptionsStatus() {
        binding.optionsStatusVisible = false
    }

    private fun hideMaskContainer() {
        binding.flContainerMask.removeAllViews()
        binding.flContainerMask.visibility = View.GONE
    }

    /**
     * Empties and hides both message containers so a rebuild never shows a stale status message
     * alongside the new one.
     */
    private fun clearOtherMessages() {
        binding.flOtherMessages.removeAllViews()
        binding.flOtherMessagesCenter.removeAllViews()
        binding.flOtherMessages.visibility = View.GONE
        binding.flOtherMessagesCenter.visibility = View.GONE
        setGuidelineLayoutParams(90)
    }

    /**
     * The cancel button only closes the dialog. The add-photo button converts the data map into a
     * Bundle and opens My Photos through the held activity. The dialog is stored so it can be
     * dismissed later.
     */
    private fun showAddPhotoDialog(title: String, description: String, data: Map<String, Any>) {
        AlertDialog.Builder(context).run {
            setTitle(title)
            setMessage(description)
            setNegativeButton(context.getString(R.string.cta_event_cancel), null)
            setPositiveButton(context.getString(R.string.cta_event_add_photo)) { _, _ ->
                openMyPhotos(data.toBundle())
            }
            dialog = show()
        }
    }

    /**
     * Starts the chat from the view's own context rather than the weakly held activity, with the
     * action's map copied into the intent extras.
     */
    private fun openPrivateChat(data: Map<String, Any>) {
        context.apply {
            val intent = Intent(this, PrivateChatActivity::class.java)
            val bundle = data.toBundle()
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * A one-button dialog whose only button is labelled "OK" and just closes it; stored for later
     * dismissal.
     */
    private fun showOkDialog(title: String, message: String) {
        AlertDialog.Builder(context).run {
            setTitle(title)
            setMessage(message)
            setNegativeButton("OK", null)
            dialog = show()
        }
    }

    /**
     * Opens the sheet only when the held activity is an AppCompatActivity; otherwise the menu is
     * not shown.
     */
    private fun showOptionsSheet(menu: List<ProfileMenu>) {
        val mActivity = activityRef?.get()
        if (mActivity is AppCompatActivity) {
            val sheet = ProfileOptionBottomSheet()
            sheet.showOptions(menu, mActivity.supportFragmentManager, menuListener = menuListener)
        }
    }

    /**
     * ReportMisuseAction goes through dispatchAction, so profileCardActionListener sees it first;
     * none of the built-in branches names this type.
     */
    private fun sendReportRequest(request: Map<String, String>) {
        val memberId = currentProfile.id
        dispatchAction(ReportMisuseAction(memberId, request))
    }


    private val gender: GenderEnum
        get() {
            val gender = preferenceHelper.memberInfo.gender
            return if (gender.toLowerCase() == GenderEnum.MALE.toString().toLowerCase()) GenderEnum.MALE else GenderEnum.FEMALE
        }


    /**
     * The block dialog is shown only while the activity is still held; its callback receives the
     * current profile and this card.
     */
    private fun blockProfile() {
        val blockListener = BlockProfileCallback(currentProfile, this)
        val mActivity = activityRef?.get()

        mActivity?.let {
            ProfileReportDialogs.getBlockDialog(it, null, blockListener).show()
        }
    }


    /**
     * Makes the mask container visible and swaps in an actions overlay bound to the view model and
     * the action map; tapping the overlay root goes to an ActionsMaskClickListener built from that
     * binding.
     */
    private fun showActionsMask(data: Map<String, String>) {
        binding.flContainerMask.visibility = View.VISIBLE
        val bind = ProfileActionsMaskedBinding.inflate(LayoutInflater.from(context), binding.flContainerMask, false)
                .apply {
                    viewModel = this@ProfileDetailsCardView2.viewModel
                    actions = data
                    root.setOnClickListener(ActionsMaskClickListener(this))
                }
        Scene(binding.flContainerMask, bind.root).enter()
    }


    /**
     * Toggles eight header and detail views together, hiding with GONE so they release their
     * space.
     */
    private fun setOptionsVisible(isVisible: Boolean) {
        binding.llOptions.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.tvAgeHeight.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.ivVerification.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.tvName.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.llChatDetails.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.frameLayoutFilteredOut.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.tvCareer.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.llCommunity.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Inflated like the other messages and placed in flOtherMessages with the member's name
     * formatted into the text.
     */
    private fun showFilteredOutMessage(name: String) {
        binding.flOtherMessages.visibility = View.VISIBLE
        val msg = OtherMessagesBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        msg.tvOtherMessages.text = context.getString(R.string.has_filtered_you_out, name)
        Scene(binding.flOtherMessages, msg.root).enter()
    }

    /**
     * Picks the gendered string and formats in currentProfile's display name, so a profile must
     * already be set.
     */
    private fun showPhotoRequestAccepted(isMale: Boolean) {
        binding.flPhotoRequest.visibility = View.VISIBLE
        val bind = PhotoVisibleOnAcceptBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        bind.message = if (isMale) {
            context.getString(R.string.you_sent_her_photo_request_his, currentProfile.basic.displayName)
        } else {
            context.getString(R.string.you_sent_her_photo_request_her, currentProfile.basic.displayName)
        }
        Scene(binding.flPhotoRequest, bind.root).enter()
    }

    /**
     * Reuses the photo-request layout with a gendered "request sent" message and no request button
     * set here.
     */
    private fun showPhotoRequestSent(isMale: Boolean) {
        binding.flPhotoRequest.visibility = View.VISIBLE
        val bind = PhotoRequestBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        bind.isMale = isMale
        bind.message = if (isMale) {
            context.getString(R.string.you_sent_him_photo_request)
        } else {
            context.getString(R.string.you_sent_her_photo_request)
        }
        Scene(binding.flPhotoRequest, bind.root).enter()
    }

    /**
     * Same layout as the sent state, with a fixed "coming soon" message.
     */
    private fun showPhotoComingSoon(isMale: Boolean) {
        binding.flPhotoRequest.visibility = View.VISIBLE
        val bind = PhotoRequestBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        bind.isMale = isMale
        bind.message = context.getString(R.string.photo_coming_soon)
        Scene(binding.flPhotoRequest, bind.root).enter()
    }

    /**
     * Hides the single-photo area and shows the request layout with its request button made
     * visible and bound to the view model.
     */
    private fun showPhotoNotAdded(isMale: Boolean) {
        binding.flImageViewSinglePhoto.visibility = View.GONE
        binding.flPhotoRequest.visibility = View.VISIBLE
        val bind = PhotoRequestBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        bind.isMale = isMale
        bind.message = context.getString(R.string.photo_not_added)
        bind.btReqPhoto.visibility = View.VISIBLE
        bind.viewModel = viewModel
        Scene(binding.flPhotoRequest, bind.root).enter()
    }

    /**
     * Reverses the photo-request states: shows the single photo again and empties and hides the
     * overlay.
     */
    private fun showSinglePhotoView() {
        binding.flImageViewSinglePhoto.visibility = View.VISIBLE
        binding.flPhotoRequest.removeAllViews()
        binding.flPhotoRequest.visibility = View.GONE
    }

    private fun showInvitationDeclined(male: Boolean) {
        binding.flOtherMessages.visibility = View.VISIBLE
        val msg = OtherMessagesBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        msg.tvOtherMessages.text = context.getString(
                if (male) {
                    R.string.he_declined_your_invitation_to_connect
                } else {
                    R.string.she_declined_your_invitation_to_connect
                })
        Scene(binding.flOtherMessages, msg.root).enter()
        setGuidelineLayoutParams(28)
    }

    private fun showYouCancelledMessage() {
        binding.flOtherMessages.visibility = View.VISIBLE
        val msg = OtherMessagesBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        msg.tvOtherMessages.text = context.getString(R.string.you_cancelled_your_invitation)
        Scene(binding.flOtherMessages, msg.root).enter()

    }

    private fun showInvitationCancelled(male: Boolean) {
        binding.flOtherMessages.visibility = View.VISIBLE
        val msg = OtherMessagesBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        msg.tvOtherMessages.text = context.getString(
                if (male) {
                    R.string.he_cancelled_his_invitation
                } else {
                    R.string.she_cancelled_her_invitation
                })
        Scene(binding.flOtherMessages, msg.root).enter()
        setGuidelineLayoutParams(28)

    }

    /**
     * Blocked and hidden messages use the centre container, so a later message in flOtherMessages
     * does not replace them.
     */
    private fun showBlockedMessage() {
        binding.flOtherMessagesCenter.visibility = View.VISIBLE
        val msg = OtherMessagesBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        msg.tvOtherMessages.text = context.getString(R.string.you_blocked_this_profile)
        Scene(binding.flOtherMessagesCenter, msg.root).enter()
        setGuidelineLayoutParams(28)

    }

    private fun showDeclinedMessage(male: Boolean) {
        binding.flOtherMessages.visibility = View.VISIBLE
        val msg = OtherMessagesBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        msg.tvOtherMessages.text = context.getString(
                if (male) {
                    R.string.you_declined_his_invitation
                } else {
                    R.string.you_declined_her_invitation
                })
        Scene(binding.flOtherMessages, msg.root).enter()
    }

    private fun showHiddenProfileMessage(name :String, male: Boolean) {
        binding.flOtherMessagesCenter.visibility = View.VISIBLE
        val msg = OtherMessagesBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        msg.tvOtherMessages.text = if(male) context.getString(R.string.he_has_hidden_profile, name) else context.getString(R.string.she_has_hidden_profile, name)
        Scene(binding.flOtherMessagesCenter, msg.root).enter()
        setGuidelineLayoutParams(28)
    }

    /**
     * Formats the display name into a gendered message and binds the view model and action map so
     * the layout can trigger the upgrade actions.
     */
    private fun showPhotoVisibleOnUpgrade(isMale: Boolean, data: Map<String, String>) {
        binding.flPhotoRequest.visibility = View.VISIBLE
        val bind = PhotoVisibleOnUpgradeBinding.inflate(LayoutInflater.from(context), binding.flPhotoRequest, false)
        bind.message = if (isMale) {
            context.getString(R.string.visible_to_premium_matches_his, currentProfile.basic.displayName)
        } else {
            context.getString(R.string.visible_to_premium_matches_her, currentProfile.basic.displayName)
        }
        bind.viewModel = viewModel
        bind.actions = data
        Scene(binding.flPhotoRequest, bind.root).enter()
    }

    /**
     * Requires the held activity; the bundle from the add-photo dialog becomes the intent's
     * extras.
     */
    private fun openMyPhotos(data: Bundle) {
        val mActivity = activityRef?.get()
        mActivity?.let {
            val intent = Intent(it, MyPhotosActivity::class.java)
            intent.putExtras(data)
            mActivity.startActivity(intent)
        }
    }

    /**
     * When the window becomes GONE, any tracked dialog is dismissed and the coroutine scope is
     * cancelled. The scope is created again only on the next attach.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.GONE) {
            dismissDialog()
            scope.cancel("Custom scope for this view")
        }
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * The fixed keys "remind", "cancel", "decline", "block" and "report" are handled on the card
     * or the relationship view model. Any other key goes to the card view model. "report" builds
     * its parameters from the display name and dispatches a ReportMisuseAction.
     */
    private fun handleMenuAction(menu: String) {
        when (menu) {
            "remind" -> {
                relationshipViewModel.sendReminder()
            }
            "cancel" -> {
                relationshipViewModel.cancelInvitation()
            }
            "decline" -> {
                relationshipViewModel.declineInvitation()
            }
            "block" -> {
                blockProfile()
            }
            "report" -> {
                val comment = ProfileReportDialogs.getReportParams(ReportMisuseRequest(currentProfile.basic.displayName))
                sendReportRequest(comment)
            }
            else -> {
                viewModel.onMenuItemSelected(menu)
            }
        }
    }

    private fun setGuidelineLayoutParams(marginPx: Int) {
    }
}
