/*
 * Turns an AcceptedProfilesViewState into a list: an optional banner row at position 0, then one
 * row per profile. submit swaps in the whole state and redraws every row. The view type is a
 * layout id, and it picks the holder class together with isPremium. Banner holders get the payment
 * callback. Row holders get the three profile callbacks and their own CTAStateMachine.
 */
package com.zalvara.android.ui.inbox.stack.accepts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalvara.android.R
import com.zalvara.android.ui.inbox.stack.AcceptedProfilesViewState
import com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders.AcceptViewHolder
import com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders.QRAcceptsViewHolder
import com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders.QRUpgradeBannerViewHolder
import com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders.UpgradePropViewHolder
import com.zalvara.android.ui.profile.detail.data.Profile
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket

/**
 * The members the member accepted, under their banner. A premium member's rows and banner are
 * AcceptViewHolder and UpgradePropViewHolder; those of a member who isn't premium are the quick
 * response's QRAcceptsViewHolder and QRUpgradeBannerViewHolder, whose banner opens the plans.
 */
class AcceptedProfilesAdapter(
    private val isPremium: Boolean,
    private val whatsappCtaExperiment: ExperimentBucket,
    private val gotoProfileDetails: (Profile) -> Unit,
    private val viewContacts: (Profile) -> Unit,
    private val writeMessage: (Profile) -> Unit,
    private val gotoPaymentPage: (Context, String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Empty list and no banner, so the list shows nothing until the first submit.
     */
    private var state = AcceptedProfilesViewState(emptyList(), null)
    /**
     * The banner row count, 0 or 1; every profile index is shifted by it.
     */
    private val banners get() = if (state.banner == null) 0 else 1

    /**
     * Takes no diff: each submit rebinds every row, however little changed.
     */
    fun submit(state: AcceptedProfilesViewState) {
        this.state = state
        notifyDataSetChanged()
    }

    /**
     * For example, a banner and 3 profiles give 4 rows; no banner and no profiles give 0.
     */
    override fun getItemCount() = banners + state.profiles.size

    /**
     * The layout resource id is the view type itself, so onCreateViewHolder inflates it directly.
     */
    override fun getItemViewType(position: Int) = if (position < banners) R.layout.item_upgrade_proposition else R.layout.item_accepted_profile

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when {
            // The same banner layout backs both banner holders; isPremium alone decides which one
            // wraps it.
            viewType == R.layout.item_upgrade_proposition -> if (isPremium) UpgradePropViewHolder(view) else QRUpgradeBannerViewHolder(view)
            isPremium -> AcceptViewHolder(view, CTAStateMachine(), whatsappCtaExperiment, gotoProfileDetails, viewContacts, writeMessage)
            else -> QRAcceptsViewHolder(view, CTAStateMachine(), whatsappCtaExperiment, gotoProfileDetails, viewContacts, writeMessage)
        }
    }

    /**
     * The banner view type is only given to positions below banners, and banners is 1 only when
     * the banner isn't null, so the !! reads a set banner. Profiles are indexed from position
     * minus banners: with a banner, row 1 binds profiles[0].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is UpgradePropViewHolder -> holder.bind(state.banner!!, gotoPaymentPage)
            is QRUpgradeBannerViewHolder -> holder.bind(state.banner!!, gotoPaymentPage)
            is AcceptViewHolder -> holder.bind(state.profiles[position - banners])
            is QRAcceptsViewHolder -> holder.bind(state.profiles[position - banners])
        }
    }
}
