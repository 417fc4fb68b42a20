/*
 * Routes each request by its path. GET /chats is answered first; any other path must be /chat/,
 * /meet/ or /report/ followed by a login in server.members, or the area returns false or a 404.
 * The relationship status is computed once, before the method and kind pick a branch, and a pair
 * with no branch returns false. A conversation is found by the set of its two logins, so it is the
 * same one whoever wrote first, and the first accepted POST creates it. Pages count from 1: with
 * seven conversations, page 2 shows the fourth to sixth with next_page 3, and page 3 shows only
 * the seventh.
 */
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange

/**
 * Conversations between members, seeded from the sample's "chats" (each message's minutes counted
 * back from now, "read" false for one its recipient hasn't read). For the signed-in member:
 * GET chats?page=N, their conversations newest first, [PAGE] a page, with how many have unread
 * messages; GET chat/{id}, a conversation, whose messages to the member count as read from then
 * on; POST chat/{id} {"text"}, a message appended. Beside them, GET meet/{id}: whether the member
 * may make a Meet video call to a profile (premium members, to profiles with Meet on); and
 * POST report/{id}: a report of a profile for misuse, kept in [reports].
 */
class Chats(server: StandInServer) : Area(server) {
    class Message(val from: String, val text: String, val time: Long, var read: Boolean)
    class Conversation(val members: Set<String>, val messages: MutableList<Message>) {
        fun unreadBy(login: String) = messages.count { it.from != login && !it.read }
    }
    class Report(val from: String, val profile: String, val fields: JsonObject)

    val conversations: MutableList<Conversation> = (server.data.getAsJsonArray("chats") ?: JsonArray()).map { seed ->
        val now = System.currentTimeMillis()
        Conversation(seed.asJsonObject["between"].asJsonArray.map { it.asString }.toSet(),
            seed.asJsonObject["messages"].asJsonArray.map {
                val message = it.asJsonObject
                Message(message["from"].asString, message["text"].asString, now - message["minutes_ago"].asLong * 60_000,
                    message["read"]?.asBoolean ?: true)
            }.toMutableList())
    }.toMutableList()
    val reports = mutableListOf<Report>()

    override fun answer(exchange: HttpExchange, method: String, path: String, member: JsonObject): Boolean {
        val login = member["memberlogin"].asString
        if (method == "GET" && path == "/chats") {
            val page = Regex("page=(\\d+)").find(exchange.requestURI.query.orEmpty())?.groupValues?.get(1)?.toInt() ?: 1
            return reply(exchange, 200, recentChats(member, page))
        }
        val match = Regex("/(chat|meet|report)/([^/]+)").matchEntire(path) ?: return false
        val profile = server.members[match.groupValues[2]] ?: return refuse(exchange, 404, "No such member")
        val status = server.relationships.status(member, profile)
        return when ("$method ${match.groupValues[1]}") {
            "GET chat" -> {
                find(login, profile)?.messages?.filter { it.from != login }?.forEach { it.read = true }
                reply(exchange, 200, conversation(member, profile))
            }
            "POST chat" -> {
                val text = server.body(exchange)["text"]?.asString?.trim().orEmpty()
                when {
                    text.isEmpty() -> refuse(exchange, 400, "Write a message to send")
                    text.length > MAX_LENGTH -> refuse(exchange, 400, "A message has at most $MAX_LENGTH characters")
                    member["hidden"]?.asBoolean == true -> refuse(exchange, 403, "Your profile is hidden")
                    status in UNAVAILABLE -> refuse(exchange, 400, "${name(profile)}'s profile is not available")
                    else -> {
                        val conversation = find(login, profile)
                            ?: Conversation(setOf(login, profile["memberlogin"].asString), mutableListOf()).also { conversations += it }
                        conversation.messages += Message(login, text, System.currentTimeMillis(), false)
                        reply(exchange, 200, conversation(member, profile))
                    }
                }
            }
            "GET meet" -> if (status in UNAVAILABLE) refuse(exchange, 400, "${name(profile)}'s profile is not available")
            else reply(exchange, 200, JsonObject().apply {
                addProperty("caller_id", login)
                add("profile_id", profile["memberlogin"])
                addProperty("display_name", name(profile))
                addProperty("gender", profile["gender"]?.asString ?: "Male")
                add("call_time", profile["meet_call_time"])
                when {
                    member["premium"]?.asBoolean != true -> addProperty("refusal", "NOT_PREMIUM")
                    profile["experiments"]?.asJsonObject?.get("zalvara_meet")?.asString != "B" -> addProperty("refusal", "CANNOT_MEET")
                }
            })
            "POST report" -> {
                reports += Report(login, profile["memberlogin"].asString, server.body(exchange))
                reply(exchange, 200, server.message("Thank you for your report on ${name(profile)}"))
            }
            else -> false
        }
    }

    private fun find(login: String, profile: JsonObject) =
        conversations.firstOrNull { it.members == setOf(login, profile["memberlogin"].asString) }

    private fun conversation(viewer: JsonObject, profile: JsonObject): JsonObject {
        val login = viewer["memberlogin"].asString
        return summary(viewer, profile).apply {
            addProperty("premium", viewer["premium"]?.asBoolean == true)
            addProperty("member_hidden", viewer["hidden"]?.asBoolean == true)
            add("messages", JsonArray().apply {
                find(login, profile)?.messages?.forEach { message ->
                    add(JsonObject().apply {
                        addProperty("text", message.text)
                        addProperty("from_me", message.from == login)
                    })
                }
            })
        }
    }

    private fun summary(viewer: JsonObject, profile: JsonObject) = JsonObject().apply {
        add("profile_id", profile["memberlogin"])
        addProperty("display_name", name(profile))
        addProperty("gender", profile["gender"]?.asString ?: "Male")
        addProperty("status", server.relationships.status(viewer, profile))
    }

    /** A page of the member's conversations, the latest message first. */
    private fun recentChats(viewer: JsonObject, page: Int): JsonObject {
        val login = viewer["memberlogin"].asString
        val mine = conversations.filter { login in it.members && it.messages.isNotEmpty() }.sortedByDescending { it.messages.last().time }
        val shown = mine.drop((page - 1) * PAGE).take(PAGE)
        return JsonObject().apply {
            add("chats", JsonArray().apply {
                shown.forEach { conversation ->
                    val profile = server.members.getValue((conversation.members - login).single())
                    add(summary(viewer, profile).apply {
                        addProperty("last_message", conversation.messages.last().text)
                        addProperty("unread", conversation.unreadBy(login))
                    })
                }
            })
            if (page * PAGE < mine.size) addProperty("next_page", page + 1)
            addProperty("unread_chats", mine.count { it.unreadBy(login) > 0 })
        }
    }

    companion object {
        /** A small page, so that the sample's few chats take more than one. */
        const val PAGE = 3
        const val MAX_LENGTH = 1023
        private val UNAVAILABLE = setOf("MEMBER_BLOCKED", "PROFILE_HIDDEN")
    }
}
