package com.pelnotix.staff.ui.theme

/**
 * Semantic tone of a status / priority / category, resolved to actual colors elsewhere.
 */
enum class AqTone { Accent, Success, Warning, Danger, Info, Neutral, Secondary }
