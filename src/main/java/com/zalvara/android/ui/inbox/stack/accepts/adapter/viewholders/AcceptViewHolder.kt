/*
 * A RecyclerView row holder that shows one accepted profile: name, age and height, mother tongue
 * with location, avatar, a crown beside the name, and one of four call-to-action panels. bind asks
 * CTAStateMachine for the panel and crown state from the profile's relationship actions and
 * account, sets both, fills the text and avatar, and then routes row and button taps to the three
 * constructor callbacks. No view references are cached; every helper looks its views up from
 * itemView by id, so the only state is what the views themselves hold. Because rows are recycled,
 * bind overwrites text, crown, avatar and listeners for each new profile.
 */
package com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.TouchDelegate
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R as ZalvaraR
import com.zalvara.android.ui.inbox.stack.IStackInbox
import com.zalvara.android.ui.inbox.stack.accepts.CTAStateMachine
import com.zalvara.android.ui.inbox.stack.accepts.CTAType
import com.zalvara.android.ui.inbox.stack.cta_custom_view.CircleImageView2
import com.zalvara.android.ui.inbox.stack.custom.GlideApp
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.utils.CircleImageView
import com.zalvara.android.utils.ZalvaraUtils
import com.zalvara.android.utils.extensions.pixels
import com.tamilshaadi.android.R

/**
 * The three lambdas are only invoked, each with the profile passed to the latest bind; the holder
 * never stores the profile itself.
 */
class AcceptViewHolder(
    itemView: View, private val ctaStateMachine: CTAStateMachine,
    private val whatsappCtaExperiment: ExperimentBucket,
    private val gotoProfileDetails: (profile: Profile) -> Unit,
    private val viewContacts: (profile: Profile) -> Unit,
    private val writeMessage: (profile: Profile) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The match ignores case, so "FEMALE" gives the female drawable, while null or any other value
     * gives the male one.
     */
    private fun loadPlaceHolderImage(gender: String?): Drawable? {
        return if (gender.equals("Female", ignoreCase = true)) {
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_female_round_placeholder_56dp)
        } else {
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_male_round_placeholder_56dp)
        }
    }

    private fun setPlaceHolderImage(gender: String?) {
        // Made visible here because the placeholder is applied before any Glide load starts.
        val profilePic = itemView.findViewById<CircleImageView>(ZalvaraR.id.iv_accepted_profile_pic)
        profilePic.visibility = View.VISIBLE
        profilePic.setImageDrawable(loadPlaceHolderImage(gender))
    }

    /**
     * Reports whether the last line of the current layout was ellipsized; a three-line name ending
     * in "…" has an ellipsis count above zero and returns true. With no layout yet, such as before
     * the first measure, it returns false.
     */
    private fun isTruncated(tv: TextView): Boolean {
        val count = tv.layout?.lineCount
        if (count != null && count > 0) {
            val ellipsisCount = tv.layout?.getEllipsisCount(count - 1)
            if (ellipsisCount != null && ellipsisCount > 0) return true
        }
        return false
    }

    private fun setDrawableLeft(textview: TextView, drawableLeft: Drawable?) {
        // The third argument is the right-hand slot, so the crown is drawn after the name text,
        // and the other three slots are cleared.
        textview.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null)
        // The gap is 2 when the text fits and 4 when it is cut off, both converted by pixels for
        // this context.
        textview.compoundDrawablePadding =
            if (!isTruncated(textview)) 2.pixels(textview.context) else 4.pixels(textview.context)
    }

    private fun showPremiumCrown() {
        itemView.findViewById<TextView>(ZalvaraR.id.tv_profile_name).apply {
            setDrawableLeft(this, ContextCompat.getDrawable(itemView.context, R.drawable.ic_premium_crown))
        }
    }

    private fun showVIPCrown() {
        itemView.findViewById<TextView>(ZalvaraR.id.tv_profile_name).apply {
            setDrawableLeft(this, ContextCompat.getDrawable(itemView.context, R.drawable.ic_vip_crown))
        }
    }

    private fun showSelectCrown() {
        itemView.findViewById<TextView>(ZalvaraR.id.tv_profile_name).apply {
            setDrawableLeft(this, ContextCompat.getDrawable(itemView.context, R.drawable.ic_select_crown))
        }
    }

    /**
     * Clearing the drawable matters on recycled rows, where a crown from the previous profile
     * would otherwise remain.
     */
    private fun showNoCrown() {
        itemView.findViewById<TextView>(ZalvaraR.id.tv_profile_name).apply {
            setDrawableLeft(this, null)
        }
    }

    /**
     * Each CTA helper shows one panel and hides the other three, so after any of them exactly one
     * panel is visible.
     */
    private fun showPremiumCTA() {
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_premium).visibility = View.VISIBLE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_free_access).visibility = View.GONE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_select).visibility = View.GONE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_vip).visibility = View.GONE
    }

    private fun showFreeCTA() {
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_free_access).visibility = View.VISIBLE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_premium).visibility = View.GONE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_select).visibility = View.GONE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_vip).visibility = View.GONE
    }

    private fun showSelectCTA() {
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_select).visibility = View.VISIBLE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_vip).visibility = View.GONE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_premium).visibility = View.GONE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_free_access).visibility = View.GONE
    }

    private fun showVIPCTA() {
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_vip).visibility = View.VISIBLE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_premium).visibility = View.GONE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_free_access).visibility = View.GONE
        itemView.findViewById<View>(ZalvaraR.id.layout_member_quick_response_select).visibility = View.GONE
    }

    private fun setUserAvatar(gender: String?, avatarUrl: String?) {
        // The placeholder is shown first, so the row never keeps the previous profile's image
        // while Glide loads. If the load fails, the error drawable shows the same placeholder.
        // Without a URL, the previous profile's pending load is cleared first.
        setPlaceHolderImage(gender)
        if (avatarUrl.isNullOrEmpty()) {
            GlideApp.with(itemView.context).clear(itemView.findViewById<View>(ZalvaraR.id.iv_accepted_profile_pic))
            setPlaceHolderImage(gender)
        } else {
            GlideApp.with(itemView.context)
                .load(avatarUrl)
                .centerCrop()
                .error(loadPlaceHolderImage(gender))
                .into(itemView.findViewById<CircleImageView>(ZalvaraR.id.iv_accepted_profile_pic))
        }
    }

    // Once laid out, lets the parent forward touches around the view to it
    private fun expandViewHitArea(view: View) {
        // The parent must be a View; a detached view with a null parent makes this cast throw a
        // NullPointerException.
        val parentView = view.parent as View
        // Posting defers the measurement until after layout, so getHitRect returns the laid-out
        // bounds in the parent's coordinates.
        parentView.post {
            val hitRect = Rect()
            view.getHitRect(hitRect)
            // The margin is 100 raw pixels on each side, not scaled by density: a button at left
            // 10, top 10, right 58, bottom 58 becomes -90, -90, 158, 158.
            hitRect.top -= 100
            hitRect.left -= 100
            hitRect.bottom += 100
            hitRect.right += 100
            // A parent holds only one touchDelegate, so when two buttons share a parent, the
            // delegate posted last replaces the earlier one.
            parentView.touchDelegate = TouchDelegate(hitRect, view)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bind(profile: Profile) {

        // Passes the experiment bucket with the second and then the first text line of each panel,
        // both lists in premium, free, VIP, select order.
        setAppropriateCtaTextForExperiment(
            whatsappCtaExperiment,
            listOf(
                itemView.findViewById<TextView>(ZalvaraR.id.tv_cta_premium_text2),
                itemView.findViewById<TextView>(ZalvaraR.id.tv_cta_free_text2),
                itemView.findViewById<TextView>(ZalvaraR.id.tv_cta_vip_text2),
                itemView.findViewById<TextView>(ZalvaraR.id.tv_cta_select_text2)
            ),
            listOf(
                itemView.findViewById<TextView>(ZalvaraR.id.tv_cta_premium_text1),
                itemView.findViewById<TextView>(ZalvaraR.id.tv_cta_free_text1),
                itemView.findViewById<TextView>(ZalvaraR.id.tv_cta_vip_text1),
                itemView.findViewById<TextView>(ZalvaraR.id.tv_cta_select_text1)
            )
        )

        val ctaAndCrownState =
            ctaStateMachine.getCtaType(profile.relationshipActions, profile.account)

        // FREE_ACCESS reuses the premium panel; any state not listed leaves panel visibility as
        // the previous bind left it.
        when (ctaAndCrownState.ctaState) {
            CTAType.PREMIUM -> showPremiumCTA()
            CTAType.SELECT -> showSelectCTA()
            CTAType.VIP -> showVIPCTA()
            CTAType.FREE_ACCESS -> showPremiumCTA()
            CTAType.FREE_USER -> showFreeCTA()
            else -> {
            }
        }

        // The double bang throws if the state machine returns no profile type. FREE_ACCESS and
        // PREMIUM_PLUS reuse the premium crown, and FREE_USER clears it.
        when (ctaAndCrownState.profileType!!) {
            IStackInbox.ProfileMembershipType.PREMIUM -> showPremiumCrown()
            IStackInbox.ProfileMembershipType.SELECT -> showSelectCrown()
            IStackInbox.ProfileMembershipType.VIP -> showVIPCrown()
            IStackInbox.ProfileMembershipType.FREE_ACCESS -> showPremiumCrown()
            IStackInbox.ProfileMembershipType.FREE_USER -> showNoCrown()
            IStackInbox.ProfileMembershipType.PREMIUM_PLUS -> showPremiumCrown()
        }

        val ageAndHeight = profile.basic.age.toString() + " yrs, " +
                ZalvaraUtils.inchesToFeetConvert(profile.briefInfo.height.toInt())
        // Only spaces inside the location are removed, so mother tongue "Tamil" with location "New
        // Delhi" gives "Tamil, NewDelhi".
        val regionalUserTerms = profile.briefInfo.motherTongue + ", " +
                profile.briefInfo.location.replace(" ", "")

        itemView.findViewById<TextView>(ZalvaraR.id.tv_profile_name).text = profile.basic.displayName.trim()
        itemView.findViewById<TextView>(ZalvaraR.id.tv_profile_age_height).text = ageAndHeight
        itemView.findViewById<TextView>(ZalvaraR.id.tv_profile_language_region).text = regionalUserTerms
        // Only the first photo's small image is used, and the list must have an entry; an empty
        // one throws IndexOutOfBoundsException here.
        setUserAvatar(profile.basic.gender, profile.photoDetails.photos[0].smallImage)

        // Each bind sets a fresh listener, so a recycled row opens the profile now shown, not the
        // one it held before.
        itemView.setOnClickListener {
            gotoProfileDetails.invoke(profile)
        }

        val premiumViewContact = itemView.findViewById<CircleImageView2>(ZalvaraR.id.iv_cta_premium_view_contact)
        val premiumSendMessage = itemView.findViewById<CircleImageView2>(ZalvaraR.id.iv_cta_premium_send_message)
        val freeViewContact = itemView.findViewById<CircleImageView2>(ZalvaraR.id.iv_cta_free_view_contact)
        val freeSendMessage = itemView.findViewById<CircleImageView2>(ZalvaraR.id.iv_cta_free_send_message)
        val selectViewContact = itemView.findViewById<CircleImageView2>(ZalvaraR.id.iv_cta_select_view_contact)
        val selectSendMessage = itemView.findViewById<CircleImageView2>(ZalvaraR.id.iv_cta_select_send_message)
        val vipViewContact = itemView.findViewById<CircleImageView2>(ZalvaraR.id.iv_cta_vip_view_contact)
        val vipSendMessage = itemView.findViewById<CircleImageView2>(ZalvaraR.id.iv_cta_vip_send_message)

        // Every panel's two buttons get a widened hit area, including the three panels hidden for
        // this profile.
        expandViewHitArea(premiumViewContact)
        expandViewHitArea(premiumSendMessage)

        expandViewHitArea(freeViewContact)
        expandViewHitArea(freeSendMessage)

        expandViewHitArea(selectViewContact)
        expandViewHitArea(selectSendMessage)

        expandViewHitArea(vipViewContact)
        expandViewHitArea(vipSendMessage)

        // All four panels route to the same two callbacks, so the membership type changes only
        // which panel is shown, not what a tap does.
        premiumViewContact.setOnClickListener {
            viewContacts.invoke(profile)
        }
        premiumSendMessage.setOnClickListener {
            writeMessage.invoke(profile)
        }

        freeViewContact.setOnClickListener {
            viewContacts.invoke(profile)
        }
        freeSendMessage.setOnClickListener {
            writeMessage.invoke(profile)
        }

        selectViewContact.setOnClickListener {
            viewContacts.invoke(profile)
        }
        selectSendMessage.setOnClickListener {
            writeMessage.invoke(profile)
        }

        vipViewContact.setOnClickListener {
            viewContacts.invoke(profile)
        }
        vipSendMessage.setOnClickListener {
            writeMessage.invoke(profile)
        }
    }
}
