package com.zalvara.android.model.relationship

import com.zalvara.android.tracking.EventJourney
import java.io.Serializable

/** What an action on a profile carries along: the journey it started from, for tracking. */
data class MetaKey(val eventJourney: EventJourney) : Serializable
