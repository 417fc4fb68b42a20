/*
 * Shows a bottom sheet that loads one profile's contact details and swaps its placeholder layout
 * for a contact card. newInstance packs the arguments into a Bundle, and onCreate unpacks them and
 * injects the view model factory and tracker. onViewCreated then asks ViewContactViewModel to load
 * and observes the states it emits. Loading, failure, filtered-out, mapped-error and success
 * states each drive the host activity's loading indicator, a dialog, a communication sheet or the
 * card. The contactViewed flag is shared by the observers and onDismiss, so the host's isViewed
 * callback learns whether details were actually shown.
 */
package com.zalvara.android.ui.view_contact

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.transition.Scene
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvara.android.databinding.ViewContactBinding
import com.zalvara.android.data.Dao.ErrorLabelMapping
import com.zalvara.android.data.network.models.ViewContactSOA.Status
import com.zalvara.android.di.AppInjector
import com.zalvara.android.model.relationship.MetaKey
import com.zalvara.android.model.relationship.RelationshipStatus
import com.zalvara.android.model.view_contact.ViewContactUseCase
import com.zalvara.android.tracking.trackers.Tracker
import com.zalvara.android.ui.base.mvp.LoadingView
import com.zalvara.android.ui.filtered_out_communication.FOCViewContactConnectUpdatedCommBottomSheet
import com.zalvara.android.ui.filtered_out_communication.FOCViewContactUpdatedCommBottomSheet
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.utils.DialogUtils2
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.extensions.getVectorDrawable
import com.zalvara.android.utils.transformation.CircleCropTransformation
import com.squareup.picasso.Picasso
import com.tamilshaadi.android.R
import javax.inject.Inject

/**
 * Bottom sheet dialog that shows the contact details of a profile.
 */
class ViewContactDialogFragment2 : BottomSheetDialogFragment() {

    companion object {

        /**
         * This is the preferred way to instantiate this fragment
         */
        fun newInstance(
            profileId : String,
            metaKey: MetaKey,
            isExclusiveUser : Boolean = false,
            isCurrentPremiumUser : Boolean = false,
            profileImageUrl : String?,
            relationshipStatus: String,
            postedBy : String? = null,
            viewContactType: ViewContactType
        ): ViewContactDialogFragment2 {
            // Values go into the fragment arguments so the framework restores them after
            // recreation; every key here must match the one read back in onCreate, and
            // profileImageUrl and postedBy may be stored as null.
            val fragment = ViewContactDialogFragment2()
            val args = Bundle()
            args.run {
                putString("profile_id", profileId)
                putString("relationship_status", relationshipStatus)
                putString("profile_image_url", profileImageUrl)
                putString("posted_by", postedBy)
                // The enum is stored by name and turned back into a value by
                // ViewContactParser.parseViewContactType in onCreate.
                putString("view_contact_type", viewContactType.name)
                putSerializable("meta_key", metaKey)
                putBoolean("isExclusiveUser", isExclusiveUser)
                putBoolean("isCurrentPremiumUser", isCurrentPremiumUser)
            }
            fragment.arguments = args
            return fragment
        }
    }

    //region Member variables
    val viewModel: ViewContactViewModel by lazy {
        // The factory is lateinit and filled by injection in onCreate, so the first access must
        // come after that or it throws.
        ViewModelProvider(this, viewModelFactory).get(ViewContactViewModel::class.java)
    }

    /**
     * Assigned by AppInjector.shared.inject(this) in onCreate, not by any constructor.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var tracker: Tracker

    /**
     * Filled from the arguments in onCreate; if the fragment has no arguments these lateinit
     * fields stay unset and any read throws.
     */
    lateinit var mProfileId: String
    private var profileImageUrl: String? = null
    private var postedBy: String? = null
    lateinit var relationShipStatus: RelationshipStatus
    private lateinit var mainView: View
    lateinit var mMetaKey: MetaKey
    private lateinit var viewContactType: ViewContactType

    /**
     * Host-supplied callbacks are set through the setters below; the lateinit ones throw if read
     * before being set.
     */
    lateinit var gotoChat: (() -> Unit)

    lateinit var sendSms: (String, MetaKey, String, String, String) -> Unit
    lateinit var sendRequestAction : (() -> Unit)
    /**
     * Nullable actions are run from the communication sheets only when the host has set them,
     * otherwise the tap does nothing.
     */
    var newCardAction: (() -> Unit)? = null
    var connectAction: (() -> Unit)? = null
    /**
     * onDismiss checks isInitialized before calling this, so a host that never sets it gets no
     * report and no crash.
     */
    lateinit var isViewed : ((isViewed:Boolean)-> Unit)

    /**
     * Replaced on each observeErrorMapping call; removeErrorObserver is reached only from the
     * observer registered on it, so it is assigned by then.
     */
    private lateinit var errorMappingObservable : LiveData<ErrorLabelMapping>
    /**
     * Set true once contact details are shown, so that only a dismiss after that reports the
     * contact as viewed. The error paths set it false before dismissing.
     */
    private var contactViewed : Boolean = false
    //endregion

    //region Setters
    fun setChatFunction(chatFunction: () -> Unit) {
        gotoChat = chatFunction
    }

    fun setSmsFunction(smsFunction: (String, MetaKey, String, String, String) -> Unit) {
        sendSms = smsFunction
    }

    fun setSendRequest(sendRequest: () -> Unit) {
        sendRequestAction = sendRequest
    }

    fun setViewedListener(isViewed: (Boolean) -> Unit) {
        this.isViewed = isViewed
    }
    //endregion

    val contactStateObserver = Observer<ViewContactState> { state ->
        when (state) {
            // Loading, failure and error states go through showLoading and hideLoading, which act
            // only when the host activity implements LoadingView.
            ViewContactLoading -> {
                showLoading()
            }
            ViewContactFailed -> {
                hideLoading()
                // Without an attached context neither the failure dialog nor the dismiss happens.
                context?.let { ctx ->
                    DialogUtils2.createDialog(ctx, "", getString(R.string.view_contact_failed), null, { dialog, _ -> dialog.dismiss() }).show()
                    dismiss()
                }
            }

            is ViewContactError -> {
                hideLoading()
                // A filtered-out error closes this sheet and opens a communication sheet instead;
                // other errors wait for an asynchronous label lookup before anything is shown.
                if(state.isFilteredOut){
                    contactViewed = false
                    dismiss()
                    showCommunicationSheet()
                } else
                    observeErrorMapping(state)
            }
            is ViewContactSuccess -> {
                hideLoading()
                // Set before the card is built, so any later dismiss, including the close button,
                // reports true to isViewed.
                contactViewed = true
                val sets = TransitionSet()
                val slide = Slide()
                // The slide animates only the view with this id inside the incoming card.
                slide.addTarget(R.id.parent_view_contact_container)
                sets.addTransition(slide)
                showContactView(state.contactInformation, state.generalInformation, viewContactType, sets)
            }
        }
    }

    // Set from the filtered-member check and passed on to the view model and the contact view.
    private var isPremiumUser : Boolean = false


    private  val errorMappingObserver = Observer<ErrorLabelMapping> {
        // Null emissions are ignored; the first non-null label shows a dialog with its header, or
        // an empty header, and its message, then dismisses.
        if (null != it) {
            contactViewed = false
            context?.let { ctx ->
                DialogUtils2.createDialog(ctx, it.header ?: "", it.message!!, null, { dialog, _ -> dialog.dismiss() }).apply {
                    this.show()
                }
                dismiss()
            }
            // Detaching after the first label stops later emissions from the same source from
            // showing the dialog again.
            removeErrorObserver()
        }
    }


    private fun removeErrorObserver() {
        errorMappingObservable.removeObserver(errorMappingObserver)
    }

    private fun observeErrorMapping(error : ViewContactError ) {
        errorMappingObservable = getErrorLabelMapping(error.messageShortCode)
        // The owner is the fragment itself, not viewLifecycleOwner, so the observer lives until
        // the fragment is destroyed or removeErrorObserver runs.
        errorMappingObservable.observe(this,errorMappingObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is created, which is why it is done in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ConnectBottomSheetTheme)
        arguments?.let {
            mProfileId = it["profile_id"] as String
            profileImageUrl = it["profile_image_url"] as String?
            postedBy = it["posted_by"] as String?
            mMetaKey = it["meta_key"] as MetaKey
            it["isCurrentPremiumUser"] as Boolean
            it["isExclusiveUser"] as Boolean
            viewContactType =
                ViewContactParser.parseViewContactType(it["view_contact_type"] as String)
            relationShipStatus =
                ViewContactParser.parseRelationshipStatus(it["relationship_status"] as String)
        }
        // Injection runs after the arguments are read and must finish before viewModel is first
        // touched in onViewCreated.
        AppInjector.shared.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_view_contact, container, false).apply {
            // The inflated root is kept as the scene root that createScene and the card inflation
            // both use.
            mainView = this
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        hideLoading()
        if (this::isViewed.isInitialized) {
            // The flag is reported and then cleared, so a second dismiss callback reports false.
            isViewed(contactViewed)
            contactViewed = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The premium flag is computed before loading because loadContactDetails takes it as an
        // argument.
        lifecycleScope.launchWhenCreated {
            isPremiumUser = checkFilteredMember()
            // Observing with viewLifecycleOwner removes contactStateObserver when the view is
            // destroyed.
            viewModel.loadContactDetails(mProfileId, mMetaKey,isPremiumUser).observe(
                viewLifecycleOwner, contactStateObserver
            )
        }



    }

    //region private helpers
    private fun checkFilteredMember() = relationShipStatus  == RelationshipStatus.MEMBER_FILTERED
            || relationShipStatus == RelationshipStatus.MEMBER_FILTERED_CONTACTED

    //endregion

    private fun showCommunicationSheet() {
       // Example: type DEFAULT, or VIEW_DETAILS_LISTING with MEMBER_CANCELLED or MEMBER_FILTERED,
       // goes to the sheet that also offers connect; VIEW_DETAILS_LISTING with any other status
       // goes to the sheet with only the new-card action.
       if(viewContactType != ViewContactType.DEFAULT
           && !(viewContactType == ViewContactType.VIEW_DETAILS_LISTING && (relationShipStatus == RelationshipStatus.MEMBER_CANCELLED || relationShipStatus == RelationshipStatus.MEMBER_FILTERED)))
       {

           FOCViewContactUpdatedCommBottomSheet.show(
               parentFragmentManager,
               mProfileId,
               "view_contact_new_card",
               {
                   newCardAction?.run { this() }
               })
       } else {

           FOCViewContactConnectUpdatedCommBottomSheet.show(
               parentFragmentManager,
               mProfileId,
               "view_contact_new_card",
               {
                   newCardAction?.run { this() }
               },
               {
                   connectAction?.run { this() }
               }
           )
       }
    }

    private fun setContactsViewed(binding: ViewContactBinding, contactStat: String, isContactVisible : Boolean) {
        // The html builder's result is converted with toSpanned so its markup renders as styled
        // text in the TextView.
        binding.tvContactsViewed.text = html { contactsViewedHtml(contactStat, isContactVisible) }.toSpanned()
    }

    private fun setVisibilityOf(bind : ViewContactBinding ,visibilityType: ViewContactUseCase.ContactInformation.VisibilityType) {
        // Only tvProfileCreatedBy changes here; any other visibility type leaves it as the layout
        // set it.
        when(visibilityType){
            ViewContactUseCase.ContactInformation.VisibilityType.VISIBLE ->{
                bind.tvProfileCreatedBy.visibility = View.VISIBLE
            }
            ViewContactUseCase.ContactInformation.VisibilityType.HIDDEN ,
            ViewContactUseCase.ContactInformation.VisibilityType.PROFILE_CONTACTS_NOT_VERIFIED,
            ViewContactUseCase.ContactInformation.VisibilityType.VISIBLE_ON_ACCEPT ->{
                bind.tvProfileCreatedBy.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    //region binding helpers
    fun getVisibilityForText(string: String) : Int =  if(string.isNotEmpty()) View.VISIBLE else View.GONE

    fun isWhatsAppInstalled() : Boolean {
        return ZalvaraUtils.isAppInstalled(context, "com.whatsapp")
    }
    //endregion

    //region View action
    fun sendWhatsAppMessage(mobileNumber : String , message : String){
        // The click is tracked before the intent is launched; the intent is limited to the same
        // package that isWhatsAppInstalled checks, and the sheet closes afterwards.
        trackWhatsAppClick()
        val sendIntent = Intent(Intent.ACTION_VIEW)
        val uri =  "https://api.whatsapp.com/send?phone=$mobileNumber&text=$message"
        sendIntent.data = Uri.parse(uri)
        sendIntent.setPackage("com.whatsapp")
        // With no context attached the activity is not started, but dismiss still runs.
        context?.startActivity(sendIntent)
        dismiss()

    }

    fun requestContact(){
        viewModel.requestContact()
    }

    fun sendEmail(address: String) {
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$address")
        }

        // The activity is started only when some app can handle the intent; the sheet closes
        // either way.
        if (emailIntent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(emailIntent)
        }
        dismiss()
    }

    fun sendSms(phoneNumber: String, message: String) {
        val smsIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("smsto:$phoneNumber")
            // The message goes in the sms_body extra, which the messaging app uses to prefill the
            // text.
            putExtra("sms_body",message)
        }
        if (smsIntent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(smsIntent)
        }
        dismiss()
    }

    fun dialPhone(phoneNumber: String) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        val dialIntent = Intent(Intent.ACTION_DIAL).apply{
            data  = Uri.parse("tel:$phoneNumber")
        }
        if (dialIntent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(dialIntent)
        }
        dismiss()
    }
    //endregion

    //region View helpers
    fun showContactView(
        contactInformation: ViewContactUseCase.ContactInformation,
        generalInformation: ViewContactUseCase.GeneralInformation,
        viewContactType: ViewContactType,
        sets: TransitionSet?
    ) {

        // Inflated against mainView for layout parameters but not attached, because the Scene
        // built from it attaches it.
        val viewContactBinding  = ViewContactBinding.inflate(layoutInflater,mainView as ViewGroup,false)

        setVisibilityOf(viewContactBinding ,contactInformation.visibilityType)
        ViewContactAnalytics.bindViews(
            this,
            contactInformation,
            generalInformation,
            viewContactBinding,
            viewContactType,
            isPremiumUser
        )

        viewContactBinding.tvDisplayName.text = generalInformation.profileDisplayName
        // A postedBy argument from newInstance overrides the value from the loaded information.
        viewContactBinding.tvProfileCreatedBy.text = postedBy ?: generalInformation.profileCreatedBy
        Picasso.with(requireContext())
            .load(profileImageUrl)
            .run {
                // Placeholder and error drawables are picked by gender: MALE gets the male
                // drawable, and any other value, including null, gets the female one.
                placeholder(
                    if (contactInformation.gender == GenderEnum.MALE) {
                        requireContext().getVectorDrawable(R.drawable.ic_male_round_placeholder_56dp)
                    } else {
                        requireContext().getVectorDrawable(R.drawable.ic_female_round_placeholder_56dp)
                    }
                )
                transform(CircleCropTransformation(200, 1))
                error(
                    if (contactInformation.gender == GenderEnum.MALE) {
                        requireContext().getVectorDrawable(R.drawable.ic_male_round_placeholder_56dp)
                    } else {
                        requireContext().getVectorDrawable(R.drawable.ic_female_round_placeholder_56dp)
                    }
                )

                into(viewContactBinding.profileImage)
            }

        (contactInformation.visibilityType == ViewContactUseCase.ContactInformation.VisibilityType.VISIBLE).apply { setContactsViewed(viewContactBinding,generalInformation.availableContactStat,this) }
        viewContactBinding.closeButton.setOnClickListener { dismiss() }

        // TransitionManager.go swaps mainView's current children for the card root and animates
        // the swap with the slide set.
        transitionToScene(createScene(viewContactBinding), sets)

    }

    private fun trackWhatsAppClick() {
        // Tracking is skipped if mMetaKey was never set; keys from the journey's tracking params
        // override profile_id or event_type, because on the Map plus operator the right-hand
        // values win.
        if (this::mMetaKey.isInitialized) {
            val eventJourney = mMetaKey.eventJourney
            val parameters = mapOf("profile_id" to mProfileId,
                "event_type" to "whatsapp") + eventJourney.trackingParams()
            tracker.trackEvent(parameters)
        }
    }


    fun transitionToScene(scene: Scene, transition: Transition? = null) {
        // A null transition makes the scene change happen at once, with no animation.
        TransitionManager.go(scene, transition)
    }

    private fun createScene(binding: ViewDataBinding): Scene {
        // The scene uses mainView as its root and the binding's root as the content that replaces
        // its children.
        return Scene(mainView as ViewGroup, binding.root)
    }
    //endregion

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showLoading() {
        // requireActivity throws if the fragment is detached; a host that does not implement
        // LoadingView gets no indicator.
        with(requireActivity()) {
            if (this is LoadingView) {
                showLoading()
            }
        }
    }

    private fun hideLoading() {
        with(requireActivity()) {
            if (this is LoadingView) {
                hideLoading()
            }
        }
    }

    /**
     * Forwards the error's short code to the view model, which returns the LiveData label that
     * observeErrorMapping watches.
     */
    private fun getErrorLabelMapping(status: Status.MessageShortCodes) = viewModel.getErrorLabelMapping(status)


}
