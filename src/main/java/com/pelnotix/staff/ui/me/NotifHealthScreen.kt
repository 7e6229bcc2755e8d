/*
 * A notification self-check page. checks builds four rows, or three below API 33, each with a
 * title, a pass flag and a settings intent, and the screen lists them with a Fix button on each
 * failing row. The list is computed once per round, so it changes only when Check again bumps the
 * round. Computing it has a side effect: a missing "messages" channel is created.
 */
package com.pelnotix.staff.ui.me

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.*
import android.app.NotificationManager.*
import android.content.*
import android.os.*
import android.provider.Settings.*
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import com.pelnotix.staff.ui.theme.*

/** (title, ok, fixing settings); makes the "messages" channel if missing. */
private fun checks(ctx: Context): List<Triple<String, Boolean, Intent>> {
    val pkg = ctx.packageName
    // The "messages" channel is read, or created with high importance when absent, before the rows
    // are built, so the channel row always has a channel to report on.
    val nm = ctx.getSystemService(NotificationManager::class.java)!!
    val ch = nm.getNotificationChannel("messages")
        ?: NotificationChannel("messages", "Messages", IMPORTANCE_HIGH).also(nm::createNotificationChannel)
    // Three of the rows share this intent to the notification settings for this package.
    val app = Intent(ACTION_APP_NOTIFICATION_SETTINGS).putExtra(EXTRA_APP_PACKAGE, pkg)
    // listOfNotNull drops the permission row below API 33; 0 is PackageManager.PERMISSION_GRANTED.
    return listOfNotNull(
        Triple("Notifications allowed", NotificationManagerCompat.from(ctx).areNotificationsEnabled(), app),
        if (Build.VERSION.SDK_INT < 33) null else Triple("Permission to notify", ctx.checkSelfPermission(POST_NOTIFICATIONS) == 0, app),
        Triple("Message channel on", ch.importance != IMPORTANCE_NONE, app),
        Triple("Battery optimisation off", ctx.getSystemService(PowerManager::class.java)!!.isIgnoringBatteryOptimizations(pkg),
            Intent(ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)),
    )
}

@Composable
fun NotifHealthScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    var round by remember { mutableIntStateOf(0) }
    // Keyed on round, so returning from settings does not rerun the checks until the user taps
    // Check again.
    val list = remember(round) { checks(ctx) }
    Column(Modifier.fillMaxSize().background(Aq.sand).verticalScroll(rememberScrollState())) {
        AqTopBar("Notifications", onBack = onBack)
        AqCard {
            list.forEach { (title, ok, fix) ->
                Row(Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(title, style = AqType.rowTitle)
                        Text(if (ok) "OK" else "Needs attention", color = if (ok) Aq.muted else Aq.dangerText, style = AqType.rowSubtitle)
                    }
                    // runCatching keeps a failing startActivity, such as a missing settings
                    // screen, from crashing the app.
                    if (!ok) AqSecondaryButton("Fix", { runCatching { ctx.startActivity(fix) } }, compact = true)
                }
            }
        }
        AqPrimaryButton("Check again", { round++ }, Modifier.fillMaxWidth().padding(AqSpace.gutter))
    }
}
