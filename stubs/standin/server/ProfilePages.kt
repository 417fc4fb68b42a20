package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange

/**
 * The profile page: a member's full profile as the signed-in member sees it, the actions of the
 * page that aren't about interests, the member's shortlist as a paged list, and the events the
 * page sends. Statuses are RelationshipStatus names, computed by [Relationships].
 *
 * GET profile_page/{id}; POST profile_page/{id}/{shortlist|unshortlist|ignore|unblock|photo_password};
 * GET profile_list/shortlisted?from=N (ten a page); POST events.
 */
class ProfilePages(server: StandInServer) : Area(server) {
    override fun answer(exchange: HttpExchange, method: String, path: String, member: JsonObject): Boolean {
        if ("$method $path" == "POST /events") return event(exchange, member)
        if ("$method $path" == "GET /profile_list/shortlisted") {
            val from = exchange.requestURI.query?.substringAfter("from=")?.toIntOrNull() ?: 0
            val page = list(member, "shortlisted").drop(from).take(10).mapNotNull { server.members[it] }
            return reply(exchange, 200, JsonObject().apply { add("profiles", JsonArray().apply { page.forEach { add(profileData(member, it)) } }) })
        }
        val match = Regex("/profile_page/([^/]+)(/[a-z_]+)?").matchEntire(path) ?: return false
        val profile = server.members[match.groupValues[1]] ?: return refuse(exchange, 404, "No such member")
        val action = match.groupValues[2].removePrefix("/")
        if (method != (if (action.isEmpty()) "GET" else "POST")) return false
        if (action.isEmpty()) return reply(exchange, 200, JsonObject().apply {
            add("data", JsonObject().apply {
                add("profileData", profileData(member, profile))
                add("pending_request_received", JsonObject().apply {
                    listOf("photo", "photo_password", "contact_details").forEach { addProperty(it, if (request(profile, member, it) != null) "Y" else "N") }
                })
            })
        })
        val text = act(action, member, profile) ?: return refuse(exchange, 400, refusal(action, profile))
        return reply(exchange, 200, JsonObject().apply {
            add("profile_id", profile["memberlogin"])
            addProperty("display_name", name(profile))
            addProperty("status", server.relationships.status(member, profile))
            addProperty("message", text)
        })
    }

    /** The profile's data on its page; a hidden profile (or one that blocked the viewer) shows only its name and why. */
    private fun profileData(viewer: JsonObject, record: JsonObject) = JsonObject().apply {
        val status = server.relationships.status(viewer, record)
        val name = name(record)
        val photos = Profiles(server).profile(viewer, record)["photoDetails"].asJsonObject["photos"].asJsonArray
            .filter { it.asJsonObject["isProfilePhoto"].asBoolean }
        add("memberlogin", record["memberlogin"])
        addProperty("display_name", name)
        add("gender", record["gender"])
        addProperty("contacts_status", status)
        // "Y" while the viewer may still shortlist the profile, "N" once it is shortlisted.
        addProperty("maybe_action", if (list(viewer, "shortlisted").contains(record["memberlogin"].asString)) "N" else "Y")
        if (status == "PROFILE_HIDDEN") {
            addProperty("profilehidden", "Y")
            addProperty("status_message", "$name's profile is hidden")
            return@apply
        }
        addProperty("profilehidden", "N")
        listOf("age", "height", "city", "mother_tongue", "caste", "profession",
            "about", "family", "education", "career", "lifestyle", "partner_preference").forEach { key -> record[key]?.let { add(key, it) } }
        addProperty("online", if (record["online"]?.asBoolean == true) "Online" else "Offline")
        addProperty("photograph_status", if (photos.isNotEmpty()) "show_photo" else "photo_request")
        add("photos", JsonArray().apply { photos.forEach { add(server.url + it.asJsonObject["semiLargeImage"].asString) } })
        if (photos.isNotEmpty()) add("photograph_small_img_path", this["photos"].asJsonArray[0])
    }

    /** Changes the store as [action] asks: what to tell the member, or null when the profile doesn't allow it. */
    private fun act(action: String, viewer: JsonObject, profile: JsonObject): String? {
        val login = profile["memberlogin"].asString
        val name = name(profile)
        return when (action) {
            "shortlist" -> if (add(viewer, "shortlisted", login)) "$name is shortlisted" else null
            "unshortlist" -> if (list(viewer, "shortlisted").contains(login)) {
                viewer["shortlisted"].asJsonArray.remove(JsonPrimitive(login)); "$name is removed from your shortlist"
            } else null
            "ignore" -> if (add(viewer, "ignored", login)) "$name is ignored" else null
            "unblock" -> if (list(viewer, "blocked").contains(login)) {
                viewer["blocked"].asJsonArray.remove(JsonPrimitive(login)); "$name is unblocked"
            } else null
            "photo_password" -> request(profile, viewer, "photo_password")?.let {
                server.data.getAsJsonArray("requests").remove(it)
                add(viewer, "photo_password_sent", login)
                "Photo password sent to $name"
            }
            else -> null
        }
    }

    private fun refusal(action: String, profile: JsonObject) = when (action) {
        "shortlist", "ignore" -> "You already did this for ${name(profile)}"
        "photo_password" -> "${name(profile)} hasn't asked for your photo password"
        "unshortlist", "unblock" -> "Nothing to undo for ${name(profile)}"
        else -> "No action $action"
    }

    /** The profile's request of [type] to the viewer that isn't answered yet. */
    private fun request(from: JsonObject, to: JsonObject, type: String) = server.data.getAsJsonArray("requests")?.firstOrNull {
        val r = it.asJsonObject
        r["from"].asString == from["memberlogin"].asString && r["to"].asString == to["memberlogin"].asString && r["type"].asString == type
    }

    /** A profile-view event: the viewed member joins the viewer's "viewed_profiles". */
    private fun event(exchange: HttpExchange, viewer: JsonObject): Boolean {
        val body = server.body(exchange)
        val viewed = body["params"]?.asJsonObject?.get("member_login")?.asString
        if (body["event"]?.asString != "profile_view" || viewed == null) return refuse(exchange, 400, "Unknown event")
        add(viewer, "viewed_profiles", viewed)
        return reply(exchange, 200, server.message("Event recorded"))
    }

    private fun list(member: JsonObject, key: String) = member[key]?.asJsonArray?.map { it.asString }.orEmpty()

    private fun add(member: JsonObject, key: String, login: String): Boolean {
        if (list(member, key).contains(login)) return false
        (member[key]?.asJsonArray ?: JsonArray().also { member.add(key, it) }).add(login)
        return true
    }
}
