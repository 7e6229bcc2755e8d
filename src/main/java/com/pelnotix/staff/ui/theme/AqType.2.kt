package com.pelnotix.staff.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.pelnotix.staff.R

/**
 * Typography for Pelnotix Staff.
 *
 * Text family — **Inter** (static Regular/Medium/SemiBold/Bold) with the `cv11`
 * feature (single-storey "a"). Styles can opt into tabular figures so digits line up.
 *
 * Display family — **Sora** (static SemiBold/Bold), used by the display styles.
 */

/** Base feature string applied to the whole Inter text scale. 'cv11' = single-storey 'a'. */
private const val AQ_FEATURES = "cv11"
/**
 * fontFeatureSettings replaces the whole feature string, so the tabular variant must repeat cv11
 * or tabular styles would lose the single-storey "a".
 */
private const val AQ_FEATURES_TABULAR = "cv11, tnum"

val AqFont: FontFamily = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
    Font(R.font.inter_bold, FontWeight.Bold),
)

/**
 * Only SemiBold and Bold are bundled, and every aqDisplay call in AqType uses one of these two
 * weights.
 */
val AqDisplayFont: FontFamily = FontFamily(
    Font(R.font.sora_semibold, FontWeight.SemiBold),
    Font(R.font.sora_bold, FontWeight.Bold),
)

/**
 * Trim.None keeps the extra leading above the first line and below the last, and Center splits it
 * evenly, e.g. 13sp body in an 18sp line gets 2.5sp each side.
 */
private val aqLineHeightStyle = LineHeightStyle(
    alignment = LineHeightStyle.Alignment.Center,
    trim = LineHeightStyle.Trim.None,
)

/**
 * Tracking is in em, so spacing scales with size: overline at 0.120em and 10sp gives 1.2sp between
 * letters.
 */
private fun aqStyle(
    size: Float,
    line: Float,
    weight: FontWeight,
    tracking: Float,
    tabular: Boolean = false,
): TextStyle = TextStyle(
    fontFamily = AqFont,
    fontSize = size.sp,
    lineHeight = line.sp,
    fontWeight = weight,
    letterSpacing = tracking.em,
    fontFeatureSettings = if (tabular) AQ_FEATURES_TABULAR else AQ_FEATURES,
    lineHeightStyle = aqLineHeightStyle,
)

/**
 * No fontFeatureSettings is set here, so Sora display styles get neither cv11 nor tnum.
 */
private fun aqDisplay(
    size: Float,
    line: Float,
    weight: FontWeight,
    tracking: Float,
): TextStyle = TextStyle(
    fontFamily = AqDisplayFont,
    fontSize = size.sp,
    lineHeight = line.sp,
    fontWeight = weight,
    letterSpacing = tracking.em,
    lineHeightStyle = aqLineHeightStyle,
)

object AqType {
    val largeTitle = aqDisplay(34f, 41f, FontWeight.Bold, -0.010f)
    /** Display 20/25 Semibold. */
    val greeting = aqDisplay(20f, 25f, FontWeight.SemiBold, -0.010f)
    val title = aqDisplay(20f, 25f, FontWeight.SemiBold, -0.010f)
    val titleMedium = aqDisplay(16f, 20f, FontWeight.SemiBold, -0.005f)
    val titleSmall = aqStyle(15f, 20f, FontWeight.SemiBold, -0.005f)
    val headline = aqStyle(17f, 22f, FontWeight.SemiBold, -0.015f)
    val callout = aqStyle(15f, 20f, FontWeight.SemiBold, -0.005f)
    /** SemiBold, tabular. */
    val numberLine = aqStyle(15f, 20f, FontWeight.SemiBold, -0.005f, tabular = true)
    /** Medium, tabular. */
    val numberSmall = aqStyle(13f, 18f, FontWeight.Medium, -0.005f, tabular = true)
    val subhead = aqStyle(14f, 18f, FontWeight.Medium, -0.005f)
    val body = aqStyle(13f, 18f, FontWeight.Medium, 0f)
    val rowSubtitle = aqStyle(13f, 18f, FontWeight.Normal, 0f)
    val caption = aqStyle(11f, 14f, FontWeight.Medium, 0.020f)
    val overline = aqStyle(10f, 14f, FontWeight.SemiBold, 0.120f)
    val monoCode = aqStyle(14f, 18f, FontWeight.SemiBold, 0.160f, tabular = true)
    val monoNumber = aqStyle(13f, 18f, FontWeight.Medium, 0.060f, tabular = true)
    val labelSmall = aqStyle(11f, 14f, FontWeight.SemiBold, 0.020f)
    val buttonLarge = aqStyle(15f, 20f, FontWeight.SemiBold, 0.010f)
    val buttonSmall = aqStyle(13f, 18f, FontWeight.Medium, 0.010f)
}

/**
 * Several Material slots share one AqType style (title, titleMedium), so editing that style
 * changes every slot mapped to it.
 */
fun aqTypography() = Typography(
    displayLarge = AqType.largeTitle,
    displayMedium = AqType.greeting,
    displaySmall = AqType.title,
    headlineLarge = AqType.title,
    headlineMedium = AqType.titleMedium,
    headlineSmall = AqType.titleSmall,
    titleLarge = AqType.titleMedium,
    titleMedium = AqType.headline,
    titleSmall = AqType.subhead,
    bodyLarge = AqType.body,
    bodyMedium = AqType.callout,
    bodySmall = AqType.rowSubtitle,
    labelLarge = AqType.buttonSmall,
    labelMedium = AqType.caption,
    labelSmall = AqType.overline,
)
