/*
 * Builds the app's Material 3 theme from ThemeState and the Aq color tokens. NexvorynTheme first
 * copies the OS night mode and the "Remove animations" setting into ThemeState, applies
 * fresh-install defaults, and then resolves dark or light. From that flag it builds the color
 * scheme and a font-scaled density, and wraps the content in MaterialTheme. After each committed
 * composition, a SideEffect pushes the window background and the status and navigation bar icon
 * appearance to the hosting Activity's window. ThemeState is shared mutable state, and this code
 * writes its fields only when the value differs.
 */
package com.pelnotix.staff.ui.theme

import android.provider.Settings
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp

// Content color for bar elements; unspecified unless a bar provides one.
val LocalAqBarContentColor =
    androidx.compose.runtime.compositionLocalOf { Color.Unspecified }

// Corner radii for the Material shape scale.
private val themeShapes =
    androidx.compose.material3.Shapes(
        extraSmall =
            androidx.compose.foundation.shape.RoundedCornerShape(6.dp),
        small =
            androidx.compose.foundation.shape.RoundedCornerShape(10.dp),
        medium =
            androidx.compose.foundation.shape.RoundedCornerShape(14.dp),
        large =
            androidx.compose.foundation.shape.RoundedCornerShape(20.dp),
        extraLarge =
            androidx.compose.foundation.shape.RoundedCornerShape(24.dp),
    )

// Blends a color toward white by `t`, returning an opaque color.
private fun themeTowardWhite(c: Color, t: Float): Color {
    return Color(
        c.red + (1f - c.red) * t,
        c.green + (1f - c.green) * t,
        c.blue + (1f - c.blue) * t,
        1f,
    )
}

/**
 * The `dark` flag chooses the Material base builder and changes one passed role: surfaceBright is
 * surfaceRaised in dark and surface in light. Every other role gets the same Aq token in both
 * branches.
 */
private fun themeScheme(dark: Boolean): ColorScheme {
    val inverseSurface = Aq.text
    val inverseOnSurface = Aq.surface
    // This always takes the accent option's dark variant, whether `dark` is true or false.
    val inversePrimary = ThemeState.optionFor(ThemeState.accent).dark.tealDark

    return if (dark) {
        darkColorScheme(
            primary = Aq.teal, onPrimary = Aq.onAccent,
            primaryContainer = Aq.tealTint, onPrimaryContainer = Aq.tealDark,
            inversePrimary = inversePrimary,
            secondary = Aq.secondary, onSecondary = Aq.onAccent,
            secondaryContainer = Aq.secondaryTint, onSecondaryContainer = Aq.secondaryText,
            tertiary = Aq.info, onTertiary = Aq.onHero,
            tertiaryContainer = Aq.infoTint, onTertiaryContainer = Aq.infoText,
            background = Aq.sand,
            onBackground = Aq.text,
            surface = Aq.surface, onSurface = Aq.text,
            surfaceVariant = Aq.surfaceSunken, onSurfaceVariant = Aq.muted,
            surfaceTint = Aq.teal,
            inverseSurface = inverseSurface, inverseOnSurface = inverseOnSurface,
            error = Aq.danger, onError = Aq.onHero,
            errorContainer = Aq.dangerTint, onErrorContainer = Aq.dangerText,
            outline = Aq.border2, outlineVariant = Aq.border,
            scrim = Aq.scrim,
            surfaceBright = Aq.surfaceRaised,
            surfaceContainer = Aq.surfaceRaised,
            surfaceContainerHigh = Aq.surfaceRaised,
            surfaceContainerHighest = Aq.surfaceRaised,
            surfaceContainerLow = Aq.surface,
            surfaceContainerLowest = Aq.surfaceSunken,
            surfaceDim = Aq.sand,
        )
    } else {
        lightColorScheme(
            primary = Aq.teal, onPrimary = Aq.onAccent,
            primaryContainer = Aq.tealTint, onPrimaryContainer = Aq.tealDark,
            inversePrimary = inversePrimary,
            secondary = Aq.secondary, onSecondary = Aq.onAccent,
            secondaryContainer = Aq.secondaryTint, onSecondaryContainer = Aq.secondaryText,
            tertiary = Aq.info, onTertiary = Aq.onHero,
            tertiaryContainer = Aq.infoTint, onTertiaryContainer = Aq.infoText,
            background = Aq.sand,
            onBackground = Aq.text,
            surface = Aq.surface, onSurface = Aq.text,
            surfaceVariant = Aq.surfaceSunken, onSurfaceVariant = Aq.muted,
            surfaceTint = Aq.teal,
            inverseSurface = inverseSurface, inverseOnSurface = inverseOnSurface,
            error = Aq.danger, onError = Aq.onHero,
            errorContainer = Aq.dangerTint, onErrorContainer = Aq.dangerText,
            outline = Aq.border2, outlineVariant = Aq.border,
            scrim = Aq.scrim,
            surfaceBright = Aq.surface,
            surfaceContainer = Aq.surfaceRaised,
            surfaceContainerHigh = Aq.surfaceRaised,
            surfaceContainerHighest = Aq.surfaceRaised,
            surfaceContainerLow = Aq.surface,
            surfaceContainerLowest = Aq.surfaceSunken,
            surfaceDim = Aq.sand,
        )
    }
}

// Walk the Context chain to the hosting Activity (LocalContext may be a
// ContextThemeWrapper in some hosts, so don't cast directly).
private fun themeFindActivity(context: android.content.Context): android.app.Activity? {
    var ctx: android.content.Context? = context
    // The walk unwraps one baseContext at a time and returns the first Activity it meets. If it
    // reaches a context that is not a ContextWrapper, it stops and returns null.
    while (ctx is android.content.ContextWrapper) {
        if (ctx is android.app.Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

// Bar content icons/text track the resolved dark/light palette, so the
// InsetsController is set directly from the theme.
private fun themeApplySystemBars(view: android.view.View, dark: Boolean) {
    // With no Activity in the context chain, such as a non-Activity host, the bars and the window
    // background are left untouched.
    val window = themeFindActivity(view.context)?.window ?: return

    // The window background shows behind the system bars, so paint it with the opaque
    // neutral background color.
    window.setBackgroundDrawable(
        android.graphics.drawable.ColorDrawable(ThemeState.neutrals.bg.toArgb()),
    )

    val controller = androidx.core.view.WindowCompat.getInsetsController(window, view)
    // Hero headers force light status-bar content regardless of theme. The nav bar still
    // tracks the theme.
    val heroHeader = ThemeState.palette.heroHeaders
    // Status-bar icons are dark only in a light theme without hero headers. For example, light
    // with heroHeaders gives false (light icons), and dark with no hero also gives false.
    controller.isAppearanceLightStatusBars = !heroHeader && !dark
    controller.isAppearanceLightNavigationBars = !dark
}

// Honour Android "Remove animations": when the system animator scale is 0, treat
// motion as reduced.
private fun themeSystemReducedMotion(context: android.content.Context): Boolean =
    try {
        // A missing setting reads as 1f. Only an exact 0 counts as reduced, so a scale like 0.5 is
        // not treated as reduced.
        Settings.Global.getFloat(
            context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f,
        ) == 0f
    } catch (e: Exception) {
        // If the setting can't be read, motion is treated as not reduced.
        false
    }

@Composable
fun NexvorynTheme(content: @Composable () -> Unit) {
    // This value reflects the OS setting only; any user theme override is resolved later by
    // ThemeState.isDark().
    val system = isSystemInDarkTheme()
    // Track only the real OS night mode.
    if (ThemeState.systemDark != system) ThemeState.systemDark = system

    val context = LocalContext.current

    // This runs on every recomposition of this function. It runs before isDark() and the scheme
    // are read, so whatever it sets already applies to this pass.
    ThemeState.applyFreshInstallDefaults(context)

    // One-shot OS reduced-motion read, repeated only when the context changes.
    val reduced = remember(context) { themeSystemReducedMotion(context) }
    if (ThemeState.reducedMotion != reduced) ThemeState.reducedMotion = reduced

    // This one flag drives both the color scheme and the system-bar icons, so the app content and
    // the bars stay in step.
    val dark = ThemeState.isDark()
    val scheme = themeScheme(dark)
    // System font scale multiplied by the user's ThemeState.fontScale.
    val baseDensity = LocalDensity.current
    // Only fontScale changes, so sp text grows while dp sizes stay the same. For example, a system
    // scale of 1.15 times a user scale of 1.2 gives 1.38.
    val density = androidx.compose.ui.unit.Density(
        density = baseDensity.density,
        fontScale = baseDensity.fontScale * ThemeState.fontScale,
    )

    val view = LocalView.current
    // SideEffect runs after the composition is applied, so the window is never changed by a
    // composition that was discarded. Edit mode covers the layout preview, where there is no real
    // window to style.
    SideEffect {
        if (!view.isInEditMode) themeApplySystemBars(view, dark)
    }

    androidx.compose.runtime.CompositionLocalProvider(LocalDensity provides density) {
        // With no keys, the typography is built once and reused for as long as this call stays in
        // the composition; later changes in aqTypography's inputs are not picked up here.
        val type = remember { aqTypography() }
        MaterialTheme(colorScheme = scheme, shapes = themeShapes, typography = type) {
            // This makes Aq.text the default content color for everything below, so text and icons
            // with no explicit color use it.
            androidx.compose.runtime.CompositionLocalProvider(
                androidx.compose.material3.LocalContentColor provides Aq.text,
            ) { content() }
        }
    }
}

// Chat wallpaper background.
fun Modifier.themeChatBackground(): Modifier = this.chatWallpaper()
