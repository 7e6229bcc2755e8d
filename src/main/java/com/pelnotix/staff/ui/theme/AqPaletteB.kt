package com.pelnotix.staff.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Palette B, "Nexvoryn Ink". "royal" is the default accent.
 *
 * Arguments in order: light neutrals, dark neutrals, the accent options
 * (each with a light and a dark color set), two 12-color lists and two
 * lists of six light/dark color pairs.
 */
val AqPaletteIndigoPearl = AqPalette(
    "B",
    "Nexvoryn Ink",
    "royal",
    true,
    // Light neutrals.
    ThemeNeutrals(
        Color(0xFFF4F6F8), Color(0xFFFFFFFF), Color(0xFFFFFFFF), Color(0xFFEDF0F4), Color(0xFFFFFFFF),
        Color(0xFFE1E6EC), Color(0xFFEBEEF2), Color(0x140F1B33), Color(0xFF0F1B33), Color(0xFF4A5670),
        Color(0xFF6B7689), Color(0xFFFFFFFF), Color(0xB8FFFFFF), Color(0x00000000), Color(0xFFFFFFFF),
        Color(0xFF0F1B33), Color(0xFF6B7689), Color(0xD9FFFFFF), Color(0xFF4A5670), Color(0x140F1B33),
        Color(0xFFEEF2F5), Color(0xFFF1F4F7), Color(0xFFE9EEF2), Color(0xFF8E99AB), Color(0xFF8E99AB),
        Color(0xFF2D8CF0), Color(0xFF22B573), Color(0xFFFFFFFF), Color(0xFF2D8CF0), Color(0xFFF59E0B),
        Color(0xFFD23838), Color(0xFFFDE9E9), Color(0xFFB12C2C), Color(0xFFD98A10), Color(0xFFFEF3DD),
        Color(0xFF855300), Color(0xFF1E9E5F), Color(0xFFE1F6EA), Color(0xFF146B41), Color(0xFF2D8CF0),
        Color(0xFFE6F1FD), Color(0xFF1A5FAA), Color(0x8C0F1B33), Color(0xBFFFFFFF), Color(0x140F1B33),
        Color(0xFFEDF0F4), Color(0xFFF8FAFB), Color(0xFFF59E0B), Color(0xFFFEF3C7), Color(0xFF92400E),
        0.075f, 18f,
    ),
    // Dark neutrals.
    ThemeNeutrals(
        Color(0xFF0B1424), Color(0xFF111D34), Color(0xFF17274B), Color(0xFF081020), Color(0xFF13203A),
        Color(0x14FFFFFF), Color(0x0FFFFFFF), Color(0x14FFFFFF), Color(0xFFEAF0F7), Color(0xFFA9B5C8),
        Color(0xFF8492A8), Color(0xFFFFFFFF), Color(0xA6FFFFFF), Color(0x00000000), Color(0xFF17274B),
        Color(0xFFEAF0F7), Color(0xFF8492A8), Color(0xE617274B), Color(0xFFA9B5C8), Color(0x14FFFFFF),
        Color(0xFF0B1424), Color(0xFF0D1729), Color(0xFF0A1220), Color(0xFF8582A0), Color(0xFF8582A0),
        Color(0xFF5DAAFF), Color(0xFF34D27A), Color(0xFF111D34), Color(0xFF5DAAFF), Color(0xFFFFC14D),
        Color(0xFFFF6B6B), Color(0xFF3D1C1C), Color(0xFFFFB3B3), Color(0xFFFFB224), Color(0xFF3A2A10),
        Color(0xFFFFD58A), Color(0xFF3DD68C), Color(0xFF10301F), Color(0xFF9BEFC2), Color(0xFF5DAAFF),
        Color(0xFF152A45), Color(0xFFA9D4FF), Color(0xA6000000), Color(0xD1111D34), Color(0x14FFFFFF),
        Color(0xFF13203A), Color(0xFF1B2B4D), Color(0xFFFBBF24), Color(0xFF3A2A06), Color(0xFFFCD34D),
        0.065f, 20f,
    ),
    listOf(
        ThemeAccentOption(
            "royal", "Emerald",
            ThemeAccentColors(
                Color(0xFF08805F), Color(0xFF06694E), Color(0xFFDDF3EB), Color(0xFFEEF9F5), Color(0xFF0A8F6C),
                Color(0xFF0F1B33), Color(0xFF0F1B33), Color(0xFF066B50), Color(0xFFFFFFFF),
                Color(0xFF0F1B33), Color(0xFF08805F), Color(0xFF08805F), Color(0xFF08805F), Color(0xFF08805F),
                Color(0x1208805F), Color(0xFF06694E), Color(0xFFD43B20), Color(0xFFFFFFFF),
                Color(0x00000000), Color(0xFFFFFFFF), Color(0xB8FFFFFF), Color(0xFFD1FAE5), Color(0xFFA7F3D0),
                Color(0x1F000000), Color(0xB3FFFFFF), Color(0xB3FFFFFF), Color(0xFFA7F3D0),
            ),
            ThemeAccentColors(
                Color(0xFF0A8F6C), Color(0xFF6EE7B7), Color(0xFF0E3B2E), Color(0xFF0B2A22), Color(0xFF0A8F6C),
                Color(0xFF17274B), Color(0xFF17274B), Color(0xFF087A5C), Color(0xFFFFFFFF),
                Color(0xFF17274B), Color(0xFF0A8F6C), Color(0xFF0A8F6C), Color(0xFF6EE7B7), Color(0xFF6EE7B7),
                Color(0x1A6EE7B7), Color(0xFF6EE7B7), Color(0xFFF59E0B), Color(0xFF3A2500),
                Color(0x00000000), Color(0xFFFFFFFF), Color(0xB3FFFFFF), Color(0xFFD1FAE5), Color(0xFFA7F3D0),
                Color(0x29000000), Color(0xAFFFFFFF), Color(0xAFFFFFFF), Color(0xFFA7F3D0),
            ),
        ),
        ThemeAccentOption(
            "teal", "Teal",
            ThemeAccentColors(
                Color(0xFF0F8373), Color(0xFF0B7566), Color(0xFFDDF3EE), Color(0xFFEEF8F6), Color(0xFF108070),
                Color(0xFF0A2E2E), Color(0xFF0A2E2E), Color(0xFF0B6A5E), Color(0xFFFFFFFF),
                Color(0xFF0A2E2E), Color(0xFF0C6B61), Color(0xFF0F8373), Color(0xFF0F8373), Color(0xFF0B7566),
                Color(0x120B7566), Color(0xFF0B7566), Color(0xFFD43B20), Color(0xFFFFFFFF),
                Color(0x00000000), Color(0xFFFFFFFF), Color(0xB8FFFFFF), Color(0xFFFFFFFF), Color(0xFFFFFFFF),
                Color(0x1F000000), Color(0xB3FFFFFF), Color(0xB3FFFFFF), Color(0xFFFFD36E),
            ),
            ThemeAccentColors(
                Color(0xFF0F8070), Color(0xFF3DD6B8), Color(0xFF10342F), Color(0xFF0E2A27), Color(0xFF0F7E6E),
                Color(0xFF07191C), Color(0xFF07191C), Color(0xFF0B6A5E), Color(0xFFFFFFFF),
                Color(0xFF07191C), Color(0xFF0B655C), Color(0xFF0F8070), Color(0xFF3DD6B8), Color(0xFF3DD6B8),
                Color(0x1A3DD6B8), Color(0xFF3DD6B8), Color(0xFFFF7A5C), Color(0xFF2A0E07),
                Color(0x00000000), Color(0xFFFFFFFF), Color(0xB3FFFFFF), Color(0xFFFFFFFF), Color(0xFFFFD36E),
                Color(0x29000000), Color(0xA6FFFFFF), Color(0xA6FFFFFF), Color(0xFFFFD36E),
            ),
        ),
        ThemeAccentOption(
            "ocean", "Ocean",
            ThemeAccentColors(
                Color(0xFF1E63D6), Color(0xFF1A57BF), Color(0xFFE3ECFB), Color(0xFFF0F5FD), Color(0xFF2F6FE0),
                Color(0xFF0F1F4A), Color(0xFF0F1F4A), Color(0xFF174FAE), Color(0xFFFFFFFF),
                Color(0xFF0F1F4A), Color(0xFF1F5BC8), Color(0xFF1E63D6), Color(0xFF1E63D6), Color(0xFF1A57BF),
                Color(0x121A57BF), Color(0xFF1A57BF), Color(0xFFD43B20), Color(0xFFFFFFFF),
                Color(0x00000000), Color(0xFFFFFFFF), Color(0xB8FFFFFF), Color(0xFFFFFFFF), Color(0xFFFFFFFF),
                Color(0x1F000000), Color(0xB3FFFFFF), Color(0xB3FFFFFF), Color(0xFFFFD36E),
            ),
            ThemeAccentColors(
                Color(0xFF2B66D9), Color(0xFF6FAFFF), Color(0xFF12294A), Color(0xFF0F2039), Color(0xFF2B62D1),
                Color(0xFF0A1230), Color(0xFF0A1230), Color(0xFF1F4FB0), Color(0xFFFFFFFF),
                Color(0xFF0A1230), Color(0xFF214DAE), Color(0xFF2B66D9), Color(0xFF6FAFFF), Color(0xFF6FAFFF),
                Color(0x1A6FAFFF), Color(0xFF6FAFFF), Color(0xFFFF7A5C), Color(0xFF2A0E07),
                Color(0x00000000), Color(0xFFFFFFFF), Color(0xB3FFFFFF), Color(0xFFFFE9C2), Color(0xFFFFD36E),
                Color(0x29000000), Color(0xA6FFFFFF), Color(0xA6FFFFFF), Color(0xFFFFD36E),
            ),
        ),
        ThemeAccentOption(
            "rose", "Rose",
            ThemeAccentColors(
                Color(0xFFC8305F), Color(0xFFB72B57), Color(0xFFFBE6EE), Color(0xFFFDF2F6), Color(0xFFD43A6A),
                Color(0xFF3A1032), Color(0xFF3A1032), Color(0xFFA4264D), Color(0xFFFFFFFF),
                Color(0xFF3A1032), Color(0xFFC02E5B), Color(0xFFC8305F), Color(0xFFC8305F), Color(0xFFB72B57),
                Color(0x12B72B57), Color(0xFFB72B57), Color(0xFFD43B20), Color(0xFFFFFFFF),
                Color(0x00000000), Color(0xFFFFFFFF), Color(0xB8FFFFFF), Color(0xFFFFFFFF), Color(0xFFFFFFFF),
                Color(0x1F000000), Color(0xB6FFFFFF), Color(0xB6FFFFFF), Color(0xFFFFD36E),
            ),
            ThemeAccentColors(
                Color(0xFFCE3768), Color(0xFFFF9CBB), Color(0xFF3F1A28), Color(0xFF2E1420), Color(0xFFCC3E6B),
                Color(0xFF1F0A1E), Color(0xFF1F0A1E), Color(0xFFAD2D56), Color(0xFFFFFFFF),
                Color(0xFF1F0A1E), Color(0xFFAD3159), Color(0xFFCE3768), Color(0xFFFF9CBB), Color(0xFFFF9CBB),
                Color(0x1AFF9CBB), Color(0xFFFF9CBB), Color(0xFFFF7A5C), Color(0xFF2A0E07),
                Color(0x00000000), Color(0xFFFFFFFF), Color(0xB3FFFFFF), Color(0xFFFFFFFF), Color(0xFFFFFFFF),
                Color(0x29000000), Color(0xB1FFFFFF), Color(0xB1FFFFFF), Color(0xFFFFD36E),
            ),
        ),
        ThemeAccentOption(
            "sunset", "Amber",
            ThemeAccentColors(
                Color(0xFFB4540A), Color(0xFFA04A07), Color(0xFFFDEBDA), Color(0xFFFEF5EC), Color(0xFFBC5B11),
                Color(0xFF2E1430), Color(0xFF2E1430), Color(0xFF8F4208), Color(0xFFFFFFFF),
                Color(0xFF2E1430), Color(0xFFAE520C), Color(0xFFB4540A), Color(0xFFB4540A), Color(0xFFA04A07),
                Color(0x12A04A07), Color(0xFFA04A07), Color(0xFFD43B20), Color(0xFFFFFFFF),
                Color(0x00000000), Color(0xFFFFFFFF), Color(0xB8FFFFFF), Color(0xFFFFFFFF), Color(0xFFFFFFFF),
                Color(0x1F000000), Color(0xB3FFFFFF), Color(0xB3FFFFFF), Color(0xFFFFD36E),
            ),
            ThemeAccentColors(
                Color(0xFFF5A524), Color(0xFFFFC457), Color(0xFF3A2A10), Color(0xFF2C200C), Color(0xFFE89A1F),
                Color(0xFF1A0F26), Color(0xFF1A0F26), Color(0xFFD98B10), Color(0xFF2A1A05),
                Color(0xFF1A0F26), Color(0xFFD1870F), Color(0xFFF5A524), Color(0xFFFFC457), Color(0xFFFFC457),
                Color(0x1AFFC457), Color(0xFFFFC457), Color(0xFFFF7A5C), Color(0xFF2A0E07),
                Color(0x00000000), Color(0xFF2A1A05), Color(0xC72A1A05), Color(0xFF2A1A05), Color(0xFF2A1A05),
                Color(0x29000000), Color(0xB82A1A05), Color(0xB82A1A05), Color(0xFF0844A2),
            ),
        ),
        ThemeAccentOption(
            "graphite", "Graphite",
            ThemeAccentColors(
                Color(0xFF44424F), Color(0xFF3A3846), Color(0xFFE9E8EC), Color(0xFFF3F2F5), Color(0xFF55535F),
                Color(0xFF17161F), Color(0xFF17161F), Color(0xFF312F3B), Color(0xFFFFFFFF),
                Color(0xFF17161F), Color(0xFF45434F), Color(0xFF44424F), Color(0xFF44424F), Color(0xFF3A3846),
                Color(0x123A3846), Color(0xFF3A3846), Color(0xFFD43B20), Color(0xFFFFFFFF),
                Color(0x00000000), Color(0xFFFFFFFF), Color(0xB8FFFFFF), Color(0xFFFFE9C2), Color(0xFFFFD36E),
                Color(0x1F000000), Color(0xB3FFFFFF), Color(0xB3FFFFFF), Color(0xFFFFD36E),
            ),
            ThemeAccentColors(
                Color(0xFF6A6878), Color(0xFFC2C0CC), Color(0xFF26252F), Color(0xFF1E1D26), Color(0xFF5C5A68),
                Color(0xFF0E0D14), Color(0xFF0E0D14), Color(0xFF555362), Color(0xFFFFFFFF),
                Color(0xFF0E0D14), Color(0xFF4E4C59), Color(0xFF6A6878), Color(0xFFC2C0CC), Color(0xFFC2C0CC),
                Color(0x1AC2C0CC), Color(0xFFC2C0CC), Color(0xFFFF7A5C), Color(0xFF2A0E07),
                Color(0x00000000), Color(0xFFFFFFFF), Color(0xB3FFFFFF), Color(0xFFFFE9C2), Color(0xFFFFD36E),
                Color(0x29000000), Color(0xA6FFFFFF), Color(0xA6FFFFFF), Color(0xFFFFD36E),
            ),
        ),
    ),
    listOf(
        Color(0xFFC2410C), Color(0xFFB45309), Color(0xFF4D7C0F), Color(0xFF15803D),
        Color(0xFF0F766E), Color(0xFF0369A1), Color(0xFF1D4ED8), Color(0xFF6D28D9),
        Color(0xFFA21CAF), Color(0xFFBE123C), Color(0xFFB91C1C), Color(0xFF57534E),
    ),
    listOf(
        Color(0xFFFB923C), Color(0xFFFBBF24), Color(0xFFA3E635), Color(0xFF4ADE80),
        Color(0xFF2DD4BF), Color(0xFF38BDF8), Color(0xFF7CB3FF), Color(0xFFB49BFF),
        Color(0xFFE879F9), Color(0xFFFB7185), Color(0xFFF87171), Color(0xFFB8B2AC),
    ),
    listOf(
        Pair(Color(0xFFE9E7FB), Color(0xFF3C32B8)),
        Pair(Color(0xFFFDE9E4), Color(0xFFB8432A)),
        Pair(Color(0xFFE1F6EA), Color(0xFF146B41)),
        Pair(Color(0xFFE6F1FD), Color(0xFF1A5FAA)),
        Pair(Color(0xFFFEF3DD), Color(0xFF855300)),
        Pair(Color(0xFFEDEAE4), Color(0xFF4A4760)),
    ),
    listOf(
        Pair(Color(0xFF262255), Color(0xFFC3B9FF)),
        Pair(Color(0xFF3D1F18), Color(0xFFFFB4A3)),
        Pair(Color(0xFF10301F), Color(0xFF9BEFC2)),
        Pair(Color(0xFF152A45), Color(0xFFA9D4FF)),
        Pair(Color(0xFF3A2A10), Color(0xFFFFD58A)),
        Pair(Color(0xFF26253A), Color(0xFFCBC8DC)),
    ),
)
