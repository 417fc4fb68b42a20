package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange

/**
 * The signed-in member's quick-response stack, computed from the interests in [Relationships]:
 * - GET stack/{received|filtered}?after={id}: the requests waiting for the member (received), or
 *   those from members the member filters out (filtered), newest first, from the one after
 *   {id}'s request on (all from the start): [PAGE_SIZE] senders' ids, how many wait from there
 *   on, and whether more follow. Requests answered meanwhile drop out without moving the others.
 * - GET stack/accepted: the profiles of the members whose requests the member accepted, newest
 *   first, with the banner shown above them (an upgrade for a member who isn't premium).
 * - GET stack/expiring: the requests that expire within [Inbox.EXPIRING_DAYS] days, soonest first:
 *   the sender, their photo as the member may see it ("placeholder" when none shows), and whether
 *   it expires today.
 */
class Stack(server: StandInServer) : Area(server) {
    override fun answer(exchange: HttpExchange, method: String, path: String, member: JsonObject): Boolean {
        if (method != "GET" || !path.startsWith("/stack/")) return false
        val relationships = server.relationships
        val v = member["memberlogin"].asString
        // Every request the member got, newest first; each as the member's relationship makes of it.
        val received = relationships.interests.filter { it.to == v && v !in it.deletedBy && relationships.between(it.from, v) === it }
            .sortedByDescending { it.day }
            .mapNotNull { interest -> server.members[interest.from]?.let { Triple(interest, it, relationships.status(member, it)) } }
        val profiles = Profiles(server)
        return when (val part = path.removePrefix("/stack/")) {
            "received", "filtered" -> {
                val after = exchange.requestURI.query.orEmpty().split('&').firstOrNull { it.startsWith("after=") }?.removePrefix("after=")
                val from = after?.let { a -> received.indexOfFirst { it.first.from == a } + 1 } ?: 0
                val status = if (part == "received") "PROFILE_CONTACTED" else "PROFILE_FILTERED_CONTACTED"
                val waiting = received.drop(from).filter { it.third == status }
                reply(exchange, 200, JsonObject().apply {
                    addProperty("count", waiting.size)
                    add("profiles", JsonArray().apply { waiting.take(PAGE_SIZE).forEach { add(it.first.from) } })
                    addProperty("more", waiting.size > PAGE_SIZE)
                })
            }
            "accepted" -> reply(exchange, 200, JsonObject().apply {
                add("profiles", JsonArray().apply { received.filter { it.third == "MEMBER_ACCEPTED" }.forEach { add(profiles.profile(member, it.second)) } })
                add("banner", JsonObject().apply {
                    if (member["premium"]?.asBoolean == true) {
                        addProperty("title", "Premium")
                        addProperty("subtitle", "lets you call or chat with them")
                    } else {
                        addProperty("title", "Upgrade")
                        addProperty("subtitle", "to call or chat with them")
                    }
                })
            })
            "expiring" -> reply(exchange, 200, JsonObject().apply {
                add("profiles", JsonArray().apply {
                    received.filter { it.third == "PROFILE_CONTACTED" && relationships.daysLeft(it.first) <= Inbox.EXPIRING_DAYS }
                        .sortedBy { relationships.daysLeft(it.first) }
                        .forEach { (interest, record) ->
                            val photo = profiles.profile(member, record)["photoDetails"].asJsonObject["photos"].asJsonArray
                                .firstOrNull()?.asJsonObject?.get("smallImage")?.takeIf { it.isJsonPrimitive }?.asString
                            add(JsonObject().apply {
                                addProperty("id", interest.from)
                                addProperty("image", photo ?: "placeholder")
                                addProperty("today", relationships.daysLeft(interest) == 0L)
                            })
                        }
                })
            })
            else -> refuse(exchange, 404, "No stack listing $part")
        }
    }

    companion object {
        const val PAGE_SIZE = 5
    }
}
