/*
 * Label screens built on BizScreen: a list of labels with an add form, where each row opens that
 * label, and a label's own page listing its customers with a broadcast action.
 */
package com.pelnotix.staff.ui.groups

import androidx.compose.runtime.*
import com.pelnotix.staff.data.*
import com.pelnotix.staff.ui.business.*
import org.json.JSONObject

/**
 * Reads the int "count" key, so 4 gives "4 customers".
 */
internal fun count(o: JSONObject) = "${o.int("count")} customers"

@Composable
fun LabelsScreen(onBack: () -> Unit, onLabelClick: (Long) -> Unit) {
    var name by remember { mutableStateOf("") }
    BizScreen<List<JSONObject>>("Labels", onBack, { labels() }) { list, s, vm ->
        item {
            // The new name is trimmed before sending, and act's second lambda clears the field.
            BizForm(s, "Add label", { vm.act({ addLabel(name.trim()) }) { name = "" } }) {
                BizField(name, { name = it }, "New label")
            }
        }
        rows(list, "No labels yet") { l -> BizRow(l.str("name").orEmpty(), count(l), { onLabelClick(l.long("id")) }) }
    }
}

@Composable
fun LabelDetailScreen(id: Long, onBack: () -> Unit, onOpenDirect: (Long) -> Unit, onBroadcast: (Long) -> Unit) {
    BizScreen<JSONObject>("Label", onBack, { label(id) }) { l, _, _ ->
        item { BizRow(l.str("name").orEmpty(), count(l), action = "Broadcast") { onBroadcast(id) } }
        // Customers come from the label's "customers" array. Each row shows the phone, or the
        // email when the phone is null, and opens the direct chat by customer id.
        rows(l.arr("customers").mapObjects(Customer::from), "No customers with this label") { c ->
            BizRow(c.name, c.phone ?: c.email, { onOpenDirect(c.id) })
        }
    }
}
