// TEMPORARY PLACEHOLDERS (lead): delete each line when the real screen exists.
package com.pelnotix.staff.ui.groups
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.main.ChatNav
import androidx.compose.runtime.MutableState

@Composable fun LabelsScreen(onBack: () -> Unit, onLabelClick: (Long) -> Unit) {}
@Composable fun LabelDetailScreen(id: Long, onBack: () -> Unit, onOpenDirect: (Long) -> Unit, onBroadcast: (Long) -> Unit) {}
