// TEMPORARY PLACEHOLDERS (lead): delete each line when the real screen exists.
package com.pelnotix.staff.ui.owner
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.main.ChatNav
import androidx.compose.runtime.MutableState

@Composable fun InviteStaffScreen(onBack: () -> Unit) {}
@Composable fun OwnerJoinLinkScreen(onBack: () -> Unit, onShareLink: (String) -> Unit) {}
@Composable fun TeamEditScreen(teamId: Long, onBack: () -> Unit) {}
@Composable fun TeamsScreen(onBack: () -> Unit, onOpenTeam: (Long) -> Unit) {}
@Composable fun OwnerRequestsScreen(initialTab: String, openDrawer: () -> Unit, onOpenStaff: (Long) -> Unit) {}
@Composable fun StaffCreateScreen(onBack: () -> Unit, onOpenStaff: (Long) -> Unit) {}
@Composable fun StaffDetailScreen(staffId: Long, onBack: () -> Unit, onViewReviews: (Long) -> Unit, onOpenChat: (Long) -> Unit) {}
