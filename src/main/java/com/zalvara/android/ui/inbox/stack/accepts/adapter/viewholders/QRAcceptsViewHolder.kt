/*
 * RecyclerView view holder that fills one inbox card from a Profile and routes its taps to the
 * three callbacks given at construction. bind asks the CTAStateMachine for a CTA type: its
 * ctaState picks which of four quick-response layouts is visible, and its profileType picks the
 * crown drawn beside the name. The same pass fills the name, age and locality text, loads the
 * avatar through Glide with a gender placeholder, and sets the card and button click listeners.
 * Every visibility, drawable and listener is written again on each bind, so a recycled holder does
 * not keep the previous profile's state.
 */
package com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.TouchDelegate
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R
import com.zalvara.android.ui.inbox.stack.IStackInbox.ProfileMembershipType
import com.zalvara.android.ui.inbox.stack.accepts.CTAStateMachine
import com.zalvara.android.ui.inbox.stack.accepts.CTAType
import com.zalvara.android.ui.inbox.stack.cta_custom_view.CircleImageView2
import com.zalvara.android.ui.inbox.stack.custom.GlideApp
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.utils.CircleImageView
import com.zalvara.android.utils.extensions.pixels

class QRAcceptsViewHolder(itemView : View,
                          private val ctaStateMachine : CTAStateMachine,
                          private val whatsappCtaExperiment: ExperimentBucket,
                          private val gotoProfileDetails : (profile : Profile) -> Unit,
                          private val viewContacts : (profile : Profile) -> Unit,
                          private val writeMessage : (profile : Profile) -> Unit) : RecyclerView.ViewHolder(itemView) {

    fun bind(profile: Profile) {

        // Both lists hold labels in premium, free, vip, select order and go, with the experiment
        // bucket, to the text setup on the next call.
        val viewContactTexts = listOf<TextView>(itemView.findViewById(R.id.tv_cta_premium_text1),
                itemView.findViewById(R.id.tv_cta_free_text1),
                itemView.findViewById(R.id.tv_cta_vip_text1),
                itemView.findViewById(R.id.tv_cta_select_text1))

        val writeMessageTexts = listOf<TextView>(itemView.findViewById(R.id.tv_cta_premium_text2),
                itemView.findViewById(R.id.tv_cta_free_text2),
                itemView.findViewById(R.id.tv_cta_vip_text2),
                itemView.findViewById(R.id.tv_cta_select_text2))

        setAppropriateCtaTextForExperiment(whatsappCtaExperiment, writeMessageTexts, viewContactTexts)


        // One lookup drives both whens below: ctaState chooses the button layout and profileType
        // chooses the crown.
        val ctaType = ctaStateMachine.getCtaType(profile.relationshipActions,profile.account)

        when(ctaType.ctaState) {
            CTAType.PREMIUM ->
                showPremiumCTA()
            CTAType.SELECT ->
                showSelectCTA()
            CTAType.VIP ->
                showVIPCTA()
            CTAType.FREE_USER ->
                showFreeCTA()
            // FREE_ACCESS reuses the premium layout, while FREE_USER shows the layout whose id
            // ends in free_access.
            CTAType.FREE_ACCESS ->
                showPremiumCTA()
        }

        // FREE_ACCESS and PREMIUM_PLUS share the premium crown; FREE_USER passes null so a crown
        // left from a recycled profile is removed.
        when(ctaType.profileType) {
            ProfileMembershipType.PREMIUM -> {
                showPremiumCrown()
            }
            ProfileMembershipType.SELECT -> {
                showSelectCrown()
            }
            ProfileMembershipType.VIP -> {
                showVIPCrown()
            }
            ProfileMembershipType.FREE_USER -> {
                showNoCrown()
            }

            ProfileMembershipType.FREE_ACCESS -> {
                showPremiumCrown()
            }

            ProfileMembershipType.PREMIUM_PLUS -> {
                showPremiumCrown()
            }
        }

        val ageHeight = "${profile.basic.age} yrs, ${profile.briefInfo.height}"
        // replaceAfter keeps the location only up to and including its first space, so "Pune West"
        // becomes "Pune " and a value with no space is kept whole.
        val motherTongueLocality = "${profile.briefInfo.motherTongue}, ${profile.briefInfo.location.replaceAfter(" ", "")}"
        itemView.findViewById<TextView>(R.id.tv_profile_name).text = profile.basic.displayName
        itemView.findViewById<TextView>(R.id.tv_profile_age_height).text = ageHeight
        itemView.findViewById<TextView>(R.id.tv_profile_language_region).text = motherTongueLocality

        // Requires the photo list to have at least one entry, since index 0 is read directly; only
        // that photo's small image is used.
        setUserAvatar(profile.basic.gender, profile.photoDetails.photos[0].smallImage)

        itemView.setOnClickListener {
            gotoProfileDetails.invoke(profile)
        }

        // A parent holds a single touchDelegate, so when two of these buttons share a parent, only
        // the delegate set by the later call is kept.
        expandViewHitArea(itemView.findViewById(R.id.iv_cta_premium_view_contact))
        expandViewHitArea(itemView.findViewById(R.id.iv_cta_premium_send_message))
        expandViewHitArea(itemView.findViewById(R.id.iv_cta_free_view_contact))
        expandViewHitArea(itemView.findViewById(R.id.iv_cta_free_send_message))
        expandViewHitArea(itemView.findViewById(R.id.iv_cta_select_view_contact))
        expandViewHitArea(itemView.findViewById(R.id.iv_cta_select_send_message))
        expandViewHitArea(itemView.findViewById(R.id.iv_cta_vip_view_contact))
        expandViewHitArea(itemView.findViewById(R.id.iv_cta_vip_send_message))

        // The listeners are set again on every bind so each lambda captures the profile currently
        // shown, not one from an earlier bind.
        itemView.findViewById<CircleImageView2>(R.id.iv_cta_premium_view_contact).apply {
            setOnClickListener { viewContacts.invoke(profile) }
        }

        itemView.findViewById<CircleImageView2>(R.id.iv_cta_premium_send_message).apply {
            setOnClickListener { writeMessage.invoke(profile) }
        }

        itemView.findViewById<CircleImageView2>(R.id.iv_cta_free_view_contact).apply {
            setOnClickListener { viewContacts.invoke(profile) }
        }

        itemView.findViewById<CircleImageView2>(R.id.iv_cta_free_send_message).apply {
            setOnClickListener { writeMessage.invoke(profile) }
        }

        itemView.findViewById<CircleImageView2>(R.id.iv_cta_select_view_contact).apply {
            setOnClickListener { viewContacts.invoke(profile) }
        }

        itemView.findViewById<CircleImageView2>(R.id.iv_cta_select_send_message).apply {
            setOnClickListener { writeMessage.invoke(profile) }
        }

        itemView.findViewById<CircleImageView2>(R.id.iv_cta_vip_view_contact).apply {
            setOnClickListener { viewContacts.invoke(profile) }
        }

        itemView.findViewById<CircleImageView2>(R.id.iv_cta_vip_send_message).apply {
            setOnClickListener { writeMessage.invoke(profile) }
        }

    }

    // Enlarges the touchable area of the view through a TouchDelegate on its parent
    private fun expandViewHitArea(view : View) {
        // The cast requires the parent to be a View. Posting defers the work until after layout,
        // when getHitRect, width and height hold real values.
        val parent = view.parent as View
        parent.post {
            val rect = Rect()
            view.getHitRect(rect)
            // Each side grows by one full view size, so the area becomes three times as wide and
            // tall. For example, a 40x40 view at (100,20)-(140,60) becomes (60,-20)-(180,100).
            rect.top -= view.height * 1
            rect.left -= view.width
            rect.right += view.width
            rect.bottom += view.height
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }

    /**
     * Each show method sets all four layouts, so exactly one stays visible whatever the holder
     * showed before.
     */
    private fun showPremiumCTA() {
        itemView.findViewById<View>(R.id.layout_member_quick_response_premium).isVisible = true
        itemView.findViewById<View>(R.id.layout_member_quick_response_free_access).isVisible = false
        itemView.findViewById<View>(R.id.layout_member_quick_response_select).isVisible = false
        itemView.findViewById<View>(R.id.layout_member_quick_response_vip).isVisible = false
    }

    private fun showSelectCTA() {
        itemView.findViewById<View>(R.id.layout_member_quick_response_select).isVisible = true
        itemView.findViewById<View>(R.id.layout_member_quick_response_vip).isVisible = false
        itemView.findViewById<View>(R.id.layout_member_quick_response_premium).isVisible = false
        itemView.findViewById<View>(R.id.layout_member_quick_response_free_access).isVisible = false
    }

    private fun showVIPCTA() {
        itemView.findViewById<View>(R.id.layout_member_quick_response_vip).isVisible = true
        itemView.findViewById<View>(R.id.layout_member_quick_response_premium).isVisible = false
        itemView.findViewById<View>(R.id.layout_member_quick_response_free_access).isVisible = false
        itemView.findViewById<View>(R.id.layout_member_quick_response_select).isVisible = false
    }

    private fun showFreeCTA() {
        itemView.findViewById<View>(R.id.layout_member_quick_response_free_access).isVisible = true
        itemView.findViewById<View>(R.id.layout_member_quick_response_premium).isVisible = false
        itemView.findViewById<View>(R.id.layout_member_quick_response_select).isVisible = false
        itemView.findViewById<View>(R.id.layout_member_quick_response_vip).isVisible = false
    }

    /**
     * The drawable goes into the third, right-hand slot of
     * setCompoundDrawablesWithIntrinsicBounds, and its gap to the text depends on whether the name
     * is ellipsized.
     */
    private fun setDrawableLeft(view: TextView, drawable: Drawable?) {
        view.setCompoundDrawablesWithIntrinsicBounds(
                null,null, drawable,
                null
        )
        view.compoundDrawablePadding = if (isTruncated(view)) 4.pixels(view.context) else 2.pixels(view.context)
    }

    private fun isTruncated(textView: TextView): Boolean {
        // layout is null until the TextView has been laid out, and in that case this returns
        // false.
        textView.layout?.let { layout ->
            val lines = layout.lineCount
            if (lines > 0)
                // Only the last line is checked, because a name that does not fit is ellipsized on
                // its final line.
                if (layout.getEllipsisCount(lines - 1) > 0)
                    return true
        }
        return false
    }

    private fun showPremiumCrown() {
        setDrawableLeft(itemView.findViewById(R.id.tv_profile_name), ContextCompat.getDrawable(
                itemView.context, R.drawable.ic_premium_crown))
    }

    private fun showSelectCrown() {
        setDrawableLeft(itemView.findViewById(R.id.tv_profile_name), ContextCompat.getDrawable(
                itemView.context, R.drawable.ic_select_crown))
    }

    private fun showVIPCrown() {
        setDrawableLeft(itemView.findViewById(R.id.tv_profile_name), ContextCompat.getDrawable(
                itemView.context, R.drawable.ic_vip_crown))
    }

    private fun showNoCrown() {
        setDrawableLeft(itemView.findViewById(R.id.tv_profile_name), null)
    }

    private fun setUserAvatar(gender: String?, avatarUrl: String?) {

        // Both an empty URL and a failed Glide load end with the same gender placeholder; an empty
        // URL first clears the previous profile's pending load.
        if (avatarUrl.isNullOrEmpty()) {
            GlideApp.with(itemView.context).clear(itemView.findViewById<View>(R.id.iv_accepted_profile_pic))
            setPlaceHolderImage(gender)
        } else {
            // centerCrop fills the circular view, and on a failed load Glide shows the same gender
            // placeholder that setPlaceHolderImage would set.
            GlideApp
                    .with(itemView.context)
                    .load(avatarUrl)
                    .centerCrop()
                    .error(loadPlaceHolderImage(gender))
                    .into(itemView.findViewById<CircleImageView>(R.id.iv_accepted_profile_pic))
        }
    }

    private fun setPlaceHolderImage(gender: String?) {
        val view = itemView.findViewById<CircleImageView>(R.id.iv_accepted_profile_pic)
        // The view is made visible again before the placeholder is drawn.
        view.isVisible = true
        val drawable = loadPlaceHolderImage(gender)
        view.setImageDrawable(drawable)
    }

    private fun loadPlaceHolderImage(gender: String?): Drawable? =
            if (gender.equals("Female", true)) {
                ContextCompat
                        .getDrawable(
                                itemView.context,
                                R.drawable.ic_female_round_placeholder_56dp)
            } else {
                ContextCompat
                        .getDrawable(
                                itemView.context, R.drawable.ic_male_round_placeholder_56dp)
            }
}
