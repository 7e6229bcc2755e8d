/*
 * Named moves to the admin console's three routes. Each goes through go, so a second tap does not
 * stack the same screen.
 */
package com.pelnotix.staff.ui.admin

import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.go

/** The admin console's moves. */
class AdminNav(val nav: NavHostController) {
    fun openDefaults() = go(nav, "admin/defaults")
    fun createBusiness() = go(nav, "admin/new-business")
    fun openBusiness(id: Long) = go(nav, "admin/business/$id")
}
