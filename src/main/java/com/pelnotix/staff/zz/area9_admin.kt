// TEMPORARY PLACEHOLDERS (lead): delete each line when the real screen exists.
package com.pelnotix.staff.ui.admin
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.main.ChatNav
import androidx.compose.runtime.MutableState

@Composable fun AdminRoot(nav: AdminNav, onSignOut: () -> Unit) {}
@Composable fun AdminBusinessCreateScreen(onBack: () -> Unit, onCreated: (Long) -> Unit) {}
@Composable fun AdminBusinessScreen(id: Long, onBack: () -> Unit) {}
@Composable fun AdminErrorState(title: String, message: String, onRetry: () -> Unit, modifier: androidx.compose.ui.Modifier) {}
@Composable fun AdminCardSkeleton(h: androidx.compose.ui.unit.Dp) {}
@Composable fun AdminDivider(h: androidx.compose.ui.unit.Dp) {}
@Composable fun AdminConfirmDialog(title: String, message: String, confirmText: String, destructive: Boolean, onConfirm: () -> Unit, onDismiss: () -> Unit) {}
@Composable fun AdminTextField(value: String, onValueChange: (String) -> Unit, label: String, error: String?, hint: String, enabled: Boolean, modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier, keyboard: androidx.compose.ui.text.input.KeyboardType = androidx.compose.ui.text.input.KeyboardType.Text, imeAction: androidx.compose.ui.text.input.ImeAction = androidx.compose.ui.text.input.ImeAction.Next, singleLine: Boolean = true, minLines: Int = 1, maxLines: Int = 1, capitalization: androidx.compose.ui.text.input.KeyboardCapitalization = androidx.compose.ui.text.input.KeyboardCapitalization.None, maxLength: Int = 0, placeholder: String? = null) {}
fun adminEnter(m: androidx.compose.ui.Modifier, i: Int) = m
data class AdminDefaultsDraft(val tone: String, val volume: Float, val allowImages: Boolean, val allowVoice: Boolean, val allowFiles: Boolean, val signupPrompt: Boolean, val maxImageMb: String, val maxFileMb: String, val maxVoiceSeconds: String, val groupsEnabled: Boolean, val reviewsEnabled: Boolean, val chatRules: String, val publicInstallPage: Boolean)
data class AdminDefaultsState(val draft: AdminDefaultsDraft? = null, val loadError: String? = null, val loading: Boolean = true, val fieldErrors: Map<String, String> = emptyMap(), val saving: Boolean = false, val saved: com.pelnotix.staff.data.PlatformDefaults? = null, val saveError: String? = null)
class AdminDefaultsViewModel(application: android.app.Application) : androidx.lifecycle.AndroidViewModel(application) {
    val state = kotlinx.coroutines.flow.MutableStateFlow(AdminDefaultsState())
    val toasts = kotlinx.coroutines.flow.MutableSharedFlow<String>()
    fun hasChanges() = false
    fun load() {}
    fun save() {}
    fun discard() {}
    fun edit(t: (AdminDefaultsDraft) -> AdminDefaultsDraft) {}
}
