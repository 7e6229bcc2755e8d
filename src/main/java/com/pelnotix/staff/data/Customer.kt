/*
 * A customer row. name reads empty when missing, while phone and email stay null.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

data class Customer(val id: Long, val name: String, val phone: String?, val email: String?) {
    companion object {
        fun from(o: JSONObject) = Customer(o.long("id"), o.str("name").orEmpty(), o.str("phone"), o.str("email"))
    }
}
