/*
 * Prices PG sharing tiers from pricing JSON. It holds a default table derived from one rent, a
 * parser that falls back to that table, the chosen tier's rent plus the AC premium, and the GoPG
 * deal discount rounded to whole rupees. A booking's total comes from computeMonthlyRent fed into
 * computeBookingMonthTotal.
 */
package com.dalvidor.app.util

import com.dalvidor.app.data.local.entity.PgEntity
import com.google.gson.JsonParser
import kotlin.math.roundToLong

/** One sharing tier of a PG: [id] is the tier key of the pricing JSON ("2" = 2-share). */
data class SharingOption(
    val id: String,
    val sharingLabel: String,
    val rent: Double,
    val period: String = "month",
)

/** Tiers 1, 2 and 3 derived from a single monthly rent, as pricing JSON (tier → monthly rent). */
fun defaultSharingPricingJson(monthlyRent: Double): String {
    /**
     * Example: a rent of 9000 gives {"1":9000,"2":7200,"3":5850}.
     */
    val tiers = listOf(1 to 1.0, 2 to 0.8, 3 to 0.65)
    return tiers.joinToString(",", "{", "}") { (tier, factor) ->
        "\"$tier\":${(monthlyRent * factor).roundToLong()}"
    }
}

/**
 * Parses pricing JSON such as {"1":12000,"2":8500} into tiers ordered by tier number. A value that
 * is not a number parses as rent 0, so callers can reject it. JSON that can't be read, or holds no
 * tier, falls back to the tiers of [defaultSharingPricingJson]: the list is never empty.
 */
fun parseSharingOptions(json: String, monthlyRent: Double): List<SharingOption> {
    val parsed = try {
        JsonParser.parseString(json).asJsonObject.entrySet().map { (key, value) ->
            val rent = try { value.asDouble } catch (e: RuntimeException) { 0.0 }
            SharingOption(id = key.trim(), sharingLabel = "${key.trim()}-share", rent = rent)
        }
    } catch (e: RuntimeException) {
        emptyList()
    }
    // Keys that are not numbers sort last. The sort is numeric, so "10" comes after "2".
    if (parsed.isNotEmpty()) return parsed.sortedBy { it.id.toIntOrNull() ?: Int.MAX_VALUE }
    // The recursion ends after one step, because the default JSON always parses to three tiers.
    return parseSharingOptions(defaultSharingPricingJson(monthlyRent), monthlyRent)
}

/** Monthly rent of the chosen tier, plus the AC premium when AC is wanted and the PG has AC rooms. */
fun computeMonthlyRent(pg: PgEntity, sharingOptionId: String, wantsAc: Boolean): Double {
    // An id that is not among the tiers falls back to the listing's single monthly rent.
    val base = parseSharingOptions(pg.sharingPricingJson, pg.monthlyRent)
        .firstOrNull { it.id == sharingOptionId }?.rent ?: pg.monthlyRent
    // Example: tier "2" at 8500 with a 1500 AC premium gives 10000, the price DetailJobsTest shows
    // before the deal.
    return if (wantsAc && pg.hasAcRooms) base + pg.acMonthlyPremium else base
}

/** The rent left to pay after the GoPG deal percent is taken off. */
fun payableAfterGopgDeal(monthlyRent: Double, dealPercent: Double): Double =
    monthlyRent - monthlyRent * dealPercent.coerceIn(0.0, 100.0) / 100

/** What a booking charges for its month: the rent after the deal, in whole rupees. */
fun computeBookingMonthTotal(monthlyRent: Double, dealPercent: Double): Double =
    payableAfterGopgDeal(monthlyRent, dealPercent).roundToLong().toDouble()
