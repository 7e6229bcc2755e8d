/*
 * Screens that pick people for a group, both built on GroupPage with People as the toggle list.
 * NewGroupScreen creates a group from a name, a description and the picks; GroupAddMembersScreen
 * adds the picks to an existing group and goes back once the request has succeeded.
 */
package com.pelnotix.staff.ui.groupnew

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import com.pelnotix.staff.data.*
import com.pelnotix.staff.ui.groupchat.GroupPage
import com.pelnotix.staff.ui.main.ChatNav
import com.pelnotix.staff.ui.theme.*

@Composable
fun NewGroupScreen(nav: ChatNav) {
  var name by rememberSaveable { mutableStateOf("") }
  var about by rememberSaveable { mutableStateOf("") }
  // Held with remember rather than rememberSaveable like the text fields; People adds and removes
  // the ids.
  val picked = remember { mutableStateListOf<Long>() }
  // On success the form page is popped before the new group opens, so back from the group skips
  // this form.
  GroupPage("New group", nav::back, { groupCandidates() }, "Create", { c ->
    // An empty name is caught here, without a request.
    if (name.isBlank()) c.error = "Enter a group name."
    else c.run { val id = createGroup(name.trim(), about.trim(), picked); nav.back(); nav.openGroup(id) }
  }) { people, _ ->
    AqCard {
      AqTextField(name, { name = it }, Modifier.fillMaxWidth(), label = "Group name", singleLine = true)
      AqTextField(about, { about = it }, Modifier.fillMaxWidth(), label = "Description")
    }
    People(people, picked)
  }
}

@Composable
fun GroupAddMembersScreen(groupId: Long, onBack: () -> Unit) {
  val picked = remember { mutableStateListOf<Long>() }
  // People already in the group are filtered out of the candidates, so members 1 and 2 with
  // candidates 1 and 3 leave only 3.
  GroupPage("Add members", onBack, { group(groupId).members.map { it.id }.let { m -> groupCandidates().filter { it.id !in m } } }, "Add", {
    it.run { addGroupMembers(groupId, picked); onBack() }
  }) { people, _ -> People(people, picked) }
}

@Composable
private fun People(people: List<User>, picked: MutableList<Long>) {
  AqSectionHeader("Members")
  // The switch is on when the id is in picked; turning it on adds the id and turning it off
  // removes it.
  people.forEach { p -> AqCard { AqSwitchRow(p.name, p.id in picked, { if (it) picked += p.id else picked -= p.id }, subtitle = p.role) } }
}
