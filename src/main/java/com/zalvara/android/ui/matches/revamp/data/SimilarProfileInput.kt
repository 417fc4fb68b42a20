package com.zalvara.android.ui.matches.revamp.data

/** The profile whose similar profiles are asked for. */
class SimilarProfileInput(val memberLogin: String?, val gender: String?, val photoPath: String?, val displayName: String?)
