/*
 * Displays one inbox profile as a card and keeps it in step with two view models. After setProfile
 * and initialize have run, attaching to a window sets up three subscriptions and one load: it
 * subscribes forever to the card view model's state and card-action LiveData, starts the
 * relationship CTA manager, and posts a relationship load for the stored profile id. Each non-null
 * state is a profile item, which bindUiState applies piece by piece. The pieces are the avatar,
 * the expiring label, the message section and the menu button, and the message section and menu
 * button are animated or delayed only when their cached value changes. Card actions go to an
 * external listener first and otherwise open dialogs, a popup menu or the profile. Detaching
 * cancels running fades, clears the cached values, removes every observer and stops the manager.
 */
package com.zalvara.android.ui.inbox.received.revamp.v2

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.transition.Scene
import androidx.transition.TransitionManager
import com.zalvara.android.databinding.LayoutInboxListCardV2Binding
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.di.AppInjector
import com.zalvara.android.model.profile.menu.ProfileMenu
import com.zalvara.android.model.relationship.ACTIONS
import com.zalvara.android.model.relationship.ActionResponse
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.filtered_out_communication.FilteredOutCommunicationUseCase
import com.zalvara.android.ui.inbox.expiring.ExpiringInterestCase
import com.zalvara.android.ui.inbox.phonebook.runAfterDelay
import com.zalvara.android.ui.inbox.received.cta.v1.InboxRelationshipViewManager
import com.zalvara.android.ui.inbox.received.cta.v2.InboxRelationshipViewManagerV2
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.InboxItem
import com.zalvara.android.ui.inbox.received.revamp.InboxState
import com.zalvara.android.ui.inbox.received.revamp.InboxUiState
import com.zalvara.android.ui.inbox.received.revamp.InboxProfileItem
import com.zalvara.android.ui.matches.revamp.data.InboxProfileId
import com.zalvara.android.ui.matches.revamp.data.ProfileOrBannerId
import com.zalvara.android.ui.photo.MyPhotosActivity
import com.zalvara.android.ui.profile.card.AlertDialogEvent
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.card.MessageDialogEvent
import com.zalvara.android.ui.profile.card.OpenProfileEvent
import com.zalvara.android.ui.profile.card.ProfileCardAction
import com.zalvara.android.ui.profile.card.ProfileCardMenu
import com.zalvara.android.ui.profile.card.ReportMisuseAction
import com.zalvara.android.ui.profile.card.SnackbarAction
import com.zalvara.android.ui.profile.card.ShowDialogEvent
import com.zalvara.android.ui.profile.detail.BlockConfirmListener
import com.zalvara.android.ui.profile.detail.ProfileReportDialogs
import com.zalvara.android.ui.profile.detail.ReportMisuseRequest
import com.zalvara.android.ui.profile.detail.data.BorderType
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.ui.profile.detail.data.RelationshipActions
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.ui.relationship.RelationshipAction
import com.zalvara.android.ui.relationship.RelationshipResult
import com.zalvara.android.ui.relationship.RelationshipViewModel
import com.zalvara.android.ui.relationship.views.CtaViewManager
import com.zalvara.android.utils.extensions.setDrawableStart
import com.zalvara.android.utils.extensions.toBundle
import com.tamilshaadi.android.R

class InboxListCardViewV2@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), ActionStateListener<RelationshipAction> {
    /**
     * These callbacks are filled only by the setters below, and calling one before its setter has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var openProfileFunction : () -> Unit
    private lateinit var endAnimationFunction : () -> Unit
    private lateinit var startAnimationFunction : () -> Unit
    private lateinit var resetFunction : () -> Unit


    /**
     * This field is set by setProfile and read as soon as the view attaches, so setProfile has to
     * run first.
     */
    private lateinit var currentProfileId : String

    lateinit var whatsappCtaExperiment: ExperimentBucket
    lateinit var expiringInterestCase : ExpiringInterestCase

    /**
     * Holds the last state the observer delivered, or null after releaseAnimationScene, and the
     * report, block and relationship callbacks act only when it holds the matching type.
     */
    private var inboxState : InboxState? = null
    lateinit var viewModel: InboxListCardViewModelV2

    lateinit var relationshipViewModel: RelationshipViewModel
    lateinit var preferenceHelper : AppPreferenceHelper
    lateinit var relationshipViewManager: CtaViewManager
    lateinit var binding: LayoutInboxListCardV2Binding

    /**
     * The flag is true from onAttachedToWindow until the end of the next bindUiState. It therefore
     * marks the first bind after attaching, and that bind skips the animations and runs the
     * runIfAttached block.
     */
    private var attached : Boolean = false

    /**
     * Caches the values this card last applied. Null means nothing has been applied yet, so the
     * next bind sets the view directly rather than animating or delaying.
     */
    private data class CurrentState(var currentAvatarUrl : String = "",
                               var currentshowNewMessageUI : Boolean? = null,
                               var currentOptionMenuVisibility : Boolean? = null) {
        fun reset() {
            currentAvatarUrl = ""
            currentshowNewMessageUI = null
            currentOptionMenuVisibility = null
        }
    }

    /**
     * This listener gets the first chance at each card action, and a return of true stops
     * handleCardAction from acting on it locally.
     */
    var profileCardActionListener : ActionStateListener<ProfileCardAction>? = null
    /**
     * setupRelationshipManager builds the CTA manager only when this listener is still null at the
     * moment initialize runs.
     */
    var relationshipActionListener : ActionStateListener<Resource<ActionResponse>>? = null

    lateinit var focUsecase:FilteredOutCommunicationUseCase

    var currentAnimationScene: Scene? = null

    /**
     * A RelationshipResult makes the card reset its layout and reload its profile, but only while
     * the current state is an InboxItem. Every other RelationshipAction is ignored.
     */
    private val relationshipObserver = Observer<RelationshipAction> {
        when(it) {
            is RelationshipResult -> {

                inboxState?.invokeIfInboxItem {
                    resetFunction()
                    viewModel.loadProfile(InboxProfileId(currentProfileId))
                }

            }

        }
    }

    /**
     * The new state is stored only after handling, so any inboxState checks made inside
     * handleInboxState still see the previous state. Null states are stored but not bound.
     */
    private val inboxStateObserver = Observer<InboxState?> {
        if (it != null) {
            handleInboxState(it)
        }

        inboxState = it
    }

    private val mVariables by lazy {
        CurrentState()
    }
    /**
     * Profile card item action observer.
     */
    private val profileCardObserver = Observer<ProfileCardAction> {
        it?.let {
            handleCardAction(it)
            viewModel.clearCardAction()
        }
    }

    /**
     * When the card rebinds for the first time after attaching, each of these views gets its alpha
     * set back to 1, which undoes any fade left partway through.
     */
    private val animatedViews : List<View>

    internal lateinit var eventJourney: EventJourney
    /**
     * The binding has to be inflated before animatedViews can collect its views. Injection fills
     * in the lateinit dependencies but is skipped in the layout editor.
     */
    init {
        inflateBinding()
        injectDependencies()
        animatedViews = listOf<View>(binding.itemInboxProfileLlUserQuickInfo,binding.imgMessageBackground,binding.btnUpgrade,binding.txtMessage,binding.dropDownOptions,binding.itemInboxProfileTvActiveDuration,binding.ctaView)
    }

    /**
     * ReportMisuseAction and SnackbarAction have no local branch here, so they take effect only
     * when profileCardActionListener handles them.
     */
    private fun handleCardAction(action: ProfileCardAction) {
        if(profileCardActionListener?.onActionStateReceived(action) == true) return
        when (action) {
            is AlertDialogEvent -> {
                showAlertDialog(action.title, action.message)
            }
            is MessageDialogEvent -> {
                showAlertDialog(action.title, action.message)
            }
            is ShowDialogEvent -> {
                showActionDialog(action.title, action.message, action.params)
            }
            is ProfileCardMenu -> {
                showPopupMenu(action.menuItems)
            }
            is OpenProfileEvent -> {
                openProfileFunction()
            }
        }
    }


    /**
     * Maps the action string of a chosen popup item to a handler, and passes any string not listed
     * here to viewModel.onMenuAction. "report" does nothing unless the current state is an
     * InboxUiState.
     */
    private fun handleMenuAction(action: String) {
        when (action) {
            "report" -> {
                inboxState?.invokeIfUiState {
                    handleProfileAction(currentProfileId, it.homeSource)
                }
            }
            "block" -> {
                blockProfile()
            }
            "delete_profile" -> {
                relationshipViewModel.deleteProfile()
            }
            "remind" -> relationshipViewModel.remind()
            "cancel" -> relationshipViewModel.cancelInvitation()
            "decline" -> relationshipViewModel.decline()
            else -> {
                viewModel.onMenuAction(action)

            }
        }
    }

    /**
     * Every bind applies the item in the same order: the avatar, the label, the message section,
     * the menu button, then an optional highlight. The click handler, border and alpha reset are
     * applied only on the first bind after attaching. Clearing attached at the end makes later
     * binds take the animated paths.
     */
    private fun bindUiState(model: InboxProfileItem) {
        binding.setItem(model)
        updateAvatar(model)
        updateExpiringLabel(model)
        updateMessageVisibility(model)
        updateDropDownVisibility(model)
        if(model.shouldHighlight){
            animateBackgroundFlash()
        }

        runIfAttached {
            binding.setClickHandler(viewModel)
            setBorder(model.borderType)
            animatedViews.forEach {
                it.alpha=1f
            }
        }


        attached = false
    }

    /**
     * Interpolates the card colour from blueBackground to white over 5000 ms, with ArgbEvaluator
     * blending the packed ARGB ints. The view model is told the highlight was shown as soon as the
     * flash starts, not when it ends.
     */
    private fun animateBackgroundFlash() {
        ValueAnimator().apply {
            setIntValues(resources.getColor(R.color.blueBackground) ,resources.getColor(R.color.white))
            duration = 5000
            setEvaluator(ArgbEvaluator())
            addUpdateListener {
                binding.cardContainer.setBackgroundColor(it.animatedValue as Int)
            }
        }.start()
        viewModel.onHighlightShown()
    }

    /**
     * Only InboxProfileItem states are bound, and any other InboxState is ignored.
     */
    private fun handleInboxState(state: InboxState) {
        when (state) {
            is InboxProfileItem -> {
                bindUiState(state)
            }
        }
    }


    /**
     * Opens MyPhotosActivity with the dialog parameters as extras.
     */
    private fun openPhotos(bundle: Bundle) {
        context?.let {
            Intent(it, MyPhotosActivity::class.java).apply {
                putExtras(bundle)
            }.run(it::startActivity)
        }
    }

    private fun showCard() {
        binding.itemInboxProfileCvParent.visibility = View.VISIBLE
    }

    /**
     * The CTA manager is built only when no external relationship listener is set. Its action
     * callback turns relationship data into a SnackbarAction sent through handleCardAction. Its
     * response callback forwards every response except ACCEPT to relationshipActionListener.
     * whatsappCtaExperiment, focUsecase and relationshipViewModel must already be set.
     */
    private fun setupRelationshipManager() {
        if(relationshipActionListener==null) {
            relationshipViewModel.setActionListener { action ->
                inboxState?.invokeIfUiState {
                    action.data?.let {
                        handleCardAction(SnackbarAction(ActionResponse(currentProfileId,it.actions,it.displayName)))
                    }
                }

            }


            relationshipViewManager = InboxRelationshipViewManagerV2(
                context,
                relationshipViewModel,
                gender,
                whatsappCtaExperiment,
                this,
                profileCardActionListener,focUsecase
            )


            relationshipViewManager.setActionResponseListener {
                if (it.data?.actions != ACTIONS.ACCEPT) {
                    relationshipActionListener?.onActionStateReceived(it)
                }
            }


            binding.ctaView.setupWithManager(relationshipViewManager)
        }
    }

    /**
     * The injector fills the lateinit fields such as viewModel and preferenceHelper.
     */
    private fun injectDependencies(){
        if(!isInEditMode)
            AppInjector.getComponent().inject(this)
    }

    private fun inflateBinding(){
        // Passing attachToRoot = true adds the layout's views directly under this
        // ConstraintLayout.
        binding = LayoutInboxListCardV2Binding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Cancel dismisses the dialog, while the positive button converts the params map to a Bundle
     * and opens the photos screen.
     */
    private fun showActionDialog(title: String, body: String, bundle: Map<String, Any?>) {
        AlertDialog.Builder(context).setTitle(title)
            .setMessage(body)
            .setNegativeButton(context.getString(R.string.cta_event_cancel),null)
            .setPositiveButton(context.getString(R.string.cta_event_add_photo)) { dialog, id ->
                openPhotos(bundle.toBundle())
            }.show()

    }

    /**
     * Shows a plain dialog with only an "OK" button that dismisses it.
     */
    private fun showAlertDialog(title: String, body: String) {
        AlertDialog.Builder(context).setTitle(title)
            .setMessage(body).setNegativeButton("OK",null).show()

    }

    /**
     * The block dialog is built on the hosting Activity. Confirming hands off to the report flow,
     * and declining still sends a plain "block" request through viewModel.performAction.
     */
    private fun blockProfile() {
        inboxState?.invokeIfUiState { state ->
            val blockConfirmListener = object : BlockConfirmListener {
                override fun onConfirm(confirm: Boolean) {
                    if (confirm) {
                        handleProfileAction(currentProfileId,state.homeSource)
                    } else {
                        viewModel.performAction(
                            "block",
                            ProfileReportDialogs.getBlockRequest(ReportMisuseRequest(state.homeSource)),
                            false,
                            ""
                        )
                    }
                }
            }
            (context as Activity?)?.let {
                ProfileReportDialogs.createBlockDialog(it, null, blockConfirmListener)
                    .show()
            }
        }



    }

    /**
     * Menu entries are keyed only by display text. A click is mapped back by finding the first
     * item with the same title, so with two items both titled "A" whose actions are "report" and
     * "block", clicking either one runs "report".
     */
    private fun showPopupMenu(popupMenuItems : List<ProfileMenu>) {
          // Creating the instance of PopupMenu
        val devicePopUp = PopupMenu(context,binding.dropDownOptions)

        val menu = devicePopUp.menu
        popupMenuItems.forEach {
            menu.add(it.displayText)
        }
        devicePopUp.setOnMenuItemClickListener { item ->
            val index = popupMenuItems.map { it.displayText }.indexOf(item.title)
            handleMenuAction(popupMenuItems[index].action)
            true
        }
        // PopupMenu.setGravity exists only from API 23 (M), so older devices keep the default
        // anchor alignment.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            devicePopUp.gravity = Gravity.END
        }
        devicePopUp.show()
    }
    /**
     * Handle report misuse actions.
     *
     */
    private fun handleProfileAction(profileID: String, homeSource: String?) {
        // The action is sent through handleCardAction, so only profileCardActionListener can act
        // on it.
        handleCardAction(
            ReportMisuseAction(
                profileId = profileID,
                homeSource = ProfileReportDialogs.getReportSource(ReportMisuseRequest(homeSource))
            )
        )
    }


    /**
     * Posting to ctaView defers the load until the view's message queue runs, after the current
     * attach pass. eventJourney must be set by that time.
     */
    private fun postRelationshipEvent(profileId: String) {
        binding.ctaView.post {
            relationshipViewModel.loadRelationship(profileId,metaKey = MetaKey(eventJourney))
        }
    }

    /**
     * The avatar is rebound only when the URL differs from the cached one. A null URL is cached as
     * "", and any blank URL also binds "" and clears the drawable, so an old image cannot stay on
     * a recycled card.
     */
    private fun updateAvatar(profile: InboxProfileItem) {

        val sameAvatar = profile.avatarUrl == mVariables.currentAvatarUrl

        if(!sameAvatar) {
            mVariables.currentAvatarUrl = profile.avatarUrl ?: ""
            binding.setAvatarUrl(mVariables.currentAvatarUrl)
        }

        if (profile.avatarUrl.isNullOrBlank()) {
            binding.setAvatarUrl("")
            clearImage()
        }
    }


    /**
     * Does nothing unless the expiring-interest UI is enabled. Expiring and expiring-soon states
     * show the remaining days with a "d" suffix, so 3 shows as "3d", and expiring today shows
     * fixed text. A null state or any state not listed leaves the label as it was.
     */
    private fun updateExpiringLabel(profile: InboxProfileItem){

        if(!expiringInterestCase.showUIForExpiring()){
            return
        }
        val expireInDays : Int? = profile.expiringInDays
        val expiringText = binding.txtExpiring

        profile.expiringState?.let {
            when (it) {
                RelationshipActions.EnumExpiringStates.not_expiring -> {
                    expiringText.visibility = View.GONE
                }
                RelationshipActions.EnumExpiringStates.expiring, RelationshipActions.EnumExpiringStates.expiring_soon -> {

                    expiringText.visibility = if(profile.showExpiringLabel) View.VISIBLE else View.GONE
                    expiringText.text = "${expireInDays}${"d"}"
                    expiringText.setDrawableStart(ContextCompat.getDrawable(binding.root.context, R.drawable.wrapped_ic_clock_expiring_soon_12dp))
                }
                RelationshipActions.EnumExpiringStates.expiring_today -> {
                    expiringText.visibility = if(profile.showExpiringLabel) View.VISIBLE else View.GONE
                    expiringText.text = "Expiring Today"
                    expiringText.setDrawableStart(ContextCompat.getDrawable(binding.root.context, R.drawable.wrapped_ic_clock_expiring_soon_12dp))
                }
                else -> {
                }

            }
        }


    }

     /**
      * The lambda runs only while attached is true, which is from attaching until the end of the
      * next bindUiState.
      */
     fun runIfAttached(lamda : () -> Unit){
         if(attached) {
             lamda()
         }
     }

    /**
     * The message section has four paths. With no cached value, or an unchanged one, it is bound
     * directly. On the first bind after attaching it is bound directly and the new value is
     * cached. Otherwise it fades in or out and is bound, with the cache updated, only when the
     * fade ends.
     */
    private fun updateMessageVisibility(profile: InboxProfileItem) {
        val modelViewStatus = profile.showNewMessageUI

        if(mVariables.currentshowNewMessageUI == null) {
            mVariables.currentshowNewMessageUI = modelViewStatus
            bindMessageSectionOf(profile)
            return
        }
        if (mVariables.currentshowNewMessageUI == profile.showNewMessageUI) {
            bindMessageSectionOf(profile)
            return
        }

        if(attached){
            bindMessageSectionOf(profile)
            mVariables.currentshowNewMessageUI = modelViewStatus
            return
        }

        if(modelViewStatus) {
            playFadeInAnimation {
                bindMessageSectionOf(profile)
                mVariables.currentshowNewMessageUI = modelViewStatus
            }
        } else {
            playFadeOutAnimation {
                bindMessageSectionOf(profile)
                mVariables.currentshowNewMessageUI = modelViewStatus
            }

        }
    }

    /**
     * A change in menu visibility is applied after 1200 ms, the same moment the fade-out ends
     * (1150 ms delay plus 50 ms). The cache is updated only when that delay fires, so a further
     * change within the window is still compared with the old value.
     */
    private fun updateDropDownVisibility(profile: InboxProfileItem){
        val hasMenuOptions = !(profile.menuOptions.isEmpty())

    if(mVariables.currentOptionMenuVisibility == null){
        binding.dropDownOptions.visibility = if(hasMenuOptions)  View.VISIBLE else View.GONE
        mVariables.currentOptionMenuVisibility = hasMenuOptions
        return
    }

        if(mVariables.currentOptionMenuVisibility == hasMenuOptions){
            binding.dropDownOptions.visibility = if(hasMenuOptions)  View.VISIBLE else View.GONE
            return
        }

        runAfterDelay(1200L) {
            binding.dropDownOptions.visibility = if(hasMenuOptions)  View.VISIBLE else View.GONE
            mVariables.currentOptionMenuVisibility = hasMenuOptions

        }
    }

    /**
     * The background, message text and upgrade button share one visibility. A locked message gets
     * a lock icon and the upgrade-to-view text, and an unlocked one gets the "more" text with no
     * icon.
     */
    private fun bindMessageSectionOf(profile: InboxProfileItem) {

        val isMessageReceived = profile.showNewMessageUI

        with(binding) {
            imgMessageBackground.visibility =
                if(isMessageReceived) View.VISIBLE else View.GONE
            txtMessage.apply {
                visibility =
                    if(isMessageReceived) View.VISIBLE else View.GONE
                text = profile.message
                if (profile.isMessageLocked) {
                    setDrawableStart(ContextCompat.getDrawable(context,
                        R.drawable.wrapped_ic_lock_light_grey_small_10dp_x_12dp))
                } else {
                    setDrawableStart(null)
                }
            }

            btnUpgrade.apply {
                visibility =
                    if(isMessageReceived) View.VISIBLE else View.GONE
                text = context.getString( if (profile.isMessageLocked) R.string.cta_event_upgrade_to_view_message else R.string.more)
            }
        }
    }


    /**
     * Compares the member's gender with MALE without regard to case, and any other value,
     * including an empty one, yields FEMALE.
     */
    private val gender: GenderEnum
        get() {
            return if (preferenceHelper.memberInfo.gender.toLowerCase() == GenderEnum.MALE.toString().toLowerCase()) GenderEnum.MALE else GenderEnum.FEMALE
        }

    private fun InboxState.invokeIfInboxItem(lambda : (InboxItem) -> Unit) {
        if(this is InboxItem) {
            lambda(this)
        }
    }

    /**
     * The receiver is nullable and a null fails the is check, so a null state skips the lambda.
     */
    private fun InboxState?.invokeIfUiState(lambda : (InboxUiState) -> Unit) {
        if(this is InboxUiState){
            lambda(this)
        }
    }

    /**
     * BOLD and a null border type share the round-shape background, and only SPOTLIGHT gets its
     * own drawable.
     */
    private fun setBorder(borderType: BorderType?) {
        binding.cardContainer.setBackgroundResource(when(borderType){
            BorderType.SPOTLIGHT -> R.drawable.rl_spotlight
            BorderType.BOLD,null -> R.drawable.rl_round_shape
        })
    }

    /**
     * The manager has to exist before the binding gets the view model, so that the CTA view is
     * wired first.
     */
    private fun setupViewModel() {
        setupRelationshipManager()
        binding.setViewModel(viewModel)
    }

    /**
     * Does nothing when no manager was built, which is the case whenever
     * relationshipActionListener was set before initialize.
     */
    private fun startManagerAndObserve() {
        if(::relationshipViewManager.isInitialized) {
            relationshipViewManager.start()
            relationshipViewModel.state.observeForever(relationshipObserver)
        }
    }

    /**
     * Clearing inboxState blocks the state-gated menu and relationship handlers until the next
     * state arrives. Any exception thrown while exiting the scene or ending its transitions is
     * only printed.
     */
    private fun releaseAnimationScene() {
        try {
            inboxState=null
            currentAnimationScene?.exit()
            TransitionManager.endTransitions(currentAnimationScene?.sceneRoot)
            currentAnimationScene=null
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Every fade that starts is added here, and the list is cancelled and emptied only in
     * onDetachedFromWindow.
     */
    private val activeAnimators : MutableList<AnimatorSet> = ArrayList<AnimatorSet>()

    private fun playFadeInAnimation(onEnd : () -> Unit) {
        val fadingInSet = AnimatorSet().apply {
            playTogether(
                fadeIn(binding.imgMessageBackground),
                fadeIn(binding.btnUpgrade),
                fadeIn(binding.txtMessage)
            )
        }
        fadingInSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}

        })
        activeAnimators.add(fadingInSet)
        fadingInSet.start()
    }

    private fun playFadeOutAnimation(onEnd : () -> Unit) {
        val fadingOutSet = AnimatorSet().apply {
            playTogether(
                fadeOut(binding.imgMessageBackground),
                fadeOut(binding.btnUpgrade),
                fadeOut(binding.txtMessage)
            )
        }
        fadingOutSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
        activeAnimators.add(fadingOutSet)
        fadingOutSet.start()
    }

    /**
     * Fade-in/Fade-out animation.
     */
    private fun fadeIn(view: View) : ObjectAnimator{
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            startDelay = 200
            duration = 200
        }
    }

    /**
     * The fade-out waits 1150 ms and runs for 50 ms, so it finishes at 1200 ms.
     */
    private fun fadeOut(view: View) : ObjectAnimator{
       return ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
           startDelay = 1150
           duration = 50
       }
    }

    /**
     * Must run after injection and before attaching, since it builds the manager and sets the
     * eventJourney that the posted relationship load reads. The journey and screen reach the
     * manager only if it was built.
     */
    fun initialize(eventJourney: EventJourney, screen : INBOX_SCREEN){
        setupViewModel()
        viewModel.setEventJourney(eventJourney)
        viewModel.setScreen(screen)
        this.eventJourney  = eventJourney
        if(::relationshipViewManager.isInitialized) {
            relationshipViewManager.initEventJourney(eventJourney)
            (relationshipViewManager as InboxRelationshipViewManager).setScreen(screen)
        }
    }

     /**
      * Releases the animation scene, which also clears the stored state, and makes the card's
      * parent view visible again.
      */
     fun resetLayoutFromOutside(){
        releaseAnimationScene()
        showCard()
    }

    /**
     * Each setter replaces the stored callback, so only the most recent one is called.
     */
    fun setOpenProfileListener(function: () -> Unit) {
        openProfileFunction = function
    }

    fun setEndAnimationListener(function: () -> Unit) {
        endAnimationFunction = function
    }

    fun setStartAnimationListener(function: () -> Unit) {
        startAnimationFunction = function
    }

    fun setLayoutResetFunction(block: () -> Unit) {
        resetFunction = block
    }

     fun clearImage(){
        binding.imgAvatar.setImageDrawable(null)
    }

    /**
     * The attached flag is set before the observers are added, so a current value delivered
     * straight away by observeForever binds without animation. setProfile must already have set
     * currentProfileId.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        viewModel.state.observeForever(inboxStateObserver)
        viewModel.cardActions.observeForever(profileCardObserver)
        startManagerAndObserve()
        postRelationshipEvent(currentProfileId)
    }

    /**
     * AnimatorSet.cancel also fires onAnimationEnd, whose callbacks write to mVariables, so the
     * reset that follows undoes those writes. If relationshipViewManager was never built, stop()
     * throws and the exception is caught, and super still runs in finally.
     */
    override fun onDetachedFromWindow() {

        activeAnimators.forEach {
            it.cancel()
        }
        activeAnimators.clear()

        mVariables.reset()


        viewModel.state.removeObserver(inboxStateObserver)
        viewModel.cardActions.removeObserver(profileCardObserver)
        relationshipViewModel.state.removeObserver(relationshipObserver)

        try {
            relationshipViewManager.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            super.onDetachedFromWindow()
        }
    }

    /**
     * Stores the id for the relationship load made on attach, and loads the card data now.
     */
    fun setProfile(profileId: ProfileOrBannerId) {
        currentProfileId = profileId.id
        viewModel.loadProfile(profileId)
    }

    /**
     * Always returns false, so no relationship action sent to this card is reported as consumed.
     */
    override fun onActionStateReceived(state: RelationshipAction): Boolean {
          return false
    }

}
