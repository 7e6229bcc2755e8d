/*
 * Lists the business's quick replies, with a form to add one and a Delete action on each row.
 * BizScreen is given quickReplies() as its loader, and both changes go through vm.act with the API
 * call as its first argument.
 */
package com.pelnotix.staff.ui.quickreplies

import androidx.compose.runtime.*
import com.pelnotix.staff.data.*
import com.pelnotix.staff.ui.business.*
import org.json.JSONObject

@Composable
fun QuickRepliesScreen(onBack: () -> Unit) {
    var title by remember { mutableStateOf("") }
    var text by remember { mutableStateOf("") }
    BizScreen<List<JSONObject>>("Quick replies", onBack, { quickReplies() }) { list, s, vm ->
        item {
            // Title and text are trimmed before sending, so a field of spaces alone is sent as an
            // empty string. The fields are emptied by the trailing lambda given to vm.act.
            BizForm(s, "Add quick reply", { vm.act({ addQuickReply(title.trim(), text.trim()) }) { title = ""; text = "" } }) {
                BizField(title, { title = it }, "Title")
                BizField(text, { text = it }, "Text", 2)
            }
        }
        rows(list, "No quick replies yet") { q ->
            BizRow(q.str("title").orEmpty(), q.str("text"), action = "Delete") { vm.act({ deleteQuickReply(q.long("id")) }) }
        }
    }
}
