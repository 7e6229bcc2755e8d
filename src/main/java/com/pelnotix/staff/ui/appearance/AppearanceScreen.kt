/*
 * Builds the appearance settings screen from the shared ThemeState object: theme mode and text
 * size as segmented controls, and accent colour as selectable rows. Each change calls
 * ThemeState.set with the Context and only the field that changed.
 */
package com.pelnotix.staff.ui.appearance

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pelnotix.staff.ui.common.AqIcons
import com.pelnotix.staff.ui.theme.*

private val MODES = listOf(AqSegment("system", "System"), AqSegment("light", "Light"), AqSegment("dark", "Dark"))
/**
 * The ids are the font scale as text. The current choice is found by comparing "${t.fontScale}"
 * against them: 1.15f prints "1.15" and matches Large, while a scale not in the list selects
 * nothing.
 */
private val SIZES = listOf(AqSegment("0.9", "Small"), AqSegment("1.0", "Default"), AqSegment("1.15", "Large"), AqSegment("1.3", "Largest"))

/** Each choice applies at once; [ThemeState] saves it. */
@Composable
fun AppearanceScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val t = ThemeState
    Column(Modifier.fillMaxSize().background(Aq.sand).verticalScroll(rememberScrollState())) {
        AqTopBar("Appearance", onBack = onBack)
        AqSectionHeader("Theme")
        AqCard { AqSegmentedControl(MODES, t.darkMode, { t.set(ctx, darkMode = it) }) }
        AqSectionHeader("Accent colour")
        AqCard {
            t.palette.accents.forEach { a ->
                val on = t.optionFor(t.accent) == a
                Row(Modifier.selectable(on) { t.set(ctx, accent = a.id) }.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The swatch takes the dark or the light variant of the accent, following the
                    // current theme.
                    Box(Modifier.size(26.dp).background(if (t.isDark()) a.dark.accent else a.light.accent, CircleShape))
                    Text(a.label, Modifier.weight(1f).padding(horizontal = 14.dp), style = AqType.rowTitle)
                    if (on) Icon(AqIcons.check, null, tint = Aq.accentText)
                }
            }
        }
        AqSectionHeader("Text size")
        // The chosen id is parsed back to the Float scale.
        AqCard { AqSegmentedControl(SIZES, "${t.fontScale}", { t.set(ctx, fontScale = it.toFloat()) }) }
    }
}
