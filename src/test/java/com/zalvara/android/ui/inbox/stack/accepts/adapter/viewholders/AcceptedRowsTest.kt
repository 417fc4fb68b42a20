/*
 * Robolectric tests for the accepted-list row holders and the upgrade banners. A lazily built
 * MainActivity for ZA1001 hosts each row: bindBanner and rows set a one-item RecyclerView as its
 * content view, measure and lay it out at 1080x1920, and hand back the bound holder, so the holder
 * code runs with real inflation and layout. rows builds one row for each factory in holderKinds
 * and runs the same checks on both AcceptViewHolder and QRAcceptsViewHolder. The shared taps list
 * records the open, contact and message callbacks of those holders together with the profile id
 * each one received.
 */
package com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders

import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R
import com.zalvara.android.data.network.models.UpgradeBannerData
import com.zalvara.android.ui.inbox.stack.accepts.CTAStateMachine
import com.zalvara.android.ui.main.MainActivity
import com.zalvara.android.ui.profile.detail.data.Account
import com.zalvara.android.ui.profile.detail.data.Basic
import com.zalvara.android.ui.profile.detail.data.BriefInfo
import com.zalvara.android.ui.profile.detail.data.Photo
import com.zalvara.android.ui.profile.detail.data.PhotoDetails
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.detail.data.RelationshipActions
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AcceptedRowsTest {
    @get:Rule
    val standIn = StandIn()

    // The home screen shows the signed-in member's matches.
    private val activity by lazy {
        // Because the property is lazy, the sign-in happens on first use, after the rule has set
        // up the server.
        standIn.signIn("ZA1001")
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Binds one banner row in a RecyclerView of the running app and returns its text view. */
    private fun bindBanner(
        banner: UpgradeBannerData,
        create: (android.view.View) -> RecyclerView.ViewHolder,
        bind: (RecyclerView.ViewHolder, (Context, String) -> Unit) -> Unit,
        onUpgrade: (Context, String) -> Unit
    ): TextView {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                create(LayoutInflater.from(parent.context).inflate(R.layout.item_upgrade_proposition, parent, false))
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder, onUpgrade)
        }
        activity.setContentView(list)
        // measure(0, 0) passes UNSPECIFIED on both axes; layout then gives fixed bounds, so the
        // one child is created and bound before getChildAt(0) runs.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.getChildAt(0).findViewById(R.id.tv_upgrade_proposition)
    }

    private fun assertTitleStyledAndClickable(view: TextView, title: String, sources: List<String>) {
        // The title and the subtitle are joined with one space.
        val text = view.text as Spanned
        assertEquals("$title Unlock contacts", text.toString())
        // getSpans over the title's range returns every ForegroundColorSpan overlapping it, and
        // single() fails unless there is exactly one.
        val colour = text.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
        assertEquals(ContextCompat.getColor(activity, R.color.chat_count_display), colour.foregroundColor)
        // The span ends at the title's length, for example 10 for "Go Premium", which leaves "
        // Unlock contacts" untinted.
        assertEquals(title.length, text.getSpanEnd(colour))
        // A tap on the title's first letter, as a finger would give it.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // One pixel inside the padded text area lands on the title's first character. A DOWN
            // and an UP at the same spot form a tap, which the title's click handling turns into
            // an onUpgrade call.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.totalPaddingLeft + 1f, view.totalPaddingTop + 1f, 0))
        }
        // The callback must have fired exactly once, with the source upgrade_banner.
        assertEquals(listOf("upgrade_banner"), sources)
    }

    @Test
    fun qrBannerTitleIsATintedLink() {
        val sources = mutableListOf<String>()
        // The factory and the bind lambda let one helper serve both banner holders, each cast to
        // its own class for its bind.
        val view = bindBanner(UpgradeBannerData("Go Premium", "Unlock contacts"), ::QRUpgradeBannerViewHolder,
            { h, go -> (h as QRUpgradeBannerViewHolder).bind(UpgradeBannerData("Go Premium", "Unlock contacts"), go) }) { _, s -> sources += s }
        assertTitleStyledAndClickable(view, "Go Premium", sources)
    }

    @Test
    fun upgradePropositionTitleIsTinted() {
        val sources = mutableListOf<String>()
        val view = bindBanner(UpgradeBannerData("Upgrade", "Unlock contacts"), ::UpgradePropViewHolder,
            { h, go -> (h as UpgradePropViewHolder).bind(UpgradeBannerData("Upgrade", "Unlock contacts"), go) }) { _, s -> sources += s }
        assertTitleStyledAndClickable(view, "Upgrade", sources)
    }

    @Test
    fun ctaLabelsFollowTheDeclineExperimentBucket() {
        val message = TextView(activity)
        val contact = TextView(activity)
        // Both calls relabel the same views, which shows the labels are overwritten on each call
        // and not only set the first time.
        setAppropriateCtaTextForExperiment(ExperimentBucket.B, listOf(message), listOf(contact))
        assertEquals("Chat", message.text.toString())
        assertEquals("Call", contact.text.toString())
        setAppropriateCtaTextForExperiment(ExperimentBucket.A, listOf(message), listOf(contact))
        assertEquals("Write Message", message.text.toString())
        assertEquals("View Contact", contact.text.toString())
    }

    /**
     * Shared by both holder kinds and by every row in a test, so tests clear it before the taps
     * they check.
     */
    private val taps = mutableListOf<Pair<String, String>>()
    /**
     * Each factory wires the three callbacks to record a kind together with the id of the profile
     * passed in, so a test can tell which callback fired and for which profile.
     */
    private val holderKinds = listOf<(View, ExperimentBucket) -> RecyclerView.ViewHolder>(
        { v, b -> AcceptViewHolder(v, CTAStateMachine(), b, { taps += "open" to it.id }, { taps += "contact" to it.id }, { taps += "message" to it.id }) },
        { v, b -> QRAcceptsViewHolder(v, CTAStateMachine(), b, { taps += "open" to it.id }, { taps += "contact" to it.id }, { taps += "message" to it.id }) })

    /**
     * The name is padded with spaces and the place contains a space, which lets the text test tell
     * how each holder trims or joins them.
     */
    private fun profile(id: String = "ZA1002", membership: String? = "premium", gender: String = "Female", photo: String? = null) =
        Profile(id, Basic(" Priya S ", gender, 29), BriefInfo(29, 65.9, "Tamil", "New Delhi"), PhotoDetails(listOf(Photo(true, null, photo))),
            null, RelationshipActions(), Account(membership), null, null, null, null)

    /**
     * Chooses the bind of the matching holder class, since the two classes are called separately
     * here.
     */
    private fun RecyclerView.ViewHolder.bind(p: Profile) = if (this is AcceptViewHolder) bind(p) else (this as QRAcceptsViewHolder).bind(p)

    /** A row of each accepted holder kind, bound to [profile] in a RecyclerView of the running app. */
    private fun rows(profile: Profile, bucket: ExperimentBucket = ExperimentBucket.A, whileShown: (RecyclerView.ViewHolder) -> Unit = {}) = holderKinds.map { make ->
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                make(LayoutInflater.from(parent.context).inflate(R.layout.item_accepted_profile, parent, false), bucket)
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = holder.bind(profile)
        }
        // This replaces the activity's content, so only the most recently built list is on screen.
        activity.setContentView(list)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // whileShown runs while this list is still the content view, before the next holder kind
        // replaces it, so work that needs an attached row belongs there.
        list.findViewHolderForAdapterPosition(0)!!.also(whileShown)
    }

    private fun RecyclerView.ViewHolder.text(id: Int) = itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun ctaLayoutFollowsMembershipOnEveryBind() {
        val layouts = listOf(R.id.layout_member_quick_response_premium, R.id.layout_member_quick_response_free_access,
            R.id.layout_member_quick_response_select, R.id.layout_member_quick_response_vip)
        // Both rows are built once, and the loop below rebinds them, so the checks cover a holder
        // being bound again.
        val rows = rows(profile(), ExperimentBucket.B)
        // Each pair names a membership and the index in layouts that alone must be visible. For
        // example, "select" to 2 shows only the select layout. Premium, free_access and
        // premium_plus all map to index 0, and null maps to the free_access layout at index 1.
        for ((membership, shown) in listOf("vip" to 3, "premium" to 0, "select" to 2, null to 1, "free_access" to 0, "premium_plus" to 0)) {
            rows.forEach { row ->
                row.bind(profile(membership = membership))
                // The membership serves as the assertion message, so a failure names the case.
                assertEquals(membership, layouts.map { row.itemView.findViewById<View>(it).visibility == View.VISIBLE }, layouts.indices.map { it == shown })
                assertEquals("Chat", row.text(R.id.tv_cta_premium_text2))
                assertEquals("Call", row.text(R.id.tv_cta_premium_text1))
                assertEquals(listOf("Call", "Chat"), listOf(R.id.tv_cta_vip_text1, R.id.tv_cta_vip_text2).map { row.text(it) })
            }
        }
    }

    @Test
    fun nameCrownFollowsMembershipOnEveryBind() {
        val rows = rows(profile())
        // free expects no crown, while premium_plus and free_access both expect the premium crown.
        for ((membership, crown) in listOf("select" to R.drawable.ic_select_crown, "vip" to R.drawable.ic_vip_crown, "free" to null,
                "premium_plus" to R.drawable.ic_premium_crown, "free_access" to R.drawable.ic_premium_crown)) {
            rows.forEach { row ->
                row.bind(profile(membership = membership))
                val drawables = row.itemView.findViewById<TextView>(R.id.tv_profile_name).compoundDrawables
                // Index 2 of compoundDrawables is the drawable after the text.
                assertEquals(membership, crown, drawables[2]?.let { shadowOf(it).createdFromResId })
                // Index 0, the drawable before the name, must stay empty.
                assertNull(drawables[0])
            }
        }
    }

    @Test
    fun rowTextsShowNameAgeHeightAndPlace() {
        // Destructured in holderKinds order: the AcceptViewHolder row first, then the
        // QRAcceptsViewHolder row.
        val (accept, qr) = rows(profile())
        assertEquals(listOf("Priya S", "29 yrs, 5' 5\"", "Tamil, NewDelhi"),
            listOf(R.id.tv_profile_name, R.id.tv_profile_age_height, R.id.tv_profile_language_region).map { accept.text(it) })
        // The QR row shows the same profile with the raw name, the raw height and a shortened
        // place, so each formatting is pinned separately.
        assertEquals(listOf(" Priya S ", "29 yrs, 65.9", "Tamil, New "),
            listOf(R.id.tv_profile_name, R.id.tv_profile_age_height, R.id.tv_profile_language_region).map { qr.text(it) })
    }

    @Test
    fun avatarWithoutPhotoIsTheGenderPlaceholder() {
        // "FEMALE" and an empty photo string also give the female placeholder, so gender matching
        // ignores case and an empty photo counts as none.
        for ((gender, photo, art) in listOf(Triple("Female", null, R.drawable.ic_female_round_placeholder_56dp),
                Triple("FEMALE", "", R.drawable.ic_female_round_placeholder_56dp), Triple("Male", null, R.drawable.ic_male_round_placeholder_56dp))) {
            rows(profile(gender = gender, photo = photo)).forEach { row ->
                val pic = row.itemView.findViewById<ImageView>(R.id.iv_accepted_profile_pic)
                assertEquals(gender, art, shadowOf(pic.drawable).createdFromResId)
                assertEquals(View.VISIBLE, pic.visibility)
            }
        }
    }

    @Test
    fun aRowReboundWithoutPhotoKeepsThePlaceholderWhenTheEarlierPhotoArrives() {
        val placeholders = listOf(R.drawable.ic_female_round_placeholder_56dp, R.drawable.ic_male_round_placeholder_56dp)
        rows(profile()) { row ->
            val photos = List(2) { File.createTempFile("photo", ".png").apply {
                outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } } }
            val pic = row.itemView.findViewById<ImageView>(R.id.iv_accepted_profile_pic)
            fun photoShown() = pic.drawable?.let { shadowOf(it).createdFromResId !in placeholders } == true
            val start = System.currentTimeMillis()
            // The first bind loads a real 8x8 PNG from a temp file; its arrival time sets the wait
            // used below.
            row.bind(profile(photo = Uri.fromFile(photos[0]).toString()))
            awaitMain { photoShown() }
            // The next profile's photo is still loading when the row is bound to one without a photo.
            row.bind(profile(photo = Uri.fromFile(photos[1]).toString()))
            // The second photo's load is still in flight when the row is rebound to a male profile
            // without a photo.
            row.bind(profile(gender = "Male"))
            // As long again as the first photo took to arrive, and a little more.
            val until = 2 * System.currentTimeMillis() - start + 200
            // Idling the main looper between sleeps lets a late image load deliver; the loop stops
            // early if any photo shows.
            while (!photoShown() && System.currentTimeMillis() < until) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
            // The male placeholder must still be shown, so the load started for the second photo
            // never replaced it.
            assertEquals(placeholders[1], shadowOf(pic.drawable).createdFromResId)
        }
    }

    @Test
    fun clickTargetsHandOnTheLatestBoundProfile() {
        // Eight view ids, a contact icon and a message icon for each of four membership kinds,
        // resolved by name at run time.
        val targets = listOf("premium", "free", "select", "vip").flatMap { kind ->
            listOf("contact" to "iv_cta_${kind}_view_contact", "message" to "iv_cta_${kind}_send_message") }
        rows(profile("ZA1002")).forEach { row ->
            row.bind(profile("ZA1003", membership = "vip"))
            taps.clear()
            row.itemView.performClick()
            // Every target is clicked, whichever membership layout is visible.
            targets.forEach { (_, name) -> row.itemView.findViewById<View>(activity.resources.getIdentifier(name, "id", activity.packageName)).performClick() }
            // The expected order is the row's open first, then contact and message for each kind
            // in the order of targets.
            assertEquals(listOf("open" to "ZA1003") + targets.map { it.first to "ZA1003" }, taps)
        }
    }

    @Test
    fun touchesAroundAMessageIconReachIt() {
        rows(profile()) { row ->
            shadowOf(Looper.getMainLooper()).idle()
            val icon = row.itemView.findViewById<View>(R.id.iv_cta_premium_send_message)
            val parent = icon.parent as View
            taps.clear()
            // Just above and left of the icon: inside the widened area of both holders.
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val time = SystemClock.uptimeMillis()
                // The events go straight to the parent's TouchDelegate, 5 px above and to the left
                // of the icon and so outside its own bounds.
                parent.touchDelegate.onTouchEvent(MotionEvent.obtain(time, time, action, icon.left - 5f, icon.top - 5f, 0))
            }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("message" to "ZA1002"), taps)
        }
    }
}
