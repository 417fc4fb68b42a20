/*
 * Sets the text of two lists of call-to-action views from string resources, picking one label per
 * list for experiment bucket B and another for every other bucket.
 */
package com.zalvara.android.ui.inbox.stack.accepts.adapter.viewholders

import android.widget.TextView
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.tamilshaadi.android.R

fun setAppropriateCtaTextForExperiment(declineCtaExperimentBucket: ExperimentBucket,
                                               writeMessageCtaText: List<TextView>,
                                               viewContactCtaText: List<TextView>) {
        // Each view resolves its string through its own context; an empty list leaves nothing
        // changed.
        for (message in writeMessageCtaText) {
            if (declineCtaExperimentBucket == ExperimentBucket.B) {
                message.text = message.context.getString(R.string.zalvara_chat)
            } else {
                message.text = message.context.getString(R.string.cta_event_write_message)
            }
        }

        // Bucket B gets the call label here, any other bucket the view-contact label.
        for (viewContact in viewContactCtaText) {
            if (declineCtaExperimentBucket == ExperimentBucket.B) {
                viewContact.text = viewContact.context.getString(R.string.cta_event_call)
            } else {
                viewContact.text = viewContact.context.getString(R.string.cta_event_view_contact)
            }
        }
    }
