/*
 * Hosts the whole Compose interface: the activity only sets the themed AppRoot as its content, and
 * all navigation happens inside it.
 */
package com.pelnotix.staff

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.pelnotix.staff.ui.AppRoot
import com.pelnotix.staff.ui.theme.NexvorynTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { NexvorynTheme { AppRoot() } }
    }
}
