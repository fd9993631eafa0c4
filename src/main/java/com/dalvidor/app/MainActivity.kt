package com.dalvidor.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.dalvidor.app.ui.navigation.AdminRoute
import com.dalvidor.app.ui.navigation.BackAction
import com.dalvidor.app.ui.navigation.BookingPaymentDestination
import com.dalvidor.app.ui.navigation.Destinations
import com.dalvidor.app.ui.navigation.GoPgNavCityPgsNavigator
import com.dalvidor.app.ui.navigation.GoPgNavPgDetailNavigator
import com.dalvidor.app.ui.navigation.GoPgNavWelcomeNavigator
import com.dalvidor.app.ui.navigation.LoginRoute
import com.dalvidor.app.ui.navigation.PgDetailNavEntry
import com.dalvidor.app.ui.navigation.WelcomeRoute
import com.dalvidor.app.ui.navigation.goPgNavRegisterContent
import com.dalvidor.app.ui.navigation.navigateToWelcome
import com.dalvidor.app.ui.screens.CityPgsScreen
import com.dalvidor.app.ui.screens.MainScreen
import com.dalvidor.app.ui.screens.SplashScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as GoPgApplication
        setContent {
            MaterialTheme {
                Surface { GoPgNavHost(app) }
            }
        }
    }
}

@Composable
private fun GoPgNavHost(app: GoPgApplication) {
    val nav = rememberNavController()
    val repo = app.repository
    val welcome = remember(nav) { WelcomeRoute(nav) }
    val login = remember(nav) { LoginRoute(app, nav) }
    val admin = remember(nav) { AdminRoute(repo, nav) }
    val pgDetail = remember(nav) { PgDetailNavEntry(app, repo, nav) }
    val bookingPayment = remember(nav) { BookingPaymentDestination(app, repo, nav) }
    val pgIdArgument = listOf(navArgument("pgId") { type = NavType.LongType })
    NavHost(navController = nav, startDestination = Destinations.SPLASH) {
        composable(Destinations.SPLASH) {
            SplashScreen(repo) { userId ->
                if (userId == null) {
                    navigateToWelcome(nav)
                } else {
                    nav.navigate(Destinations.MAIN) { popUpTo(Destinations.SPLASH) { inclusive = true } }
                }
            }
        }
        composable(Destinations.WELCOME) { entry -> welcome(this, entry) }
        composable(Destinations.LOGIN) { entry -> login(this, entry) }
        composable(Destinations.REGISTER, content = goPgNavRegisterContent(app, nav))
        composable(Destinations.MAIN) {
            MainScreen(
                application = app,
                onCityClick = GoPgNavCityPgsNavigator(nav),
                onPgClick = GoPgNavPgDetailNavigator(nav),
                onOpenAdmin = { nav.navigate(Destinations.ADMIN) },
                onLoggedOut = GoPgNavWelcomeNavigator(nav),
            )
        }
        composable(Destinations.ADMIN) { entry -> admin(this, entry) }
        composable(Destinations.CITY_PGS) { entry ->
            CityPgsScreen(
                repository = repo,
                cityKey = entry.arguments?.getString("cityKey").orEmpty(),
                onBack = BackAction(nav),
                onPgClick = GoPgNavPgDetailNavigator(nav),
            )
        }
        composable(Destinations.PG_DETAIL, arguments = pgIdArgument) { entry -> with(pgDetail) { invoke(entry) } }
        composable(Destinations.BOOKING_PAYMENT, arguments = pgIdArgument) { entry -> bookingPayment(this, entry) }
    }
}
