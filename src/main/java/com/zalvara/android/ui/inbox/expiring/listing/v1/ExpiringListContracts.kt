package com.zalvara.android.ui.inbox.expiring.listing.v1

/** A screen that accepts every expiring request at once. */
interface ICanAcceptAll {
    fun acceptAll()
}

/** The holder of the expiring requests' "Accept all" button. */
interface IHaveAcceptAllButton {
    fun showButton()
    fun hideButton()
}

/** The holder of the expiring requests' heading; each call names the text (a string resource) to show. */
interface ICanChangeHeader {
    fun showDefaultHeading(instruction: Int)
    fun showAcceptAllHeading(heading: Int)
}

/** A screen that counts the expiring requests left, told when one is answered. */
interface ICanDecrementCount {
    fun decrementCount()
}
