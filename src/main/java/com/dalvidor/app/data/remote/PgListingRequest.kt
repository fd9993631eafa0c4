/*
 * Describes a PG listing as a request body for Gson. @SerializedName maps the camelCase properties
 * to snake_case JSON keys, and unannotated fields such as name, city and amenities keep their
 * property names as keys.
 */
package com.dalvidor.app.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every property is non-null and has no default, so a caller must supply all twenty values. Photo
 * URLs and sharing pricing are each sent as a single String rather than as an array or object.
 */
data class PgListingRequest(
    val name: String,
    val city: String,
    val address: String,
    @SerializedName("monthly_rent") val monthlyRent: Double,
    val description: String,
    @SerializedName("offer_title") val offerTitle: String,
    @SerializedName("offer_details") val offerDetails: String,
    @SerializedName("beds_available") val bedsAvailable: Int,
    val amenities: String,
    @SerializedName("photo_urls") val photoUrls: String,
    @SerializedName("sharing_pricing_json") val sharingPricingJson: String,
    @SerializedName("has_ac_rooms") val hasAcRooms: Boolean,
    @SerializedName("ac_monthly_premium") val acMonthlyPremium: Double,
    @SerializedName("area_label") val areaLabel: String,
    @SerializedName("resident_type") val residentType: String,
    @SerializedName("share_tiers_csv") val shareTiersCsv: String,
    @SerializedName("billing_period") val billingPeriod: String,
    @SerializedName("gopg_deal_percent") val gopgDealPercent: Double,
    @SerializedName("security_deposit") val securityDeposit: Double,
    @SerializedName("owner_phone") val ownerPhone: String
)
