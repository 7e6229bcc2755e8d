package com.pelnotix.staff.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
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
internal fun aqStyle(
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
internal fun aqDisplay(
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

/**
 * Type system — tight tracking on display sizes, tracked-out meta labels,
 * tabular numerals where flagged, a readable body.
 * Every style is a named role so composables never hardcode sizes.
 */

object AqType {

    // ── Display (headings) ──────────────────────────────────────────────────────
    val largeTitle = aqDisplay(30f, 36f, FontWeight.Bold, -0.03f)
    /** Greeting header. */
    val greeting = aqDisplay(25f, 30f, FontWeight.Bold, -0.03f)
    /** Screen title. */
    val title = aqDisplay(23f, 29f, FontWeight.Bold, -0.028f)
    /**
     * Titles step down 2 per level, with line height at size + 6 and tracking loosening by 0.002.
     */
    val titleMedium = aqDisplay(21f, 27f, FontWeight.Bold, -0.026f)
    val titleSmall = aqDisplay(19f, 25f, FontWeight.SemiBold, -0.024f)

    // ── Body text ───────────────────────────────────────────────────────────────
    val headline = aqStyle(17f, 22f, FontWeight.SemiBold, -0.011f)
    /**
     * bubble repeats these exact values but is its own role, so editing one leaves the other as
     * is.
     */
    val body = aqStyle(16f, 22f, FontWeight.Normal, -0.006f)
    val bodyStrong = aqStyle(16f, 22f, FontWeight.SemiBold, -0.006f)
    val callout = aqStyle(14.5f, 20f, FontWeight.Normal, -0.004f)
    val calloutStrong = aqStyle(14.5f, 20f, FontWeight.SemiBold, -0.004f)
    val subhead = aqStyle(13.5f, 18f, FontWeight.SemiBold, 0f)
    /**
     * Flagged tabular so digits share one width and timestamps or counts don't shift as they
     * change.
     */
    val caption = aqStyle(12f, 16f, FontWeight.Medium, 0.002f, tabular = true)
    /**
     * Same size and line height as meta, but with heavier weight, wider tracking and no tabular
     * flag.
     */
    val overline = aqStyle(11.5f, 14f, FontWeight.SemiBold, 0.02f)

    // ── Semantic text roles ───────────────────────────────────────────────────────
    /** Chat message bubble text. */
    val bubble = aqStyle(16f, 22f, FontWeight.Normal, -0.006f)
    /** Secondary meta under content (sub-lines, timestamps, helper descriptions). */
    val meta = aqStyle(11.5f, 14f, FontWeight.Medium, 0.01f, tabular = true)
    /** Primary button text. */
    val button = aqStyle(16f, 20f, FontWeight.SemiBold, -0.005f)
    /** Compact button (Edit/Delete, action chips). */
    val buttonSmall = aqStyle(14f, 18f, FontWeight.SemiBold, 0f)
    /** Tappable list row title. */
    val rowTitle = aqStyle(15.5f, 20f, FontWeight.Medium, -0.004f)
    val rowTitleStrong = aqStyle(15.5f, 20f, FontWeight.SemiBold, -0.004f)
    /** Row subtitle / preview under the title. */
    val rowSubtitle = aqStyle(13f, 17f, FontWeight.Normal, 0f)
    /** Section divider. */
    val sectionHeader = aqStyle(12.5f, 16f, FontWeight.SemiBold, 0.01f)
    /** Form field label and small caption labels. */
    val fieldLabel = aqStyle(13f, 16f, FontWeight.SemiBold, 0f)
    /** Tag / chip text. */
    val tag = aqStyle(11f, 14f, FontWeight.SemiBold, 0.01f)
    /** Count badge on icons. */
    val badge = aqStyle(12f, 16f, FontWeight.Bold, 0f, tabular = true)
    val badgeSmall = aqStyle(11f, 14f, FontWeight.Bold, 0f, tabular = true)
    /** Bottom navigation labels. */
    val navLabel = aqStyle(11.5f, 14f, FontWeight.Medium, 0f)
    /**
     * Matches navLabel in size and line height; only the weight changes, so a label keeps its line
     * box when it becomes active.
     */
    val navLabelActive = aqStyle(11.5f, 14f, FontWeight.SemiBold, 0f)
    /** Thread header title (slightly larger than a row title). */
    val threadName = aqStyle(16.5f, 20f, FontWeight.SemiBold, -0.01f)
    val threadStatus = aqStyle(12.5f, 16f, FontWeight.Normal, 0f)
    /** Filter pills / radio rows / summary line above lists. */
    val pill = aqStyle(12f, 16f, FontWeight.Medium, 0f)
    val pillStrong = aqStyle(12f, 16f, FontWeight.SemiBold, 0f)
    /** Bubble sender name (group chats) and the anonymous tag. */
    val sender = aqStyle(13.5f, 18f, FontWeight.SemiBold, 0f)
    /**
     * Differs from sender only in weight.
     */
    val senderAnon = aqStyle(13.5f, 18f, FontWeight.Medium, 0f)
    /** Quoted/replied message block. */
    val quoteTitle = aqStyle(12.5f, 16f, FontWeight.SemiBold, 0f)
    val quoteText = aqStyle(13.5f, 18f, FontWeight.Normal, 0f)
    /** Inline "edited" marker inside a bubble. */
    val edited = aqStyle(11f, 14f, FontWeight.Medium, 0f)
    /** Big dashboard numeral (tabular, tight). */
    val stat = aqStyle(26f, 30f, FontWeight.Bold, -0.025f, tabular = true)
    /**
     * Larger companion of stat, with line height at size + 4 as for stat.
     */
    val statBig = aqStyle(40f, 44f, FontWeight.Bold, -0.03f, tabular = true)
    /** Wordmark. */
    val wordmark = aqStyle(28f, 32f, FontWeight.Bold, -0.03f)

    // ── Urdu / Arabic-script readability ────────────────────────────────────
    /**
     * True when [text] contains a character from the Arabic-script Unicode blocks
     * (U+0600–U+06FF, U+0750–U+077F, U+08A0–U+08FF, U+FB50–U+FDFF, U+FE70–U+FEFF).
     */
    fun hasArabicScript(text: String): Boolean = text.any { c ->
        c.code in 0x0600..0x06FF ||   // Arabic
        c.code in 0x0750..0x077F ||   // Arabic Supplement
        c.code in 0x08A0..0x08FF ||   // Arabic Extended-A
        c.code in 0xFB50..0xFDFF ||   // Arabic Presentation Forms-A
        c.code in 0xFE70..0xFEFF      // Arabic Presentation Forms-B
    }

    /**
     * Return [style] with its line height raised by [URDU_LINE_HEIGHT] when [text] is
     * Arabic-script; otherwise [style] unchanged.
     */
    fun forText(text: String, style: TextStyle): TextStyle {
        // A single Arabic-script char is enough to raise the line height for the whole text. Empty
        // text returns the same style instance unchanged.
        if (!hasArabicScript(text)) return style
        // Raise the line height for the script's tall ascenders.
        // Scales the style's own line height: body's 22 becomes 37.4 (22 × 1.7).
        return style.copy(lineHeight = style.lineHeight * URDU_LINE_HEIGHT)
    }

    /** Line-height multiplier for Arabic-script text. */
    const val URDU_LINE_HEIGHT = 1.7f

    /** SemiBold, tabular. */
    val numberLine = aqStyle(15f, 20f, FontWeight.SemiBold, -0.005f, tabular = true)
    /** Medium, tabular. */
    val numberSmall = aqStyle(13f, 18f, FontWeight.Medium, -0.005f, tabular = true)
    val monoCode = aqStyle(14f, 18f, FontWeight.SemiBold, 0.160f, tabular = true)
    val monoNumber = aqStyle(13f, 18f, FontWeight.Medium, 0.060f, tabular = true)
    val labelSmall = aqStyle(11f, 14f, FontWeight.SemiBold, 0.020f)
    val buttonLarge = aqStyle(15f, 20f, FontWeight.SemiBold, 0.010f)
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
