package com.pelnotix.staff.ui.join

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.login.AuthForm
import kotlinx.coroutines.launch

@Composable
fun JoinBizScreen(code: String?, onBack: () -> Unit, onLogin: () -> Unit) {
    val app = LocalContext.current.getApp()
    val fields = listOf("code" to "Invite code", "name" to "Name", "email" to "Email", "password" to "Password")
    // As after a sign-in, the account is read again (it names the approval gate).
    AuthForm("Join a business", onBack, fields, code, "Join", "/auth/join", { app.appScope.launch { app.onStaffSignedIn() }; onLogin() })
}
