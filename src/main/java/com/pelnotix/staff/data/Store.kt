package com.pelnotix.staff.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * The session kept on the device: the token and the signed-in user survive restarts; the account
 * (gate, subscription, counts) is fetched again each start.
 */
class Store(ctx: Context) {
    val prefs = ctx.getSharedPreferences("store", Context.MODE_PRIVATE)

    val token: String? get() = prefs.getString("token", null)

    private val _user = MutableStateFlow(prefs.getString("user", null)?.let { User.from(JSONObject(it)) })
    val userFlow: StateFlow<User?> = _user

    private val _account = MutableStateFlow<AccountInfo?>(null)
    val account: StateFlow<AccountInfo?> = _account

    fun signIn(token: String, user: User) {
        prefs.edit().putString("token", token).apply()
        setUser(user)
    }

    fun setUser(user: User) {
        prefs.edit().putString("user", user.toJson().toString()).apply()
        _user.value = user
    }

    fun setAccount(account: AccountInfo) { _account.value = account }

    fun clear() {
        prefs.edit().remove("token").remove("user").apply()
        _user.value = null
        _account.value = null
    }

    companion object {
        /** Message tone ids, in the order they are offered. */
        val TONES = listOf("chime", "pop", "drop", "ding")
    }
}
