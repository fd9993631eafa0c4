/*
 * Navigates to the city destination built from the given key, usable wherever a (String) -> Unit
 * callback is expected.
 */
package com.dalvidor.app.ui.navigation

import androidx.navigation.NavHostController

internal class GoPgNavCityPgsNavigator(
    private val navController: NavHostController,
) : (String) -> Unit {

    override fun invoke(cityKey: String) {
        navController.navigate(Destinations.cityPgs(cityKey))
    }
}
