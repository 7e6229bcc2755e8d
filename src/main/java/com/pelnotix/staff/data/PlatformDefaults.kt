/*
 * Turns a JSON settings payload into platform-wide defaults, reading most values from a nested
 * "defaults" object when one is present. The single from factory passes a fallback value for every
 * field.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

/** Platform-wide default settings. */
data class PlatformDefaults(
    val tone: String,
    val volume: Double,
    val allowImages: Boolean,
    val allowVoice: Boolean,
    val maxImageMb: Int,
    val maxVoiceSeconds: Int,
    val signupPrompt: Boolean,
    val reviewsEnabled: Boolean,
    val allowFiles: Boolean,
    val maxFileMb: Int,
    val groupsEnabled: Boolean,
    val publicInstallPage: Boolean,
    /** Platform-wide chat rules. */
    val chatRules: String = "",
    /** Built-in chat rules. */
    val chatRulesBuiltin: String = "",
) {
    companion object {
        fun from(o: JSONObject): PlatformDefaults {
            // Only the tone through groups settings and one lookup of public_install_page read
            // from d; both chat rules fields always come from the top level of o.
            val d = obj(o, "defaults") ?: o // no "defaults" wrapper; read from the top level
            // Tone goes through ifBlank, so an empty or whitespace-only value such as "  " also
            // becomes "chime", not just a missing key. For public_install_page the top-level key
            // wins, then the value in d, then true. chatRules is trimmed, while chatRulesBuiltin
            // is kept as sent.
            return PlatformDefaults(
                tone = str(d, "tone")?.ifBlank { null } ?: "chime",
                volume = doubleOrNull(d, "volume") ?: 0.8,
                allowImages = bool(d, "allow_images", true),
                allowVoice = bool(d, "allow_voice", true),
                maxImageMb = int(d, "max_image_mb", 10),
                maxVoiceSeconds = int(d, "max_voice_seconds", 180),
                signupPrompt = bool(d, "signup_prompt", true),
                reviewsEnabled = bool(d, "reviews_enabled", true),
                allowFiles = bool(d, "allow_files", true),
                maxFileMb = int(d, "max_file_mb", 20),
                groupsEnabled = bool(d, "groups_enabled", true),
                publicInstallPage = bool(o, "public_install_page", bool(d, "public_install_page", true)),
                chatRules = (str(o, "chat_rules") ?: "").trim(),
                chatRulesBuiltin = str(o, "chat_rules_builtin") ?: "",
            )
        }
    }
}
