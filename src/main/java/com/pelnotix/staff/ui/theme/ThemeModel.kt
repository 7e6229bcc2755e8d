/*
 * Keeps the chosen appearance as Compose snapshot state in ThemeState and turns it into colours. A
 * colour is resolved in two steps: the palette gives the neutrals for the current mode, and the
 * accent id picks one of that palette's accent options before its light or dark half is taken. Aq
 * re-reads ThemeState through getters on every access, so a composable that reads an Aq colour
 * recomposes when the mode, palette or accent changes. Call applyFreshInstallDefaults to restore
 * the saved choices from the "theme" preferences, and set to change and save them. The palette
 * itself is neither restored nor saved by this code.
 */
package com.pelnotix.staff.ui.theme

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A palette: neutrals for light and dark, the accent choices, avatar colours (light, dark) and
 * label tint/text pairs (light, dark).
 */
class AqPalette(
    val id: String, val name: String, val defaultAccent: String, val heroHeaders: Boolean,
    val light: ThemeNeutrals, val dark: ThemeNeutrals, val accents: List<ThemeAccentOption>,
    val avatarColors: List<Color>, val avatarColorsDark: List<Color>,
    val labelColors: List<Pair<Color, Color>>, val labelColorsDark: List<Pair<Color, Color>>,
)

/** Accent-independent colours of one mode; the floats size the chat wallpaper pattern. */
class ThemeNeutrals(
    val bg: Color, val surface: Color, val surfaceRaised: Color, val surfaceSunken: Color, val card: Color,
    val border: Color, val divider: Color, val border2: Color, val text: Color, val text2: Color,
    val muted: Color, val onHero: Color, val onHeroMuted: Color, val clear: Color, val bar: Color,
    val barText: Color, val barMuted: Color, val glass: Color, val icon: Color, val glassBorder: Color,
    val chat: Color, val chatAlt: Color, val chatPattern: Color, val placeholder: Color, val tick: Color,
    val tickRead: Color, val online: Color, val onlineRing: Color, val link: Color, val star: Color,
    val danger: Color, val dangerTint: Color, val dangerText: Color,
    val warning: Color, val warningTint: Color, val warningText: Color,
    val success: Color, val successTint: Color, val successText: Color,
    val info: Color, val infoTint: Color, val infoText: Color,
    val scrim: Color, val sheetGlass: Color, val pressed: Color, val skeleton: Color, val skeletonHighlight: Color,
    val secondary: Color, val secondaryTint: Color, val secondaryText: Color,
    val patternAlpha: Float, val patternSize: Float,
)

/**
 * One selectable accent with colours for each mode; its id is what ThemeState.accent holds and
 * what optionFor matches.
 */
class ThemeAccentOption(val id: String, val label: String, val light: ThemeAccentColors, val dark: ThemeAccentColors)

/** Colours one accent gives one mode. */
class ThemeAccentColors(
    val teal: Color, val tealDark: Color, val tealTint: Color, val tealSoft: Color, val tealBright: Color,
    val heroTop: Color, val heroBottom: Color, val heroAccent: Color, val onAccent: Color,
    val heroInk: Color, val bubbleOut: Color, val fab: Color, val accent: Color, val accentText: Color,
    val accentSoft: Color, val link: Color, val coral: Color, val onCoral: Color,
    val clear: Color, val onHero: Color, val onHeroMuted: Color, val heroHighlight: Color, val heroHighlight2: Color,
    val heroShadow: Color, val heroMuted: Color, val heroIcon: Color, val heroBadge: Color,
)

/** The chosen appearance, as Compose state, saved in the "theme" preferences. */
object ThemeState {
    // The accent starts as this palette's default. If the palette changes, an accent id the new
    // palette lacks is handled by optionFor's fallback.
    var palette by mutableStateOf(AqPaletteIndigoPearl)
    var accent by mutableStateOf(AqPaletteIndigoPearl.defaultAccent)
    /** "system", "light" or "dark". */
    var darkMode by mutableStateOf("system")
    // Saved under "font_scale" and restored with a default of 1.
    var fontScale by mutableFloatStateOf(1f)
    // Only consulted when darkMode is neither "dark" nor "light". Nothing here sets it.
    var systemDark by mutableStateOf(false)
    // Not restored or saved by applyFreshInstallDefaults or set.
    var reducedMotion by mutableStateOf(false)
    // The application context of the last load, compared by identity. A new App instance, as each
    // test creates, loads the preferences again.
    private var loadedFor: Context? = null

    // Any other string, not only "system", follows systemDark.
    fun isDark(): Boolean = when (darkMode) { "dark" -> true; "light" -> false; else -> systemDark }

    // An unknown id falls back to the palette's default accent. first throws if defaultAccent is
    // not among the palette's accents.
    fun optionFor(id: String): ThemeAccentOption =
        palette.accents.firstOrNull { it.id == id } ?: palette.accents.first { it.id == palette.defaultAccent }

    // Recomputed on each read, so composition reads of it subscribe to darkMode, systemDark and
    // palette.
    val neutrals: ThemeNeutrals get() = if (isDark()) palette.dark else palette.light
    // For example, a saved accent id missing from the palette resolves to the default option, then
    // to its dark half when isDark() is true.
    val accentColors: ThemeAccentColors get() = optionFor(accent).let { if (isDark()) it.dark else it.light }

    private fun prefs(context: Context) = context.getSharedPreferences("theme", Context.MODE_PRIVATE)

    /** Loads the saved appearance once per app instance; with nothing saved the defaults stay. */
    fun applyFreshInstallDefaults(context: Context) {
        val app = context.applicationContext
        // Comparing application contexts means calls from different activities of the same app
        // count as one load.
        if (loadedFor === app) return
        loadedFor = app
        val p = prefs(app)
        // The restored accent is not checked against the palette; optionFor absorbs an unknown id.
        darkMode = p.getString("dark_mode", null) ?: "system"
        accent = p.getString("accent", null) ?: palette.defaultAccent
        fontScale = p.getFloat("font_scale", 1f)
    }

    /** Applies and saves the appearance. */
    fun set(context: Context, darkMode: String = this.darkMode, accent: String = this.accent, fontScale: Float = this.fontScale) {
        // State changes first so the UI updates at once; apply() writes the preferences in the
        // background. Parameters left out keep their current values, so set(ctx, darkMode =
        // "dark") saves the accent and scale unchanged.
        this.darkMode = darkMode
        this.accent = accent
        this.fontScale = fontScale
        prefs(context).edit().putString("dark_mode", darkMode).putString("accent", accent)
            .putFloat("font_scale", fontScale).apply()
    }
}

/** Current theme colours (plain getters over [ThemeState], so reads in composition recompose). */
object Aq {
    /**
     * No caching: each property goes back through ThemeState, so a mode switch shows up on the
     * next read.
     */
    private val n get() = ThemeState.neutrals
    private val a get() = ThemeState.accentColors
    val isDark: Boolean get() = ThemeState.isDark()
    /**
     * The screen background colour is the palette's bg.
     */
    val sand get() = n.bg
    val surface get() = n.surface
    val surfaceRaised get() = n.surfaceRaised
    val surfaceSunken get() = n.surfaceSunken
    val border get() = n.border
    val border2 get() = n.border2
    val text get() = n.text
    val muted get() = n.muted
    val onHero get() = n.onHero
    val scrim get() = n.scrim
    val danger get() = n.danger
    val dangerTint get() = n.dangerTint
    val dangerText get() = n.dangerText
    val warningTint get() = n.warningTint
    val warningText get() = n.warningText
    val info get() = n.info
    val infoTint get() = n.infoTint
    val infoText get() = n.infoText
    val secondary get() = n.secondary
    val secondaryTint get() = n.secondaryTint
    val secondaryText get() = n.secondaryText
    val teal get() = a.teal
    val tealTint get() = a.tealTint
    val tealDark get() = a.tealDark
    val accent get() = a.accent
    val accentSoft get() = a.accentSoft
    val accentText get() = a.accentText
    val onAccent get() = a.onAccent
}

/** Chat background: the plain chat colour of the current mode. */
fun Modifier.chatWallpaper(): Modifier = background(ThemeState.neutrals.chat)
