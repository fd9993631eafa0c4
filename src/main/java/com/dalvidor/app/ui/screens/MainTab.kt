/*
 * Builds the signed-in home as a scaffold with a bottom bar, whose body switches on the selected
 * tab. Explore lists the fixed cities and passes a tapped city's key upward. Favorites and Me
 * observe repository flows while they are shown. Bookings and Me depend on the session user id and
 * render nothing until one is known. Navigation and logout are handed to the callbacks passed in.
 */
package com.dalvidor.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dalvidor.app.GoPgApplication
import com.dalvidor.app.ui.explore.HomeCity

/**
 * The order of declaration sets the order of the bottom-bar items.
 */
private enum class MainTab(val label: String) {
    Explore("Explore"),
    Favorites("Favorites"),
    Bookings("Bookings"),
    Me("Me"),
}

/** The signed-in home: Explore, Favorites, Bookings and Me, one tab at a time. */
@Composable
fun MainScreen(
    application: GoPgApplication,
    onCityClick: (String) -> Unit,
    onPgClick: (Long) -> Unit,
    onOpenAdmin: () -> Unit,
    onLoggedOut: () -> Unit,
) {
    val repository = application.repository
    // Saveable, so the chosen tab survives configuration changes and process recreation. It
    // defaults to Explore.
    var tab by rememberSaveable { mutableStateOf(MainTab.Explore) }
    // Starts as null, so Bookings and Me stay blank until the session flow emits a user id.
    val userId by repository.sessionUserId.collectAsState(initial = null)
    // Passed to the favourites list and the logout action. Coroutines launched in it are cancelled
    // when MainScreen leaves the composition.
    val scope = rememberCoroutineScope()
    Scaffold(
        bottomBar = {
            NavigationBar {
                // Tapping an item only changes local state and involves no navigation route.
                MainTab.entries.forEach { t ->
                    NavigationBarItem(selected = tab == t, onClick = { tab = t }, icon = {}, label = { Text(t.label) })
                }
            }
        },
    ) { inner ->
        val modifier = Modifier.padding(inner)
        when (tab) {
            MainTab.Explore -> LazyColumn(modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                items(HomeCity.entries) { city ->
                    Card(Modifier.fillMaxWidth().padding(vertical = 8.dp).clickable { onCityClick(city.key) }) {
                        Image(
                            painterResource(city.heroImageRes),
                            contentDescription = city.label,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxWidth().height(120.dp),
                        )
                        Text(city.label, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(horizontal = 12.dp))
                        Text(city.tagline, modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 12.dp))
                    }
                }
            }
            MainTab.Favorites -> {
                // Collected only while this tab is shown. Because the initial value is empty, the
                // placeholder text appears until the first emission.
                val favorites by repository.observeFavoritePgs().collectAsState(initial = emptyList())
                if (favorites.isEmpty()) {
                    Text("No favourites yet. Tap the heart on a PG to keep it here.", modifier.padding(16.dp))
                } else {
                    LazyColumn(modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                        // PgListItemsContent returns a function, which is invoked here with the
                        // LazyColumn's list scope.
                        PgListItemsContent(favorites, onPgClick, scope, repository)(this)
                    }
                }
            }
            // With no user id yet, the let block is skipped and the body stays empty.
            MainTab.Bookings -> userId?.let { BookingsTab(modifier, it, repository) }
            MainTab.Me -> userId?.let { id ->
                val user by repository.observeUser(id).collectAsState(initial = null)
                Column(modifier.padding(16.dp)) {
                    Text(user?.fullName.orEmpty(), style = MaterialTheme.typography.headlineSmall)
                    Text(user?.phone.orEmpty())
                    // Until the user has loaded, this reads "Wallet: ₹0.0".
                    Text("Wallet: ₹${user?.walletBalance ?: 0.0}")
                    Spacer(Modifier.height(24.dp))
                    // Only invokes the callback, and the caller chooses the admin route.
                    OutlinedButton(onClick = onOpenAdmin, modifier = Modifier.fillMaxWidth()) { Text("Admin: manage listings") }
                    Spacer(Modifier.height(8.dp))
                    // The result of ProfileLogoutAction(...) is passed as onClick, so it is the
                    // click handler itself, and onLoggedOut is handed to it.
                    Button(
                        onClick = ProfileLogoutAction(scope, application, repository, onLoggedOut),
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Log out") }
                }
            }
        }
    }
}
