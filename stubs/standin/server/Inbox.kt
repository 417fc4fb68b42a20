package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange

/**
 * The signed-in member's inbox listings, computed from the interests in [Relationships]: for each
 * profile the latest interest between the two, as the relationship makes of it.
 * - received_inbox: requests waiting for the member; filtered_inbox: those from members the member
 *   filters out; accepted_inbox: interests accepted either way; received_expiring: requests that
 *   expire within [EXPIRING_DAYS] days, soonest first (the others newest first).
 *
 * GET inbox/{type}?filter={key}&page={n} answers one page of a listing ([PAGE_SIZE] profiles), its
 * title, count and the filters it offers; POST inbox/received_expiring/accept_all accepts every
 * expiring request.
 */
class Inbox(server: StandInServer) : Area(server) {
    override fun answer(exchange: HttpExchange, method: String, path: String, member: JsonObject): Boolean {
        val match = Regex("/inbox/([a-z_]+)(/accept_all)?").matchEntire(path) ?: return false
        val type = match.groupValues[1]
        if (method != if (match.groupValues[2].isEmpty()) "GET" else "POST") return false
        val title = TITLES[type] ?: return refuse(exchange, 404, "No inbox listing $type")
        if (match.groupValues[2].isNotEmpty()) {
            if (type != "received_expiring") return refuse(exchange, 400, "Only expiring requests can be accepted all at once")
            val accepted = listing(member, type, "all")
            accepted.forEach { it.status = "accepted" }
            return reply(exchange, 200, server.message("You accepted ${accepted.size} interests").apply { addProperty("count", accepted.size) })
        }
        val query = exchange.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val filters = FILTERS.filterKeys { it != "expiring" || type == "received_inbox" || type == "filtered_inbox" }
        val filter = query["filter"] ?: "all"
        if (filter !in filters) return refuse(exchange, 400, "No filter $filter")
        val page = query["page"]?.toIntOrNull() ?: 1
        val interests = listing(member, type, filter)
        val v = member["memberlogin"].asString
        return reply(exchange, 200, JsonObject().apply {
            addProperty("title", title)
            addProperty("count", interests.size)
            add("filters", JsonArray().apply {
                filters.forEach { (key, text) -> add(JsonObject().apply { addProperty("key", key); addProperty("title", text) }) }
            })
            add("profiles", JsonArray().apply {
                interests.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).forEach { add(if (it.from == v) it.to else it.from) }
            })
            addProperty("more", interests.size > page * PAGE_SIZE)
        })
    }

    /** The interests of one of [member]'s listings, in its order, that [filter] keeps. */
    private fun listing(member: JsonObject, type: String, filter: String): List<Relationships.Interest> {
        val relationships = server.relationships
        val v = member["memberlogin"].asString
        val shown = relationships.interests.filter { interest ->
            val other = server.members[if (interest.from == v) interest.to else interest.from]
            if (other == null || (interest.from != v && interest.to != v) || v in interest.deletedBy ||
                relationships.between(interest.from, interest.to) !== interest) return@filter false
            val status = relationships.status(member, other)
            val kept = when (filter) {
                "message" -> interest.message != null
                "expiring" -> relationships.daysLeft(interest) <= EXPIRING_DAYS
                else -> true
            }
            kept && when (type) {
                "received_inbox" -> status == "PROFILE_CONTACTED"
                "filtered_inbox" -> status == "PROFILE_FILTERED_CONTACTED"
                "accepted_inbox" -> status == "MEMBER_ACCEPTED" || status == "PROFILE_ACCEPTED"
                else -> status == "PROFILE_CONTACTED" && relationships.daysLeft(interest) <= EXPIRING_DAYS
            }
        }
        return if (type == "received_expiring") shown.sortedBy { relationships.daysLeft(it) } else shown.sortedByDescending { it.day }
    }

    companion object {
        const val PAGE_SIZE = 20
        const val EXPIRING_DAYS = 5L
        private val TITLES = mapOf(
            "received_inbox" to "Requests", "filtered_inbox" to "Filtered Out",
            "accepted_inbox" to "Accepted", "received_expiring" to "Expiring Requests"
        )
        private val FILTERS = linkedMapOf("all" to "All", "message" to "With a message", "expiring" to "Expiring soon")
    }
}
