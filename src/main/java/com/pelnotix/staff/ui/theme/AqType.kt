package com.pelnotix.staff.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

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
        val lh = style.lineHeight
        // Scales the style's own line height: body's 22 becomes 37.4 (22 × 1.7).
        return style.copy(lineHeight = lh * URDU_LINE_HEIGHT)
    }

    /** Line-height multiplier for Arabic-script text. */
    const val URDU_LINE_HEIGHT = 1.7f
}
