package com.zalvara.android.ui.matches.revamp.data

class LoadingState(val loading: Boolean) : MatchesListState()

/** A list didn't load: [header] and [message] tell the member why. */
class ErrorState(val header: String, val message: String) : MatchesListState()

class SuccessState(val isRefined: Boolean) : MatchesListState()
