/*
 * Posts the current and new password to /me/password.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

suspend fun Api.changePassword(current: String, new: String) =
    send("POST", "/me/password", JSONObject().put("current", current).put("new", new))
