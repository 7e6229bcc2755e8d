/*
 * Opens a report's detail screen from the "id" argument and routes its actions: back, a direct
 * chat with the reporter, and a channel's group info.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.main.ChatNav
import com.pelnotix.staff.ui.reports.ReportDetailScreen

/** Report detail screen, opened by report id. */
internal class ReportDetailRoute(
    private val nav: NavHostController,
    /** Chat navigation used to open group info. */
    private val chatNav: ChatNav,
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        ReportDetailScreen(
            reportId = entry.longArg("id"),
            onBack = { nav.popBackStack() },
            onOpenReporterChat = { dmId -> nav.openDirectChat(dmId, 0L) },
            onOpenChannelInfo = { channelId -> chatNav.openGroupInfo(channelId) },
        )
    }
}
