/*
 * Lists the business's customers a page at a time through BizScreen. A next cursor on the page
 * shows Load more, and tapping a customer opens a direct chat.
 */
package com.pelnotix.staff.ui.customers

import androidx.compose.runtime.Composable
import com.pelnotix.staff.data.*
import com.pelnotix.staff.ui.business.*

@Composable
fun CustomersScreen(onBack: () -> Unit, onOpenDirect: (Long) -> Unit) {
    BizScreen<Paged<Customer>>("Customers", onBack, { customers(it) }) { (list, next), _, vm ->
        rows(list, "No customers yet", next?.let { { vm.load(true) } }) { c ->
            BizRow(c.name, listOfNotNull(c.phone, c.email).joinToString(" · "), { onOpenDirect(c.id) })
        }
    }
}
