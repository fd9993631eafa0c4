/*
 * An immutable filter selection whose defaults mean no filtering.
 */
package com.dalvidor.app.ui.screens

/** Applied filters for a city listing. */
data class CityPgFilterState(
    val areas: Set<String> = emptySet(),
    val residentTypes: Set<String> = emptySet(),
    val shareTiers: Set<Int> = emptySet(),
    val acFilter: AcFilterOption = AcFilterOption.ANY,
    val billingPeriods: Set<String> = emptySet(),
) {
    /**
     * Counts active categories, not chosen values: three areas plus HAS_AC gives 2.
     */
    fun activeCount(): Int =
        listOf(
            areas.isNotEmpty(),
            residentTypes.isNotEmpty(),
            shareTiers.isNotEmpty(),
            acFilter != AcFilterOption.ANY,
            billingPeriods.isNotEmpty(),
        ).count { it }

    fun cleared(): CityPgFilterState = CityPgFilterState()
}
