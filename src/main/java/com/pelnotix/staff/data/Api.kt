/*
 * Carries every HTTP call the app makes. send joins root, "/api" and the path, adds the stored
 * token as a bearer header and writes a JSON body for non-GET methods. It then returns the parsed
 * reply, or throws the exception that failure builds from the error body. Callers cast the result
 * to the shape they expect. loggedOut is the signal that session-level code collects to end a
 * refused session.
 */
package com.pelnotix.staff.data

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The platform's REST API under "$root/api". Replies are parsed JSON (JSONObject or JSONArray);
 * a failed reply throws [ApiException] or one of its kinds. A 401 on a request that carried the
 * session still stored emits [loggedOut].
 */
class Api(val root: String, private val store: Store) {
    /**
     * With one slot of extra buffer, the non-suspending tryEmit in failure can succeed while a
     * collector is still busy. With no collector active, the signal is dropped.
     */
    val loggedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * Goes through send with a null body, so no body is written.
     */
    suspend fun get(path: String): Any = send("GET", path, null)

    /**
     * The default body is an empty object, so a bare POST still sends "{}". Pass null to send
     * none. The token is read once here so the 401 check can compare it with the stored one
     * afterwards.
     */
    suspend fun send(method: String, path: String, body: JSONObject? = JSONObject()): Any = withContext(Dispatchers.IO) {
        val token = store.token
        val c = URL("$root/api$path").openConnection() as HttpURLConnection
        try {
            c.requestMethod = method
            c.connectTimeout = 10_000
            c.readTimeout = 20_000
            c.setRequestProperty("Accept", "application/json")
            if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
            if (body != null && method != "GET") {
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val status = c.responseCode
            // Error statuses read errorStream, which can be null. A missing stream gives an empty
            // string.
            val text = (if (status < 400) c.inputStream else c.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
            // A blank reply becomes an empty object, so callers casting to JSONObject still
            // succeed. Otherwise nextValue gives an object, array or scalar.
            val json = if (text.isBlank()) JSONObject() else JSONTokener(text).nextValue()
            // hadSession is true only when a token was sent and is still the stored one. A 401
            // that arrives after a sign-out or a new sign-in therefore leaves the current session
            // alone.
            if (status >= 400) throw failure(status, json as? JSONObject ?: JSONObject(), token != null && token == store.token)
            json
        } finally {
            // Runs after success and after a thrown failure alike.
            c.disconnect()
        }
    }

    private fun failure(status: Int, o: JSONObject, hadSession: Boolean): ApiException {
        if (status == 401 && hadSession) loggedOut.tryEmit(Unit)
        val message = str(o, "error") ?: "Something went wrong ($status). Try again."
        val code = str(o, "code")
        return when {
            // Blocked accounts and private chats get their own exception kinds so screens can
            // catch them apart. Every other status, 401 included, is a plain ApiException.
            status == 403 && code == "blocked" -> AccountBlockedException(status, message, obj(o, "errors"), code = code)
            status == 403 && code == "chat_private" -> ChatPrivateException(message)
            else -> ApiException(status, message, obj(o, "errors"), code)
        }
    }

    /** Fetches the signed-in account and keeps it, with the user, in [store]. */
    suspend fun me(): AccountInfo {
        val o = get("/me") as JSONObject
        // The user is stored before the account, so it is already current when collectors of the
        // account flow react.
        obj(o, "user")?.let { store.setUser(User.from(it)) }
        return AccountInfo.from(o).also(store::setAccount)
    }
}
