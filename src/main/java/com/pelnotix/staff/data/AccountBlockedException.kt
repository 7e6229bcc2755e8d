/*
 * ApiException subtype for a blocked account, with a required error code.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

class AccountBlockedException(status: Int, message: String, errors: JSONObject? = null, code: String) :
    ApiException(status, message, errors, code)
