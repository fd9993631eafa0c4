package com.dalvidor.app.data.local.dao

/** A booking joined with its PG, as the Bookings tab lists it. */
data class BookingRow(
    val id: Long,
    val pgName: String,
    val pgAddress: String,
    val pgCity: String,
    val ownerPhone: String,
    val amountPaid: Double,
    val bookedAtEpochMs: Long,
)
