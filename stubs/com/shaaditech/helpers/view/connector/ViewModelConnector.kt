package com.shaaditech.helpers.view.connector

import androidx.lifecycle.LifecycleOwner
import com.shaaditech.helpers.view.BaseView
import com.shaaditech.helpers.viewmodel.BaseViewModel

/** Stand-in for the in-house helpers library (not published): feeds a view model's states and events to a view. */
class ViewModelConnector<S, E>(private val view: BaseView<S, E>, private val viewModel: BaseViewModel<S, E>) {
    fun connect(owner: LifecycleOwner) {
        viewModel.state.observe(owner) { view.render(it) }
        viewModel.events.observe(owner) { it?.let(view::onEvent) }
    }
}
