/*
 * Runs the admin console: a view model that loads the platform-wide defaults, lets a form edit a
 * draft copy and saves it, plus three screens for home, new business and business detail. Those
 * screens share two private helpers. Screen runs a suspend loader on the Api and shows its result,
 * a skeleton, or an error with retry. Form sends the typed fields and puts the server's errors
 * back under them.
 */
package com.pelnotix.staff.ui.admin

import android.app.Application
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.*
import androidx.compose.ui.unit.*
import androidx.lifecycle.*
import com.pelnotix.staff.App
import com.pelnotix.staff.data.*
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.reviews.*
import com.pelnotix.staff.ui.theme.*
import com.pelnotix.staff.util.Fmt
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import org.json.JSONObject

/** The defaults as the form edits them: sizes as typed text, volume as the slider's Float. */
data class AdminDefaultsDraft(
    val tone: String, val volume: Float, val allowImages: Boolean, val allowVoice: Boolean, val allowFiles: Boolean,
    val signupPrompt: Boolean, val maxImageMb: String, val maxFileMb: String, val maxVoiceSeconds: String,
    val groupsEnabled: Boolean, val reviewsEnabled: Boolean, val chatRules: String, val publicInstallPage: Boolean,
)

/**
 * Puts the server's defaults into the form's shape: a size of 10 becomes the text "10" and volume
 * becomes a Float. hasChanges compares the draft against this result.
 */
private fun PlatformDefaults.draft() = AdminDefaultsDraft(tone, volume.toFloat(), allowImages, allowVoice, allowFiles,
    signupPrompt, "$maxImageMb", "$maxFileMb", "$maxVoiceSeconds", groupsEnabled, reviewsEnabled, chatRules, publicInstallPage)

/**
 * draft stays null until the first load succeeds, and saved is the last copy the server returned.
 * loading starts true, so the first frame shows loading rather than an empty form.
 */
data class AdminDefaultsState(
    val draft: AdminDefaultsDraft? = null, val loadError: String? = null, val loading: Boolean = true,
    val fieldErrors: Map<String, String> = mapOf(), val saving: Boolean = false, val saved: PlatformDefaults? = null,
    val saveError: String? = null,
)

class AdminDefaultsViewModel(application: Application) : AndroidViewModel(application) {
    private val api = getApplication<App>().api
    private val _state = MutableStateFlow(AdminDefaultsState())
    val state: StateFlow<AdminDefaultsState> = _state
    /**
     * tryEmit never suspends. With no collector the message is dropped, and at most four can wait
     * for a slow collector.
     */
    private val _toasts = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val toasts: SharedFlow<String> = _toasts

    init { load() }

    fun load() = call(false) { api.adminDefaults() }

    /**
     * False until a load has succeeded. The sizes are compared as text, not numbers, so "010"
     * typed against a saved 10 counts as a change.
     */
    fun hasChanges() = _state.value.let { it.saved != null && it.draft != it.saved.draft() }

    /** Ignored while saving: the server's reply replaces the draft. */
    fun edit(transform: (AdminDefaultsDraft) -> AdminDefaultsDraft) =
        _state.update { if (it.saving) it else it.copy(draft = it.draft?.let(transform)) }

    /**
     * Puts back the saved copy and clears the save's errors. Before any load has succeeded there
     * is no saved copy, so the draft stays null.
     */
    fun discard() = _state.update { it.copy(draft = it.saved?.draft(), fieldErrors = mapOf(), saveError = null) }

    fun save() {
        val d = _state.value.draft
        // Returns silently with no draft, with a save in flight, or with nothing changed, so a
        // double tap sends one request.
        if (d == null || _state.value.saving || !hasChanges()) return
        call(true) { // a size that is not a number goes as null: the server names its field
            // Volume goes back as a Double and the chat rules are trimmed. The draft keeps what
            // was typed until the reply replaces it.
            api.saveAdminDefaults(mapOf("tone" to d.tone, "volume" to d.volume.toDouble(), "allow_images" to d.allowImages,
                "allow_voice" to d.allowVoice, "allow_files" to d.allowFiles, "signup_prompt" to d.signupPrompt,
                "max_image_mb" to d.maxImageMb.toIntOrNull(), "max_file_mb" to d.maxFileMb.toIntOrNull(),
                "max_voice_seconds" to d.maxVoiceSeconds.toIntOrNull(), "groups_enabled" to d.groupsEnabled,
                "reviews_enabled" to d.reviewsEnabled, "chat_rules" to d.chatRules.trim(), "public_install_page" to d.publicInstallPage))
        }
    }

    /** Loads or saves; the server's defaults become the saved copy and the draft. */
    private fun call(saving: Boolean, fetch: suspend () -> PlatformDefaults) {
        // The flags are set before the coroutine starts, so save's guard already sees saving. A
        // load clears only loadError, and a save clears only saveError.
        _state.update { if (saving) it.copy(saving = true, saveError = null) else it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            try {
                val p = fetch()
                // A fresh state clears every flag and error and sets draft and saved alike, so
                // hasChanges turns false. An edit made during a load is overwritten here.
                _state.value = AdminDefaultsState(p.draft(), loading = false, saved = p)
                if (saving) _toasts.tryEmit("Defaults saved.")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val msg = reviewsErrorText(e, "Check your connection and try again.")
                _state.update {
                    // A failed save keeps the draft to correct, with the 422 messages by field. A
                    // failed load keeps whatever draft there was, which is null on the first try.
                    if (saving) it.copy(saving = false, fieldErrors = adminFieldErrors(e), saveError = msg) else it.copy(loading = false, loadError = msg)
                }
            }
        }
    }
}

@Composable
fun AdminErrorState(title: String, message: String, onRetry: () -> Unit, modifier: Modifier) = ReviewsErrorState(title, message, onRetry, modifier)

@Composable
fun AdminCardSkeleton(height: Dp) = ReviewsCardSkeleton(height)

@Composable
fun AdminDivider(indent: Dp) = HorizontalDivider(Modifier.padding(start = indent), color = Aq.border)

@Composable
fun AdminConfirmDialog(title: String, message: String, confirmText: String, destructive: Boolean, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    AqDialog(onDismiss, title, message, confirmText, onConfirm, confirmDestructive = destructive)

/** Fades a card in, the [index]th a little after the one before. */
@Composable
fun adminEnter(modifier: Modifier, index: Int): Modifier {
    val a = remember { Animatable(0f) }
    // Runs once while the card stays composed. Index 3 waits 120 ms before it fades in, and index
    // 0 starts at once.
    LaunchedEffect(Unit) { delay(40L * index); a.animateTo(1f) }
    return modifier.graphicsLayer { alpha = a.value }
}

/** The server's [error] shows under the field, else the [hint]; a Password keyboard hides the text. */
@Composable
fun AdminTextField(
    value: String, onValueChange: (String) -> Unit, label: String, error: String?, hint: String = "", enabled: Boolean = true,
    modifier: Modifier = Modifier, keyboard: KeyboardType = KeyboardType.Text, imeAction: ImeAction = ImeAction.Next,
    singleLine: Boolean = true, minLines: Int = 1, maxLines: Int = 1,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.None, maxLength: Int = 0, placeholder: String? = null,
) = Column(modifier) {
    // A positive maxLength cuts input, pasted text included: with 5, "abcdefg" becomes "abcde". A
    // maxLength of 0 means no limit.
    AqTextField(
        value, { onValueChange(if (maxLength > 0) it.take(maxLength) else it) }, Modifier.fillMaxWidth(), label, placeholder,
        minLines = minLines, maxLines = maxLines, enabled = enabled, singleLine = singleLine, error = error,
        keyboardOptions = KeyboardOptions(capitalization, keyboardType = keyboard, imeAction = imeAction),
        visualTransformation = if (keyboard == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
    )
    if (error == null && hint != "") Text(hint, color = Aq.muted, style = AqType.rowSubtitle)
}

/** The 422 reply's messages by field. */
internal fun adminFieldErrors(e: Exception) =
    (e as? ApiException)?.errors?.let { o -> o.keys().asSequence().associateWith { o.optString(it) } }.orEmpty()

@Composable
private fun Line(title: String, sub: String? = null, end: String = "", onClick: (() -> Unit)? = null) =
    Row(Modifier.fillMaxWidth().then(onClick?.let { Modifier.clickable(onClick = it) } ?: Modifier).padding(vertical = 8.dp)) {
        Column(Modifier.weight(1f)) {
            Text(title, color = Aq.text, style = AqType.rowTitle)
            sub?.let { Text(it, color = Aq.muted, style = AqType.rowSubtitle) }
        }
        Text(end, color = Aq.accentText, style = AqType.calloutStrong)
    }

/** Loads with [load] (again on reload) and shows [content], a skeleton or the error. */
@Composable
private fun <T : Any> Screen(
    title: String, onBack: (() -> Unit)?, load: suspend Api.() -> T, bar: @Composable RowScope.() -> Unit = {},
    content: @Composable (T, reload: () -> Unit) -> Unit,
) = Column(Modifier.fillMaxSize().background(Aq.sand).imePadding()) {
    val api = LocalContext.current.getApp().api
    // Bumping n restarts the effect below, which runs load again. Retry and the content's reload
    // both do this.
    var n by remember { mutableIntStateOf(0) }
    var data by remember { mutableStateOf<T?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(n) {
        error = try {
            data = api.load()
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            reviewsErrorText(e, "Check your connection and try again.")
        }
    }
    AqTopBar(title, onBack = onBack, actions = bar)
    // Data is checked first, so once something has loaded, a later failure leaves the old content
    // on screen. Before that, the error with retry shows, or else a 150dp skeleton.
    data?.let { content(it) { n++ } } ?: error?.let { AdminErrorState("Could not load", it, { n++ }, Modifier) } ?: AdminCardSkeleton(150.dp)
}

/** Fields (server key to label) that [submit] sends; the server's errors show on them. */
@Composable
private fun Form(fields: List<Pair<String, String>>, button: String, submit: suspend Api.(Map<String, String>) -> Unit) = AqCard(spacing = 8.dp) {
    val api = LocalContext.current.getApp().api
    val scope = rememberCoroutineScope()
    // Only fields that were typed into have a key here, so an untouched field is absent from the
    // submitted map, not empty.
    val values = remember { mutableStateMapOf<String, String>() }
    var errors by remember { mutableStateOf(mapOf<String, String>()) }
    var busy by remember { mutableStateOf(false) }
    // A key containing "password", such as owner_password, gets the Password keyboard and hidden
    // text. Only "body" may wrap, up to six lines.
    for ((k, label) in fields) AdminTextField(values[k].orEmpty(), { values[k] = it }, label, errors[k], enabled = !busy,
        keyboard = if ("password" in k) KeyboardType.Password else KeyboardType.Text, singleLine = k != "body", maxLines = 6)
    errors[""]?.let { AqNotice(it, isError = true) }
    AqPrimaryButton(button, {
        // Set before the launch so the fields and the button turn disabled on the next frame.
        busy = true
        scope.launch {
            errors = try {
                // Values are trimmed before sending. The fields empty only after submit has
                // returned.
                api.submit(values.mapValues { it.value.trim() })
                values.clear()
                mapOf()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The field errors plus the general message under the empty key. That message
                // replaces any server error already filed under the empty key.
                adminFieldErrors(e) + ("" to reviewsErrorText(e, "Could not send. Check your connection.").orEmpty())
            }
            busy = false
        }
    }, Modifier.fillMaxWidth(), enabled = !busy, loading = busy)
}

/**
 * All rows go into one lazy item together with their header, so a section is composed as a whole.
 * An empty list shows "None yet".
 */
private fun <T> LazyListScope.section(title: String, rows: List<T>, row: @Composable (T) -> Unit) = item {
    AqSectionHeader(title)
    AqCard { if (rows.isEmpty()) Line("None yet"); rows.forEach { row(it) } }
}

private class Home(val o: PlatformOverview, val businesses: List<JSONObject>, val owners: List<PlatformOwner>, val news: List<Announcement>)

/** The admin home: platform overview, businesses, owners and announcements. */
@Composable
fun AdminRoot(nav: AdminNav, onSignOut: () -> Unit) = Screen("Admin console", null, {
    /**
     * The four requests run one after another in this coroutine, and any one failing fails the
     * whole screen. The identity mapper keeps businesses as raw JSON.
     */
    Home(PlatformOverview.from(get("/admin/overview") as JSONObject), adminList("/admin/businesses") { it },
        adminList("/admin/owners", PlatformOwner::from), adminList("/admin/announcements", Announcement::from))
}, { AqSecondaryButton("Sign out", onSignOut, compact = true) }) { h, reload ->
    val o = h.o
    LazyColumn {
        item {
            AqCard(adminEnter(Modifier, 0)) {
                listOf(
                    "Businesses" to "${o.businessesTotal} (${o.businessesActive} active)", "Owners" to "${o.owners}",
                    "Staff" to "${o.staffTotal} (${o.staffPending} pending)", "Customers" to "${o.customers}",
                    "Messages today" to "${o.messagesToday}", "Requests" to "${o.pendingStaffJoin} join, ${o.pendingSubscription} payment",
                ).forEach { (k, v) -> Line(k, end = v) }
            }
            Row(Modifier.padding(AqSpace.gutter, 6.dp), Arrangement.spacedBy(12.dp)) {
                AqSecondaryButton("Global defaults", { nav.openDefaults() }, Modifier.weight(1f))
                AqSecondaryButton("New business", { nav.createBusiness() }, Modifier.weight(1f))
            }
        }
        section("Businesses", h.businesses) {
            // Missing fields show as empty text. A tap opens the business by its id.
            Line(it.str("name").orEmpty(), "${it.str("owner_name").orEmpty()} · ${it.str("slug").orEmpty()}", "${it.str("staff").orEmpty()} staff") { nav.openBusiness(it.long("id")) }
        }
        section("Owners", h.owners) { Line(it.name, it.email, Fmt.time(Fmt.parseIso(it.lastActiveAt.orEmpty()))) }
        section("Announcements", h.news) { Line(it.title, it.body, Fmt.time(Fmt.parseIso(it.createdAt))) }
        item {
            // After posting, reload bumps the screen's counter, so the home list is fetched again.
            // Form clears its fields after that.
            Form(listOf("title" to "Title", "body" to "Message"), "Post announcement") {
                send("POST", "/admin/announcements", JSONObject(it))
                reload()
            }
        }
    }
}

/** A new business with its owner's account. */
@Composable
fun AdminBusinessCreateScreen(onBack: () -> Unit, onCreated: (Long) -> Unit) = Screen("New business", onBack, {}) { _, _ ->
    val keys = listOf("name" to "Business name", "owner_name" to "Owner name", "owner_email" to "Owner email", "owner_password" to "Owner password")
    // The loader above returns Unit, which is non-null, so Screen shows this form at once without
    // a request.
    Column(Modifier.verticalScroll(rememberScrollState())) {
        // The new business's id from the reply goes to onCreated before the form clears.
        Form(keys, "Create business") { onCreated((send("POST", "/admin/businesses", JSONObject(it)) as JSONObject).long("id")) }
    }
}

/**
 * Fetches one business by id when the screen enters composition. Missing fields show as empty
 * text.
 */
@Composable
fun AdminBusinessScreen(id: Long, onBack: () -> Unit) = Screen("Business", onBack, { get("/admin/businesses/$id") as JSONObject }) { b, _ ->
    AqCard {
        Line(b.str("name").orEmpty(), "Link name: ${b.str("slug").orEmpty()}")
        Line("Owner", "${b.str("owner_name").orEmpty()}\n${b.str("owner_email").orEmpty()}")
        Line("Staff", end = b.str("staff").orEmpty())
        Line("Customers", end = b.str("customers").orEmpty())
        Line("Created", end = b.str("created_at").orEmpty().take(10))
    }
}
