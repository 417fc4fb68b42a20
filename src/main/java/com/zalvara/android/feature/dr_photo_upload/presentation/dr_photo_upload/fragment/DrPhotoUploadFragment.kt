/*
 * Lets the member upload a photo from the gallery, the camera or Facebook. Each button stores its
 * source in pendingAction and calls onUploadClicked. If permissionGranted is already set, the
 * action runs at once; otherwise the fragment requests storage and camera permission. The
 * PermissionHelper listener, installed during setUpViews, sets the flag and runs the stored action
 * when permission is granted. Results come back through onActivityResult, and trackUploadSuccess
 * sends a Kafka event and informs the view model. Injection in onCreate has to happen before
 * onViewCreated, because setUpViews reads preferenceHelper and the view model needs
 * viewModelFactory.
 */
package com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.facebook.FacebookSdk
import com.justadeveloper96.permissionhelper.PermissionHelper
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.databinding.DrPhotoUploadBinding
import com.zalvara.android.di.AppInjector
import com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.viewmodel.DrPhotoUploadEventMessage
import com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.viewmodel.DrPhotoUploadState
import com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.viewmodel.DrPhotoUploadViewModel
import com.zalvara.android.tracking.DRPhotoUploadEvent
import com.zalvara.android.tracking.analytics.Tracker
import com.zalvara.android.ui.photo.PhotoUploadTracker
import com.zalvara.android.ui.photo.common.CameraHelper
import com.zalvara.android.ui.photo.common.PhotoUploadActivity
import com.zalvara.android.ui.photo.common.PhotoUploadUtility
import com.zalvara.android.ui.photo.facebook.callback.FacebookPhotoCallbacks
import com.zalvara.android.ui.profile.detail.data.GenderEnum
import com.zalvara.android.utils.ScreenUtils
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.tabshelper.TabsAndBottomHelperSingleton
import com.zalvara.android.utils.text.CenteredImageSpan
import com.zalvara.android.utils.tracking.snow_plow.Schema
import com.zalvara.android.utils.tracking.snow_plow.SnowPlowKafkaTracker
import com.shaaditech.helpers.fragment.BaseFragment
import com.shaaditech.helpers.view.BaseView
import com.shaaditech.helpers.view.connector.ViewModelConnector
import com.tamilshaadi.android.R
import javax.inject.Inject

class DrPhotoUploadFragment : BaseFragment<DrPhotoUploadBinding>(), BaseView<DrPhotoUploadState, DrPhotoUploadEventMessage>, PhotoUploadUtility.PhotoUploadCallbacks, FacebookPhotoCallbacks {
    /**
     * Returned by getTAG; it is the class's simple name.
     */
    private val tag: String = DrPhotoUploadFragment::class.java.simpleName

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var preferenceHelper: AppPreferenceHelper

    @Inject
    lateinit var analytics: Tracker

    @Inject
    lateinit var kafkaTracker: SnowPlowKafkaTracker

    @Inject
    lateinit var photoUploadTracker: PhotoUploadTracker

    /**
     * Only the permission listener sets this to true, and nothing sets it back to false, so a new
     * fragment instance starts out asking again.
     */
    private var permissionGranted = false
    // PhotoUploadUtility.THUMB_CAMERA, THUMB_FACEBOOK or THUMB_GALLERY; -1 = none
    private var pendingAction = -1

    /**
     * The same string is passed as both source and label to every start call below.
     */
    private val photoUploadSource = "PhotoUpload-DR"
    private val photoUploadLabel = "PhotoUpload-DR"
    /**
     * Lazy, so the helper is first built when checkStoragePermission installs its listener during
     * setUpViews.
     */
    private val permissionHelper by lazy { PermissionHelper(this) }
    private lateinit var photoUploadUtility: PhotoUploadUtility
    /**
     * The factory is read only on first access to viewModel, so viewModelFactory must already be
     * injected by then.
     */
    val viewModel by viewModels<DrPhotoUploadViewModel> { viewModelFactory }

    override fun getLayoutId(): Int = R.layout.fragment_dr_photo_upload

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectDependencies()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets the helper call the listener; without this line
        // onPermissionGranted would never fire and pending actions would never run.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTAG()
        setUpViews()
        observeViewModel()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The tracked flag is kept in the view model, so the viewed event is sent once while that
        // view model lives, however often visibility toggles.
        if (menuVisible && !viewModel.isViewEventTracked()) {
            trackPhotoUploadEvent(DRPhotoUploadEvent.dr_photo_upload_viewed)
            viewModel.onViewEventTracked()
        }
    }

    override fun onCancelled() {
    }

    private fun setUpViews() {
        adjustLayoutMargins()

        // Any stored gender other than "male" (case-insensitive), including an empty or unknown
        // value, is treated as FEMALE.
        val isMale = gender == GenderEnum.MALE
        val contactName = preferenceHelper.getMemberInfo().displayName
        binding.setViewData(DrPhotoUploadViewData(isMale, contactName))

        // The subtext gets a badge image in front of it; see createSpannableText.
        binding.tvTextSubtext.text = createSpannableText(resources.getString(R.string.dr_photo_upload_bottom_subText))

        setUpClickListeners()

        // Built after the click listeners are set, but clicks only arrive later, so
        // photoUploadUtility is initialized before any open call reads it.
        photoUploadUtility = PhotoUploadUtility(activity as AppCompatActivity, this, this)
        // This only installs the listener; no permission is requested until a button is tapped.
        checkStoragePermission()
    }

    private fun setUpClickListeners() {
        binding.galleryButton.setOnClickListener {
            // Each button records its source first, because executePendingAction decides what to
            // open from pendingAction alone.
            pendingAction = PhotoUploadUtility.THUMB_GALLERY
            onUploadClicked()
        }

        binding.cameraButton.setOnClickListener {
            pendingAction = PhotoUploadUtility.THUMB_CAMERA
            onUploadClicked()
        }

        binding.facebookButton.setOnClickListener {
            pendingAction = PhotoUploadUtility.THUMB_FACEBOOK
            onUploadClicked()
        }
    }

    /**
     * medium is left empty for events that have no source, such as viewed and success.
     */
    fun trackPhotoUploadEvent(event: DRPhotoUploadEvent, medium: String = "") {
        kafkaTracker.track(
            Schema.schema_photo_upload,
            photoUploadTracker.buildEvent(event.name, medium = medium)
        )
    }

    private fun createSpannableText(descText: String): Spannable {
        // The placeholder "$SpanHolder$" is 12 characters long and is later covered by the badge
        // image, with a space between it and the text.
        val textWithBadge = "\$SpanHolder\$ $descText"
        val startingSpantextIndex = textWithBadge.indexOf("\$SpanHolder\$")
        val spannableStringBuilder = Spannable.Factory.getInstance().newSpannable(textWithBadge)
        // The !! throws if the badge drawable cannot be loaded.
        val badgeDrawable: Drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_verify_badge_black)!!
        val badgeSpan = CenteredImageSpan(
            badgeDrawable,
            ScreenUtils.dpToPx(1F)
        )
        // The end index is the start plus 12, the placeholder's length. For example, the start is
        // 0, so the span covers 0 to 12 and the badge replaces exactly the placeholder. Any change
        // to the placeholder text needs a matching change here.
        spannableStringBuilder.setSpan(badgeSpan, startingSpantextIndex, startingSpantextIndex + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    fun checkStoragePermission() {
        permissionHelper
            .setListener(object : PermissionHelper.Listener {
                // The request code is ignored, so a grant for any request sets the flag and runs
                // whatever action is pending.
                override fun onPermissionGranted(requestCode: Int) {
                    permissionGranted = true
                    executePendingAction()
                }

                override fun onPermissionRejectedManyTimes(
                    rejectedPerms: List<String>,
                    requestCode: Int
                ) {
                    // Repeated rejection only calls getTAG, so the member sees nothing and
                    // pendingAction keeps its value until a later grant or click.
                    getTAG()
                }
            })
    }

    private fun handleCameraResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // If cameraHelper() returns null, the safe call skips result handling, but success is
        // still tracked.
        try {
            // Success is tracked only if the camera helper call does not throw; an exception skips
            // tracking and tells the member the upload failed.
            photoUploadUtility
                .cameraHelper()
                ?.onActivityResult(requestCode, resultCode, data)
            trackUploadSuccess()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(requireContext(), R.string.photo_upload_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        photoUploadUtility.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Recomputed from preferences on every read.
     */
    private val gender: GenderEnum get() =
        if (preferenceHelper.getMemberInfo().gender.equals(GenderEnum.MALE.toString(), ignoreCase = true)) GenderEnum.MALE else GenderEnum.FEMALE

    private fun onPhotoUploaded() {
        trackUploadSuccess()
    }

    private fun injectDependencies() {
        AppInjector.getComponent().inject(this)
    }

    private fun observeViewModel() {
        // render and onEvent below are empty, so connecting ties the view model to the view
        // lifecycle but draws nothing.
        ViewModelConnector<DrPhotoUploadState, DrPhotoUploadEventMessage>(this, viewModel)
            .connect(viewLifecycleOwner)
    }

    override fun render(state: DrPhotoUploadState) {
        // No implementation needed
    }

    override fun onEvent(event: DrPhotoUploadEventMessage) {
        // No implementation needed
    }

    override fun onThumbTypeSelected(thumbType: Int) {
        // No implementation needed
    }

    /**
     * For example, tapping camera without permission stores THUMB_CAMERA and requests permission;
     * on grant this opens the camera and resets the value to -1. Any other value, including -1,
     * matches no branch and does nothing.
     */
    private fun executePendingAction() {
        when (pendingAction) {
            PhotoUploadUtility.THUMB_CAMERA -> {
                openCamera()
            }

            PhotoUploadUtility.THUMB_FACEBOOK -> {
                openFacebook()
            }

            PhotoUploadUtility.THUMB_GALLERY -> {
                openGallery()
            }
        }
        // The reset makes each tap launch at most once, so a later grant callback cannot relaunch
        // a source that was already handled.
        pendingAction = -1
    }

    private fun trackUploadSuccess() {
        trackPhotoUploadEvent(DRPhotoUploadEvent.dr_photo_upload_success)
        viewModel.onPhotoUploadSuccess()
    }

    private fun openCamera() {
        photoUploadUtility.startCamera(photoUploadSource, photoUploadLabel, true)
        // The event is tracked right after the start call whatever it does, so it counts attempts,
        // not uploads; the same holds for Facebook and gallery.
        trackPhotoUploadEvent(DRPhotoUploadEvent.dr_photo_upload_from_camera, "Camera")
    }

    private fun openFacebook() {
        photoUploadUtility.startFacebook(photoUploadSource, photoUploadLabel)
        trackPhotoUploadEvent(DRPhotoUploadEvent.dr_photo_upload_from_facebook, "Facebook")
    }

    private fun openGallery() {
        photoUploadUtility.startGallery(photoUploadSource, photoUploadLabel)
        trackPhotoUploadEvent(DRPhotoUploadEvent.dr_photo_upload_from_gallery, "Gallery")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun adjustLayoutMargins() {
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The bottom margin adds the height of the shared bottom menu, read once at setup, so the
        // card sits above it; a menu not yet laid out reports a height of 0.
        layoutParams.setMargins(
            ZalvaraUtils.getPixels(10f),
            ZalvaraUtils.getPixels(5f),
            ZalvaraUtils.getPixels(10f),
            TabsAndBottomHelperSingleton.getInstance().ll_bottom_menu.height + ZalvaraUtils.getPixels(10f)
        )
        binding.cvRoot.layoutParams = layoutParams
    }

    fun requestStoragePermissions() {
        // Both permissions are requested together, and the listener does not check the request
        // code.
        permissionHelper.requestPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ), 3423
        )
    }

    fun onUploadClicked() {
        if (permissionGranted) {
            // Exceptions are caught only on this direct path; when the action runs from the grant
            // callback, an exception is not caught here.
            try {
                executePendingAction()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            requestStoragePermissions()
        }
    }

    override fun getTAG(): String {
        return tag
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Facebook and gallery uploads count only RESULT_UPLOADED as an upload. The camera's
        // result is handled unless it is RESULT_CANCELED. Facebook sign-in's is forwarded only on
        // RESULT_OK. super runs for every code.
        when (requestCode) {
            PhotoUploadUtility.REQUEST_FACEBOOK -> if (resultCode == PhotoUploadActivity.RESULT_UPLOADED) {
                onPhotoUploaded()
            }

            CameraHelper.REQUEST_CAMERA -> if (resultCode != Activity.RESULT_CANCELED) {
                handleCameraResult(requestCode, resultCode, data)
            }

            PhotoUploadUtility.REQUEST_GALLERY -> if (resultCode == PhotoUploadActivity.RESULT_UPLOADED) {
                onPhotoUploaded()
            }

            FacebookSdk.getCallbackRequestCodeOffset() -> if (resultCode == Activity.RESULT_OK) {
                forwardActivityResult(requestCode, resultCode, data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
