/*
 * Lists reports and shows one report's detail. The three private helpers read the same JSON fields
 * for both screens. A group_id above zero marks a group report, and a status of "open" marks an
 * open one. Tapping a list row opens the detail, while the row's action goes to the group or to
 * the direct chat. The detail offers the reporter's chat, group info when there is a group, and
 * Resolve only while the report is open.
 */
package com.pelnotix.staff.ui.reports

import androidx.compose.runtime.Composable
import com.pelnotix.staff.data.*
import com.pelnotix.staff.ui.business.*
import org.json.JSONObject

/**
 * A group_id of 0 or below gives null, so that report is treated as a direct chat.
 */
private fun group(r: JSONObject) = r.long("group_id").takeIf { it > 0 }

private fun isOpen(r: JSONObject) = r.str("status") == "open"

/**
 * For example, status "open" and about "Room 4" give "Open · Room 4". Any other status, including
 * a missing one, reads as Resolved.
 */
private fun about(r: JSONObject) = (if (isOpen(r)) "Open · " else "Resolved · ") + r.str("about")

/** Reports on the business's chats and groups, open first. */
@Composable
fun ReportsScreen(onBack: () -> Unit, onOpenDM: (Long) -> Unit, onOpenGroup: (Long) -> Unit, onOpenReport: (Long) -> Unit) {
    BizScreen<List<JSONObject>>("Reports", onBack, { reports() }) { list, _, _ ->
        rows(list, "No reports") { r ->
            val g = group(r)
            // The action's label and what it opens both depend on whether the report has a group.
            // For a direct chat, peer_id is the chat opened.
            BizRow(r.str("reason").orEmpty(), about(r), { onOpenReport(r.long("id")) }, if (g != null) "Group" else "Chat") {
                if (g != null) onOpenGroup(g) else onOpenDM(r.long("peer_id"))
            }
        }
    }
}

@Composable
fun ReportDetailScreen(reportId: Long, onBack: () -> Unit, onOpenReporterChat: (Long) -> Unit, onOpenChannelInfo: (Long) -> Unit) {
    BizScreen<JSONObject>("Report", onBack, { report(reportId) }) { r, s, vm ->
        item { BizRow(r.str("reason").orEmpty(), "Reported by ${r.str("reporter")} · ${about(r)}") }
        item { BizRow("Open reporter's chat", null, { onOpenReporterChat(r.long("reporter_id")) }) }
        group(r)?.let { item { BizRow("Group info", null, { onOpenChannelInfo(it) }) } }
        // Resolve is offered only while the status is open.
        if (isOpen(r)) item { BizForm(s, "Resolve", { vm.act({ resolveReport(reportId) }) }) }
    }
}
