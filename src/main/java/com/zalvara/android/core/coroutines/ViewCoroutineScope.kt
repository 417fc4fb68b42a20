package com.zalvara.android.core.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.WeakHashMap

/** One coroutine scope a view, on the main thread, for work that lives as long as the view. */
object ViewCoroutineScope {
    private val scopes = WeakHashMap<View, CoroutineScope>()

    fun scopeFor(view: View): CoroutineScope = synchronized(scopes) {
        scopes.getOrPut(view) { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    }
}
