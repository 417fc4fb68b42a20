package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange

/**
 * The member's matches, page by page, computed from the store: members of the other gender whom
 * neither side blocked, declined or hid. `matches` lists them in the order they joined the store,
 * `recently_joined` only those who joined within [RECENT_DAYS] days (a record's "joined_days_ago"),
 * newest first. Each profile is the app's Profile ([Profiles]) with its "profileFlags": why its
 * photo isn't shown (not added, requested by the member, coming soon, visible on accept or on upgrade).
 *
 * GET matches/{type}?page=N, and GET matches/profile/{id} for one of them as it now stands;
 * POST photo_request/{id} asks a member without a photo for one. Reports go to [Chats].
 */
class Matches(server: StandInServer) : Area(server) {
    private val profiles = Profiles(server)

    /** Photo requests, as (from, to). */
    val photoRequests = mutableSetOf<Pair<String, String>>()

    override fun answer(exchange: HttpExchange, method: String, path: String, member: JsonObject): Boolean {
        val login = member["memberlogin"].asString
        Regex("/matches/([a-z_]+)").matchEntire(path)?.let {
            if (method != "GET") return false
            val type = it.groupValues[1]
            val list = matches(member, type) ?: return refuse(exchange, 404, "No list $type")
            val page = Regex("(^|&)page=(\\d+)").find(exchange.requestURI.query.orEmpty())?.groupValues?.get(2)?.toInt() ?: 0
            val shown = list.drop(page * PAGE_SIZE).take(PAGE_SIZE)
            return reply(exchange, 200, JsonObject().apply {
                addProperty("pageKey", "$type-$login")
                addProperty("page", page)
                if ((page + 1) * PAGE_SIZE < list.size) addProperty("nextPage", page + 1)
                add("profiles", JsonArray().apply { shown.forEach { record -> add(card(member, record)) } })
            })
        }
        val match = Regex("/(matches/profile|photo_request)/([^/]+)").matchEntire(path) ?: return false
        if (method != if (match.groupValues[1] == "matches/profile") "GET" else "POST") return false
        val profile = server.members[match.groupValues[2]] ?: return refuse(exchange, 404, "No such member")
        val id = profile["memberlogin"].asString
        if (match.groupValues[1] == "matches/profile") return reply(exchange, 200, card(member, profile))
        return when (photoState(member, profile)) {
            "not_added" -> {
                photoRequests += login to id
                reply(exchange, 200, card(member, profile))
            }
            "requested" -> refuse(exchange, 400, "You already asked ${name(profile)} for a photo")
            else -> refuse(exchange, 400, "${name(profile)} has a photo")
        }
    }

    /** The [viewer]'s list of that [type], or null for a list this server doesn't know. */
    private fun matches(viewer: JsonObject, type: String): List<JsonObject>? {
        val candidates = server.members.values.filter {
            !it["gender"].asString.equals(viewer["gender"].asString, ignoreCase = true) &&
                server.relationships.status(viewer, it) !in HIDDEN
        }
        return when (type) {
            "matches" -> candidates
            "recently_joined" -> candidates.filter { (it["joined_days_ago"]?.asInt ?: Int.MAX_VALUE) <= RECENT_DAYS }
                .sortedBy { it["joined_days_ago"].asInt }
            else -> null
        }
    }

    private fun card(viewer: JsonObject, record: JsonObject): JsonObject = profiles.profile(viewer, record).apply {
        photoState(viewer, record)?.let { state -> add("profileFlags", JsonObject().apply { addProperty("photoRequest", state) }) }
    }

    /** Why [record]'s photo isn't shown to [viewer]; null when it is, or is simply hidden. */
    private fun photoState(viewer: JsonObject, record: JsonObject): String? {
        val shown = profiles.profile(viewer, record).getAsJsonObject("photoDetails").has("displayPicture")
        return when {
            shown -> null
            record["photograph_status"]?.asString in setOf("coming_soon", "under_screening") -> "coming_soon"
            record["photograph_status"]?.asString != "show_photo" ->
                if (viewer["memberlogin"].asString to record["memberlogin"].asString in photoRequests) "requested" else "not_added"
            record["photo_visibility"]?.asString == "contacted" -> "on_accept"
            record["photo_visibility"]?.asString == "premium" -> "on_upgrade"
            else -> null
        }
    }

    companion object {
        const val PAGE_SIZE = 5
        const val RECENT_DAYS = 30
        private val HIDDEN = setOf("MEMBER_BLOCKED", "PROFILE_HIDDEN", "MEMBER_DECLINED", "PROFILE_DECLINED")
    }
}
