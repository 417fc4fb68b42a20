package standin.server

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange

/**
 * One area of the stand-in server's endpoints (relationships, profiles, matches, …), in its own
 * file, registered in StandInServer.areas. It answers from the server's store: the members
 * (`server.members`), the sample data (`server.data`) and the other areas' stores.
 */
abstract class Area(protected val server: StandInServer) {
    /** Answers the request when [path] is one of this area's, for the signed-in [member]; false otherwise. */
    abstract fun answer(exchange: HttpExchange, method: String, path: String, member: JsonObject): Boolean

    protected fun reply(exchange: HttpExchange, code: Int, json: JsonObject): Boolean {
        server.reply(exchange, code, json)
        return true
    }

    protected fun refuse(exchange: HttpExchange, code: Int, text: String) = reply(exchange, code, server.message(text))

    protected fun name(member: JsonObject): String = (member["display_name"] ?: member["memberlogin"]).asString
}
