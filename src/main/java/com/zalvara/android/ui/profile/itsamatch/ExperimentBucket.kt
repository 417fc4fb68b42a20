package com.zalvara.android.ui.profile.itsamatch

/** The arm of an A/B experiment that the member falls in. */
enum class ExperimentBucket { A, B }
