/*
 * Defines the Room row stored in the "pgs" table; list-like data such as amenities, photos,
 * sharing prices and tiers is kept as single strings (JSON or CSV) that other code must encode and
 * decode.
 */
package com.dalvidor.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With id left at 0, Room assigns a new key on insert; omitted arguments take the declared
 * defaults.
 */
@Entity(tableName = "pgs")
data class PgEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val city: String,
    val address: String,
    val monthlyRent: Double,
    val description: String,
    val offerTitle: String,
    val offerDetails: String,
    val bedsAvailable: Int,
    val amenities: String,
    val photoUrls: String,
    val sharingPricingJson: String,    // All sharing tiers + prices as JSON
    val hasAcRooms: Boolean,
    val acMonthlyPremium: Double,      // Extra monthly charge for AC
    val areaLabel: String,
    val residentType: String,
    val shareTiersCsv: String,
    val billingPeriod: String,
    val gopgDealPercent: Double = 0.0,
    val securityDeposit: Double = 10000.0,
    val ownerPhone: String = "",
    val isFavorite: Boolean = false
)
