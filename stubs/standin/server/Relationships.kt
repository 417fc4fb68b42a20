package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import java.time.LocalDate

/**
 * The relationships between members: interests (sent and pending, accepted, declined, cancelled,
 * reminded, deleted from a member's lists), and what they, blocks, hidden profiles and filters
 * make of a member's relationship with a profile, as RelationshipStatus names. Interests come
 * from the sample's "interests" (days counted back from today); members' records hold their
 * "blocked" and "filtered_members" lists and "hidden" flag. An unanswered interest expires
 * [EXPIRY_DAYS] days after it was sent or last reminded.
 *
 * GET relationship/{id}; POST relationship/{id}/{connect|accept|decline|remind|cancel|delete|block}.
 */
class Relationships(server: StandInServer) : Area(server) {
    class Interest(val from: String, val to: String, var status: String, var day: Long, val message: String?) {
        /** The members who removed it from their lists. */
        val deletedBy = mutableSetOf<String>()
    }

    val interests: MutableList<Interest> = (server.data.getAsJsonArray("interests") ?: JsonArray()).map {
        val seed = it.asJsonObject
        Interest(seed["from"].asString, seed["to"].asString, seed["status"].asString,
            today - seed["days_ago"].asLong, seed["message"]?.asString)
    }.toMutableList()

    val today: Long get() = LocalDate.now().toEpochDay()

    fun daysLeft(interest: Interest): Long = EXPIRY_DAYS - (today - interest.day)

    /** The latest interest between the two, either way, unless it expired unanswered. */
    fun between(a: String, b: String): Interest? = interests.lastOrNull {
        (it.from == a && it.to == b || it.from == b && it.to == a) && !(it.status == "pending" && daysLeft(it) < 0)
    }

    /** A pending interest's RelationshipActions.EnumExpiringStates name. */
    fun expiryState(interest: Interest): String = when (daysLeft(interest)) {
        0L -> "expiring_today"
        1L, 2L -> "expiring_soon"
        3L, 4L, 5L -> "expiring"
        else -> "not_expiring"
    }

    /** The [viewer]'s relationship with [profile]: MEMBER_* is what the viewer did, PROFILE_* what the profile did. */
    fun status(viewer: JsonObject, profile: JsonObject): String {
        val v = viewer["memberlogin"].asString
        val p = profile["memberlogin"].asString
        if (listed(viewer, "blocked", p)) return "MEMBER_BLOCKED"
        if (profile["hidden"]?.asBoolean == true || listed(profile, "blocked", v)) return "PROFILE_HIDDEN"
        val filteredOut = listed(profile, "filtered_members", v)
        val filtering = listed(viewer, "filtered_members", p)
        val interest = between(v, p)
            ?: return if (filteredOut) "MEMBER_FILTERED" else if (filtering) "PROFILE_FILTERED" else "NOT_CONTACTED"
        val sent = interest.from == v
        return when (interest.status) {
            "pending" -> if (!sent) (if (filtering) "PROFILE_FILTERED_CONTACTED" else "PROFILE_CONTACTED")
            else if (filteredOut) "MEMBER_FILTERED_CONTACTED" else if (interest.day == today) "MEMBER_CONTACTED_TODAY" else "MEMBER_CONTACTED"
            "accepted" -> if (sent) "PROFILE_ACCEPTED" else "MEMBER_ACCEPTED"
            "declined" -> if (sent) "PROFILE_DECLINED" else "MEMBER_DECLINED"
            else -> if (sent) "MEMBER_CANCELLED" else "PROFILE_CANCELLED"
        }
    }

    override fun answer(exchange: HttpExchange, method: String, path: String, member: JsonObject): Boolean {
        val match = Regex("/relationship/([^/]+)(/[a-z]+)?").matchEntire(path) ?: return false
        val profile = server.members[match.groupValues[1]] ?: return refuse(exchange, 404, "No such member")
        val action = match.groupValues[2].removePrefix("/")
        if (method != (if (action.isEmpty()) "GET" else "POST")) return false
        if (action.isEmpty()) return reply(exchange, 200, relationship(member, profile, null))
        val (done, text) = act(action, member, profile)
        return if (done) reply(exchange, 200, relationship(member, profile, text)) else refuse(exchange, 400, text)
    }

    private fun relationship(viewer: JsonObject, profile: JsonObject, text: String?) = JsonObject().apply {
        add("profile_id", profile["memberlogin"])
        addProperty("display_name", name(profile))
        addProperty("status", status(viewer, profile))
        text?.let { addProperty("message", it) }
    }

    /** Changes the store as [action] asks, if the relationship allows it: whether it did, and what to tell the member. */
    private fun act(action: String, viewer: JsonObject, profile: JsonObject): Pair<Boolean, String> {
        val v = viewer["memberlogin"].asString
        val p = profile["memberlogin"].asString
        val name = name(profile)
        val status = status(viewer, profile)
        val interest = between(v, p)
        val received = interest?.takeIf { it.to == v }
        val sent = interest?.takeIf { it.from == v && it.status == "pending" }
        if (status == "PROFILE_HIDDEN" || status == "MEMBER_BLOCKED") return false to "$name's profile is not available"
        return when (action) {
            "connect" -> if (status in CONNECTABLE) {
                interests += Interest(v, p, "pending", today, null)
                true to "Interest sent to $name"
            } else false to "You are already in touch with $name"
            "accept" -> if (received != null && received.status in setOf("pending", "declined")) {
                received.status = "accepted"
                true to "You accepted $name's interest"
            } else false to "$name has no interest waiting for you"
            "decline" -> if (received != null && received.status in setOf("pending", "accepted")) {
                received.status = "declined"
                true to "You declined $name's interest"
            } else false to "$name has no interest waiting for you"
            "remind" -> when {
                sent == null -> false to "You have no pending interest to $name"
                sent.day == today -> false to "You can remind $name once a day"
                else -> {
                    sent.day = today
                    true to "Reminder sent to $name"
                }
            }
            "cancel" -> if (sent != null) {
                sent.status = "cancelled"
                true to "Your interest to $name is cancelled"
            } else false to "You have no pending interest to $name"
            "delete" -> if (interest != null) {
                interest.deletedBy += v
                true to "$name is removed from your lists"
            } else false to "You are not in touch with $name"
            "block" -> {
                (viewer["blocked"]?.asJsonArray ?: JsonArray().also { viewer.add("blocked", it) }).add(p)
                true to "$name is blocked"
            }
            else -> false to "No action $action"
        }
    }

    private fun listed(member: JsonObject, list: String, login: String) =
        member[list]?.asJsonArray?.contains(JsonPrimitive(login)) == true

    companion object {
        const val EXPIRY_DAYS = 10L
        private val CONNECTABLE = setOf("NOT_CONTACTED", "MEMBER_CANCELLED", "PROFILE_CANCELLED", "MEMBER_FILTERED", "PROFILE_FILTERED")
    }
}
