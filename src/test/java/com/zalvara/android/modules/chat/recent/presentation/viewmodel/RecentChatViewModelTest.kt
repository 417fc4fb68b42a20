/*
 * Checks RecentChatViewModel against the chats StandIn's server holds for a signed-in member: the
 * paging order and where paging ends, the place of the unread header with the new-chat count, and
 * a failed page. Each test starts from signIn, which builds the view model through the app
 * component's factory and stores every state it emits. loaded(count) polls until a state is not
 * loading and holds count profile ids, and each test calls it after every refresh or page so its
 * asserts read a settled state.
 */
package com.zalvara.android.modules.chat.recent.presentation.viewmodel

import com.zalvara.android.MyApplication
import com.zalvara.android.StandIn
import com.zalvara.android.awaitMain
import com.zalvara.android.data.preference.AppPreferenceHelper
import com.zalvara.android.di.AppInjector
import com.zalvara.android.modules.chat.data.ChatRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the recent chats rest on: pages newest first, the unread header's place and count, a failed load. */
@RunWith(RobolectricTestRunner::class)
class RecentChatViewModelTest {
    @get:Rule
    val standIn = StandIn()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var viewModel: RecentChatViewModel
    private lateinit var state: RecentChatState

    @Before
    fun signIn() {
        standIn.signIn("ZA1001")
        viewModel = AppInjector.getComponent().viewModelFactory.create(RecentChatViewModel::class.java)
        // observeForever needs no lifecycle owner, so state follows every emission for the whole
        // test.
        viewModel.state.observeForever { state = it }
    }

    private fun loaded(count: Int) = awaitMain { !state.isLoading && state.profileIds.size == count }

    @Test
    fun pagesTheChatsNewestFirstAndStopsAfterTheLastPage() {
        viewModel.refreshList()
        // The first page holds three chats, newest first.
        loaded(3)
        assertEquals(listOf("ZA1006", "ZA1004", "ZA1002"), state.profileIds)
        viewModel.loadMore()
        // Two calls while the next page loads still end at four ids, the last being ZA1005.
        viewModel.loadMore()
        loaded(4)
        assertEquals("ZA1005", state.profileIds.last())
        viewModel.loadMore()
        // After the last page, loadMore does not start loading again.
        assertFalse(state.isLoading)
    }

    @Test
    fun theUnreadHeaderGoesToTheFirstChatWithUnreadMessagesAndMovesOnceItIsRead() {
        viewModel.refreshList()
        loaded(3)
        // The header goes to ZA1004, the first chat with unread messages, and the count model sees
        // two unread chats.
        assertEquals("ZA1004", state.selectedId)
        assertEquals(2, MyApplication.getCountModel().chat_new_count)

        var read = false
        // Loading the chat through ChatRepository marks it read, so the next refresh moves the
        // header.
        ChatRepository(app).load("ZA1004") { read = true }
        awaitMain { read }
        viewModel.refreshList()
        loaded(3)
        assertEquals("ZA1002", state.selectedId)
        // The unread count drops from 2 to 1 in both the preference and the count model.
        assertEquals(1, AppPreferenceHelper.getInstance(app).unreadFilteredRecentChatCount)
        assertEquals(1, MyApplication.getCountModel().chat_new_count)
    }

    @Test
    fun aFailedPageKeepsTheChatsLoaded() {
        viewModel.refreshList()
        loaded(3)
        // With the server stopped the next page fails, and the test expects the three loaded chats
        // and the header to stay.
        standIn.server.stop()
        viewModel.loadMore()
        loaded(3)
        assertEquals("ZA1004", state.selectedId)
    }

    @Test
    fun aMemberWithoutUnreadMessagesGetsNoHeader() {
        // Signing in as ZA1005 before refreshing makes the same view model load that member's
        // single chat.
        standIn.signIn("ZA1005")
        viewModel.refreshList()
        loaded(1)
        assertNull(state.selectedId)
        assertEquals(0, MyApplication.getCountModel().chat_new_count)
    }
}
