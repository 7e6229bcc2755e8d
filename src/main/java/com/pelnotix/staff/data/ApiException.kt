/*
 * Base API error holding a status, message, optional errors object and code.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

open class ApiException(val status: Int, message: String, val errors: JSONObject? = null, val code: String? = null) : Exception(message)
