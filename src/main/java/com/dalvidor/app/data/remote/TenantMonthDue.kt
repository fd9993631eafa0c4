/*
 * Gson-mapped record of a tenant's due for one month, with the amounts kept as text.
 */
package com.dalvidor.app.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing JSON key leaves that field null.
 */
data class TenantMonthDue(
    val month: String? = null,
    val amount: String? = null,
    val paid: String? = null,
    val remaining: String? = null,
    @SerializedName("due_date") val dueDate: String? = null,
    val status: String? = null
)
