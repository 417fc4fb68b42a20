/*
 * Exercises the photo upload card screen after StandIn signs a member in: its texts and layout,
 * the gallery, camera and Facebook routes, the permission gate, and the analytics each route
 * records. open() signs in, optionally grants storage and camera permissions on the application
 * shadow, and builds DrPhotoUploadActivity. The screen starts other activities for results;
 * nextStarted() pops them while skipping permission requests, and the tests answer through
 * receiveResult. runUpload runs a PhotoUploadActivity built from a started intent until it
 * finishes, after which the member record on StandIn's server is checked. events() reads
 * AnalyticsSink, keeping only the photo upload schema entries with that prefix cut off.
 */
package com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.zalvara.android.R
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import com.zalvara.android.ui.photo.common.PhotoUploadActivity
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.text.CenteredImageSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import standin.analytics.AnalyticsSink
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class DrPhotoUploadFragmentTest {
    /**
     * The JUnit rule wraps each test; tests sign in through it and read the member record from its
     * server.
     */
    @get:Rule
    val standIn = StandIn()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Granting both on the app shadow makes the screen see them as held; with granted = false they
     * stay denied and the request path runs.
     */
    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    private fun open(memberLogin: String = "ZA1001", granted: Boolean = true): DrPhotoUploadActivity {
        standIn.signIn(memberLogin)
        if (granted) shadowOf(app).grantPermissions(*permissions)
        return Robolectric.buildActivity(DrPhotoUploadActivity::class.java).setup().get()
    }

    /**
     * Keeps entries that start with "schema_photo_upload " and drops everything up to the first
     * space, so "schema_photo_upload {event_name=x}" becomes "{event_name=x}".
     */
    private fun events() = AnalyticsSink.events().filter { it.startsWith("schema_photo_upload ") }.map { it.substringAfter(" ") }

    private fun DrPhotoUploadActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** The next activity started for a result, past the permission requests. */
    private fun DrPhotoUploadActivity.nextStarted(): ShadowActivity.IntentForResult? =
        generateSequence { shadowOf(this).nextStartedActivityForResult }.firstOrNull { it.intent.action != PackageManager.ACTION_REQUEST_PERMISSIONS }

    /** Runs a PhotoUploadActivity the card started until it answers, giving it [picked] when it opens the gallery. */
    private fun runUpload(intent: Intent, picked: Uri? = null): Int {
        // setup() lets the upload screen start its own work; with a picked uri that work begins by
        // asking for a gallery pick, answered below.
        val upload = Robolectric.buildActivity(PhotoUploadActivity::class.java, intent).setup().get()
        if (picked != null) {
            val pick = shadowOf(upload).nextStartedActivityForResult
            // Checks the request is a content pick before answering it with picked as its data.
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        }
        // The upload screen finishes itself once done; its result code tells the caller whether
        // anything was uploaded.
        awaitMain { upload.isFinishing }
        return shadowOf(upload).resultCode
    }

    @Test
    fun showsTheCardAndTracksItsViewOnce() {
        val screen = open("ZA1002")
        // The title is built from the signed-in member's name.
        assertEquals("Arun K, add a photo to your profile", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        // createdFromResId tells which drawable resource the image view was given.
        assertEquals(R.drawable.ic_male_round_placeholder_56dp, shadowOf(screen.findViewById<ImageView>(R.id.img_photo).drawable).createdFromResId)
        val subtext = screen.findViewById<TextView>(R.id.tv_text_subtext).text as Spanned
        // The subtext starts with a placeholder token that an image span covers.
        assertEquals("\$SpanHolder\$ Photos are screened before members see them", subtext.toString())
        val badge = subtext.getSpans(0, subtext.length, CenteredImageSpan::class.java).single()
        // The span runs from 0 to 12, the twelve characters of "$SpanHolder$", so the badge
        // replaces the whole token.
        assertEquals(0 to 12, subtext.getSpanStart(badge) to subtext.getSpanEnd(badge))
        val card = screen.findViewById<View>(R.id.cv_root).layoutParams as LinearLayout.LayoutParams
        // The bottom margin equals the bottom menu's height plus 10 dp in pixels, which keeps the
        // card clear of the menu.
        assertEquals(screen.findViewById<View>(R.id.ll_bottom_menu).height + ZalvaraUtils.getPixels(10f), card.bottomMargin)

        val fragment = screen.supportFragmentManager.fragments.single()
        // Making the menu visible twice must still record the viewed event only once.
        fragment.setMenuVisibility(true)
        fragment.setMenuVisibility(true)
        assertEquals(listOf("{event_name=dr_photo_upload_viewed}"), events())
    }

    @Test
    fun galleryAsksForPermissionsThenUploadsThePickedPhoto() {
        val screen = open(granted = false)
        // Without permissions the click only asks for them.
        screen.click(R.id.gallery_button)
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        // No source activity has been started yet; nextStarted skips the permission request and
        // finds nothing.
        assertNull(screen.nextStarted())
        shadowOf(app).grantPermissions(*permissions)
        // Answers the request as granted for both entries, after which the screen starts the
        // gallery.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })

        val gallery = screen.nextStarted()
        assertEquals(1003, gallery!!.requestCode)
        val picked = Uri.parse("content://media/photo/1")
        // Gives the resolver three bytes to read for the picked uri, so the upload has content to
        // send.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        assertEquals(PhotoUploadActivity.RESULT_UPLOADED, runUpload(gallery.intent, picked))
        val member = standIn.server.member("ZA1001")!!
        // The test expects the server to mark the photo for screening, store the sent bytes and
        // record an image path.
        assertEquals("under_screening", member["photograph_status"].asString)
        assertEquals("AQID", member["photos"].asJsonArray.single().asJsonObject["photo"].asString)
        assertEquals("photos/ZA1001.jpg", member["image_path"].asString)

        // Handing RESULT_UPLOADED back to the card records the success event after the gallery
        // event.
        shadowOf(screen).receiveResult(gallery.intent, PhotoUploadActivity.RESULT_UPLOADED, null)
        assertEquals(listOf("{event_name=dr_photo_upload_from_gallery, medium=Gallery}", "{event_name=dr_photo_upload_success}"), events())
        // Once granted, a click launches its source at once.
        screen.click(R.id.gallery_button)
        assertEquals(1003, screen.nextStarted()!!.requestCode)
    }

    @Test
    fun cameraUploadsThePhotoTakenAsTheProfilePhoto() {
        val screen = open()
        screen.click(R.id.camera_button)
        val camera = screen.nextStarted()!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE to 100, camera.intent.action to camera.requestCode)
        // Answers with a 4 by 4 bitmap in the data extra; no PhotoUploadActivity is run here, so
        // the test waits on the server record instead.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        awaitMain { standIn.server.member("ZA1001")!!.has("photos") }
        // The test expects the "-1" image path for this upload.
        assertEquals("photos/ZA1001-1.jpg", standIn.server.member("ZA1001")!!["image_path"].asString)
        assertEquals(listOf("{event_name=dr_photo_upload_from_camera, medium=Camera}", "{event_name=dr_photo_upload_success}"), events())
    }

    @Test
    fun cameraWithoutAPhotoOrCancelledCountsNoUpload() {
        val screen = open()
        screen.click(R.id.camera_button)
        val camera = screen.nextStarted()!!
        // Neither a cancel nor an OK without a data extra may upload, so only the camera click
        // event is recorded.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        assertEquals(listOf("{event_name=dr_photo_upload_from_camera, medium=Camera}"), events())
    }

    @Test
    fun facebookImportsTheAccountsPhotosAfterSignIn() {
        val screen = open()
        // givePhotos sets what the account returns; the value is global, so the test resets it at
        // the end.
        FacebookSdk.givePhotos(emptyList())
        screen.click(R.id.facebook_button)
        val signIn = screen.nextStarted()!!
        // Sign-in goes to FacebookActivity with the request code checked here.
        assertEquals(FacebookActivity::class.java.name to 64206, signIn.intent.component!!.className to signIn.requestCode)
        // No photos on the account: nothing to import.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, null)
        // With no photos on the account, a successful sign-in starts nothing.
        assertNull(screen.nextStarted())

        FacebookSdk.givePhotos(listOf("https://photos.example/1.jpg", "https://photos.example/2.jpg"))
        // A cancelled sign-in starts nothing even when photos exist.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertNull(screen.nextStarted())
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, null)
        val import = screen.nextStarted()!!
        // The import is started for a result with request code 1.
        assertEquals(1, import.requestCode)
        assertEquals(PhotoUploadActivity.RESULT_UPLOADED, runUpload(import.intent))
        // Both account photos reach the member's record.
        assertEquals(2, standIn.server.member("ZA1001")!!["photos"].asJsonArray.size())
        shadowOf(screen).receiveResult(import.intent, PhotoUploadActivity.RESULT_UPLOADED, null)
        assertEquals(listOf("{event_name=dr_photo_upload_from_facebook, medium=Facebook}", "{event_name=dr_photo_upload_success}"), events())
        // Resets the global list so it does not carry into later tests.
        FacebookSdk.givePhotos(emptyList())
    }

    @Test
    fun refusedPermissionsOrACancelledPickUploadNothing() {
        val screen = open(granted = false)
        screen.click(R.id.camera_button)
        val request = shadowOf(screen).lastRequestedPermission
        // Denies both permissions, so no camera activity follows.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        assertNull(screen.nextStarted())

        // Built directly for the gallery medium; its first started activity is the pick, answered
        // as cancelled below.
        val upload = Robolectric.buildActivity(PhotoUploadActivity::class.java,
            PhotoUploadActivity.intent(app, PhotoUploadActivity.MEDIUM_GALLERY, "PhotoUpload-DR", "PhotoUpload-DR")).setup().get()
        shadowOf(upload).receiveResult(shadowOf(upload).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(upload.isFinishing)
        // A cancelled pick makes the upload screen finish with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).resultCode)
        // Nothing happened on either path: no events and no photos on the member's record.
        assertTrue(events().isEmpty() && !standIn.server.member("ZA1001")!!.has("photos"))
    }
}
