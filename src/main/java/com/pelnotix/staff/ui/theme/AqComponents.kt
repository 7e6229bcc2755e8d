/*
 * Shared building blocks that wrap Material 3 components in the app's theme values from Aq,
 * AqType, AqShapes, AqSpace and ThemeState. Screens pass only content and callbacks and get
 * matching colours, shapes, sizes and spacing. Most take a Modifier and chain their own layout
 * after it, so the caller's modifier applies first. A few add behaviour that the plain Material
 * parts lack: a loading primary button ignores taps, a text field can cap its length and show a
 * counter, and a whole row toggles its switch.
 */
package com.pelnotix.staff.ui.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelnotix.staff.ui.common.AqIcons

/** Screen header: back arrow (when [onBack] is set), title, subtitle and trailing actions. */
@Composable
fun AqTopBar(
    title: String,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Background comes before statusBarsPadding, so the surface colour also fills behind the
    // status bar. The bar is at least 56 dp high below that inset.
    Row(
        Modifier.fillMaxWidth().background(Aq.surface).statusBarsPadding().heightIn(min = 56.dp)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without a back button, a 12 dp spacer keeps the title off the edge.
        if (onBack != null) AqIconButton(AqIcons.back, "Back", onBack) else Spacer(Modifier.width(12.dp))
        // weight(1f) gives the titles the room between the back button and the actions. Long
        // titles are cut with an ellipsis instead of pushing the actions off screen.
        Column(Modifier.weight(1f).padding(horizontal = 4.dp, vertical = 6.dp)) {
            Text(title, style = AqType.threadName, color = Aq.text, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (subtitle != null) {
                Text(subtitle, style = AqType.threadStatus, color = Aq.muted, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        actions()
    }
}

/** Rounded surface card inside the screen gutter; [padding] sets both inner paddings at once. */
@Composable
fun AqCard(
    modifier: Modifier = Modifier,
    padding: Dp? = null,
    spacing: Dp = 0.dp,
    horizontalPadding: Dp = padding ?: 16.dp,
    verticalPadding: Dp = padding ?: 14.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The first padding is the outer gutter plus 6 dp between cards. Clip, background and border
    // come after it, so the gutter stays transparent, and the last padding sets the inner space.
    // For example, padding = 10.dp gives 10 dp on every side inside; with no padding the defaults
    // are 16 dp horizontal and 14 dp vertical. An explicit horizontalPadding or verticalPadding
    // overrides padding on that axis.
    Column(
        modifier.fillMaxWidth().padding(horizontal = AqSpace.gutter, vertical = 6.dp).clip(AqShapes.card)
            .background(Aq.surface).border(1.dp, Aq.border, AqShapes.card)
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalArrangement = Arrangement.spacedBy(spacing),
        content = content,
    )
}

/**
 * A full-width callout that uses the danger tint and text colour when isError, else the info tint
 * and text colour.
 */
@Composable
fun AqNotice(text: String, isError: Boolean = false, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier.fillMaxWidth().clip(AqShapes.field).background(if (isError) Aq.dangerTint else Aq.infoTint)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        color = if (isError) Aq.dangerText else Aq.infoText,
        style = AqType.callout,
    )
}

/** Filled accent button; [loading] shows a spinner and ignores taps. */
@Composable
fun AqPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    icon: ImageVector? = null,
) {
    // Taps are dropped while loading, but the button stays enabled, so it keeps its normal colours
    // instead of Material's disabled ones. enabled = false disables it in the usual way.
    Button(
        onClick = { if (!loading) onClick() },
        modifier = modifier.heightIn(min = 48.dp),
        enabled = enabled,
        shape = AqShapes.button,
        colors = ButtonDefaults.buttonColors(containerColor = Aq.accent, contentColor = Aq.onAccent),
    ) {
        if (loading) {
            CircularProgressIndicator(Modifier.size(18.dp), color = LocalContentColor.current, strokeWidth = 2.dp)
        } else if (icon != null) {
            Icon(icon, null, Modifier.size(18.dp))
        }
        // A single 8 dp gap follows the spinner or the icon. With neither, the text sits alone;
        // the spinner takes the place of the icon.
        if (loading || icon != null) Spacer(Modifier.width(8.dp))
        Text(text, style = AqType.button)
    }
}

@Composable
fun AqSecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null,
    compact: Boolean = false,
) {
    // Compact mode is at least 36 dp high and uses the small shape, 12 dp side padding and small
    // text. Otherwise it is 48 dp with Material's default content padding, matching the primary
    // button's height.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = if (compact) 36.dp else 48.dp),
        enabled = enabled,
        shape = if (compact) AqShapes.buttonSmall else AqShapes.button,
        colors = ButtonDefaults.outlinedButtonColors(contentColor = Aq.accentText),
        border = BorderStroke(1.dp, Aq.border2),
        contentPadding = if (compact) PaddingValues(horizontal = 12.dp) else ButtonDefaults.ContentPadding,
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(text, style = if (compact) AqType.buttonSmall else AqType.button)
    }
}

@Composable
fun AqSectionHeader(text: String) {
    // The start inset is the gutter plus 4 dp, and the 18 dp top space separates the header from
    // the card above.
    Text(
        text,
        Modifier.padding(start = AqSpace.gutter + 4.dp, end = AqSpace.gutter, top = 18.dp, bottom = 4.dp),
        color = Aq.muted,
        style = AqType.sectionHeader,
    )
}

/** One-of-several picker; [selectedId] matches [AqSegment.key]. */
@Composable
fun AqSegmentedControl(
    segments: List<AqSegment>,
    selectedId: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // The 3 dp inner padding leaves a sunken rim around the segments.
    Row(modifier.fillMaxWidth().clip(AqShapes.field).background(Aq.surfaceSunken).padding(3.dp)) {
        // Each segment takes an equal share of the width. A segment is highlighted when its key
        // equals selectedId. If none match, none is highlighted, and if keys repeat, every match
        // is highlighted.
        segments.forEach { s ->
            val on = s.key == selectedId
            // selectable with Role.Tab reports the selected state to accessibility services. A tap
            // calls onSelect even on the segment that is already selected, and enabled = false
            // blocks taps on every segment.
            Row(
                Modifier.weight(1f).clip(AqShapes.buttonSmall).background(if (on) Aq.accent else Aq.surfaceSunken)
                    .selectable(on, enabled, Role.Tab) { onSelect(s.key) }.padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon and label both use the colour that contrasts with the segment's
                // background.
                val c = if (on) Aq.onAccent else Aq.text
                s.icon?.let {
                    Icon(it, null, Modifier.size(16.dp), tint = c)
                    Spacer(Modifier.width(4.dp))
                }
                Text(s.label, color = c, style = AqType.pillStrong, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

@Composable
fun AqSnackbarHost(state: SnackbarHostState, modifier: Modifier = Modifier) {
    // Snackbars are inverted: the text colour is the container and the surface colour is the
    // content. The host is inset by the gutter on both sides.
    SnackbarHost(state, modifier.padding(horizontal = AqSpace.gutter)) {
        Snackbar(it, shape = AqShapes.card, containerColor = Aq.text, contentColor = Aq.surface, actionColor = Aq.tealTint)
    }
}

/** A labelled switch; the whole row toggles. */
@Composable
fun AqSwitchRow(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    enabled: Boolean = true,
    icon: ImageVector? = null,
) {
    // toggleable on the Row makes the whole row one touch target, and it passes the opposite of
    // checked to onCheckedChange. The row never changes checked itself; the caller must pass the
    // new value back.
    Row(
        modifier.fillMaxWidth().toggleable(checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(22.dp), tint = Aq.accentText)
            Spacer(Modifier.width(14.dp))
        }
        // weight(1f) lets the labels fill the row and pushes the switch to the end.
        Column(Modifier.weight(1f)) {
            Text(label, style = AqType.rowTitle, color = Aq.text)
            if (subtitle != null) Text(subtitle, style = AqType.rowSubtitle, color = Aq.muted)
        }
        Spacer(Modifier.width(12.dp))
        // The switch's own callback is null, so it is not a separate touch target and taps go to
        // the row.
        Switch(
            checked, null, enabled = enabled,
            colors = SwitchDefaults.colors(checkedTrackColor = Aq.accent, checkedThumbColor = Aq.onAccent),
        )
    }
}

/** Translucent bar background, with a hairline on top when [topEdge]. */
fun Modifier.aqGlass(topEdge: Boolean = false): Modifier {
    // The border colour is read once when the modifier is built, and the draw lambda uses that
    // value.
    val line = Aq.border
    return background(ThemeState.neutrals.glass).drawBehind {
        // The hairline is 1 dp high across the full width at the top edge. It is drawn over the
        // glass background and under the content.
        if (topEdge) drawRect(line, size = Size(size.width, 1.dp.toPx()))
    }
}

@Composable
fun AqTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    maxLength: Int = 0,
    minLines: Int = 1,
    maxLines: Int = Int.MAX_VALUE,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
    error: String? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    // An error replaces the counter. For example, maxLength 100 with 7 characters shows "7 / 100".
    // A maxLength of 0 or below shows no counter and applies no cap.
    val support = error ?: if (maxLength > 0) "${value.length} / $maxLength" else null
    // Input longer than maxLength is cut to its first maxLength characters before onValueChange,
    // so pasted text is truncated rather than refused. singleLine forces maxLines to 1 whatever
    // maxLines is passed.
    OutlinedTextField(
        value = value,
        onValueChange = { onValueChange(if (maxLength > 0) it.take(maxLength) else it) },
        modifier = modifier,
        enabled = enabled,
        textStyle = AqType.body.copy(color = Aq.text),
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it, color = Aq.muted) } },
        supportingText = support?.let { { Text(it) } },
        isError = error != null,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        maxLines = if (singleLine) 1 else maxLines,
        minLines = minLines,
        shape = AqShapes.field,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = Aq.accent, unfocusedBorderColor = Aq.border2,
            focusedLabelColor = Aq.accentText, cursorColor = Aq.accent,
        ),
    )
}

@Composable
fun AqDialog(
    onDismiss: () -> Unit,
    title: String,
    body: String,
    confirmText: String,
    onConfirm: () -> Unit,
    dismissText: String? = "Cancel",
    confirmDestructive: Boolean = false,
) {
    // With a null dismissText there is no dismiss button, but tapping outside or pressing back
    // still calls onDismiss. The confirm text turns the danger colour when confirmDestructive.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onConfirm) { Text(confirmText, color = if (confirmDestructive) Aq.danger else Aq.accentText) }
        },
        dismissButton = dismissText?.let { { TextButton(onDismiss) { Text(it, color = Aq.muted) } } },
        title = { Text(title, style = AqType.headline, color = Aq.text) },
        text = { Text(body, style = AqType.callout, color = Aq.muted) },
        shape = AqShapes.dialog,
        containerColor = Aq.surfaceRaised,
    )
}

/** Centred icon, title, message and an optional action. */
@Composable
fun AqEmptyState(
    icon: ImageVector?,
    title: String,
    message: String,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    Column(
        modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With no icon, the title starts at the top without the icon tile and its 14 dp gap.
        if (icon != null) {
            Box(Modifier.size(56.dp).clip(AqShapes.iconTile).background(Aq.tealTint), Alignment.Center) {
                Icon(icon, null, Modifier.size(28.dp), tint = Aq.tealDark)
            }
            Spacer(Modifier.height(14.dp))
        }
        Text(title, style = AqType.headline, color = Aq.text, textAlign = TextAlign.Center)
        Spacer(Modifier.height(6.dp))
        Text(message, style = AqType.callout, color = Aq.muted, textAlign = TextAlign.Center)
        // The action button shows only when both a label and a callback are given.
        if (actionLabel != null && onAction != null) {
            Spacer(Modifier.height(16.dp))
            AqSecondaryButton(actionLabel, onAction)
        }
    }
}

/** [word]: the description shows beside an icon whose placeholder shape does not tell what the button does. */
@Composable
fun AqIconButton(icon: ImageVector, contentDescription: String?, onClick: () -> Unit, modifier: Modifier = Modifier, word: Boolean = false) {
    // Uses the bar content colour from LocalAqBarContentColor, or Aq.text when that colour is
    // unspecified.
    val tint = LocalAqBarContentColor.current.takeOrElse { Aq.text }
    // In word mode the description shows as text beside the icon and the icon itself has no
    // description, so it is read out only once. A null description shows an empty text.
    if (word) {
        TextButton(onClick, modifier) {
            Icon(icon, null, tint = tint)
            Text(contentDescription.orEmpty(), Modifier.padding(start = 4.dp), tint, style = AqType.buttonSmall)
        }
    } else IconButton(onClick, modifier) { Icon(icon, contentDescription, tint = tint) }
}
