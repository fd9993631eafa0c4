/*
 * Holds one listing decoded from remote JSON by Gson: annotated properties take their snake_case
 * keys, while the others match by property name. Most values, including rent, deposit and photo
 * URLs, arrive as raw strings, so any number parsing or splitting is left to the code that reads
 * them.
 */
package com.dalvidor.app.data.remote

import com.google.gson.annotations.SerializedName

/**
 * sharingPricingJson carries JSON text inside a String and needs a second decode. Besides id,
 * bedsAvailable and hasAcRooms are the only typed non-text values.
 */
data class PgListingDto(
    val id: Long,
    val name: String,
    val city: String,
    val address: String,
    @SerializedName("monthly_rent") val monthlyRent: String,
    val description: String,
    @SerializedName("offer_title") val offerTitle: String,
    @SerializedName("offer_details") val offerDetails: String,
    @SerializedName("beds_available") val bedsAvailable: Int,
    val amenities: String,
    @SerializedName("photo_urls") val photoUrls: String,
    @SerializedName("sharing_pricing_json") val sharingPricingJson: String,
    @SerializedName("has_ac_rooms") val hasAcRooms: Boolean,
    @SerializedName("ac_monthly_premium") val acMonthlyPremium: String,
    @SerializedName("area_label") val areaLabel: String,
    @SerializedName("resident_type") val residentType: String,
    @SerializedName("share_tiers_csv") val shareTiersCsv: String,
    @SerializedName("billing_period") val billingPeriod: String,
    @SerializedName("gopg_deal_percent") val gopgDealPercent: String,
    @SerializedName("security_deposit") val securityDeposit: String,
    @SerializedName("owner_phone") val ownerPhone: String,
)
