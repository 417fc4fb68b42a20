/*
 * Replaces the framework's shared-element names and map with the views last given to
 * setSharedElementViews, keyed by transition name, and skips views that have no transition name.
 */
package com.zalvara.android.utils.sharedElement

import android.view.View
import androidx.core.app.SharedElementCallback

/** Maps the returning screen's shared elements onto the views given (the card's photo). */
class MediaSharedElementCallback : SharedElementCallback() {
    private val views = mutableListOf<View>()

    fun setSharedElementViews(vararg views: View) {
        // Clearing makes each call replace the views rather than add to them.
        this.views.clear()
        this.views.addAll(views)
    }

    override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
        names.clear()
        sharedElements.clear()
        views.forEach { view ->
            val name = view.transitionName ?: return@forEach
            names += name
            sharedElements[name] = view
        }
    }
}
