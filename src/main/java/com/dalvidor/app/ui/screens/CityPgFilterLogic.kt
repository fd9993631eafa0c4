/*
 * Tests a listing against the city filters. An empty category sets no constraint, categories
 * combine with AND, and the choices within one category combine with OR.
 */
package com.dalvidor.app.ui.screens

import com.dalvidor.app.data.local.entity.PgEntity

/**
 * Example: "2, 3,x,7" gives {2, 3}, because unparsable parts and values outside 1..5 are dropped.
 * An empty string gives an empty set.
 */
fun PgEntity.parsedShareTiers(): Set<Int> =
    shareTiersCsv.split(',')
        .mapNotNull { it.trim().toIntOrNull()?.takeIf { v -> v in 1..5 } }
        .toSet()

fun PgEntity.matchesCityFilters(f: CityPgFilterState): Boolean {
    if (f.areas.isNotEmpty()) {
        val a = areaLabel.trim()
        if (a.isEmpty() || a !in f.areas) return false
    }
    if (f.residentTypes.isNotEmpty() && residentType !in f.residentTypes) return false
    if (f.shareTiers.isNotEmpty()) {
        val tiers = parsedShareTiers()
        if (tiers.intersect(f.shareTiers).isEmpty()) return false
    }
    when (f.acFilter) {
        AcFilterOption.HAS_AC -> if (!hasAcRooms) return false
        AcFilterOption.NO_AC -> if (hasAcRooms) return false
        AcFilterOption.ANY -> Unit
    }
    if (f.billingPeriods.isNotEmpty() && billingPeriod !in f.billingPeriods) return false
    return true
}
