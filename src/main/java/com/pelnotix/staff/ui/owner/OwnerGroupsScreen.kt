/*
 * Lists the owner's groups on GroupPage. Tapping a row opens the group and its Info button opens
 * the group's info page, while the top-bar action opens the new-group form.
 */
package com.pelnotix.staff.ui.owner

import androidx.compose.runtime.Composable
import com.pelnotix.staff.data.ownerGroups
import com.pelnotix.staff.ui.groupchat.GroupPage
import com.pelnotix.staff.ui.groupchat.GroupRow
import com.pelnotix.staff.ui.main.ChatNav
import com.pelnotix.staff.ui.theme.*

@Composable
fun OwnerGroupsScreen(chatNav: ChatNav) = GroupPage("Groups", chatNav::back, { ownerGroups() }, "New group", { chatNav.newGroup() }) { gs, _ ->
  if (gs.isEmpty()) AqEmptyState(null, "No groups yet", "Start one with New group.")
  gs.forEach { g ->
    AqCard {
      // The subtitle joins the member count and the privacy state, so three members in a private
      // group read "3 members · private".
      GroupRow(g.name, "${g.members.size} members · " + if (g.isPrivate) "private" else "open", { chatNav.openGroup(g.id) }) {
        AqSecondaryButton("Info", { chatNav.openGroupInfo(g.id) }, compact = true)
      }
    }
  }
}
