/*
 * Shows the platform-wide defaults as an editable form backed by AdminDefaultsViewModel, whose
 * state flow drives the whole screen. While the state has no draft, the body shows skeleton cards,
 * or an error with a retry that calls load(). Once a draft exists, every control sends a
 * copy-transform to vm.edit and a bottom bar offers save(). The screen counts as dirty only when a
 * draft exists and hasChanges() reports a difference. While dirty, both the system back gesture
 * and the top-bar arrow open a discard dialog instead of leaving, and toasts from the view model
 * appear in a snackbar.
 */
package com.pelnotix.staff.ui.admin

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelnotix.staff.data.Store
import com.pelnotix.staff.ui.common.AqIcons
import com.pelnotix.staff.ui.theme.Aq
import com.pelnotix.staff.ui.theme.AqCard
import com.pelnotix.staff.ui.theme.AqNotice
import com.pelnotix.staff.ui.theme.AqPrimaryButton
import com.pelnotix.staff.ui.theme.AqSecondaryButton
import com.pelnotix.staff.ui.theme.AqSectionHeader
import com.pelnotix.staff.ui.theme.AqSegment
import com.pelnotix.staff.ui.theme.AqSegmentedControl
import com.pelnotix.staff.ui.theme.AqSnackbarHost
import com.pelnotix.staff.ui.theme.AqSwitchRow
import com.pelnotix.staff.ui.theme.AqTopBar
import com.pelnotix.staff.ui.theme.AqType
import com.pelnotix.staff.ui.theme.aqGlass
import kotlin.math.roundToInt

/**
 * Display names for tone ids; a tone in Store.TONES without an entry here shows its raw id,
 * through the fallback in the segment mapping.
 */
private val ADMIN_TONE_LABELS: Map<String, String> = mapOf(
    "chime" to "Chime",
    "pop" to "Pop",
    "drop" to "Drop",
    "ding" to "Ding",
)

/**
 * Public entry point that delegates, so the viewModel() default parameter stays out of the public
 * signature.
 */
@Composable
fun AdminDefaultsScreen(onBack: () -> Unit) {
    AdminDefaultsContent(onBack = onBack)
}

/**
 * Holds the screen's local state (leave confirmation, snackbar) and picks loading, error or form
 * from the view model state; the vm parameter defaults to the instance from the current
 * ViewModelStoreOwner.
 */
@Composable
private fun AdminDefaultsContent(
    onBack: () -> Unit,
    vm: AdminDefaultsViewModel = viewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so the screen does not react to
    // state changes while hidden.
    val state by vm.state.collectAsStateWithLifecycle()
    val draft = state.draft
    // With no draft, dirty is false and hasChanges() is not called; for example, pressing back
    // during loading leaves at once, because the BackHandler is disabled and the arrow calls
    // onBack directly.
    val dirty = draft != null && vm.hasChanges()
    // Plain remember, so an open discard dialog does not survive a configuration change or process
    // recreation.
    var confirmLeave by remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }

    // Keyed on Unit, so it runs once for the composition; collect suspends inside showSnackbar, so
    // the next toast is taken only after the current snackbar is dismissed.
    LaunchedEffect(Unit) {
        vm.toasts.collect { snackbar.showSnackbar(it) }
    }

    // Never silently drop unsaved edits behind the system back gesture or a stray tap.
    BackHandler(enabled = dirty) { confirmLeave = true }

    // imePadding lifts the bottom save bar above the keyboard while a text field is focused.
    Column(
        Modifier
            .fillMaxSize()
            .background(Aq.sand)
            .imePadding(),
    ) {
        // The subtitle and the back arrow follow the same dirty flag as the BackHandler, so both
        // ways out are guarded alike.
        AqTopBar(
            title = "Global defaults",
            subtitle = when {
                dirty -> "Unsaved changes"
                else -> "What new businesses start with"
            },
            onBack = { if (dirty) confirmLeave = true else onBack() },
        )
        // weight(1f) gives the body whatever height the top bar and save bar leave, which keeps
        // the save bar pinned to the bottom.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            if (draft == null) {
                Column(
                    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(top = 8.dp),
                ) {
                    // The error is shown only when no load is running, so tapping retry switches
                    // back to skeletons until the next result arrives.
                    if (state.loadError != null && !state.loading) {
                        AdminErrorState(
                            "Could not load the defaults",
                            state.loadError ?: "",
                            { vm.load() },
                            Modifier.padding(top = 32.dp),
                        )
                    } else {
                        // Placeholder cards shown before the first draft arrives and during a
                        // reload.
                        AdminCardSkeleton(90.dp); AdminCardSkeleton(150.dp); AdminCardSkeleton(280.dp)
                    }
                }
            } else {
                // The saved copy supplies the built-in instructions text; it falls back to empty
                // when nothing is saved yet.
                AdminDefaultsForm(
                    vm = vm,
                    draft = draft,
                    errors = state.fieldErrors,
                    saving = state.saving,
                    // Built-in instructions text, used as placeholder and as a starting point.
                    builtinRules = state.saved?.chatRulesBuiltin.orEmpty(),
                )
            }
            // Placed inside the Box, so snackbars overlay the bottom of the body and never cover
            // the save bar.
            AqSnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).padding(bottom = 12.dp))
        }

        // The save bar exists only once a draft is loaded, since there is nothing to save before
        // that.
        if (draft != null) {
            Column(
                Modifier.fillMaxWidth().aqGlass(topEdge = true).navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                // A failed save keeps the draft and shows the error just above the button, so the
                // user can retry without losing edits.
                if (state.saveError != null) {
                    AqNotice(state.saveError ?: "", isError = true)
                    Spacer(Modifier.height(8.dp))
                }
                // Enabled only when there is something to save and no save is in flight, which
                // keeps a double tap from starting two saves.
                AqPrimaryButton(
                    text = if (dirty) "Save defaults" else "No changes",
                    onClick = { vm.save() },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = dirty && !state.saving,
                    loading = state.saving,
                    icon = if (dirty) AqIcons.check else null,
                )
            }
        }
    }

    // On confirm the flag is cleared first, then the draft is discarded, then the screen leaves;
    // dismissing only closes the dialog and keeps the edits.
    if (confirmLeave) {
        AdminConfirmDialog(
            title = "Discard changes?",
            message = "You changed some defaults but did not save them.",
            confirmText = "Discard",
            destructive = true,
            onConfirm = {
                confirmLeave = false
                vm.discard()
                onBack()
            },
            onDismiss = { confirmLeave = false },
        )
    }
}

/**
 * Every control is disabled while saving, and each edit passes a transform to vm.edit that copies
 * the draft the view model hands it rather than the draft parameter. Field errors are looked up by
 * snake_case keys such as "max_image_mb".
 */
@Composable
private fun AdminDefaultsForm(
    vm: AdminDefaultsViewModel,
    draft: AdminDefaultsDraft,
    errors: Map<String, String>,
    saving: Boolean,
    builtinRules: String = "",
) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(top = 4.dp, bottom = 24.dp),
    ) {
        AqCard(
            modifier = adminEnter(Modifier, 0),
            padding = 16.dp,
            spacing = 12.dp,
        ) {
            // Global defaults reach every business that has not set its own value,
            // so say that plainly at the top instead of in a footnote.
            Text(
                "These defaults apply to every business that has not set its own value.",
                style = AqType.callout,
                color = Aq.text,
            )
        }

        // ── Notification tone ────────────────────────────────────────────
        AqSectionHeader("Message sound")
        AqCard(padding = 16.dp) {
            Text(
                "Default tone for staff phones and the web inbox.",
                style = AqType.rowSubtitle,
                color = Aq.muted,
            )
            Spacer(Modifier.height(10.dp))
            // Segments follow the order of Store.TONES, and the selection is matched by tone id.
            AqSegmentedControl(
                segments = Store.TONES.map { AqSegment(it, ADMIN_TONE_LABELS[it] ?: it) },
                selectedId = draft.tone,
                onSelect = { vm.edit { d -> d.copy(tone = it) } },
                enabled = !saving,
            )

            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Volume", style = AqType.rowTitle, color = Aq.text, modifier = Modifier.weight(1f))
                // Volume is stored as 0..1 and shown as a rounded percent; for example, 0.456
                // becomes 45.6 and then 46%.
                Text(
                    "${(draft.volume * 100).roundToInt()}%",
                    style = AqType.calloutStrong,
                    color = Aq.accentText,
                )
            }
            // Each drag step sends an edit, so the draft, and with it the dirty state, updates
            // live while sliding.
            Slider(
                value = draft.volume,
                onValueChange = { vm.edit { d -> d.copy(volume = it) } },
                valueRange = 0f..1f,
                enabled = !saving,
                modifier = Modifier.fillMaxWidth(),
                colors = SliderDefaults.colors(
                    thumbColor = Aq.accent,
                    activeTrackColor = Aq.accent,
                    inactiveTrackColor = if (Aq.isDark) Aq.surfaceRaised else Aq.surfaceSunken,
                ),
            )
        }

        // ── Customer chat ─────────────────────────────────────────────────
        AqSectionHeader("Customer chat")
        AqCard(padding = 16.dp) {
            AqSwitchRow(
                label = "Allow photos",
                checked = draft.allowImages,
                onCheckedChange = { vm.edit { d -> d.copy(allowImages = it) } },
                subtitle = "Customers can send pictures.",
                enabled = !saving,
                icon = AqIcons.image,
            )
            AdminDivider(46.dp)
            AqSwitchRow(
                label = "Allow voice notes",
                checked = draft.allowVoice,
                onCheckedChange = { vm.edit { d -> d.copy(allowVoice = it) } },
                subtitle = "Customers can record short voice messages.",
                enabled = !saving,
                icon = AqIcons.mic,
            )
            AdminDivider(46.dp)
            AqSwitchRow(
                label = "Allow documents",
                checked = draft.allowFiles,
                onCheckedChange = { vm.edit { d -> d.copy(allowFiles = it) } },
                subtitle = "Customers can send PDF, Word, Excel, PowerPoint, text, CSV and ZIP files. Staff always can.",
                enabled = !saving,
                icon = AqIcons.file,
            )
            AdminDivider(46.dp)
            AqSwitchRow(
                label = "Ask guests to save their chat",
                checked = draft.signupPrompt,
                onCheckedChange = { vm.edit { d -> d.copy(signupPrompt = it) } },
                subtitle = "Shows a sign-up prompt after a few messages.",
                enabled = !saving,
                icon = AqIcons.userPlus,
            )

            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Input is reduced to digits and cut to two characters; for example, pasting
                // "12a3" gives "123" and then "12". The 1 to 25 range is not enforced here and
                // comes back through errors["max_image_mb"].
                AdminTextField(
                    value = draft.maxImageMb,
                    onValueChange = { vm.edit { d -> d.copy(maxImageMb = it.filter(Char::isDigit).take(2)) } },
                    label = "Largest photo (MB)",
                    modifier = Modifier.weight(1f),
                    keyboard = KeyboardType.Number,
                    error = errors["max_image_mb"],
                    hint = "1 to 25",
                    enabled = !saving,
                )
                // Same digit filter as the photo limit, so at most 99 can be typed; the 1 to 50
                // range is reported through errors["max_file_mb"].
                AdminTextField(
                    value = draft.maxFileMb,
                    onValueChange = { vm.edit { d -> d.copy(maxFileMb = it.filter(Char::isDigit).take(2)) } },
                    label = "Largest file (MB)",
                    modifier = Modifier.weight(1f),
                    keyboard = KeyboardType.Number,
                    error = errors["max_file_mb"],
                    hint = "1 to 50",
                    enabled = !saving,
                )
            }
            Spacer(Modifier.height(12.dp))
            // Three digits allow up to 999; for example, typing "1000" keeps "100". The 5 to 600
            // range is reported through errors["max_voice_seconds"].
            AdminTextField(
                value = draft.maxVoiceSeconds,
                onValueChange = { vm.edit { d -> d.copy(maxVoiceSeconds = it.filter(Char::isDigit).take(3)) } },
                label = "Longest voice note (seconds)",
                keyboard = KeyboardType.Number,
                imeAction = ImeAction.Done,
                error = errors["max_voice_seconds"],
                hint = "From 5 to 600.",
                enabled = !saving,
            )
        }

        // ── Groups and reviews ────────────────────────────────────────────
        AqSectionHeader("Groups and reviews")
        // Both switches edit their own draft flag independently and share the disabled state used
        // during saving.
        AqCard(padding = 16.dp) {
            AqSwitchRow(
                label = "Group chats",
                checked = draft.groupsEnabled,
                onCheckedChange = { vm.edit { d -> d.copy(groupsEnabled = it) } },
                subtitle = "Staff the owner allows can create groups, and customers can join by invite link.",
                enabled = !saving,
                icon = AqIcons.users,
            )
            AdminDivider(46.dp)
            AqSwitchRow(
                label = "Customer reviews",
                checked = draft.reviewsEnabled,
                onCheckedChange = { vm.edit { d -> d.copy(reviewsEnabled = it) } },
                subtitle = "Customers can rate their staff member after a chat.",
                enabled = !saving,
                icon = AqIcons.star,
            )
        }

        // ── Standard chat instructions ────────────────────────────────────
        AqSectionHeader("Instructions before the first message")
        AqCard(padding = 16.dp) {
            Text(
                "Customers must tap \"I agree\" on this text before they can write. It is shown for every business whose owner and team member did not write their own.",
                style = AqType.rowSubtitle,
                color = Aq.muted,
            )
            Spacer(Modifier.height(12.dp))
            // take(1500) cuts pasted text to the limit, while the hint counts the trimmed length;
            // for example, "  hi  " shows 2 of 1500. The placeholder is passed only when the
            // built-in text is non-blank.
            AdminTextField(
                value = draft.chatRules,
                onValueChange = { vm.edit { d -> d.copy(chatRules = it.take(1500)) } },
                label = "Standard instructions",
                singleLine = false,
                minLines = 6,
                maxLines = 14,
                error = errors["chat_rules"],
                hint = "${draft.chatRules.trim().length} of 1500. Empty = the built-in text.",
                enabled = !saving,
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Default,
                maxLength = 1500,
                placeholder = builtinRules.takeIf { it.isNotBlank() },
            )
            // Offer the built-in text as a starting point while the field is empty.
            if (draft.chatRules.isBlank() && builtinRules.isNotBlank()) {
                // The button copies the built-in text into the draft, which makes the field
                // non-blank and so removes the button on the next composition.
                Spacer(Modifier.height(10.dp))
                AqSecondaryButton(
                    text = "Start from the built-in text",
                    onClick = { vm.edit { d -> d.copy(chatRules = builtinRules) } },
                    enabled = !saving,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }

        // ── Public install page ───────────────────────────────────────────
        AqSectionHeader("Platform")
        AqCard(padding = 16.dp) {
            // A single flag in the draft, saved with the rest of the defaults by the same save()
            // call.
            AqSwitchRow(
                label = "Public app install page",
                checked = draft.publicInstallPage,
                onCheckedChange = { vm.edit { d -> d.copy(publicInstallPage = it) } },
                subtitle = "Anyone with the link can download the staff app. Off: only signed-in people can. Applies to every business at once.",
                enabled = !saving,
                icon = AqIcons.download,
            )
        }
    }
}
