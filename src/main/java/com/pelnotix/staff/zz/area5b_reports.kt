// TEMPORARY PLACEHOLDERS (lead): delete each line when the real screen exists.
package com.pelnotix.staff.ui.reports
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.main.ChatNav
import androidx.compose.runtime.MutableState

@Composable fun ReportsScreen(onBack: () -> Unit, onOpenDM: (Long) -> Unit, onOpenGroup: (Long) -> Unit) {}
@Composable fun ReportDetailScreen(reportId: Long, onBack: () -> Unit, onOpenReporterChat: (Long) -> Unit, onOpenChannelInfo: (Long) -> Unit) {}
