package com.pelnotix.staff.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Hands a link to the system (browser, share targets). */
object ShellIntents {
    fun openUrl(ctx: Context, url: String) {
        try {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: Exception) {
            // No app can open the link.
        }
    }
}
