package com.zalvara.android.modules.chat.window.toolbar.view

import android.view.Menu
import androidx.appcompat.app.ActionBar
import com.bumptech.glide.RequestManager
import com.shaaditech.helpers.view.MviView
import com.zalvara.android.R
import com.zalvara.android.modules.chat.window.list.viewmodel.ChatAction
import com.zalvara.android.modules.chat.window.list.viewmodel.ChatActionListener
import com.zalvara.android.modules.chat.window.list.viewmodel.ReportMisuseClicked
import com.zalvara.android.modules.chat.window.list.viewmodel.ShowMeetDialog
import com.zalvara.android.modules.chat.window.list.viewmodel.ViewContactClicked
import com.zalvara.android.modules.chat.window.toolbar.viewmodel.ChatToolbarState
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import java.lang.ref.WeakReference

/**
 * The chat window's toolbar: the other member's name and whether they are online, and the menu
 * (Meet call when Meet is on, view contact, report misuse), whose items go to the action listener.
 * [glide] and [bucket], the member's arm of the chat UI experiment, are kept for the photo and the
 * revamped look, which this toolbar doesn't draw.
 */
class ChatToolbarView(
    private val actionBar: WeakReference<ActionBar?>,
    private val glide: RequestManager,
    private val bucket: ExperimentBucket
) : MviView<ChatToolbarState, Unit> {
    private var listener: ChatActionListener? = null
    private var menu: Menu? = null
    private var state = ChatToolbarState()

    fun setActionListener(listener: ChatActionListener) {
        this.listener = listener
    }

    fun setupMenu(menu: Menu) {
        this.menu = menu
        mapOf(R.id.menu_meet_call to ShowMeetDialog, R.id.menu_view_contact to ViewContactClicked, R.id.menu_report_misuse to ReportMisuseClicked)
            .forEach { (id, action) -> menu.findItem(id).setOnMenuItemClickListener { act(action) } }
        render(state)
    }

    fun destroy() {
        listener = null
        menu = null
    }

    override fun render(state: ChatToolbarState) {
        this.state = state
        actionBar.get()?.apply {
            title = state.displayName
            subtitle = state.status
        }
        menu?.findItem(R.id.menu_meet_call)?.isVisible = state.meetEnabled
    }

    override fun onEvent(event: Unit) {}

    private fun act(action: ChatAction) = listener?.onAction(action) ?: false
}
