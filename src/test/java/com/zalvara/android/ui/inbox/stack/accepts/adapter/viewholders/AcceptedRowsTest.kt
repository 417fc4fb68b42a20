package com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders

import android.content.Context
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R
import com.zalvara.android.data.network.models.UpgradeBannerData
import com.zalvara.android.ui.main.MainActivity
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AcceptedRowsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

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
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.getChildAt(0).findViewById(R.id.tv_upgrade_proposition)
    }

    private fun assertTitleStyledAndClickable(view: TextView, title: String, sources: List<String>) {
        val text = view.text as Spanned
        assertEquals("$title Unlock contacts", text.toString())
        val colour = text.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
        assertEquals(ContextCompat.getColor(activity, R.color.chat_count_display), colour.foregroundColor)
        assertEquals(title.length, text.getSpanEnd(colour))
        text.getSpans(0, title.length, ClickableSpan::class.java).single().onClick(view)
        assertEquals(listOf("upgrade_banner"), sources)
    }

    @Test
    fun qrBannerTitleIsATintedLink() {
        val sources = mutableListOf<String>()
        val view = bindBanner(UpgradeBannerData("Go Premium", "Unlock contacts"), ::QRUpgradeBannerViewHolder,
            { h, go -> (h as QRUpgradeBannerViewHolder).bind(UpgradeBannerData("Go Premium", "Unlock contacts"), go) }) { _, s -> sources += s }
        assertTitleStyledAndClickable(view, "Go Premium", sources)
        assertTrue(view.movementMethod is LinkMovementMethod)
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
        setAppropriateCtaTextForExperiment(ExperimentBucket.B, listOf(message), listOf(contact))
        assertEquals("Chat", message.text.toString())
        assertEquals("Call", contact.text.toString())
        setAppropriateCtaTextForExperiment(ExperimentBucket.A, listOf(message), listOf(contact))
        assertEquals("Write Message", message.text.toString())
        assertEquals("View Contact", contact.text.toString())
    }
}
