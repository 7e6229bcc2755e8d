package com.pelnotix.staff

import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelnotix.staff.data.User
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.After
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Starts the server stand-in (stubs/server.py) on a free port for one test and points the app at it. */
class StubServer : ExternalResource() {
    lateinit var url: String
    private var proc: Process? = null

    override fun before() {
        // The start command points the tests at a running stand-in instead.
        System.getProperty("pelnotix.run")?.let { url = it; System.setProperty("pelnotix.server", it); return }
        proc = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val out = proc!!.inputStream.bufferedReader()
        url = "http://127.0.0.1:" + out.readLine().removePrefix("PORT ").trim()
        Thread { out.forEachLine { } }.apply { isDaemon = true }.start()
        System.setProperty("pelnotix.server", url)
    }

    override fun after() { proc?.destroy() }

    /** Calls the stand-in directly, as another device would; returns the reply or throws on an error. */
    fun call(method: String, path: String, token: String? = null, body: JSONObject? = null): JSONObject {
        val c = URL("$url/api$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val text = (if (c.responseCode < 400) c.inputStream else error("$method $path: ${c.responseCode}")).bufferedReader().readText()
        return if (text.isBlank()) JSONObject() else JSONObject(text)
    }

    fun login(email: String, password: String = PASSWORDS.getValue(email.substringBefore('@'))): JSONObject =
        call("POST", "/auth/login", body = JSONObject().put("email", email).put("password", password))

    fun token(email: String): String = login(email).getString("token")

    /** The staff member asks to pay and the owner approves: the real way past the subscription gate. */
    fun paySubscription(staffEmail: String) {
        call("POST", "/subscription/request", token(staffEmail), JSONObject())
        val owner = token("owner@pelnotix.test")
        val items = call("GET", "/owner/requests?tab=subscription", owner).getJSONArray("items")
        for (i in 0 until items.length()) {
            val r = items.getJSONObject(i)
            if (r.getJSONObject("staff").getString("email") == staffEmail && r.getString("status") == "pending") {
                call("POST", "/owner/requests/${r.getLong("id")}/approve", owner, JSONObject())
            }
        }
    }

    companion object {
        val PASSWORDS = mapOf("admin" to "admin123", "owner" to "owner123").withDefault { "staff123" }
    }
}

/** Base of the app tests: a fresh stand-in, then MainActivity as a user starts it. */
@OptIn(ExperimentalTestApi::class)
abstract class AppTest {
    @get:Rule(order = 0) val server = StubServer()
    // Main: compositions go on on the main thread after a call, as on a device.
    @get:Rule(order = 1) val rule = createEmptyComposeRule(Dispatchers.Main)
    private val started = mutableListOf<ActivityScenario<MainActivity>>()

    /** Compose counts every live composition of the process as busy work, so no activity outlives its test. */
    @After fun closeActivities() = started.forEach { it.close() }

    /** Starts the app, signed in as [email] when given (through the stand-in's real sign-in), from [link] when given. */
    fun start(email: String? = null, link: String? = null): ActivityScenario<MainActivity> {
        // The view-model factory keeps the first test's App in a static; each test has its own App.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").run { isAccessible = true; set(null, null) }
        val ctx = ApplicationProvider.getApplicationContext<App>()
        if (email != null) server.login(email).let { ctx.store.signIn(it.getString("token"), User.from(it.getJSONObject("user"))) }
        return ActivityScenario.launch<MainActivity>(Intent(Intent.ACTION_VIEW, link?.let(Uri::parse), ctx, MainActivity::class.java)).also { started += it }
    }

    /** Waits for [c]; meanwhile the main looper runs and its clock moves, as time passes on a device. */
    fun until(c: () -> Boolean) = rule.waitUntil(15_000) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20)); c() }

    /** Waits for a node with [text], scrolling lists to it. */
    fun waitText(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        val m = hasText(text, substring)
        until {
            rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() || false.also {
                val lists = rule.onAllNodes(hasScrollToNodeAction())
                lists.fetchSemanticsNodes().indices.forEach { runCatching { lists[it].performScrollToNode(m) } }
            }
        }
        return rule.onAllNodes(m)[0]
    }

    fun click(text: String) { waitText(text).performClick() }

    fun gone(text: String) = until { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
}
