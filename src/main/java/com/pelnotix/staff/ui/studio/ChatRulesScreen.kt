/*
 * Shows and edits chat instructions from one ChatRulesViewModel state snapshot. Until saved rules
 * exist, the screen shows either a load error with retry or placeholder cards; after that it shows
 * the form and a bottom save bar. Typing goes to the model through edit and startFromCurrent, and
 * the draft comes back through state. A single dirty flag drives the system back handler, the
 * top-bar back arrow, the subtitle and the save button. The discard dialog's visibility is kept
 * only in local composition state.
 */
package com.pelnotix.staff.ui.studio

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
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
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelnotix.staff.data.ChatRules
import com.pelnotix.staff.ui.common.AqIcons
import com.pelnotix.staff.ui.reviews.ReviewsCardSkeleton
import com.pelnotix.staff.ui.reviews.ReviewsErrorState
import com.pelnotix.staff.ui.reviews.ReviewsSnackHost
import com.pelnotix.staff.ui.reviews.ReviewsToastsEffect
import com.pelnotix.staff.ui.theme.Aq
import com.pelnotix.staff.ui.theme.AqCard
import com.pelnotix.staff.ui.theme.AqNotice
import com.pelnotix.staff.ui.theme.AqTopBar
import com.pelnotix.staff.ui.theme.AqPrimaryButton
import com.pelnotix.staff.ui.theme.AqSecondaryButton
import com.pelnotix.staff.ui.theme.AqSectionHeader
import com.pelnotix.staff.ui.theme.AqTextField
import com.pelnotix.staff.ui.theme.AqDialog
import com.pelnotix.staff.ui.theme.aqGlass
import com.pelnotix.staff.ui.theme.AqType

/**
 * The "Chat instructions" page: edits the rules customers see first in chat, with a
 * save bar at the bottom and a discard prompt when leaving with unsaved edits.
 */
@Composable
fun ChatRulesScreen(
    onBack: () -> Unit,
    model: ChatRulesViewModel = viewModel(),
) {
    // Collected in a lifecycle-aware way, so every value below is rebuilt from the latest state on
    // each recomposition.
    val state by model.state.collectAsStateWithLifecycle()
    val saved = state.saved
    // This stays false until saved rules arrive, so before loading ends no back navigation is
    // intercepted, whatever model.dirty() reports.
    val dirty = saved != null && model.dirty()

    // The flag is held here with remember rather than in the model, so the model never learns that
    // the dialog is open.
    var showDiscard by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    // Toasts emitted by the model appear in this host, which is placed at the bottom of the
    // content Box.
    ReviewsToastsEffect(model.toasts, snackbarHostState)

    // Leaving with unsaved edits asks first.
    BackHandler(enabled = dirty) { showDiscard = true }

    // imePadding shrinks the column above the keyboard, so the save bar stays reachable while
    // typing.
    Column(
        Modifier
            .fillMaxSize()
            .background(Aq.sand)
            .imePadding(),
    ) {
        // The arrow uses the same dirty test as the BackHandler, so both ways out open the dialog
        // instead of leaving.
        AqTopBar(
            title = "Chat instructions",
            onBack = { if (dirty) showDiscard = true else onBack() },
            subtitle = if (dirty) "Unsaved changes" else "What customers agree to first",
        )

        // weight(1f) gives the content whatever height the top bar and save bar leave over.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            if (saved == null) {
                val error = state.error
                // An error shows only while no load is running; if loading is true, the
                // placeholders win even when an older error is still set.
                if (error != null && !state.loading) {
                    ReviewsErrorState(
                        title = "Could not load your instructions",
                        message = error,
                        onRetry = { model.load() },
                    )
                } else {
                    // These placeholders cover both the first load and the case of no error and no
                    // data.
                    Column(Modifier.fillMaxSize().padding(top = 6.dp)) {
                        ReviewsCardSkeleton(height = 90.dp)
                        ReviewsCardSkeleton(height = 220.dp)
                    }
                }
            } else {
                ChatRulesForm(
                    model = model,
                    saved = saved,
                    draft = state.draft,
                    saving = state.saving,
                )
            }
            // Drawn after the content inside the same Box, so snackbars overlay the form instead
            // of pushing it up.
            ReviewsSnackHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
        }

        // The save bar is left out completely until rules have loaded.
        if (saved != null) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .aqGlass(topEdge = true)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                // A failed save is reported above the button; it stays until state.saveError is
                // cleared.
                state.saveError?.let {
                    AqNotice(it, isError = true)
                    Spacer(Modifier.height(8.dp))
                }
                // Saving needs changes and no save in flight; when nothing has changed, the
                // disabled button reads "No changes" and has no icon.
                AqPrimaryButton(
                    text = if (dirty) "Save instructions" else "No changes",
                    onClick = { model.save() },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = dirty && !state.saving,
                    loading = state.saving,
                    icon = if (dirty) AqIcons.check else null,
                )
            }
        }
    }

    // Confirming closes the dialog, drops the draft through model.discard(), then leaves;
    // dismissing keeps every edit.
    if (showDiscard) {
        AqDialog(
            onDismiss = { showDiscard = false },
            title = "Discard changes?",
            body = "You changed the instructions but did not save them.",
            confirmText = "Discard",
            onConfirm = {
                showDiscard = false
                model.discard()
                onBack()
            },
            dismissText = "Keep editing",
            confirmDestructive = true,
        )
    }
}

@Composable
private fun ChatRulesForm(
    model: ChatRulesViewModel,
    saved: ChatRules,
    draft: String,
    saving: Boolean,
) {
    // isBlank treats whitespace-only text as empty, so a draft of three spaces still shows the
    // fallback preview and the start button.
    val blank = draft.isBlank()
    // Only the exact string "owner" chooses the owner wording; any other value falls back to the
    // standard-text wording.
    val fallbackName = if (saved.fallbackSource == "owner") {
        "the text of your business owner"
    } else {
        "the standard text"
    }
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = 6.dp, bottom = 24.dp),
    ) {
        AqCard(horizontalPadding = 16.dp, verticalPadding = 12.dp) {
            Text(
                text = "Customers read these instructions before they start a chat.",
                color = Aq.muted,
                style = AqType.rowSubtitle,
            )
        }

        AqSectionHeader("Your instructions")
        AqCard(horizontalPadding = 16.dp) {
            // Length is capped by saved.max from the server data, and the field locks while saving
            // so the draft cannot change mid-save.
            AqTextField(
                value = draft,
                onValueChange = { model.edit(it) },
                modifier = Modifier.fillMaxWidth(),
                label = "Instructions",
                placeholder = "Write your rules here, one per line.",
                maxLength = saved.max,
                minLines = 7,
                maxLines = 16,
                enabled = !saving,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default,
                ),
            )
            Spacer(Modifier.height(8.dp))
            // Owners see the two-step fallback chain; team members are told which single text
            // fills an empty field.
            Text(
                text = if (saved.isOwner) {
                    "Team members who leave theirs empty show your text. If yours is empty too, the standard text is shown."
                } else {
                    "Leave it empty to show $fallbackName."
                },
                color = Aq.muted,
                style = AqType.rowSubtitle,
            )
            // Shown only when the draft is blank and the fallback has visible text, so seeding
            // through startFromCurrent is never offered with nothing to copy.
            if (blank && saved.fallback.isNotBlank()) {
                Spacer(Modifier.height(12.dp))
                AqSecondaryButton(
                    text = "Start from the text shown now",
                    onClick = { model.startFromCurrent() },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !saving,
                    icon = AqIcons.edit,
                )
            }
        }

        // While the field is empty, customers see the fallback text.
        if (blank && saved.fallback.isNotBlank()) {
            // This uses the same condition as the start button, so the preview and the button
            // appear and disappear together.
            AqSectionHeader("Customers see this now")
            AqCard(horizontalPadding = 16.dp) {
                // The same owner/standard choice as fallbackName, written as a capitalised
                // heading.
                Text(
                    text = if (saved.fallbackSource == "owner") {
                        "The text of your business owner"
                    } else {
                        "The standard text"
                    },
                    color = Aq.text,
                    style = AqType.rowTitleStrong,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = saved.fallback,
                    color = Aq.muted,
                    style = AqType.rowSubtitle,
                )
            }
        }
    }
}
