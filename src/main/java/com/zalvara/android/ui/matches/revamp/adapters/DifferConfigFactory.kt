package com.zalvara.android.ui.matches.revamp.adapters

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil

/** The lists' differ settings: the rows are compared off the main thread. */
object DifferConfigFactory {
    fun <T> create(callback: DiffUtil.ItemCallback<T>): AsyncDifferConfig<T> = AsyncDifferConfig.Builder(callback).build()
}
