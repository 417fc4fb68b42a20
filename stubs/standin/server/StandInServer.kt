/*
 * Serves the app's HTTP API on localhost from one in-memory store, and every request is routed
 * under the server's own lock, the same one the test hooks take. GET /members/{id} needs no login;
 * any other request needs a memberlogin header naming a stored member. Each Area is then asked in
 * list order and the first to answer wins; otherwise route's method-and-path switch answers.
 * Handlers change the stored member JsonObjects in place, so uploads, horoscope, number
 * verification, privacy, carts and contact views persist across requests until stop.
 */
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.UUID

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server that serves the
 * endpoints the app's Retrofit interfaces call, computing every answer from an in-memory store.
 * The store starts from a JSON file (stubs/data/sample.json); requests change it. Members are
 * named by the "memberlogin" header, as BaseAPI.getHeader sends it. No payment is received unless
 * a test's own call says so ([setPaymentStatus]), and nobody is premium unless one says so ([setPremium]).
 * A verification PIN is "sent by SMS" by keeping it, for a test to read with [lastOtp].
 */
class StandInServer private constructor(internal val data: JsonObject, port: Int) {
    private val gson = Gson()
    internal val members = data.getAsJsonArray("members").associateTo(LinkedHashMap()) {
        it.asJsonObject["memberlogin"].asString to it.asJsonObject
    }
    private val photoOptions = data.getAsJsonArray("photo_visibility_options")
    private val morePhotoOptions = data.getAsJsonArray("more_photo_visibility_options")
    private val paymentStatus = HashMap<String, String>()
    private val products = data.getAsJsonObject("payment_products")
    private val discounts = data.getAsJsonObject("payment_discounts")
    private val paymentModes = data.getAsJsonArray("payment_modes")
    private val downtime = LinkedHashMap<String, String>()
    private val carts = LinkedHashMap<String, JsonObject>()
    private val horoscopePrivacyKeys = listOf("Show All", "When I Contact", "Hidden")
    private val phonePrivacyOptions = data.getAsJsonArray("phone_privacy_options")
    /** The PIN last sent to each member: the number ("code-number") and country it was sent for. */
    private class Otp(val logger: String, val country: String?, val pin: String)
    private val otps = HashMap<String, Otp>()
    private val random = SecureRandom()
    private val http = HttpServer.create(InetSocketAddress("localhost", port), 0)

    /** The relationships between members: interests, blocks and hidden profiles ([Relationships]). */
    val relationships = Relationships(this)

    /** The conversations between members, Meet calls and reports of misuse ([Chats]). */
    val chats = Chats(this)
    /** The members' matches and photo requests ([Matches]). */
    val matches = Matches(this)

    /**
     * The areas whose endpoints live in their own files (see [Area]), asked in turn before this
     * file's own endpoints. A new area is registered with one line here.
     */
    private val areas: List<Area> = listOf(
        relationships,
        Profiles(this),
        ProfilePages(this),
        chats,
        Inbox(this),
        matches,
        Stack(this),
    )

    /** The base URL the app is pointed at. */
    val url: String get() = "http://localhost:${http.address.port}/"

    init {
        http.createContext("/") { exchange ->
            try {
                // Inside this lambda this is the StandInServer, so requests and the synchronized
                // test hooks never interleave.
                synchronized(this) { route(exchange) }
            } catch (e: Exception) {
                reply(exchange, 500, message("Server error: ${e.message}"))
            }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    /**
     * Returns a deep copy, so changes a caller makes to it do not reach the store.
     */
    fun member(login: String): JsonObject? = synchronized(this) { members[login]?.deepCopy() }

    /** A gateway's word on an order: TXN_SUCCESS, PENDING or TXN_FAILURE. */
    fun setPaymentStatus(orderId: String, status: String) = synchronized(this) {
        paymentStatus[orderId] = status
    }

    /** The PIN in the last SMS sent to [login], or null when none is pending. */
    fun lastOtp(login: String): String? = synchronized(this) { otps[login]?.pin }
    /** Makes a member premium, with a plan that lets them view [contactViews] contacts. Only tests call it. */
    fun setPremium(login: String, contactViews: Int) = synchronized(this) {
        members.getValue(login).apply {
            addProperty("premium", true)
            addProperty("contact_views_allowed", contactViews)
        }
    }

    /** A mode of payment goes down (with what to tell members), or back up when [message] is null. */
    fun setDowntime(code: String, message: String?) = synchronized(this) {
        if (message == null) downtime.remove(code) else downtime[code] = message
    }

    /** Visibility options: a removed one is refused when a member picks it. */
    fun removePhotoOption(value: String) = synchronized(this) {
        listOf(photoOptions, morePhotoOptions).forEach { list ->
            list.removeAll { it.asJsonObject["value"].asString == value }
        }
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val method = exchange.requestMethod
        if (method == "GET" && path.startsWith("/members/")) {
            val member = members[path.removePrefix("/members/")]
            return if (member == null) reply(exchange, 404, message("No such member"))
            else reply(exchange, 200, member)
        }
        // Horoscope answers carry their own status: "101" for a login the server doesn't know.
        val member = members[exchange.requestHeaders.getFirst("memberlogin") ?: ""]
            ?: return if (path.startsWith("/horoscope/")) reply(exchange, 200, status("101", "Please log in again"))
            else reply(exchange, 401, message("Please log in again"))
        // any stops at the first area whose answer returns true; a false leaves the request to the
        // switch below.
        if (areas.any { it.answer(exchange, method, path, member) }) return
        when ("$method $path") {
            "GET /photo/visibility" -> reply(exchange, 200, JsonObject().apply {
                add("options", photoOptions)
                add("more_options", morePhotoOptions)
                add("selected", member["photo_visibility"])
            })
            "POST /photo/visibility" -> {
                val value = body(exchange)["value"]?.asString
                val known = (photoOptions + morePhotoOptions).any { it.asJsonObject["value"].asString == value }
                if (!known) return reply(exchange, 400, message("$value is not a photo visibility option"))
                member.addProperty("photo_visibility", value)
                reply(exchange, 200, message("Photo visibility updated"))
            }
            "POST /photo/upload" -> {
                val request = body(exchange)
                val photos = request["photos"]?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonPrimitive && it.asString.isNotBlank() }.orEmpty()
                if (photos.isEmpty()) return reply(exchange, 400, message("No photo to upload"))
                val album = member["photos"]?.asJsonArray ?: JsonArray().also { member.add("photos", it) }
                photos.forEach { photo ->
                    album.add(JsonObject().apply { add("photo", photo); add("medium", request["medium"]); add("source", request["source"]) })
                }
                // New photos are screened before members see them; one asked for becomes the profile photo.
                member.addProperty("photograph_status", "under_screening")
                if (request["profile_photo"]?.asBoolean == true) member.addProperty("image_path", "photos/${member["memberlogin"].asString}-${album.size()}.jpg")
                reply(exchange, 200, message(if (photos.size == 1) "Your photo was uploaded" else "Your ${photos.size} photos were uploaded")
                    .apply { addProperty("photograph_status", "under_screening") })
            }
            "POST /payment/paytm/verify" -> {
                val orderId = body(exchange)["ORDERID"]?.asString
                    ?: return reply(exchange, 400, message("ORDERID is missing"))
                // An order no test has given a status reads as TXN_FAILURE.
                val status = paymentStatus[orderId] ?: "TXN_FAILURE"
                reply(exchange, 200, JsonObject().apply {
                    addProperty("status", status)
                    addProperty("order_id", orderId)
                    addProperty("message", when (status) {
                        "TXN_SUCCESS" -> "Payment for order $orderId received"
                        "PENDING" -> "Payment for order $orderId is still being processed"
                        else -> "Payment for order $orderId was not received"
                    })
                })
            }
            "POST /payment/cart" -> {
                val params = body(exchange)
                val productCode = params["product_code"]?.asString
                val cart = if (productCode == null) {
                    // No product: the member returns to an order made before.
                    val orderId = params["responseorderid"]?.asString
                    carts.values.firstOrNull { it["order_id"].asString == orderId && it["memberlogin"].asString == member["memberlogin"].asString }
                        ?: return reply(exchange, 400, message("No order $orderId to pay"))
                } else {
                    val product = products[productCode]?.asJsonObject
                        ?: return reply(exchange, 400, message("$productCode is not a plan on sale"))
                    newCart(member, product, params["discount_code"]?.asString, params["zalvara_care"]?.asString == "true")
                }
                reply(exchange, 200, cartAnswer(cart))
            }
            "POST /payment/confirm" -> {
                val orderId = body(exchange)["order_id"]?.asString
                carts.values.firstOrNull { it["order_id"].asString == orderId && it["memberlogin"].asString == member["memberlogin"].asString }
                    ?: return reply(exchange, 404, message("No order $orderId"))
                val paid = paymentStatus[orderId] == "TXN_SUCCESS"
                reply(exchange, 200, message(if (paid) "Payment for order $orderId received" else "Payment for order $orderId was not received").apply {
                    addProperty("status", if (paid) "paid" else "unpaid")
                    addProperty("order_id", orderId)
                })
            }
            "GET /horoscope/details" ->
                reply(exchange, 200, status("200", "").apply { add("data", JsonArray().apply { add(astroData(member)) }) })
            "POST /horoscope/details" -> {
                val detail = body(exchange)["detail"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
                val missing = listOf("country_of_birth", "city_of_birth", "time_of_birth").firstOrNull {
                    detail[it]?.asString.isNullOrBlank()
                }
                if (missing != null) return reply(exchange, 400, message("$missing is missing"))
                val time = Regex("(\\d\\d):(\\d\\d):\\d\\d").matchEntire(detail["time_of_birth"].asString)
                    ?: return reply(exchange, 400, message("time_of_birth must be hh:mm:ss"))
                val horoscope = member["horoscope"]?.asJsonObject ?: JsonObject().also { member.add("horoscope", it) }
                listOf("country_of_birth", "state_of_birth", "city_of_birth", "time_quality", "language_display",
                    "language_format", "horoscope_style", "manglik_dosham").forEach { key -> detail[key]?.let { horoscope.add(key, it) } }
                // A 12-hour time comes with its "am"/"pm"; the record keeps 24-hour time.
                val hour = time.groupValues[1].toInt()
                // For example 12:30:00 with am gives 00:30:00, 07:15:00 with pm gives 19:15:00,
                // and without am or pm the hour stays as sent.
                val hour24 = when (detail["time_of_birth_ampm"]?.asString) {
                    "am" -> hour % 12
                    "pm" -> hour % 12 + 12
                    else -> hour
                }
                horoscope.addProperty("time_of_birth", "%02d:%s:00".format(hour24, time.groupValues[2]))
                reply(exchange, 200, status("200", "Horoscope details saved"))
            }
            "GET /horoscope/privacy" -> reply(exchange, 200, status("200", "").apply {
                addProperty("horoscope_status", member["horoscope_privacy"]?.asString ?: horoscopePrivacyKeys[0])
            })
            "POST /horoscope/privacy" -> {
                val value = body(exchange)["horoscope_status"]?.asString
                if (value !in horoscopePrivacyKeys) return reply(exchange, 400, message("$value is not a horoscope privacy setting"))
                member.addProperty("horoscope_privacy", value)
                reply(exchange, 200, status("200", "Horoscope privacy saved").apply { addProperty("horoscope_status", value) })
            }
            "POST /number/otp" -> {
                val request = body(exchange)
                val logger = mobileLogger(request) ?: return reply(exchange, 400, message("Please enter a valid mobile number"))
                // Zero-padded to four digits, so 42 becomes 0042; a new request replaces the
                // member's previous PIN.
                val pin = "%04d".format(random.nextInt(10000))
                otps[member["memberlogin"].asString] = Otp(logger, request["country"]?.asString, pin)
                reply(exchange, 200, message("A verification PIN was sent to ${logger.replace('-', ' ')}"))
            }
            "POST /number/otp/verify" -> {
                val request = body(exchange)
                val otp = otps[member["memberlogin"].asString]
                    ?: return reply(exchange, 400, message("Please request a PIN first"))
                if (otp.pin != request["pin"]?.asString) return reply(exchange, 400, message("The PIN you entered is incorrect"))
                // The right PIN proves the number it was sent to.
                otps.remove(member["memberlogin"].asString)
                member.addProperty("country_code", otp.logger.substringBefore('-'))
                member.addProperty("mobile", otp.logger.substringAfter('-'))
                otp.country?.let { member.addProperty("country", it) }
                member.addProperty("mobile_verified", true)
                reply(exchange, 200, message("Your mobile number is verified").apply { addProperty("mobile_verified", true) })
            }
            "POST /number/update" -> {
                val request = body(exchange)
                val logger = mobileLogger(request) ?: return reply(exchange, 400, message("Please enter a valid mobile number"))
                member.addProperty("country_code", logger.substringBefore('-'))
                member.addProperty("mobile", logger.substringAfter('-'))
                request["country"]?.let { member.add("country", it) }
                // A new number is unverified until a PIN sent to it comes back.
                member.addProperty("mobile_verified", false)
                reply(exchange, 200, message("Your mobile number was updated").apply { addProperty("mobile_verified", false) })
            }
            "GET /settings/phone-privacy" -> reply(exchange, 200, JsonObject().apply {
                add("list", phonePrivacyOptions.deepCopy().onEach {
                    // The options are deep-copied so isSelected is never written into the stored
                    // list; an option is selected when its id equals the member's phone_privacy
                    // element.
                    it.asJsonObject.addProperty("isSelected", it.asJsonObject["id"] == member["phone_privacy"])
                })
            })
            "POST /privacy/phone" -> {
                val value = body(exchange)["privacy"]?.asJsonObject?.get("phone")?.asString
                if (phonePrivacyOptions.none { it.asJsonObject["id"].asString == value })
                    return reply(exchange, 400, message("$value is not a phone privacy option"))
                member.addProperty("phone_privacy", value)
                reply(exchange, 200, message("Phone privacy updated"))
            }
            "POST /registration/complete" -> {
                if (member["mobile_verified"]?.asBoolean != true)
                    return reply(exchange, 400, message("Please verify your mobile number first"))
                member.addProperty("registration_complete", true)
                val stopPage = member["rog_stop_page"]?.asString
                reply(exchange, 200, JsonObject().apply {
                    add("rog_overview_data", JsonObject().apply {
                        addProperty("stop_page", stopPage)
                        if (stopPage == null) addProperty("do_login", UUID.randomUUID().toString())
                    })
                })
            }
            else -> {
                if (method == "GET" && path.startsWith("/payment/cart/")) {
                    // A cart is shown only to the member it was made for; any other login gets 404
                    // as if it didn't exist.
                    val cart = carts[path.removePrefix("/payment/cart/")]?.takeIf { it["memberlogin"] == member["memberlogin"] }
                    return if (cart == null) reply(exchange, 404, message("No such cart")) else reply(exchange, 200, cartAnswer(cart))
                }
                val viewContact = Regex("/view_contact/([^/]+)(/request)?").matchEntire(path)
                if (method != "POST" || viewContact == null) return reply(exchange, 404, message("No endpoint $method $path"))
                val profileLogin = viewContact.groupValues[1]
                val profile = members[profileLogin] ?: return reply(exchange, 404, message("No such member"))
                if (viewContact.groupValues[2].isNotEmpty()) {
                    val requests = profile["contact_requests"]?.asJsonArray ?: JsonArray().also { profile.add("contact_requests", it) }
                    if (!requests.contains(member["memberlogin"])) requests.add(member["memberlogin"])
                    return reply(exchange, 200, JsonObject().apply { add("status", status("200", "Request sent")) })
                }
                reply(exchange, 200, viewContact(member, profileLogin, profile, body(exchange)["filtered_member"]?.asString == "true"))
            }
        }
    }

    /**
     * A contact view. A member the profile's filters keep out (or whom the app knows as filtered)
     * gets MEMBER_FILTERED, a member who isn't premium NOT_PREMIUM. A premium member sees the
     * contact if the profile's contacts are verified and shown to all; each newly shown contact
     * counts against the plan's views, and none is shown once they are used up.
     */
    private fun viewContact(member: JsonObject, profileLogin: String, profile: JsonObject, filtered: Boolean): JsonObject {
        fun error(code: String) = JsonObject().apply { add("status", status("error", code).apply { addProperty("message_shortcode", code) }) }
        val login = member["memberlogin"]
        if (filtered || profile["filtered_members"]?.asJsonArray?.contains(login) == true) return error("MEMBER_FILTERED")
        if (member["premium"]?.asBoolean != true) return error("NOT_PREMIUM")
        val visibility = when {
            profile["contact_verified"]?.asBoolean != true -> "PROFILE_CONTACTS_NOT_VERIFIED"
            profile["contact_privacy"]?.asString == "hidden" -> "HIDDEN"
            profile["contact_privacy"]?.asString == "when_i_accept" -> "VISIBLE_ON_ACCEPT"
            else -> "VISIBLE"
        }
        val viewed = member["contacts_viewed"]?.asJsonArray ?: JsonArray().also { member.add("contacts_viewed", it) }
        val allowed = member["contact_views_allowed"]?.asInt ?: 0
        val profileId = JsonPrimitive(profileLogin)
        if (visibility == "VISIBLE" && !viewed.contains(profileId)) {
            // Views already counted are shown again without counting again; with no
            // contact_views_allowed the limit is 0, so a first VISIBLE contact is refused.
            if (viewed.size() >= allowed) return error("CONTACT_LIMIT_REACHED")
            viewed.add(profileId)
        }
        return JsonObject().apply {
            add("status", status("200", ""))
            add("data", JsonObject().apply {
                add("contact", JsonObject().apply {
                    addProperty("visibility", visibility)
                    add("gender", profile["gender"])
                    if (visibility == "VISIBLE") {
                        addProperty("mobile", profile["country_code"].asString.removePrefix("+") + profile["mobile"].asString)
                        add("email", profile["email"])
                    }
                })
                add("general", JsonObject().apply {
                    add("display_name", profile["display_name"])
                    add("created_by", profile["created_by"])
                    addProperty("contact_stat", "${viewed.size()} of $allowed")
                })
            })
        }
    }

    /** The member's horoscope record as the app reads it, or the "no_results" error without one. */
    private fun astroData(member: JsonObject): JsonObject {
        val horoscope = member["horoscope"]?.asJsonObject
            ?: return JsonObject().apply {
                add("error", message("No horoscope details added yet").apply { addProperty("status_val", "no_results") })
            }
        return horoscope.deepCopy().apply {
            val (hour24, minute) = horoscope["time_of_birth"].asString.split(":").map { it.toInt() }
            // Hour 0 shows as 12 am, 12 as 12 pm, 13 as 01 pm.
            val hour12 = if (hour24 % 12 == 0) 12 else hour24 % 12
            val quality = horoscope["time_quality"]?.asString ?: "accurate"
            remove("time_of_birth")
            addProperty("city_of_birth_display", horoscope["city_of_birth"].asString)
            addProperty("time_of_birth_hour", "%02d".format(hour12))
            addProperty("time_of_birth_min", "%02d".format(minute))
            addProperty("time_of_birth_ampm", if (hour24 < 12) "am" else "pm")
            addProperty("time_quality", quality)
            addProperty("time_of_birth_display", "%02d:%02d %s %s".format(hour12, minute, if (hour24 < 12) "AM" else "PM",
                if (quality == "approx") "approx" else "exact"))
            addProperty("horoscope_status", member["horoscope_privacy"]?.asString ?: horoscopePrivacyKeys[0])
        }
    }

    /** A cart for [product]: its price less the discount's percentage, plus care when chosen. */
    private fun newCart(member: JsonObject, product: JsonObject, discountCode: String?, care: Boolean): JsonObject {
        val percent = discountCode?.let { discounts[it]?.asInt } ?: 0
        // Integer arithmetic: amount 999 with a 15% discount and care 100 gives 999*85/100 = 849,
        // plus 100 = 949.
        val amount = product["amount"].asInt * (100 - percent) / 100 + if (care) product["care_amount"].asInt else 0
        // Carts are never removed, so numbering by count keeps each id and order id unique.
        val n = carts.size + 1
        return JsonObject().apply {
            addProperty("id", "CART-$n")
            addProperty("order_id", "ORD-$n")
            addProperty("order_hash", "order_hash_$n")
            addProperty("currency", product["currency"].asString)
            addProperty("amount", amount.toString())
            add("memberlogin", member["memberlogin"])
            carts["CART-$n"] = this
        }
    }

    private fun cartAnswer(cart: JsonObject) = JsonObject().apply {
        add("cart", cart)
        add("modes", paymentModes)
        add("downtime", JsonArray().apply {
            downtime.forEach { (code, text) -> add(message(text).apply { addProperty("code", code) }) }
        })
    }

    private fun status(status: String, text: String) = message(text).apply { addProperty("status", status) }

    /** "code-number" of a valid number in a request, e.g. "+91-9876543210", else null. */
    private fun mobileLogger(request: JsonObject): String? {
        val code = request["country_code"]?.takeIf { it.isJsonPrimitive }?.asString ?: return null
        val mobile = request["mobile"]?.takeIf { it.isJsonPrimitive }?.asString ?: return null
        return if (code.matches(Regex("\\+\\d{1,4}")) && mobile.matches(Regex("\\d{6,14}"))) "$code-$mobile" else null
    }

    internal fun body(exchange: HttpExchange): JsonObject =
        exchange.requestBody.reader().readText().let {
            if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject
        }

    internal fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    internal fun reply(exchange: HttpExchange, code: Int, json: JsonObject) {
        val bytes = gson.toJson(json).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Starts on [port] (0 = a free one) with the members and settings in [data]. */
        @JvmStatic
        fun start(port: Int, data: File): StandInServer =
            StandInServer(JsonParser.parseString(data.readText()).asJsonObject, port)

        /** `java standin.server.StandInServer [port] [data.json]` */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.getOrNull(0)?.toInt() ?: 8080, File(args.getOrNull(1) ?: "stubs/data/sample.json"))
            println("Stand-in server at ${server.url}")
        }
    }
}
