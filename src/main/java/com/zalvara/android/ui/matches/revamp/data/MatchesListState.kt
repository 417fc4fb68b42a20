package com.zalvara.android.ui.matches.revamp.data

import com.zalvara.android.ui.profile.itsamatch.AcceptCelebrationInput

/** The state of a matches list. */
abstract class MatchesListState

/** A free member's accept made a match: show the celebration. */
class ShowFreeItsAMatch(val input: AcceptCelebrationInput) : MatchesListState()
