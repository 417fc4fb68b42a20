/*
 * Shows one profile as a card in the stacked inbox list: photo or placeholder, brief details,
 * message state, verification shield, expiry tag and accept/decline buttons. The adapter calls
 * bindData with a profile id. That loads the relationship and posts the id to profileIdStream,
 * which profileDataSource switch-maps to a repository fetch. While the holder is attached, each
 * loaded profile reaches onChanged and then setData, which fills every view. Injection in init
 * must finish before the CTA view manager is built, because the manager reads
 * relationshipViewModel and prefHelper.
 */
package com.zalvara.android.ui.inbox.stack.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.transition.Scene
import androidx.transition.TransitionManager
import com.zalvara.android.databinding.StackCardItemBinding
import com.zalvara.android.databinding.StackCta2ButtonsBinding
import com.zalvara.android.data.preference.IPreferenceHelper
import com.zalvara.android.data.preference.getGender
import com.zalvara.android.data.retrofitwrapper.Resource
import com.zalvara.android.di.AppInjector
import com.zalvara.android.model.relationship.ACTIONS
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.repo.profile.decorators.ProfileDecorator
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.filtered_out_communication.FilteredOutCommunicationUseCase
import com.zalvara.android.ui.inbox.expiring.ExpiringTagUseCase
import com.zalvara.android.ui.inbox.stack.VerificationPopHelper
import com.zalvara.android.ui.inbox.stack.relationships.StackRelationshipViewManager
import com.zalvara.android.ui.profile.card.ActionStateListener
import com.zalvara.android.ui.profile.detail.ProfileRepository
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.RelationshipActions.EnumExpiringStates
import com.zalvara.android.ui.profile.detail.data.Verification
import com.zalvara.android.ui.relationship.RelationshipAction
import com.zalvara.android.ui.relationship.RelationshipViewModel
import com.zalvara.android.ui.relationship.views.CtaViewManager
import com.zalvara.android.ui.relationship.views.ICTAViewManager
import com.zalvara.android.utils.CallToAction
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.extensions.setDrawableStart
import com.zalvara.android.utils.parseHtml
import com.zalvara.android.utils.tracking.FirebaseTracking
import com.zalvara.android.utils.transformation.CircleCropTransformation
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.tamilshaadi.android.R
import java.lang.ref.WeakReference

/**
 * The plain accept/decline callbacks serve button taps and dispatched actions. The AutoSwipe
 * variants receive a member id from the relationship view manager. itemClickListener receives this
 * holder and its adapter position.
 */
class StackProfileViewHolder constructor(
        private val rootItemView: StackCardItemBinding,
        private val weakReference: WeakReference<AppCompatActivity>,

        private val acceptForClick: () -> Unit,
        private val acceptForClickForAutoSwipe: (memberId: String) -> Unit,

        private val declineForClick: () -> Unit,
        private val declineForClickForAutoSwipe: (memberId: String) -> Unit,

        private val itemClickListener: (StackInboxAdapterV3.StackProfileVH, Int) -> Unit,
        private val animateFunction: () -> Unit,

        private val upgradeForClick: (Context, String) -> Unit,
        private val eventJourney: ICanProvideEventJourney,
        private val profileDecorator: ProfileDecorator
): StackInboxAdapterV3.StackProfileVH(rootItemView.root), ActionStateListener<RelationshipAction>, Observer<Resource<Profile>> {
    private val TAG = "SPVH"
    val ivProfilePic = rootItemView.ivProfilePic
    val imgMessageLock = rootItemView.imgMessageLock

    /**
     * These lateinit fields are filled by AppInjector.inject in init, so reading them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var relationshipViewModel: RelationshipViewModel
    lateinit var prefHelper: IPreferenceHelper
    lateinit var focUsecase: FilteredOutCommunicationUseCase
    lateinit var expiringTagUseCase: ExpiringTagUseCase

    /**
     * A copy of the provided journey with cta_flow overridden. It is handed to the view manager
     * and wrapped in MetaKey on every bindData.
     */
    private var evtJourney : EventJourney
    lateinit var repo: ProfileRepository
    /**
     * Null when the activity in weakReference has already been cleared. Each later use goes
     * through a safe call, so start, stop and journey setup are then skipped.
     */
    var relationshipViewManager : CtaViewManager? = null

    init {
        evtJourney = eventJourney.provideEventJourney().copy(cta_flow = "inbox-interest_stack_CTA")
        // Must run before the next statement, which reads relationshipViewModel and prefHelper.
        AppInjector.getAppComponent().inject(this)
        // Inside each lambda, it is the member id passed by the manager, which is forwarded to the
        // matching auto-swipe callback.
        relationshipViewManager = weakReference.get()?.let { StackRelationshipViewManager(it, relationshipViewModel, prefHelper.getGender(),
                    acceptForClick = {
                        acceptForClickForAutoSwipe(it)
                    },
                    declineForClick = {
                            declineForClickForAutoSwipe(it)
                    }
            )
        }
        relationshipViewManager?.initEventJourney(evtJourney)
        rootItemView.ctaView.setupWithManager(relationshipViewManager as ICTAViewManager)
        // Only ACCEPT and DECLINE are acted on; every other dispatched action is dropped.
        relationshipViewManager?.setActionDispatchListener { action ->
            when(action){
                ACTIONS.ACCEPT -> acceptForClick()
                ACTIONS.DECLINE -> declineForClick()
                else -> { /*Ignored*/
                }
            }
        }
    }

    /**
     * Holds the most recent profile id. postValue lets bindData run off the main thread; several
     * posts before dispatch deliver only the last id.
     */
    private val profileIdStream = MutableLiveData<String>()

    /**
     * Swaps the CTA area to the two-button layout with an animated scene change. The listeners are
     * set on the freshly inflated binding, which the new scene now shows.
     */
    fun configureSceneFor2Buttons() {
        val ctaBinding = StackCta2ButtonsBinding.inflate(LayoutInflater.from(rootItemView.root.context), rootItemView.ctaView, false)
        val newScene = createScene(ctaBinding)
        changeScene(newScene)

        ctaBinding.buttonAccept.setOnClickListener { acceptForClick() }
        ctaBinding.buttonDecline.setOnClickListener { declineForClick() }
        ctaBinding.buttonDecline.text =
                CallToAction.getDeclineButtonName(rootItemView.root.context)
    }

    /**
     * ctaView is the scene root, and the binding's root is the layout that replaces its content.
     */
    private fun createScene(binding: ViewDataBinding) = Scene(rootItemView.ctaView, binding.root)

    private fun changeScene(scene : Scene) {
        TransitionManager.go(scene)
    }

    /**
     * When the invitation message value is null, the whole message block is hidden. Otherwise the
     * text passes through ZalvaraUtils.updateMsg and then HTML parsing. An "upgrade" action shows
     * the lock and an upgrade button. Any other action, null included, shows "more", which opens
     * the profile.
     */
    private fun configureMessageStateV2(profile: Profile){
        val action = profile.invitationData?.message?.actionType
        val msgTextActionState = profile.invitationData?.message?.value

        if(msgTextActionState != null) {
            rootItemView.viewMessageState.visibility = View.VISIBLE
            rootItemView.tvMessage.maxEms = 48

            val msgUpdated = ZalvaraUtils.updateMsg(msgTextActionState, profile)
            val msg = msgUpdated.parseHtml()

            when (action) {
                "upgrade" -> {
                    imgMessageLock.visibility = View.VISIBLE
                    rootItemView.btnUpgradeToViewMsg.text = rootItemView.root.context.getString(R.string.upgrade)
                    // The upgrade callback receives the clicked view's context and the fixed
                    // "quickresponse_accept" source string.
                    rootItemView.btnUpgradeToViewMsg.setOnClickListener { view ->
                        upgradeForClick(view.context, "quickresponse_accept")
                    }
                }
                else -> {
                    imgMessageLock.visibility = View.GONE
                    rootItemView.btnUpgradeToViewMsg.text = rootItemView.root.context.getString(R.string.more)
                    rootItemView.btnUpgradeToViewMsg.setOnClickListener {
                        openProfile()
                        FirebaseTracking.trackEvent("qr_msg_state_open_profile")
                    }
                }
            }

            rootItemView.tvMessage.text = msg

        }else{
            rootItemView.viewMessageState.visibility = View.GONE
        }
    }

    private fun configureExpiringTag(profile: Profile){

        // When the use case disallows tags, the tag is hidden and the name width is left as it
        // was.
        if(!expiringTagUseCase.canShowTag()) {
            rootItemView.txtExpiringTag.visibility = View.GONE
            return
        }

        // A missing or unknown expiry status is treated as not expiring.
        val expiringString: String = profile.relationshipActions?.expiryStatus ?: EnumExpiringStates.not_expiring.name

        // Matching is by exact, case-sensitive enum name.
        val expiryState: EnumExpiringStates = EnumExpiringStates.values().firstOrNull { it.name == expiringString } ?: EnumExpiringStates.not_expiring
        val expiringDays: Int? = profile.relationshipActions?.expiryDaysLeft
        val ctx = rootItemView.root.context
        val expiringTextColor = ContextCompat.getColor(ctx, R.color.expiring_soon_color)

        when (expiryState) {
            // Resets the name width to 12 ems. This matters because a recycled holder may still
            // carry the narrower 8 ems from an expiring profile.
            EnumExpiringStates.not_expiring -> {
                rootItemView.tvProfileName.maxEms = 12
                rootItemView.txtExpiringTag.visibility = View.GONE
            }
            // Example: status "expiring_soon" with 3 days left gives the tag "3d" and a name
            // limited to 8 ems.
            EnumExpiringStates.expiring, EnumExpiringStates.expiring_soon -> {
                rootItemView.tvProfileName.maxEms = 8
                rootItemView.txtExpiringTag.visibility = View.VISIBLE
                rootItemView.txtExpiringTag.text = "${expiringDays}d"
                rootItemView.txtExpiringTag.setTextColor(expiringTextColor)
                rootItemView.txtExpiringTag.setDrawableStart(ContextCompat.getDrawable(rootItemView.root.context, R.drawable.wrapped_ic_clock_expiring_soon_12dp))
            }
            // Uses two-line text and a clock drawable shifted downward to line up with it.
            EnumExpiringStates.expiring_today -> {
                rootItemView.tvProfileName.maxEms = 8
                rootItemView.txtExpiringTag.visibility = View.VISIBLE
                rootItemView.txtExpiringTag.text = "Expiring\nToday"
                rootItemView.txtExpiringTag.setTextColor(expiringTextColor)
                rootItemView.txtExpiringTag.setDrawableStart(ContextCompat.getDrawable(rootItemView.root.context, R.drawable.wrapped_ic_clock_expiring_soon_12dp_shifted_12dp_top))
            }
        }
    }

    /**
     * makeAgeAndHeight always contains ", ", so ageAndHeight is never empty here. In practice
     * divider 1 therefore depends only on a non-empty profession. Divider 2 needs both mother
     * tongue and location.
     */
    private fun configureTextDivider(profile: Profile, ageAndHeight : String){
        val occupationVisibility = profile.briefInfo.profession.isNullOrEmpty().not() && ageAndHeight.isNotEmpty()
        val locationVisibility = profile.briefInfo.motherTongue.isNotEmpty() && profile.briefInfo.location.isNotEmpty()

        rootItemView.imgTextDividerLine1.visibility = if (occupationVisibility) View.VISIBLE else View.GONE
        rootItemView.imgTextDividerLine2.visibility = if (locationVisibility) View.VISIBLE else View.GONE
    }

    /**
     * Badge visibility is set on both branches, so a recycled holder never keeps a stale shield.
     * Inside the click listener, it is the Verification object, because the view parameter is
     * named _.
     */
    private fun configureVerificationBadge(profile: Profile){
        Verification(profile.verification.shield_state, profile.verification.verified_proofs).let {
            rootItemView.ivVerification.visibility = if(it.shouldShowBadge) View.VISIBLE else View.GONE
            if(it.shouldShowBadge) {
                if(it.isGreen){
                    rootItemView.ivVerification.setImageResource(R.drawable.ic_verified_shield_green)
                }else{
                    rootItemView.ivVerification.setImageResource(R.drawable.ic_verified_shield_blue)
                }
                rootItemView.ivVerification.setOnClickListener { _ ->
                    VerificationPopHelper().showVerificationProofsPopup(rootItemView.ivVerification.context, it.verified_proofs, rootItemView.tvProfileName, rootItemView.ivVerification)
                    FirebaseTracking.trackEvent("qr_verified_shield_clicked")
                }
            }
        }
    }

    /**
     * Reports every relationship action state as not handled.
     */
    override fun onActionStateReceived(state: RelationshipAction): Boolean {
        return false
    }

    /**
     * Compares case-insensitively against "Female". A null or any other gender falls back to the
     * male placeholder.
     */
    private fun loadPlaceHolderImage(gender: String?) = if (gender.equals("Female", ignoreCase = true))
        ContextCompat.getDrawable(rootItemView.root.context, R.drawable.ic_female_round_placeholder_150dp)
    else ContextCompat.getDrawable(rootItemView.root.context, R.drawable.ic_male_round_placeholder_150dp)

    private fun makeAgeAndHeight(profile: Profile): String {
        // Example: age 28 and height H give "28, H".
        return "${profile.briefInfo.age}, ${profile.briefInfo.height}"
    }

    /**
     * Joins the language and caste, skipping whichever is null or empty. Example: "A" and "B" give
     * "A, B"; both empty give "".
     */
    private fun makeLanguageAndCaste(profile: Profile): String {
        val lang = profile.briefInfo.motherTongue
        val caste = profile.briefInfo.caste

        val sb = StringBuilder()
        sb.append(if (lang.isNullOrEmpty()) "" else "$lang")
        sb.append(if (caste.isNullOrEmpty()) "" else ", $caste")

        return sb.toString()
    }



    private fun openProfile() {
        // Passes this holder and its current adapter position to the list's click handler.
        itemClickListener.invoke(this, adapterPosition)
    }

    /**
     * The last profile given to setData. Reading it before the first bind throws.
     */
    lateinit var mData: Profile
    private fun setData(it: Profile) {
        mData = it
        try{
            rootItemView.profileInfoContainer.setOnClickListener { openProfile()}
            // Only photos flagged as profile photos count, and the first one's semi-large image is
            // used. With none, the empty URL makes setUserAvatar show the placeholder.
            val profilePhotos = it.photoDetails.photos.filter {
                it.isProfilePhoto
            }
            val profilePhotoUrl = if(profilePhotos.isEmpty()) "" else profilePhotos.first().semiLargeImage
            setUserAvatar(it.basic.gender, profilePhotoUrl)
            ZalvaraUtils.setMemberShipTag(it.toMiniData(), rootItemView.membershipTag)

            val ageAndHeight = makeAgeAndHeight(it)

            // Temporary text. configureExpiringTag then either hides the tag or overwrites this
            // text.
            rootItemView.txtExpiringTag.text = "Expiring in xd"
            rootItemView.tvProfileName.text = it.basic.displayName
            rootItemView.tvOccupation.text = it.briefInfo.profession
            rootItemView.tvCastLanguage.text = makeLanguageAndCaste(it)
            rootItemView.tvLocation.text = it.briefInfo.location

            rootItemView.tvAgeHeight.text = ageAndHeight
            // Dividers are reset to hidden before configureTextDivider recomputes them from this
            // profile.
            rootItemView.imgTextDividerLine1.visibility = View.GONE
            rootItemView.imgTextDividerLine2.visibility = View.GONE

            configureTextDivider(it, ageAndHeight)
            configureVerificationBadge(it)
            configureMessageStateV2(it)
            configureExpiringTag(it)

            // The text is assigned inside the if-branch before VISIBLE is returned. A null status
            // text hides the view and leaves its old text in place.
            rootItemView.tvReceivedTime.visibility =
                    if (it.invitationDetails?.actionstatustext != null){
                        rootItemView.tvReceivedTime.text = it.invitationDetails.actionstatustext
                        View.VISIBLE
                    }else{
                        View.GONE
                    }

        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    private fun setPlaceHolderImage(gender: String) {
        rootItemView.ivProfilePicPlaceholder.apply {
            visibility = View.VISIBLE
            setImageDrawable(loadPlaceHolderImage(gender))
            // One-shot listener that removes itself on the first layout pass. It then runs the
            // animation hook only when this card is at adapter position 0.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (adapterPosition == 0) {
                        animateFunction()
                    }
                }
            })
        }
    }

    /**
     * Caches the last non-null URL, so rebinding the same URL returns early without clearing or
     * reloading the images.
     */
    var mPhotoUrl : String? = null
    private fun setUserAvatar(gender: String, photoUrl: String?) {
        if (mPhotoUrl == photoUrl){
            return
        }

        if (photoUrl != null){//Important to prevent wipeOut on null photoUrl
            mPhotoUrl = photoUrl
        }

        // Both image views are cleared first, so a recycled holder never shows the previous
        // profile's picture while the new one loads.
        ivProfilePic.setImageDrawable(null)
        ivProfilePic.visibility = View.VISIBLE

        rootItemView.ivProfilePicPlaceholder.apply {
            setImageDrawable(null)
            visibility = View.GONE
        }

        // Covers both null and empty URLs, including the empty string that setData passes when
        // there is no profile photo.
        if(photoUrl.isNullOrEmpty()){
            setPlaceHolderImage(gender)
            ivProfilePic.background = null
            ivProfilePic.visibility = View.GONE
        }else{
            rootItemView.ivProfilePicPlaceholder.visibility = View.GONE
            // The radius is a dimension converted to pixels and truncated to an int for the
            // circle-crop transformation.
            val radius = rootItemView.root.context.resources.getDimension(R.dimen.dimen_45dp)
            ivProfilePic.setBackgroundResource(R.drawable.circle_img_light_grey_border)
            // Leaves a 2-pixel ring so the grey circular border background shows around the
            // cropped photo.
            ivProfilePic.setPadding(2,2,2,2)

            Picasso.with(rootItemView.root.context)
                    .load(photoUrl)
                    .transform(CircleCropTransformation(radius.toInt(), 1))
                    .into(ivProfilePic, object : Callback{
                        override fun onSuccess() {

                        }

                        override fun onError() {
                            // A failed load falls back to the gender placeholder, which also
                            // registers its own first-card layout hook.
                            setPlaceHolderImage(gender)
                        }
                    })
            // The same first-layout animation hook as the placeholder path, here for the photo
            // path.
            ivProfilePic.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    ivProfilePic.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val isFirstItem = adapterPosition == 0
                    if(isFirstItem){
                        animateFunction()
                    }
                }
            })
        }
    }

    override fun onAttach() {
        // observeForever is not tied to a lifecycle, so the removeObserver in onDetached is the
        // only thing that stops updates. The two calls must stay paired. The first access here
        // also creates the lazy profileDataSource.
        relationshipViewManager?.start()
        profileDataSource.observeForever(this)
    }

    override fun onDetached(){
        relationshipViewManager?.stop()
        profileDataSource.removeObserver(this)
    }

    override fun bindData(profileId: String) {
        // The relationship load carries the CTA journey through MetaKey. The profile itself
        // reaches setData only while this holder is observing, that is, between onAttach and
        // onDetached.
        relationshipViewModel.loadRelationship(profileId, MetaKey(evtJourney))
        profileIdStream.postValue(profileId)
    }

    // Loads the profile for each id posted to profileIdStream
    private val profileDataSource: LiveData<Resource<Profile>> by lazy {
        // switchMap drops the previous id's LiveData when a new id arrives, so a late result for
        // an old id never rebinds the card. Being lazy, this is built after injection has set
        // repo.
        Transformations.switchMap(profileIdStream) { profileId ->
            repo.fetchProfileById(profileId)
        }
    }

    override fun onChanged(profile: Resource<Profile>?) {
        // A null resource or a resource without data is ignored, leaving the card showing its
        // previous content.
        profile?.data?.let {
            setData(it)
        }
    }
}
