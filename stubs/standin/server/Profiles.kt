/*
 * Builds the JSON profile a signed-in viewer gets for another member: answer handles GET
 * /profile/{id}, and profile combines the record with the server's Relationships, taking the
 * relationship status and the latest interest either way. The photo shows only when
 * photograph_status is show_photo and photo_visibility allows this viewer. Invitation fields
 * appear only for a pending interest the profile's member sent, with its message locked unless the
 * viewer is premium.
 */
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange

/**
 * Members' profiles as the signed-in member sees them: GET profile/{id} answers the app's Profile,
 * computed from the member's record and the relationship with the viewer. The photo shows as the
 * record's photo visibility allows; a message with a received interest is locked for a viewer who
 * isn't premium.
 */
class Profiles(server: StandInServer) : Area(server) {
    override fun answer(exchange: HttpExchange, method: String, path: String, member: JsonObject): Boolean {
        if (method != "GET" || !path.startsWith("/profile/")) return false
        val profile = server.members[path.removePrefix("/profile/")] ?: return refuse(exchange, 404, "No such member")
        return reply(exchange, 200, profile(member, profile))
    }

    fun profile(viewer: JsonObject, record: JsonObject): JsonObject {
        val relationships = server.relationships
        val login = record["memberlogin"].asString
        val name = name(record)
        val status = relationships.status(viewer, record)
        val interest = relationships.between(viewer["memberlogin"].asString, login)
        val received = interest?.takeIf { it.from == login && it.status == "pending" }
        val premium = viewer["premium"]?.asBoolean == true
        val photoShown = record["photograph_status"]?.asString == "show_photo" && when (record["photo_visibility"]?.asString) {
            "premium" -> premium
            "contacted" -> interest != null && (interest.from == login || interest.status == "accepted")
            "hidden" -> false
            else -> true
        }
        val photo = JsonObject().apply {
            addProperty("isProfilePhoto", true)
            add("semiLargeImage", record["image_path"])
            add("smallImage", record["image_path"])
        }
        val age = record["age"]?.asInt ?: 0
        return JsonObject().apply {
            addProperty("id", login)
            add("basic", JsonObject().apply {
                addProperty("displayName", name)
                add("gender", record["gender"])
                addProperty("age", age)
                addProperty("firstName", name.substringBefore(' '))
            })
            add("briefInfo", JsonObject().apply {
                addProperty("age", age)
                addProperty("height", record["height"]?.asDouble ?: 0.0)
                addProperty("motherTongue", record["mother_tongue"]?.asString.orEmpty())
                addProperty("location", record["city"]?.asString.orEmpty())
                add("profession", record["profession"])
                add("caste", record["caste"])
            })
            add("photoDetails", JsonObject().apply {
                // A photo not shown is still an entry, without its addresses.
                add("photos", JsonArray().apply { add(if (photoShown) photo else JsonObject().apply { addProperty("isProfilePhoto", false) }) })
                if (photoShown) add("displayPicture", photo) else addProperty("photoStatus", "photo_request")
            })
            add("verification", record["verification"] ?: JsonObject().apply {
                addProperty("shield_state", "none")
                add("verified_proofs", JsonArray())
            })
            add("relationshipActions", JsonObject().apply {
                addProperty("contactStatus", status)
                if (received != null) {
                    addProperty("expiryStatus", relationships.expiryState(received))
                    addProperty("expiryDaysLeft", relationships.daysLeft(received))
                }
            })
            add("account", JsonObject().apply {
                if (record["premium"]?.asBoolean == true) addProperty("membership", "premium")
                addProperty("hidden", record["hidden"]?.asBoolean == true)
            })
            add("chatDetails", JsonObject().apply { addProperty("status", if (record["online"]?.asBoolean == true) "Online" else "Offline") })
            addProperty("contactStatus", status)
            if (received != null) {
                received.message?.let { text ->
                    add("invitationData", JsonObject().apply {
                        add("message", JsonObject().apply {
                            addProperty("actionType", if (premium) "view" else "upgrade")
                            addProperty("value", if (premium) text else "$name sent you a personal message")
                        })
                    })
                }
                val days = relationships.today - received.day
                add("invitationDetails", JsonObject().apply {
                    addProperty("actionstatustext", when (days) { 0L -> "Received today"; 1L -> "Received yesterday"; else -> "Received $days days ago" })
                })
            }
        }
    }
}
