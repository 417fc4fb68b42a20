/*
 * Hosts the home screen's bottom menu and swaps its panel fragments. The fragment manager tags
 * each panel with its enum name. openPanel looks up the shown panel and the target by those tags,
 * detaches the one and attaches or adds the other, and only then records the new panel in panel.
 * panel is saved across recreation and used to reopen the same panel. switchToSubTab and
 * onActivityReenter reach the shown panel through the same tag lookup.
 */
package com.zalvara.android.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zalvara.android.R
import com.zalvara.android.feature.chat.presentation.recent_chat.fragment.RecentChatUpdatedFragment
import com.zalvara.android.ui.inbox.received.revamp.INBOX_SCREEN
import com.zalvara.android.ui.inbox.received.revamp.v1.inboxListingFragment
import com.zalvara.android.ui.inbox.stack.ExpiringInboxContainerFragment
import com.zalvara.android.ui.inbox.stack.ExpiringInboxContainerFragment.SupportedFragment
import com.zalvara.android.ui.matches.BaseFragment
import com.zalvara.android.ui.matches.revamp.MatchesFragment2
import com.zalvara.android.ui.matches.revamp.ProfileListContainerFragment
import com.zalvara.android.ui.matches.revamp.ProfileListContainerFragment.SubTab
import com.zalvara.android.utils.constants.AppConstants.CONVERSATION_SUB_TABS
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.utils.constants.AppConstants.PANEL_ITEMS
import com.zalvara.android.utils.constants.AppConstants.REQUEST_SUB_TABS
import com.zalvara.android.utils.constants.AppConstants.SUBTAB
import com.zalvara.android.utils.tabshelper.TabsAndBottomHelperSingleton

/**
 * The launcher: the home screen. Its bottom menu switches between the panels, each a
 * [ProfileListContainerFragment] of sub-tabs directly in this activity's fragment manager; only
 * the panel shown is attached.
 */
class MainActivity : AppCompatActivity() {
    /** The panels in the bottom menu's order, with the sub-tabs each shows. */
    private val panels: Map<PANEL_ITEMS, List<SubTab>> = linkedMapOf(
        PANEL_ITEMS.MY_MATCHES to listOf(
            SubTab("My Matches", SUBTAB.MY_MATCHES) { MatchesFragment2.newInstance(ProfileTypeConstants.matches, null, false) },
            SubTab("More Matches", SUBTAB.MORE_MATCHES) { MatchesFragment2.newInstance(ProfileTypeConstants.recently_joined, null, false) }
        ),
        PANEL_ITEMS.INBOX to listOf(
            SubTab("Requests", REQUEST_SUB_TABS.REQUEST) { ExpiringInboxContainerFragment.newInstance(SupportedFragment.inbox_listing, "") },
            SubTab("Filtered Out", REQUEST_SUB_TABS.FILTERED_OUT) { inboxListingFragment(INBOX_SCREEN.FILTERED_OUT) },
            SubTab("Accepted", REQUEST_SUB_TABS.ACCEPTED) { inboxListingFragment(INBOX_SCREEN.ACCEPTED) }
        ),
        PANEL_ITEMS.CHAT to listOf(
            SubTab("Recent", CONVERSATION_SUB_TABS.RECENT) { RecentChatUpdatedFragment() }
        )
    )
    /**
     * Lazy because findViewById needs the content view; it is first read in onCreate after
     * setContentView.
     */
    private val menu by lazy {
        mapOf(PANEL_ITEMS.MY_MATCHES to R.id.menu_matches, PANEL_ITEMS.INBOX to R.id.menu_inbox, PANEL_ITEMS.CHAT to R.id.menu_chats)
            .mapValues { findViewById<View>(it.value) }
    }
    /**
     * The panel shown and, through its name, the tag of its fragment; the matches panel until
     * another is opened.
     */
    private var panel = PANEL_ITEMS.MY_MATCHES

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The shared helper is handed the bottom menu and app bar before any panel opens.
        TabsAndBottomHelperSingleton.getInstance().apply {
            ll_bottom_menu = findViewById(R.id.ll_bottom_menu)
            setmHeaderView(findViewById(R.id.app_bar))
        }
        menu.forEach { (item, view) -> view.setOnClickListener { openPanel(item) } }
        // On recreation the saved name is mapped back with valueOf. The fragment manager restores
        // the panel fragments, so openPanel finds them by tag and attaches them rather than adding
        // new ones.
        openPanel(savedInstanceState?.getString(PANEL)?.let(PANEL_ITEMS::valueOf) ?: panel)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PANEL, panel.name)
    }

    /**
     * An unknown panel gives an empty list.
     */
    fun subTabsOf(panel: PANEL_ITEMS): List<SubTab> = panels[panel].orEmpty()

    /** Shows [item]'s panel; an item that is no panel of the home screen changes nothing. */
    fun openPanel(item: PANEL_ITEMS) {
        // panels holds only the three home panels, so any other item returns before any fragment
        // or selection changes.
        if (item !in panels) return
        // Read before panel is reassigned, so this is the panel currently shown.
        val shown = supportFragmentManager.findFragmentByTag(panel.name)
        val target = supportFragmentManager.findFragmentByTag(item.name)
        supportFragmentManager.beginTransaction().apply {
            // Reopening the shown panel finds shown and target equal, and it stays attached.
            if (shown != null && shown != target) detach(shown)
            // Tagged with the item's name so later lookups, including currentPanel, find it.
            if (target == null) add(R.id.panel_container, ProfileListContainerFragment.newInstance(item), item.name)
            else attach(target)
        }.commitNow()
        // commitNow ran synchronously, so a lookup by this tag finds the new panel at once.
        panel = item
        // Only the menu item of the opened panel is marked selected.
        menu.forEach { (key, view) -> view.isSelected = key == item }
    }

    /** Selects that sub-tab of the matches panel, when the panel has it. */
    fun switchToSubTab(subTab: SUBTAB) {
        // The index in the matches panel's list, e.g. SUBTAB.MORE_MATCHES gives 1; a key not in
        // the list gives -1 and nothing happens.
        val position = subTabsOf(PANEL_ITEMS.MY_MATCHES).indexOfFirst { it.key == subTab }
        if (position < 0) return
        openPanel(PANEL_ITEMS.MY_MATCHES)
        // Safe-called: does nothing if the tagged fragment isn't a ProfileListContainerFragment.
        currentPanel()?.selectTab(position)
    }

    /** The return from a screen opened with a shared-element transition goes to the page shown. */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        // Forwarded only when there is result data and the panel's current page is a BaseFragment.
        if (data != null) (currentPanel()?.currentPage as? BaseFragment)?.onActivityReenter(resultCode, data)
    }

    private fun currentPanel() = supportFragmentManager.findFragmentByTag(panel.name) as? ProfileListContainerFragment

    private companion object {
        const val PANEL = "panel"
    }
}
