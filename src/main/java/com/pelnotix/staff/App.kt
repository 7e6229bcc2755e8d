package com.pelnotix.staff

import android.app.Application
import android.content.Context
import com.pelnotix.staff.data.Api
import com.pelnotix.staff.data.Store
import com.pelnotix.staff.ui.appRootPostLogin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class App : Application() {
    lateinit var store: Store

    /** The server's address is the server_url setting; a run may point it elsewhere with
     *  -Dpelnotix.server=<url> (read on first use). */
    val api: Api by lazy { Api(System.getProperty("pelnotix.server") ?: getString(R.string.server_url), store) }

    /** Work that outlives any screen. */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate() {
        super.onCreate()
        store = Store(this)
    }

    suspend fun onStaffSignedIn() = appRootPostLogin(this)

    fun onLoggedOut() = store.clear()
}

fun Context.getApp(): App = applicationContext as App
