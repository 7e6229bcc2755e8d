/*
 * Sends one message to the customers under a chosen label. The labels come through the shared
 * business screen loader, and a tap selects one. The form checks for a label and a non-blank
 * message before running broadcast through the view model's act.
 */
package com.pelnotix.staff.ui.broadcast

import android.widget.Toast
import androidx.compose.runtime.*
import androidx.compose.ui.platform.LocalContext
import com.pelnotix.staff.data.*
import com.pelnotix.staff.ui.business.*
import com.pelnotix.staff.ui.groups.count
import org.json.JSONObject

/** [groupId] is the label to send to; null: pick one here. */
@Composable
fun BroadcastComposeScreen(onBack: () -> Unit, groupId: Long?) {
    val ctx = LocalContext.current
    // Starts as the given label. When one is given, the list is filtered down to that label alone.
    var label by remember { mutableStateOf(groupId) }
    var text by remember { mutableStateOf("") }
    BizScreen<List<JSONObject>>("Broadcast", onBack, { labels() }) { list, s, vm ->
        rows(list.filter { groupId == null || it.long("id") == groupId }, "No labels yet") { l ->
            val id = l.long("id")
            BizRow(l.str("name").orEmpty(), (if (id == label) "Selected · " else "") + count(l), { label = id })
        }
        item {
            BizForm(s, "Send", {
                // Copied into a local so the null check below can smart-cast it, which a delegated
                // var cannot be.
                val to = label
                when {
                    to == null -> vm.formError("Pick a label.")
                    text.isBlank() -> vm.formError("Write a message.")
                    else -> vm.act({ broadcast(to, text.trim()) }) { n ->
                        // A toast outlives the screen, which closes at once.
                        Toast.makeText(ctx, "Sent to $n customers", Toast.LENGTH_SHORT).show()
                        onBack()
                    }
                }
            }) { BizField(text, { text = it }, "Message", 3) }
        }
    }
}
