/*
 * Navigates to the detail destination for a numeric id, usable wherever a (Long) -> Unit callback
 * is expected.
 */
package com.dalvidor.app.ui.navigation

import androidx.navigation.NavHostController

internal class GoPgNavPgDetailNavigator(
    private val navController: NavHostController,
) : (Long) -> Unit {

    override fun invoke(pgId: Long) {
        navController.navigate(Destinations.pgDetail(pgId))
    }
}
