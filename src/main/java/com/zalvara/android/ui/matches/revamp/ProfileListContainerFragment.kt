/*
 * Shows one home-screen panel as a TabLayout over a ViewPager whose pages are the panel's
 * sub-tabs. MainActivity supplies the sub-tabs for the PANEL_ITEMS name that newInstance stores in
 * the arguments. The adapter records the page in front (currentPage) and its index. selectTab
 * moves between pages, and setTabTitle renames tabs through a mutable copy of the titles. Pages
 * receive setUserVisibleHint as they come to the front and leave it.
 */
package com.zalvara.android.ui.matches.revamp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalvara.android.R
import com.zalvara.android.ui.main.MainActivity
import com.zalvara.android.ui.main.TabListener
import com.zalvara.android.utils.constants.AppConstants.PANEL_ITEMS

/**
 * A panel of the home screen: a tab row over a pager of its sub-tabs, which the home screen names.
 * The pages get the legacy user-visible hint as they come and go.
 */
class ProfileListContainerFragment : Fragment(), TabListener {
    /** A sub-tab: its title, the constant that names it (SUBTAB, REQUEST_SUB_TABS, …) and how to make its page. */
    class SubTab(val title: String, val key: Enum<*>? = null, val create: () -> Fragment)

    /**
     * Resolved on first use, which requires the fragment to be attached to a MainActivity with
     * arguments made by newInstance; otherwise the cast, the !! or valueOf throws.
     */
    private val subTabs by lazy {
        (requireActivity() as MainActivity).subTabsOf(PANEL_ITEMS.valueOf(requireArguments().getString(PANEL)!!))
    }
    /**
     * A mutable copy, so renames made by setTabTitle survive a view rebuild, which reads the
     * titles through getPageTitle.
     */
    private val titles by lazy { subTabs.map { it.title }.toMutableList() }
    private var pager: ViewPager? = null
    private var tabs: TabLayout? = null
    /**
     * Lives on through onDestroyView with the fragment instance, so a rebuilt pager reopens on the
     * last page shown.
     */
    private var selected = 0

    /** The page shown. */
    var currentPage: Fragment? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile_list_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        pager = view.findViewById<ViewPager>(R.id.pager).apply {
            adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
                override fun getCount() = subTabs.size
                override fun getItem(position: Int) = subTabs[position].create()
                override fun getPageTitle(position: Int) = titles[position]
                // Runs whenever the front page changes, whatever caused the change, so currentPage
                // and selected always follow the pager.
                override fun setPrimaryItem(container: ViewGroup, position: Int, page: Any) {
                    super.setPrimaryItem(container, position, page)
                    currentPage = page as Fragment
                    selected = position
                }
            }
            currentItem = selected
        }
        tabs = view.findViewById<TabLayout>(R.id.tabs).apply { setupWithViewPager(pager) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the destroyed views are not held; currentPage stays null
        // until the new pager sets a front page.
        pager = null
        tabs = null
        currentPage = null
    }

    fun selectTab(position: Int) {
        // Out-of-range positions are ignored. Before the view exists, only selected changes, and
        // it takes effect when the pager is built.
        if (position !in subTabs.indices) return
        selected = position
        pager?.currentItem = position
    }

    override fun setTabTitle(position: Int, title: String) {
        if (position !in titles.indices) return
        titles[position] = title
        tabs?.getTabAt(position)?.text = title
    }

    companion object {
        private const val PANEL = "panel"

        fun newInstance(panel: PANEL_ITEMS) = ProfileListContainerFragment().apply { arguments = bundleOf(PANEL to panel.name) }
    }
}
