/*
 * Displays one member's profile card inside a FrameLayout: it inflates a single data-binding
 * layout, then layers photo-request, status-message, mask and premium-pitch overlays into child
 * containers as ProfileCardViewModel emits profile events, photo-request states and card actions.
 * Callers must assign viewModel, then call initEventJourneyFor, which keeps a weak activity
 * reference and builds the relationship CTA manager, then setProfile. bindListeners must be paired
 * with unbindListeners, because the three LiveData streams are observed forever. Profile events
 * drive setVariables on first load and profileChanged on updates; both reset the message
 * containers and then pick one status overlay from the upper-cased contact status. Card actions go
 * first to profileCardActionListener and are handled here only when it does not consume them,
 * while CTA-side actions arrive over a rendezvous channel that a coroutine started in init drains.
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
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Priority
import com.zalvara.android.callback.PhotoLoadCallback
import com.zalvara.android.core.coroutines.ViewCoroutineScope
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.preference.isMemberPremium
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.databinding.LayoutOtherMessagesBinding
import com.zalvara.android.databinding.PhotoStatusRequest2Binding
import com.zalvara.android.databinding.PhotoStatusVisibleOnAcceptBinding
import com.zalvara.android.databinding.PhotoStatusVisibleOnUpgradeBinding
import com.zalvara.android.databinding.ProfileActionsMaskedBinding
import com.zalvara.android.databinding.ProfileCardImageContainerBinding
import com.zalvara.android.databinding.RvGatedPremiumPitchBinding
import com.zalvara.android.di.AppInjector
import com.zalvara.android.feature.photo_album_gamification.presentation.fragment.AlbumGamificationFragment
import com.zalvara.android.model.profile.menu.ProfileMenu
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.ui.profile.detail.ProfileRepository
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.chat.member_chat.PrivateChatActivity
import com.zalvara.android.ui.filtered_out_communication.FilteredOutCommunicationUseCase
import com.zalvara.android.ui.inbox.expiring.getExpiringDaysLeft
import com.zalvara.android.ui.inbox.expiring.getExpiringState
import com.zalvara.android.ui.inbox.expiring.setExpiringData
import com.zalvara.android.ui.inbox.stack.custom.GlideApp
import com.zalvara.android.ui.matches.BaseFragment
import com.zalvara.android.ui.matches.revamp.adapters.ProfileClickHandler
import com.zalvara.android.ui.photo.MyPhotosActivity
import com.zalvara.android.ui.profile.card.ActionStateListener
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
import com.zalvara.android.ui.profile.card.ProfileCardMenu
import com.zalvara.android.ui.profile.card.ProfileChangedEvent
import com.zalvara.android.ui.profile.card.ProfileLoadedEvent
import com.zalvara.android.ui.profile.card.ReportMisuseAction
import com.zalvara.android.ui.profile.card.ShowDialogEvent
import com.zalvara.android.ui.profile.card.VerificationTooltipEvent
import com.zalvara.android.ui.profile.card.AlbumGamificationEvent
import com.zalvara.android.ui.profile.card.ProfileCardViewModel
import com.zalvara.android.ui.profile.card.PhotoActionsMaskEvent
import com.zalvara.android.ui.profile.detail.ButtonClickCallback
import com.zalvara.android.ui.profile.detail.ProfileActionDialogs
import com.zalvara.android.ui.profile.detail.ReportProfileInfo
import com.zalvara.android.ui.profile.detail.data.ChatStatus
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.ui.profile.detail.data.PhotoDetails
import com.zalvara.android.ui.profile.detail.data.PhotoStatus
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.ui.profile.detail.data.Verification
import com.zalvara.android.ui.profile.detail.data.isRvGated
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.ui.profile.photo_album.AlbumActivity
import com.zalvara.android.ui.relationship.RelationshipAction
import com.zalvara.android.ui.relationship.RelationshipViewModel
import com.zalvara.android.ui.relationship.views.CtaViewManager
import com.zalvara.android.ui.relationship.views.DefaultRelationshipViewManager
import com.zalvara.android.ui.shared.dialog.ConversationStarterBottomSheet
import com.zalvara.android.ui.shared.dialog.InfoDialog
import com.zalvara.android.utils.PaymentUtils
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.Utils
import com.zalvara.android.utils.extensions.dpToPx
import com.zalvara.android.utils.extensions.toBundle
import com.zalvara.android.utils.tool_tip.BalloonUtils
import com.skydoves.balloon.Balloon
import com.tamilshaadi.android.R
import java.lang.ref.WeakReference
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Also acts as the PhotoLoadCallback for its own photo, so load start, error and success can
 * toggle the progress loader for the B experiment bucket.
 */
class ProfileCardView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PhotoLoadCallback {


    @Inject
    lateinit var repo: ProfileRepository

    /**
     * Used only to build the relationship CTA manager, which receives it together with the other
     * CTA dependencies.
     */
    @Inject
    lateinit var whatsappCtaExperiment: ExperimentBucket

    /**
     * Bucket A turns on the binding's showPhotoLoader flag in setPhoto; bucket B instead shows and
     * hides progressLoader from the PhotoLoadCallback methods. Any other bucket gets neither.
     */
    @Inject
    lateinit var photoLoaderExperiment: ExperimentBucket

    /**
     * Decides whether the filtered-out message may be shown, records the conversation-starter
     * event, and is handed to the relationship CTA manager.
     */
    @Inject
    lateinit var focUsecase: FilteredOutCommunicationUseCase

    /**
     * Stays null until initEventJourneyFor runs with a live activity reference. Each later call
     * builds a new manager that replaces the old one.
     */
    private var relationshipViewManager: CtaViewManager? = null

    /**
     * The last photo-request state that was rendered. The observer skips any incoming state equal
     * to it, so setting this to null forces the next emission to be drawn again.
     */
    var currentPhotoRequestViewState: PhotoRequestViewState? = null
    var profileTypeConstants: ProfileTypeConstants? = null
    /**
     * Passed unchanged to the conversation-starter sheet as the card's position.
     */
    var viewAdapterPosition: Int = 0

    /**
     * Assigned by inflateBinding in init; every other method relies on it already being set.
     */
    lateinit var binding: ProfileCardImageContainerBinding

    @Inject
    lateinit var relationshipViewModel: RelationshipViewModel

    @Inject
    lateinit var preferenceHelper: AppPreferenceHelper

    /**
     * A getter, so each access calls ViewCoroutineScope.scopeFor(this) again instead of holding a
     * stored scope.
     */
    private val uiScope: CoroutineScope
        get() = ViewCoroutineScope.scopeFor(this)
    /**
     * Read when a CTA response arrives rather than when the manager is built, so a listener set
     * after setup still receives responses.
     */
    private var relationshipActionListener: ActionStateListener<Resource<ActionResponse>>? = null

    var profileClickListener: ProfileClickHandler? = null
    /**
     * Gets first refusal on every card action in handleAction. It is also passed by value to the
     * CTA manager when that manager is created, so it should be assigned before
     * initEventJourneyFor.
     */
    var profileCardActionListener: ActionStateListener<ProfileCardAction>? = null

    /**
     * Set only by initEventJourneyFor. setProfile, openAlbum, the conversation starter and the
     * premium pitch read it, and reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var eventJourney: EventJourney


    /**
     * Set by setProfile. The overlay messages, album, block, report and tracking code read its
     * name and id, so those paths need setProfile to have run first.
     */
    lateinit var currentProfile: Profile

    /**
     * The online-status pulse animator, created lazily for the Online status and discarded for any
     * other status.
     */
    private var anim: ValueAnimator? = null

    /**
     * Must be assigned by the owner before initEventJourneyFor, bindListeners or setProfile, since
     * all of them use it straight away.
     */
    lateinit var viewModel: ProfileCardViewModel
    /**
     * Held weakly, so this view does not keep the activity alive; every use goes through get() and
     * silently does nothing once the reference is cleared.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Routes a profile load to setVariables and a profile change to profileChanged; other event
     * types fall through untouched.
     */
    private val profileObserver = object : Observer<ProfileCardEvent> {
        override fun onChanged(event: ProfileCardEvent?) {
            event?.let { ev ->
                when (ev) {
                    is ProfileLoadedEvent -> {
                        setVariables(ev.profile as Profile)
                    }
                    is ProfileChangedEvent -> {
                        profileChanged(ev.oldProfile as Profile, ev.newProfile as Profile)
                    }
                }
            }

            // Runs on every callback, including a null event, so the view model's event slot is
            // cleared after each delivery.
            viewModel.clearProfileEvent()
        }
    }

    /**
     * Renders the photo-request overlay that matches the state. Each branch inflates a fresh
     * overlay into flPhotoRequest, and ClearPhotoRequestState empties that container.
     */
    private val photoRequestObserver = object : Observer<PhotoRequestViewState> {
        override fun onChanged(viewState: PhotoRequestViewState?) {
            viewState?.let { state ->
                if (state != currentPhotoRequestViewState) {
                    when (state) {
                        is PhotoNotAddedState -> {
                            showPhotoNotAdded(state.gender)
                        }
                        is PhotoVisibleOnAcceptState -> {
                            showVisibleOnAccept(state.gender)
                        }
                        is PhotoVisibleOnUpgradeState -> {
                            showVisibleOnUpgrade(state.gender, state.eventTracking)
                        }
                        is PhotoComingSoonState -> {
                            showComingSoonPhoto(state.gender)
                        }
                        is PhotoRequestSentState -> {
                            showPhotoRequestSent(state.gender)
                        }
                        // Matched as a single object rather than with an is-check, so this branch
                        // fires only for that exact value.
                        ClearPhotoRequestState -> {
                            clearPhotoRequest()

                        }
                    }
                    // Recorded only after rendering, so a later equal state is skipped.
                    currentPhotoRequestViewState = state
                }
            }
        }
    }

    /**
     * Clears the action only when a non-null action was handled, so the same action is not
     * processed twice by this observer.
     */
    private val profileActionObserver = object : Observer<ProfileCardAction> {
        override fun onChanged(action: ProfileCardAction?) {
            action?.let {
                handleAction(it)
                viewModel.clearAction()
            }
        }
    }

    /**
     * The single dispatch point for card actions, used by the action observer and by reportMisuse.
     * A null listener compares as not true, so the action is handled locally.
     */
    private fun handleAction(action: ProfileCardAction) {

        // Handled here unless an outer listener has already consumed the action
        if (profileCardActionListener?.onActionStateReceived(action) != true) {

            when (action) {
                is ProfileCardMenu -> {

                    showOptionsSheet(action.items)
                }

                is AlbumGamificationEvent -> {

                    showGamification(action.urls)
                }

                is OpenAlbumEvent -> {

                    openAlbum(action.selectedUrls)
                }

                is VerificationTooltipEvent -> {

                    showVerificationTooltips(action.text)
                }

                is ConversationStarterEvent -> {
                    showConversationStarter(action.title, action.text)
                }

                is InfoDialogEvent -> {
                    showInfoDialog(action.title, action.text)
                }

                is PhotoActionsMaskEvent -> {
                    showPhotoActionsMask(action.eventTracking)
                }

                is PremiumPitchEvent -> {
                    showRvGatedPitch(action.events)
                }
                is ClearGatedLayerEvent -> {
                    clearGatedLayer()
                }
                is OptionsVisibilityEvent -> {
                    setOptionsVisible(action.visible)
                }
                is AlertDialogEvent -> {
                    showOkDialog(action.title, action.text)
                }

                is MessageDialogEvent -> {
                    showOkDialog(action.title, action.message)
                }

                is ClearPhotoMaskEvent -> {
                    clearPhotoMask()
                }

                is ChatAction -> {
                    openPrivateChat(action.eventTracking)
                }

                is ShowDialogEvent -> {
                    showAddPhotoDialog(action.buttonText, action.text, action.eventTracking)
                }
            }

        }

    }

    private fun injectDependencies() {
        AppInjector.component().inject(this)
    }

    /**
     * Combined with the visible flag in setOptionsVisible; both must be true for ibOptions to
     * show.
     */
    private var showOptions: Boolean = true

    /**
     * Example: showOptions true and visible false gives GONE; only true and true gives VISIBLE.
     */
    fun setOptionsVisible(visible: Boolean) {
        binding.ibOptions.visibility = if (showOptions && visible) View.VISIBLE else View.GONE
    }

    /**
     * Full first-time bind of a loaded profile. The photo and gating flag are always applied, and
     * everything else is skipped for a gated profile.
     */
    private fun setVariables(profile: Profile) {
        binding.setIsRvGated(isRvGated(profile.profileFlags))
        setPhoto(profile.photoDetails)

        // Gated profiles stop here, so no verification, basic info, messages, online status or
        // expiring tag are bound for them.
        if (isRvGated(profile.profileFlags)) {
            return
        }

        binding.setVerification(profile.verification)

        binding.setBasic(profile.basic)

        binding.setChatDetails(profile.chatDetails)
        binding.setBriefInfo(profile.briefInfo)
        binding.setIsLoading(false)

        // Clears both message containers and resets the CTA and guideline before any status
        // message is added, so only the message chosen below remains.
        resetOtherMessages(profile.contactStatus.uppercase(Locale.getDefault()))
        // An account marked hidden takes precedence over every contact status.
        if (isHidden(profile)) {
            showHiddenProfileMessage(profile.basic.displayName, profile.basic.isMale)
        } else {
            val contactStatus: String = profile.contactStatus.uppercase(Locale.getDefault())
            if (contactStatus == RelationshipStatus.MEMBER_CANCELLED.name) {
                showCancelledMessage()
            } else if (contactStatus == RelationshipStatus.MEMBER_DECLINED.name) {
                showDeclinedMessage(profile.basic.isMale)
            } else if (contactStatus == RelationshipStatus.MEMBER_BLOCKED.name) {
                showBlockedMessage()
            } else if (contactStatus == RelationshipStatus.PROFILE_DECLINED.name) {
                showProfileDeclined(profile.basic.isMale)
            } else if (contactStatus == RelationshipStatus.PROFILE_CANCELLED.name) {
                showProfileCancelled(profile.basic.isMale)
            } else if (contactStatus == RelationshipStatus.PROFILE_HIDDEN.name) {
                showHiddenProfileMessage(profile.basic.displayName, profile.basic.isMale)
            } else if (contactStatus == RelationshipStatus.MEMBER_FILTERED_CONTACTED.name && !focUsecase.isFilteredMessageHidden()) {
                showFilteredOutMessage(profile.basic.displayName)
            } else if (contactStatus == RelationshipStatus.MEMBER_CONTACTED_TODAY.name ||
                contactStatus == RelationshipStatus.MEMBER_ACCEPTED.name ||
                contactStatus == RelationshipStatus.PROFILE_ACCEPTED.name
            ) {
                // For contacted-today and both accepted statuses no message overlay is added;
                // instead the upgrade prompt for free or premium members is shown.
                showUpgradeDialog()

            }
        }


        // Runs after the status branch. Because Scene.enter empties flOtherMessages first, an
        // ignored profile's message replaces a declined or cancelled message shown there a moment
        // earlier.
        showIgnoredMessage(profile.relationshipActions.ignored, profile.basic.isMale)

        // Online starts the pulse animation; any other status draws a static indicator and drops
        // the animator.
        updateOnlineStatus(profile.chatDetails.iconStatus())
        updateVerificationIcon(profile.verification, isRvGated(profile.profileFlags))
        loadSinglePhoto(profile)
        // The tag is shown or hidden depending on the view model's flag, for every non-gated load.
        updateExpiringTag(profile, viewModel.isExpiringTagEnabled())


    }

    /**
     * Binds photo details, decides between the two loader variants, and marks the photo as not yet
     * loaded so the binding can react once loading finishes.
     */
    private fun setPhoto(details: PhotoDetails) {

        binding.setPhotoDetails(details)
        binding.setShowPhotoLoader(photoLoaderExperiment == ExperimentBucket.A)
        binding.setIsPhotoLoaded(false)

        // A missing display picture, or one whose semiLargeImage is null, empty or only spaces,
        // clears whatever image a recycled card still showed.
        if (details.displayPicture == null || details.displayPicture?.semiLargeImage.isNullOrBlank()) {

            clearSinglePhoto()
        }
    }

    private fun isHidden(profile: Profile): Boolean {
        return profile.account.hidden
    }

    /**
     * Writes the height in pixels straight into the existing layout params, so the view must
     * already have params, which it does once it has been added to a parent.
     */
    fun setImageHeight(fixedHeight: Int) {
        layoutParams.height = fixedHeight
    }

    /**
     * Incremental update. It re-binds only the sections whose old and new values differ, then
     * rebuilds the status overlay from the new contact status.
     */
    private fun profileChanged(oldProfile: Profile, newProfile: Profile) {

        setPhoto(newProfile.photoDetails)
        // When the gating flag flips, only the flag is updated and the rest of the update is
        // skipped.
        if (isRvGated(oldProfile.profileFlags) != isRvGated(newProfile.profileFlags)) {
            binding.setIsRvGated(isRvGated(newProfile.profileFlags))
            return
        }

        // Each section is compared with equals, so unchanged sections keep their current binding
        // and are not re-bound.
        if (oldProfile.verification != newProfile.verification) {
            binding.setVerification(newProfile.verification)
        }

        if (oldProfile.basic != newProfile.basic) {
            binding.setBasic(newProfile.basic)
        }
        if (oldProfile.chatDetails != newProfile.chatDetails) {
            binding.setChatDetails(newProfile.chatDetails)
        }
        if (oldProfile.briefInfo != newProfile.briefInfo) {
            binding.setBriefInfo(newProfile.briefInfo)
        }
        binding.setIsLoading(false)

        val contactStatus: String = newProfile.contactStatus.uppercase(Locale.getDefault())

        // As in setVariables, both message containers are reset before one message is chosen, so
        // an old status message never lingers.
        resetOtherMessages(contactStatus)
        if(isHidden(newProfile)) {
            showHiddenProfileMessage(newProfile.basic.displayName, newProfile.basic.isMale)
        } else {
            if (contactStatus == RelationshipStatus.MEMBER_CANCELLED.name) {
                showCancelledMessage()
            } else if (contactStatus == RelationshipStatus.MEMBER_DECLINED.name) {
                showDeclinedMessage(newProfile.basic.isMale)
            } else if (contactStatus == RelationshipStatus.MEMBER_BLOCKED.name) {
                showBlockedMessage()
            } else if (contactStatus == RelationshipStatus.PROFILE_DECLINED.name) {
                showProfileDeclined(newProfile.basic.isMale)
            } else if (contactStatus == RelationshipStatus.PROFILE_CANCELLED.name) {
                showProfileCancelled(newProfile.basic.isMale)
            } else if (contactStatus == RelationshipStatus.PROFILE_HIDDEN.name) {
                showHiddenProfileMessage(newProfile.basic.displayName, newProfile.basic.isMale)
            } else if (contactStatus == RelationshipStatus.MEMBER_FILTERED_CONTACTED.name && !focUsecase.isFilteredMessageHidden()) {
                showFilteredOutMessage(newProfile.basic.displayName)
            }
        }

        // Applied after the status message, so an ignored message replaces anything the status
        // branch put in flOtherMessages.
        showIgnoredMessage(newProfile.relationshipActions.ignored, newProfile.basic.isMale)
        updateVerificationIcon(newProfile.verification, isRvGated(newProfile.profileFlags))
        loadSinglePhoto(newProfile)
        // Compares relationshipActions.contactStatus, not the upper-cased contactStatus used
        // above, so the expiring tag is refreshed only when that relationship field changes.
        if(oldProfile.relationshipActions.contactStatus != newProfile.relationshipActions.contactStatus){
            updateExpiringTag(newProfile, viewModel.isExpiringTagEnabled())
        }
    }

    /**
     * Chooses one of two badge drawables depending on isGreen, then lets the badge flag and gating
     * decide visibility.
     */
    private fun updateVerificationIcon(verification: Verification, rvGated: Boolean) {
        if (verification.isGreen()) {
            binding.ivVerification.setImageResource(2131231737)
        } else {
            binding.ivVerification.setImageResource(2131231736)
        }
        setVerificationBadgeVisibility(verification.shouldShowBadge, rvGated)

    }

    /**
     * The badge is visible only when show is true and gated is false; any other combination hides
     * it.
     */
    private fun setVerificationBadgeVisibility(show: Boolean, gated: Boolean) {
        if (gated || !show) {
            binding.ivVerification.visibility = View.GONE
        } else {
            binding.ivVerification.visibility = View.VISIBLE
        }
    }

    /**
     * The animator is built once and reused while the status stays Online. The static indicator
     * takes a flag for Offline, so any other non-online status is drawn with that flag false.
     */
    private fun updateOnlineStatus(status: ChatStatus) {
        if (status == ChatStatus.Online) {
            if (anim == null) {
                anim = OnlineStatusAnimator.createPulseAnimator(
                    binding.tvOnlinestatus,
                    dpToPx(2f)
                )
            }
            toggleOnlineAnimation(shouldStart = true)
        } else {
            OnlineStatusAnimator.setStaticStatus(
                binding.tvOnlinestatus,
                status == ChatStatus.Offline,
                dpToPx(2f)
            )
            toggleOnlineAnimation(shouldStart = false)
            // Listeners are removed and the animator is cancelled and set to null, so the next
            // Online status builds a fresh animator instead of restarting the old one.
            anim?.removeAllUpdateListeners()
            anim?.cancel()
            anim = null
        }
    }

    private fun hideProgressLoader() {
        binding.progressLoader.visibility = View.GONE
    }

    /**
     * Adds the ignored notice to flOtherMessages only when ignored is true; a false value leaves
     * whatever is there.
     */
    private fun showIgnoredMessage(ignored: Boolean, male: Boolean) {
        if (ignored) {
            binding.flOtherMessages.visibility = View.VISIBLE
            val overlayBinding = LayoutOtherMessagesBinding.inflate(
                /* inflater = */ LayoutInflater.from(context),
                /* parent = */ binding.flPhotoRequest,
                /* attachToParent = */
                false
            )
            overlayBinding.tvOtherMessages.text =
                if (male) {
                    context.getString(R.string.member_ignored_him)
                } else {
                    context.getString(R.string.member_ignored_her)
                }

            // Scene.enter removes all children of flOtherMessages before adding this overlay, so
            // exactly one message is present afterwards.
            androidx.transition.Scene(binding.flOtherMessages, overlayBinding.root).enter()
        }
    }

    /**
     * Starts the photos screen with the given extras only while the activity is still referenced;
     * otherwise nothing happens.
     */
    private fun openMyPhotos(bundle: Bundle) {

        activityRef?.get()?.let { act ->

            Intent(act, MyPhotosActivity::class.java)
                .apply {
                    putExtras(bundle)
                }
                .also { intent ->
                    act.startActivity(intent)
                }
        }

    }


    /**
     * Opens the private chat from the view's own context and converts the tracking map into intent
     * extras.
     */
    private fun openPrivateChat(events: Map<String, Any>) {
        Intent(
            context,
            PrivateChatActivity::class.java
        )
            .apply {
                putExtras(events.toBundle())
            }
            .also {
                context.startActivity(it)
            }
    }


    /**
     * Empties and hides the mask container; it is reached from the ClearPhotoMaskEvent action and
     * from the CTA channel.
     */
    private fun clearPhotoMask() {
        binding.flContainerMask.removeAllViews()
        binding.flContainerMask.visibility = View.GONE
    }

    /**
     * Only for photo_request status, it fills the image with a plain color at IMMEDIATE priority;
     * other statuses leave the image as it is.
     */
    private fun loadSinglePhoto(profile: Profile) {
        if (profile.photoDetails.photoStatus == PhotoStatus.photo_request) {
            GlideApp.with(binding.imageViewSinglePhoto.context)
                .load(R.color.ColorDivider)
                .priority(Priority.IMMEDIATE)
                .into(binding.imageViewSinglePhoto)
        }


    }

    /**
     * A false flag hides the tag and returns before any expiring state or days-left value is
     * computed.
     */
    private fun updateExpiringTag(profile: Profile, showTag: Boolean) {
        if (!showTag) {
            binding.expiringTagView.setTagVisibility(View.GONE)
            return
        }
        binding.expiringTagView.setTagVisibility(View.VISIBLE)
        binding.expiringTagView.setExpiringData(
            getExpiringState(profile),
            getExpiringDaysLeft(profile)
        )
    }

    /**
     * Clears the image and cancels any pending Glide request on it. Exceptions, such as Glide
     * refusing a context whose activity is destroyed, are logged and ignored.
     */
    fun clearSinglePhoto() {
        try {
            binding.imageViewSinglePhoto.setImageDrawable(null)
            GlideApp.with(binding.imageViewSinglePhoto.context)
                .clear(binding.imageViewSinglePhoto)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Restores the baseline before a status message is drawn: both message containers empty and
     * hidden, CTA visible, and the guideline set for this status. The show methods may then hide
     * the CTA and move the guideline again.
     */
    private fun resetOtherMessages(contactStatus: String) {
        binding.flOtherMessages.removeAllViews()
        binding.flOtherMessagesCenter.removeAllViews()
        binding.flOtherMessages.visibility = View.GONE
        binding.flOtherMessagesCenter.visibility = View.GONE
        binding.profileCardImageContainerCtaView.visibility = View.VISIBLE
        setGuidelineForStatus(contactStatus)

    }

    /**
     * Free members get 84 dp for PROFILE_CONTACTED, 80 dp for MEMBER_FILTERED_CONTACTED and 74 dp
     * otherwise, while premium members always get 84 dp. Example: a free member viewing a
     * MEMBER_DECLINED profile gets 74 dp.
     */
    private fun setGuidelineForStatus(contactStatus: String) {
        if (!preferenceHelper.isMemberPremium()) {
            if (contactStatus == RelationshipStatus.PROFILE_CONTACTED.name) {
                setGuidelineLayoutParams(84)
            } else if (contactStatus == RelationshipStatus.MEMBER_FILTERED_CONTACTED.name) {
                setGuidelineLayoutParams(80)
            } else {
                setGuidelineLayoutParams(74)
            }
        } else {
            setGuidelineLayoutParams(84)
        }
    }

    /**
     * Empties and hides the photo-request container; the observer then records
     * ClearPhotoRequestState as the current state.
     */
    private fun clearPhotoRequest() {
        binding.flPhotoRequest.removeAllViews()
        binding.flPhotoRequest.visibility = View.GONE
    }


    /**
     * Hiding the layer also lets showRvGatedPitch inflate the pitch again next time, since it
     * checks this visibility.
     */
    private fun clearGatedLayer() {
        binding.flRvGatedLayer.removeAllViews()
        binding.flRvGatedLayer.visibility = View.GONE
    }


    /**
     * Builds the CTA manager only while an activity is referenced and wires it into the CTA view.
     * With no activity the manager stays as it was, possibly null.
     */
    private fun setupRelationshipCta() {
        activityRef?.get()?.let {
            relationshipViewManager = createRelationshipViewManager(
                it,
                relationshipViewModel,
                getGender(),
                relationshipActionChannel,
                uiScope,
                whatsappCtaExperiment
            )
            binding.profileCardImageContainerCtaView.setupWithManager(relationshipViewManager!!)
            // Forwards each action response to whatever relationshipActionListener is set at that
            // moment.
            relationshipViewManager!!.setActionResponseListener {
                relationshipActionListener?.onActionStateReceived(it)
            }

        }
    }

    /**
     * Returns a manager wired to the shared action channel, the view's scope, the filtered-out use
     * case and the current profileCardActionListener value.
     */
    private fun createRelationshipViewManager(
        activity: Activity,
        relationshipViewModel: RelationshipViewModel,
        gender: GenderEnum,
        channel: Channel<RelationshipAction>,
        scope: CoroutineScope,
        experiment: ExperimentBucket
    ): CtaViewManager {
        return DefaultRelationshipViewManager(
            activity,
            relationshipViewModel,
            getGender(),
            whatsappCtaExperiment,
            relationshipActionChannel,
            uiScope,
            focUsecase,
            profileCardActionListener
        )
    }

    /**
     * A rendezvous channel, so each send from the CTA manager suspends until the loop in
     * launchRelationshipActions takes it. It must stay declared above init, because initializers
     * and init blocks run in source order and the loop reads it immediately.
     */
    private val relationshipActionChannel = Channel<RelationshipAction>(Channel.RENDEZVOUS)

    /**
     * Runs on Dispatchers.Main.immediate, so the loop starts at once when already on the main
     * thread and every action is handled on the main thread. The loop ends when the channel is
     * closed or the scope is cancelled.
     */
    private fun launchRelationshipActions() {
        uiScope.launch(Dispatchers.Main.immediate) {
            for (relationshipAction in relationshipActionChannel) {
                // AddPhotoSheet is received and ignored; the other three actions clear the mask,
                // show the upgrade prompt or show a dialog with the given description.
                when (relationshipAction) {
                    is RelationshipAction.AddPhotoSheet -> {
                    }
                    is RelationshipAction.ClearPhotoMask -> {
                        clearPhotoMask()
                    }
                    is RelationshipAction.ShowPremiumPitch -> {
                        showUpgradeDialog()
                    }
                    is RelationshipAction.ShowCardDropStatusDialog -> {
                        showOkDialog(
                            context.getString(R.string.sorry),
                            relationshipAction.description
                        )
                    }
                }
            }

        }
    }

    /**
     * Picks the free-member or premium-member upgrade navigator from the stored membership flag.
     */
    private fun showUpgradeDialog() {
        if (!preferenceHelper.isMemberPremium()) {
            ProfileUpgradeNavigator.forFreeMember(this).show()
        } else {
            ProfileUpgradeNavigator.forPremiumMember(this).show()
        }
    }

    /**
     * The view model must be on the binding before the CTA manager is created, and this keeps that
     * order.
     */
    private fun bindViewModel() {
        binding.setViewModel(viewModel)
        setupRelationshipCta()
    }

    private fun inflateBinding() {
        binding =
            ProfileCardImageContainerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * The binding is inflated first because everything else touches it, and dependencies are
     * injected before the action loop can call code that reads them.
     */
    init {
        inflateBinding()
        injectDependencies()
        launchRelationshipActions()
    }

    /**
     * The positive button opens the photos screen with the tracking map as extras; the negative
     * button only dismisses.
     */
    private fun showAddPhotoDialog(buttonText: String, text: String, eventTracking: Map<String, Any?>) {
        androidx.appcompat.app.AlertDialog.Builder(context)
            .apply {
                setTitle(buttonText)
                setMessage(text)
                setNegativeButton(context.getString(R.string.cta_event_cancel), null)
                setPositiveButton(context.getString(R.string.cta_event_add_photo))
                { _, _ ->
                    openMyPhotos(eventTracking.toBundle())
                }
            }.show()
    }

    /**
     * A single dismiss button labeled with the fixed text OK; it is used for alerts, message
     * dialogs and card-drop notices alike.
     */
    private fun showOkDialog(title: String, message: String) {
        androidx.appcompat.app.AlertDialog.Builder(context)
            .apply {
                setTitle(title)
                setMessage(message)
                setNegativeButton("OK", null)
            }.show()
    }

    /**
     * Requires currentProfile and eventJourney to be set. The album receives the selected URLs,
     * fixed location and tab extras, and the attached journey.
     */
    private fun openAlbum(selectedUrls: List<String>) {
        val miniProfileData = currentProfile.toMiniData()

        Intent(context, AlbumActivity::class.java).apply {
            putExtra("Image_array", selectedUrls.toTypedArray())
            putExtra("event_loc", "photo-profile")
            putExtra("cardMiniData", miniProfileData)
            putExtra("tabSelectedCount", 0)
            BaseFragment.attachEventJourney(this, eventJourney)
        }.also {
            activityRef?.get()?.startActivity(it)
        }
        // The transition must be set right after startActivity to apply to that launch. If the
        // activity is gone, neither the launch nor the transition happens.
        activityRef?.get()
            ?.overridePendingTransition(R.anim.animate_scale_in_fade_in, android.R.anim.fade_out)
    }


    /**
     * Shows the info dialog with a title and a list of body lines.
     */
    private fun showInfoDialog(title: String, body: List<String>) {

        val dialog = InfoDialog(
            context = context,
            title = title,
            infoText = body
        )
        dialog.show()
    }

    /**
     * Logs the shown event first, then opens the sheet with the click handler, tracking source,
     * list position and journey this card holds.
     */
    private fun showConversationStarter(title: String, topics: List<String>) {
        logConversationStarterShown()
        ConversationStarterBottomSheet(
            context = context,
            topics = topics,
            title = title,
            adapter = this.profileClickListener,
            sourceName = viewModel.trackingSource(),
            position = viewAdapterPosition,
            profileTypeConstants = profileTypeConstants,
            eventTracking = eventJourney
        ).show()
    }

    /**
     * Records the event with the current profile's id, so it requires setProfile to have run.
     */
    private fun logConversationStarterShown() {
        focUsecase.trackEvent(
            "conversation_starter_shown_new_card",
            currentProfile.id
        )
    }

    /**
     * Builds one tooltip above and one below, fills both with the same tips, then shows only the
     * one that fits.
     */
    private fun showVerificationTooltips(tips: List<String>) {

        val listBalloonTop = BalloonUtils.getCustomListBalloonForVerificationTop(context)
        val listBalloonBottom =
            BalloonUtils.getCustomListBalloonForVerificationBottom(context)

        // Calls fillVerificationTooltip once per tip index for each balloon; tips past the fourth
        // are dropped there.
        repeat(tips.size)
        {
            fillVerificationTooltip(listBalloonTop, it, tips)
            fillVerificationTooltip(listBalloonBottom, it, tips)
        }

        // point holds the name's screen x at index 0 and y at index 1. The check below casts
        // context to Activity, so this view must be created with an Activity context.
        val point: IntArray =
            BalloonUtils.getViewLocationCoordinates(binding.tvName)
        Utils.showLog("ProfileCardView2 X ${point[0]} Y ${point[1]}")

        // Near the app bar there is no room above the name, so the tooltip goes below
        if (point[1] <= BalloonUtils.getAppBarSizeAsPerDisplay(context as Activity)) {

            listBalloonBottom.showAlignBottom(binding.ivVerification)
            BalloonUtils.handleToolTipDismiss(context, listBalloonBottom)
        } else {

            listBalloonTop.showAlignTop(binding.ivVerification)
            BalloonUtils.handleToolTipDismiss(context, listBalloonTop)
        }

    }

    /**
     * Writes one tip into the matching slot of the balloon's content and makes that slot visible.
     * Example: two tips fill tv_verification1 and tv_verification2, and an index of 4 or more
     * matches no branch.
     */
    private fun fillVerificationTooltip(
        balloon: Balloon,
        index: Int,
        tips: List<String>
    ) {
        val tooltipContentView = balloon.getContentView()
        val verification1 =
            tooltipContentView.findViewById<TextView>(R.id.tv_verification1)
        val verification2 =
            tooltipContentView.findViewById<TextView>(R.id.tv_verification2)
        val verification3 =
            tooltipContentView.findViewById<TextView>(R.id.tv_verification3)
        val verification4 =
            tooltipContentView.findViewById<TextView>(R.id.tv_verification4)
        when (index) {
            0 -> {
                verification1.text = tips[index]
                verification1.visibility = View.VISIBLE
            }
            1 -> {
                verification2.text = tips[index]
                verification2.visibility = View.VISIBLE
            }
            2 -> {
                verification3.text = tips[index]
                verification3.visibility = View.VISIBLE
            }
            3 -> {
                verification4.text = tips[index]
                verification4.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Needs a referenced AppCompatActivity for its fragment manager. The name falls back to
     * displayName when firstName is null.
     */
    private fun showGamification(urls: List<String>) {
        activityRef?.get()?.let { act ->
            if (act is AppCompatActivity) {
                AlbumGamificationFragment.showAlbum(
                    act.supportFragmentManager,
                    currentProfile.basic.firstName ?: currentProfile.basic.displayName,
                    urls
                )
            }
        }
    }

    /**
     * Both calls are null-safe, so toggling before the animator exists does nothing.
     */
    private fun toggleOnlineAnimation(shouldStart: Boolean) {
        if (shouldStart) {
            anim?.start()
        } else {
            anim?.cancel()
        }
    }


    /**
     * Starts the CTA manager if one was created by initEventJourneyFor; otherwise nothing happens.
     */
    private fun startRelationshipManager() {

        relationshipViewManager?.start()
    }

    // region photo loading logic
    override fun onLoadStart() {
        // Progress is shown only in bucket B, matching the hide calls in onError and onSuccess.
        if (photoLoaderExperiment == ExperimentBucket.B) {
            showProgress()
        }
    }

    /**
     * Errors and successes both hide the loader in bucket B, so it never stays visible after a
     * load finishes.
     */
    override fun onError() {
        if (photoLoaderExperiment == ExperimentBucket.B) {
            hideProgressLoader()
        }
    }

    override fun onSuccess() {
        if (photoLoaderExperiment == ExperimentBucket.B) {
            hideProgressLoader()
        }
    }

    private fun showProgress() {
        binding.progressLoader.visibility = View.VISIBLE
    }

    /**
     * The only photo-request overlay that shows btReqPhoto and binds the view model to it.
     */
    private fun showPhotoNotAdded(male: Boolean) {
        binding.flPhotoRequest.visibility = View.VISIBLE
        val overlayBinding = PhotoStatusRequest2Binding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )
        overlayBinding.setIsMale(male)
        overlayBinding.setMessage(context.getString(R.string.photo_not_added))
        overlayBinding.btReqPhoto.visibility = View.VISIBLE
        overlayBinding.setViewModel(viewModel)

        androidx.transition.Scene(binding.flPhotoRequest, overlayBinding.root).enter()

    }

    /**
     * Same overlay layout as the not-added case, but with the coming-soon text and the request
     * button left in its layout default.
     */
    private fun showComingSoonPhoto(male: Boolean) {
        binding.flPhotoRequest.visibility = View.VISIBLE
        val overlayBinding = PhotoStatusRequest2Binding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )
        overlayBinding.setIsMale(male)
        overlayBinding.setMessage(context.getString(R.string.photo_coming_soon))
        androidx.transition.Scene(binding.flPhotoRequest, overlayBinding.root).enter()

    }

    /**
     * The message includes the current profile's display name, and the male flag picks between the
     * two message variants.
     */
    private fun showVisibleOnAccept(male: Boolean) {
        binding.flPhotoRequest.visibility = View.VISIBLE
        val overlayBinding = PhotoStatusVisibleOnAcceptBinding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )

        overlayBinding.setMessage(
            if (male) context.getString(
                R.string.you_sent_her_photo_request_his,
                currentProfile.basic.displayName
            ) else context.getString(
                R.string.you_sent_her_photo_request_her,
                currentProfile.basic.displayName
            )
        )

        androidx.transition.Scene(binding.flPhotoRequest, overlayBinding.root).enter()

    }

    /**
     * Case-insensitive match against MALE; any other stored value, including an empty one, yields
     * FEMALE.
     */
    private fun getGender(): GenderEnum {
        val memberInfo = preferenceHelper.getMemberInfo()
        return if (memberInfo.gender.equals(GenderEnum.MALE.toString(), true)) {
            GenderEnum.MALE
        } else {
            GenderEnum.FEMALE
        }
    }

    /**
     * Reuses the request overlay with a sent message chosen by the male flag.
     */
    private fun showPhotoRequestSent(male: Boolean) {
        binding.flPhotoRequest.visibility = View.VISIBLE
        val overlayBinding = PhotoStatusRequest2Binding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )
        overlayBinding.setIsMale(male)
        overlayBinding.setMessage(
            if (male) context.getString(R.string.you_sent_him_photo_request) else context.getString(
                R.string.you_sent_her_photo_request
            )
        )

        androidx.transition.Scene(binding.flPhotoRequest, overlayBinding.root).enter()

    }

    /**
     * Binds the view model and the tracking events so the overlay can act on them, with a message
     * naming the current profile.
     */
    private fun showVisibleOnUpgrade(male: Boolean, events: Map<String, String>) {
        binding.flPhotoRequest.visibility = View.VISIBLE
        val overlayBinding = PhotoStatusVisibleOnUpgradeBinding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )

        overlayBinding.setMessage(
            if (male) context.getString(
                R.string.visible_to_premium_matches_his,
                currentProfile.basic.displayName
            ) else context.getString(
                R.string.visible_to_premium_matches_her,
                currentProfile.basic.displayName
            )
        )
        overlayBinding.setViewModel(viewModel)
        overlayBinding.setEvents(events)
        androidx.transition.Scene(binding.flPhotoRequest, overlayBinding.root).enter()

    }

    // endregion

    // region toolbar options

    private fun showOptionsSheet(items: List<ProfileMenu>) {
        // Shows the options sheet only when an AppCompatActivity is still referenced; picks come
        // back through menuListener.
        activityRef?.get()?.let {
            if (it is AppCompatActivity) {
                ProfileOptionBottomSheet()
                    .show(
                        items = items,
                        fragmentManager = it.supportFragmentManager,
                        listener = menuListener
                    )
            }
        }
    }

    /**
     * A public lambda so the options sheet can report the picked key; it just forwards to
     * handleMenuAction.
     */
    val menuListener = { menu: String ->
        handleMenuAction(menu)
    }

    /**
     * The keys cancel, remind, decline and block go to the relationship view model or the block
     * dialog, report goes through handleAction, and any other key is passed to the card view
     * model.
     */
    private fun handleMenuAction(menu: String) {

        when (menu) {
            "cancel" -> {
                relationshipViewModel.cancelInvitation()
            }
            "report" -> {
                reportMisuse(ProfileActionDialogs.reportMisuseEvents(ReportProfileInfo(currentProfile.basic.displayName)))
            }
            "remind" -> {
                relationshipViewModel.sendReminder()
            }
            "decline" -> {
                relationshipViewModel.declineInvitation()
            }
            "block" -> {
                blockProfile()
            }
            else -> {
                viewModel.onMenuItemSelected(menu)
            }
        }

    }

    /**
     * Asks for confirmation first. The positive button clears the pending card action and then
     * blocks, and the negative button does nothing.
     */
    private fun blockProfile() {

        val profile = currentProfile
        val callback = object : ButtonClickCallback {
            override fun onPositiveClicked() {
                profile.let {
                    viewModel.clearAction()
                    relationshipViewModel.block()
                }
            }

            override fun onNegativeClicked() {
            }

        }
        activityRef?.get()?.let {
            ProfileActionDialogs.buildBlockDialog(it, null, callback).show()
        }
    }

    /**
     * Sent through handleAction, so profileCardActionListener sees it first, as with other card
     * actions.
     */
    private fun reportMisuse(events: Map<String, String>) {

        handleAction(
            ReportMisuseAction(
                currentProfile.id,
                events
            )
        )

    }




    // endregion
    // region contact status logic

    private fun showCancelledMessage() {
        // Puts the cancelled notice in flOtherMessages; the CTA stays visible here.
        binding.flOtherMessages.visibility = View.VISIBLE
        val overlayBinding = LayoutOtherMessagesBinding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )
        overlayBinding.tvOtherMessages.text = context.getString(R.string.you_cancelled_your_invitation)

        androidx.transition.Scene(binding.flOtherMessages, overlayBinding.root).enter()

    }

    /**
     * The male flag picks which declined message to show.
     */
    private fun showDeclinedMessage(male: Boolean) {
        binding.flOtherMessages.visibility = View.VISIBLE
        val overlayBinding = LayoutOtherMessagesBinding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )
        overlayBinding.tvOtherMessages.text =
            if (male) context.getString(R.string.you_declined_his_invitation) else context.getString(
                R.string.you_declined_her_invitation
            )

        androidx.transition.Scene(binding.flOtherMessages, overlayBinding.root).enter()

    }

    /**
     * Unlike the plain cancelled message, this also hides the CTA and moves the guideline to 28
     * dp.
     */
    private fun showProfileCancelled(male: Boolean) {
        binding.flOtherMessages.visibility = View.VISIBLE
        val overlayBinding = LayoutOtherMessagesBinding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )
        overlayBinding.tvOtherMessages.text =
            if (male) context.getString(R.string.he_cancelled_his_invitation) else context.getString(
                R.string.she_cancelled_her_invitation
            )

        androidx.transition.Scene(binding.flOtherMessages, overlayBinding.root).enter()

        binding.profileCardImageContainerCtaView.visibility = View.GONE
        setGuidelineLayoutParams(28)

    }

    /**
     * Inserts the profile's display name into the filtered-out message.
     */
    private fun showFilteredOutMessage(name: String){
        binding.flOtherMessages.visibility = View.VISIBLE
        val overlayBinding = LayoutOtherMessagesBinding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )
        overlayBinding.tvOtherMessages.text =
            context.getString(R.string.has_filtered_you_out, name)

        androidx.transition.Scene(binding.flOtherMessages, overlayBinding.root).enter()
    }

    /**
     * Like the profile-cancelled case, this hides the CTA and sets the guideline to 28 dp after
     * showing the message.
     */
    private fun showProfileDeclined(male: Boolean) {
        binding.flOtherMessages.visibility = View.VISIBLE
        val overlayBinding = LayoutOtherMessagesBinding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )
        overlayBinding.tvOtherMessages.text =
            if (male) context.getString(R.string.he_declined_your_invitation_to_connect) else context.getString(
                R.string.she_declined_your_invitation_to_connect
            )

        androidx.transition.Scene(binding.flOtherMessages, overlayBinding.root).enter()

        binding.profileCardImageContainerCtaView.visibility = View.GONE
        setGuidelineLayoutParams(28)

    }

    /**
     * Converts the dp value to pixels and sets it as the guideline's distance from the end.
     * Assigning layoutParams back is what applies the change. Example: 28 dp on a density of 2
     * gives 56 px.
     */
    private fun setGuidelineLayoutParams(guideEndDp: Int) {
        val layoutParams: ConstraintLayout.LayoutParams =
            binding.guideline20.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.guideEnd = ZalvaraUtils.convertDip2Pixels(context, guideEndDp)
        binding.guideline20.layoutParams = layoutParams
    }

    // endregion
    // region contact status other than MEMBER_ACCEPTED or PROFILE_ACCEPTED
    private fun showBlockedMessage() {
        // Uses the centered container instead of flOtherMessages, hides the CTA, and sets the
        // guideline to 28 dp.
        binding.flOtherMessagesCenter.visibility = View.VISIBLE
        val overlayBinding = LayoutOtherMessagesBinding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )
        overlayBinding.tvOtherMessages.text = context.getString(R.string.you_blocked_this_profile)

        androidx.transition.Scene(binding.flOtherMessagesCenter, overlayBinding.root).enter()

        binding.profileCardImageContainerCtaView.visibility = View.GONE

        setGuidelineLayoutParams(28)

    }

    /**
     * Also centered and without a CTA. This is reached both for hidden accounts and for the
     * PROFILE_HIDDEN status.
     */
    private fun showHiddenProfileMessage(name: String, male: Boolean) {
        binding.flOtherMessagesCenter.visibility = View.VISIBLE
        val overlayBinding = LayoutOtherMessagesBinding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flPhotoRequest,
            /* attachToParent = */
            false
        )
        overlayBinding.tvOtherMessages.text =
            if (male) context.getString(R.string.he_has_hidden_profile, name) else context.getString(
                R.string.she_has_hidden_profile,
                name)

        androidx.transition.Scene(binding.flOtherMessagesCenter, overlayBinding.root).enter()
        binding.profileCardImageContainerCtaView.visibility = View.GONE
        setGuidelineLayoutParams(28)

    }
//endregion

    private fun showPhotoActionsMask(eventMap: Map<String, String>) {
        // Covers the photo with an actions mask bound to the view model and the tracking events.
        binding.flContainerMask.visibility = View.VISIBLE
        val overlayBinding = ProfileActionsMaskedBinding.inflate(
            /* inflater = */ LayoutInflater.from(context),
            /* parent = */ binding.flContainerMask,
            /* attachToParent = */
            false
        )

        overlayBinding.setViewModel(viewModel)
        overlayBinding.setEvents(eventMap)

        // A tap anywhere on the mask acts as a tap on robustButton.
        overlayBinding.root.setOnClickListener { overlayBinding.robustButton.performClick() }
        androidx.transition.Scene(binding.flContainerMask, overlayBinding.root).enter()


    }

    /**
     * Shows the premium pitch layer once; a second call while the layer is visible does nothing
     * until clearGatedLayer hides it.
     */
    private fun showRvGatedPitch(eventJourneyTracking: Map<String, String>) {
        if (binding.flRvGatedLayer.visibility != View.VISIBLE) {
            binding.flRvGatedLayer.visibility = View.VISIBLE
            // Attached directly with attachToParent true instead of through a Scene, so the pitch
            // is added to flRvGatedLayer without clearing it first.
            val view = RvGatedPremiumPitchBinding.inflate(
                /* inflater = */ LayoutInflater.from(context),
                /* parent = */ binding.flRvGatedLayer,
                /* attachToParent = */
                true
            )

            view.premiumPitchButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Opens the payment screen with a fixed referral source, the current profile
                    // id, and a referral model built from the event journey.
                    ZalvaraUtils.showPaymentActivityReferral(context, "app_rv_premiumpitch_list", currentProfile.id, PaymentUtils.getPaymentReferralModel(eventJourney))
                }

            })
        }
    }


    /**
     * Lets the owner read or replace the pulse animator; updateOnlineStatus reuses any non-null
     * value it finds.
     */
    fun getAnim(): ValueAnimator? {
        return anim
    }

    fun setAnim(anim: ValueAnimator?) {
        this.anim = anim
    }

    /**
     * Accessors for the listener that receives CTA action responses through the forwarding lambda
     * set in setupRelationshipCta.
     */
    fun getRelationshipActionListener(): ActionStateListener<Resource<ActionResponse>>? {
        return relationshipActionListener
    }

    fun setRelationshipActionListener(relationshipActionListener: ActionStateListener<Resource<ActionResponse>>?) {
        this.relationshipActionListener = relationshipActionListener
    }

    fun setInitialized(initialized: Boolean) {
    }

    /**
     * observeForever is not tied to any lifecycle, so each bindListeners call needs a matching
     * unbindListeners, or the observers and this view stay attached to the view model.
     */
    fun bindListeners() {
        viewModel.profileEvents().observeForever(profileObserver)
        viewModel.photoRequestViewStates().observeForever(photoRequestObserver)
        viewModel.profileCardActions().observeForever(profileActionObserver)
        startRelationshipManager()
    }

    /**
     * Stores the profile before binding it, because the events and actions produced from it read
     * currentProfile. It also loads the relationship with the current event journey.
     */
    fun setProfile(profile: Profile) {

        this.currentProfile = profile
        viewModel.bindProfile(profile)
        relationshipViewModel.loadRelationship(
            profile.getId(),
            MetaKey(eventJourney)
        )
    }

    /**
     * Removes the three forever observers and stops the CTA manager.
     */
    fun unbindListeners() {
        viewModel.profileEvents().removeObserver(profileObserver)
        viewModel.photoRequestViewStates().removeObserver(photoRequestObserver)
        viewModel.profileCardActions().removeObserver(profileActionObserver)
        // If no CTA manager was ever created, the non-null assertion throws here and the catch
        // only logs it.
        try {
            relationshipViewManager!!.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Binds this view into the layout, keeps a weak activity reference, creates the CTA manager
     * through bindViewModel, then passes the journey to the view model, this view and the manager.
     */
    fun initEventJourneyFor(activity: Activity?, eventJourney: EventJourney) {

        binding.setCardView(this)
        // A null activity leaves any earlier reference in place, so the CTA manager is built from
        // that earlier activity if it is still alive.
        activity?.let {
            activityRef = WeakReference(it)
        }

        bindViewModel()

        viewModel.setEventJourney(eventJourney)
        this.eventJourney = eventJourney
        relationshipViewManager?.initEventJourney(eventJourney)
    }
}
