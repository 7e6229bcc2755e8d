/*
 * Wraps the NavHostController with one method per chat destination. Each method builds its route
 * string and passes it to go, so screens supply only ids; for example, openGroupEdit(5) goes to
 * "group/5/edit".
 */
package com.pelnotix.staff.ui.main

import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.go
import com.pelnotix.staff.ui.openDirectChat

/** The moves between chats, groups and their pages. */
class ChatNav(val nav: NavHostController) {
    fun back() { nav.popBackStack() }
    /**
     * Passes the peer id with 0 as the conversation id; openChat in ChatsTab does the reverse for
     * a known conversation.
     */
    fun openDirect(peerId: Long) = openDirectChat(nav, peerId, 0L)
    fun openGroup(id: Long) = go(nav, "group/$id")
    fun openGroupInfo(id: Long) = go(nav, "group/$id/info")
    fun openGroupEdit(id: Long) = go(nav, "group/$id/edit")
    fun openGroupPrivacy(id: Long) = go(nav, "group/$id/privacy")
    fun openGroupInvite(id: Long) = go(nav, "group/$id/invite")
    fun openGroupRequests(id: Long) = go(nav, "group/$id/requests")
    fun openGroupAddMembers(id: Long) = go(nav, "group/$id/add")
    fun newGroup() = go(nav, "group/new")
    fun openGallery(kind: String, id: Long) = go(nav, "gallery/$kind/$id")
    fun openStarred(kind: String, id: Long) = go(nav, "starred/$kind/$id")
    fun openSearch() = go(nav, "search")
}
