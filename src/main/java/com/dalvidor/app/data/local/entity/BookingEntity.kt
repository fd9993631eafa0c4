package com.dalvidor.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Room table "bookings": one row per booking the backend confirmed, stored under its user. */
@Entity(tableName = "bookings")
data class BookingEntity(
    @PrimaryKey val id: Long,
    val userId: Long,
    val pgId: Long,
    val amountPaid: Double,
    val bookedAtMillis: Long,
)
