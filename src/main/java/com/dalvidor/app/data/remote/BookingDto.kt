package com.dalvidor.app.data.remote

import com.google.gson.annotations.SerializedName

/** A booking as the backend returns it; the amount arrives as a string, the time as ISO-8601. */
data class BookingDto(
    val id: Long,
    val pg: Long,
    @SerializedName("amount_paid") val amountPaid: String,
    @SerializedName("booked_at") val bookedAt: String,
)
