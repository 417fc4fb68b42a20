package com.zalvara.android.modules.chat.data

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The member's chats: the recent conversations page by page, one conversation, a message sent. */
interface ChatAPI {
    @GET("chats")
    fun recentChats(@HeaderMap headers: Map<String, String>, @Query("page") page: Int): Call<RecentChatsPage>

    /** The conversation; the profile's messages in it count as read from then on. */
    @GET("chat/{profileId}")
    fun conversation(@HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String): Call<Conversation>

    /** Appends a message ("text") to the conversation; answers the conversation. */
    @POST("chat/{profileId}")
    fun send(@HeaderMap headers: Map<String, String>, @Path("profileId") profileId: String, @Body body: Map<String, String>): Call<Conversation>
}

data class ChatMessage(val text: String, @SerializedName("from_me") val fromMe: Boolean)

/**
 * The member's conversation with a profile: [status] is their RelationshipStatus name, [premium]
 * whether the member is premium, [memberHidden] whether the member's own profile is hidden.
 */
data class Conversation(
    @SerializedName("profile_id") val profileId: String,
    @SerializedName("display_name") val displayName: String,
    val gender: String,
    val status: String,
    val premium: Boolean,
    @SerializedName("member_hidden") val memberHidden: Boolean,
    val messages: List<ChatMessage>
)

/** A conversation in the recent chats: its last message and how many of the profile's messages are unread. */
data class RecentChat(
    @SerializedName("profile_id") val profileId: String,
    @SerializedName("display_name") val displayName: String,
    val gender: String,
    val status: String,
    @SerializedName("last_message") val lastMessage: String,
    val unread: Int
)

/** A page of the recent chats, newest first; [unreadChats] counts the member's conversations with unread messages. */
data class RecentChatsPage(
    val chats: List<RecentChat>,
    @SerializedName("next_page") val nextPage: Int?,
    @SerializedName("unread_chats") val unreadChats: Int
)
