/*
 * Shows the detail screen for one PG. It is a Scaffold with a top bar and a "Book this PG" button,
 * and the button stays disabled until the view model's pg flow emits a value. Once the PG is
 * loaded, the body parses its photos, sharing rows and amenity list, reports the PG to the view
 * model once per id, and passes everything to PgDetailContent along with the photo viewer state.
 * The top-level helpers decide how amenity chips look: AC labels are dropped when the PG already
 * flags AC rooms, and each label gets an emoji. Another helper spreads amenities across photos,
 * and openPgInMaps opens directions to the PG.
 */
package com.dalvidor.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ChipColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dalvidor.app.GoPgApplication
import com.dalvidor.app.util.parsePhotoUrls
import com.dalvidor.app.util.parseSharingOptions
import com.dalvidor.app.viewmodel.PgDetailViewModel
import java.util.Locale

/**
 * Returns true for labels that only restate that rooms have AC, so they can be hidden when
 * hasAcRooms already says so. U+2011 (non-breaking hyphen) is turned into '-' first so that
 * "Non‑AC" still matches. Non-AC wording is checked before "ac room", because "non-ac rooms" also
 * contains "ac room". For example, "AC Rooms" returns true and "Non AC" returns false.
 */
private fun isRedundantAcAmenityLabel(raw: String): Boolean {
    val t = raw.lowercase(Locale.US).replace('\u2011', '-')
    if (t.contains("non-ac") || t.contains("non ac")) return false
    return t.contains("ac room") ||
        t.contains("ac rooms") ||
        t.contains("air conditioning") ||
        t.contains("a/c") ||
        t == "ac" ||
        (t.startsWith("ac ") && !t.contains("non"))
}

/**
 * Picks an emoji by keyword, and the first matching check wins, so order matters. "CCTV" is tested
 * before "tv". "Veg & Non-Veg meals" hits the veg check before the meal check and gets 🍱.
 */
private fun amenityEmojiFor(raw: String): String {
    val t = raw.lowercase(Locale.US).replace('\u2011', '-')
    if (t.contains("cctv") || t.contains("camera")) return "📹"
    if (t.contains("tv") && !t.contains("cctv")) return "📺"
    if (t.contains("veg") || t.contains("nonveg") || t.contains("non-veg") || t.contains("non veg")) {
        return "🍱"
    }
    if (t.contains("meal") || t.contains("food") || t.contains("dining") || t.contains("mess")) {
        return "🍽️"
    }
    if (t.contains("locker") || t.contains("safe")) return "🔐"
    if (t.contains("hot water") || t.contains("hotwater") || t.contains("geyser")) return "🚿"
    if (t.contains("washing") || t.contains("laundry")) return "🧺"
    if (t.contains("wifi") || t.contains("wi-fi") || t.contains("wi fi")) return "📶"
    if (t.contains("fridge") || t.contains("refrigerator")) return "🧊"
    // "ro " keeps its trailing space so that words merely containing "ro" do not match.
    if (t.contains("purifier") || t.contains("ro ") || t.contains("water filter")) return "💧"
    // && binds tighter than ||, so this reads as (bike and park) or motorcycle. Because it comes
    // before the plain "parking" check, "Bike parking" gets 🏍️ rather than 🅿️.
    if (t.contains("bike") && t.contains("park") || t.contains("motorcycle")) return "🏍️"
    if (t.contains("security") || t.contains("guard") || t.contains("biometric")) return "👮"
    if (t.contains("parking")) return "🅿️"
    if (t.contains("gym")) return "💪"
    if (t.contains("power") || t.contains("backup")) return "⚡"
    if (t.contains("kitchen") || t.contains("cooking") || t.contains("self cook")) return "🍳"
    if (t.contains("housekeeping") || t.contains("cleaning")) return "🧹"
    if (t.contains("metro") || t.contains("train")) return "🚇"
    // AC as a word (not the letters inside "space" or "terrace") or air wording (but not
    // "chair"/"fair") gets a snowflake.
    if (Regex("\\bac\\b").containsMatchIn(t) || t.contains("air") && !t.contains("chair") && !t.contains("fair")) return "❄️"
    // Fallback: pick one of a small set of icons by the label's hash.
    return listOf("✨", "⭐", "🏠")[kotlin.math.abs(raw.hashCode()) % 3]
}

/** Neutral colors for the disabled, display-only amenity chips. */
@Composable
private fun amenityNeutralChipColors(): ChipColors {
    // Only the disabled slots are set, because AmenityDisplayChip always renders with enabled =
    // false.
    val cs = MaterialTheme.colorScheme
    return AssistChipDefaults.assistChipColors(
        disabledContainerColor = cs.surfaceVariant.copy(alpha = 0.92f),
        disabledLabelColor = cs.onSurface,
        disabledLeadingIconContentColor = cs.onSurface,
    )
}

/**
 * Deals amenities round-robin: item i goes to the photo where i % photoCount == photoIndex. With 5
 * amenities and 2 photos, photo 0 gets items 0, 2 and 4, and photo 1 gets items 1 and 3. A
 * photoIndex outside 0 until photoCount gets an empty list.
 */
internal fun shardAmenitiesForPhoto(
    amenities: List<String>,
    photoIndex: Int,
    photoCount: Int,
): List<String> {
    // Returning early avoids a modulo by zero when there are no photos.
    if (photoCount <= 0) return emptyList()
    return amenities.filterIndexed { i, _ -> i % photoCount == photoIndex }
}

internal fun openPgInMaps(
    context: Context,
    address: String,
    city: String,
) {
    // Address and city are joined and URL-encoded so that commas and spaces survive as a single
    // destination query value.
    val destination = "$address, $city"
    val encoded = Uri.encode(destination)
    val uri = "https://www.google.com/maps/dir/?api=1&destination=$encoded"
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
}

/** Non-interactive amenity chip. */
@Composable
internal fun AmenityDisplayChip(label: String) {
    // The chip is disabled, so its empty onClick never runs and it only displays the label and
    // emoji.
    val neutral = amenityNeutralChipColors()
    AssistChip(
        onClick = {},
        enabled = false,
        label = {
            Text(
                text = label,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
            )
        },
        leadingIcon = {
            Text(
                text = amenityEmojiFor(label),
                fontSize = 22.sp,
                modifier = Modifier.padding(end = 2.dp),
                color = Color.Unspecified,
            )
        },
        colors = neutral,
        border = null,
    )
}
/**
 * The PG's view model, kept by the activity and keyed by the PG, so the booking screen reads the
 * sharing tier and AC chosen here.
 */
@Composable
internal fun pgDetailViewModel(application: GoPgApplication, pgId: Long): PgDetailViewModel =
    viewModel(
        viewModelStoreOwner = LocalContext.current as ComponentActivity,
        key = "pg_detail_$pgId",
        factory =
            PgDetailViewModel.Factory(
                repository = application.repository,
                appContext = application.applicationContext,
                distanceAddressesStore = application.distanceAddressesStore,
                pgId = pgId,
            ),
    )

/**
 * Entry composable for a PG's details. onBook receives the pgId argument, not the id of the loaded
 * item.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PgDetailScreen(
    application: GoPgApplication,
    pgId: Long,
    onBack: () -> Unit,
    onBook: (Long) -> Unit,
) {
    val context = LocalContext.current
    // This call returns the same activity-scoped instance the booking screen gets for this pgId,
    // so choices made here carry over.
    val vm = pgDetailViewModel(application, pgId)

    // This is null until the PG has loaded, and that null gates both the button and the body.
    val pg by vm.pg.collectAsState()
    val scope = rememberCoroutineScope()

    // The bottom button is enabled only once pg is non-null, so booking cannot start while the
    // screen shows "Loading…".
    Scaffold(
        topBar = {
            TopAppBar(
                title = { PgDetailTitle(pg) },
                navigationIcon = { PgDetailBackIcon(onBack) },
                actions = { PgDetailActions(pg, scope, application) },
            )
        },
        bottomBar = {
            Button(
                onClick = { onBook(pgId) },
                enabled = pg != null,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            ) { Text("Book this PG") }
        },
    ) { inner ->
        val loaded = pg
        if (loaded == null) {
            // Padding by the Scaffold's inner values keeps the text clear of the top and bottom
            // bars.
            Text("Loading…", modifier = Modifier.padding(inner))
        } else {
            val photos = parsePhotoUrls(loaded.photoUrls)
            val shareRows = parseSharingOptions(loaded.sharingPricingJson, loaded.monthlyRent)
            val amenityParts =
                remember(loaded.amenities, loaded.hasAcRooms) {
                    loaded.amenities
                        .split(',')
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }
                        .filter { !(loaded.hasAcRooms && isRedundantAcAmenityLabel(it)) }
                }

            // Keyed on the id, so onPgLoaded runs once per PG rather than on every recomposition
            // or pg emission with the same id.
            LaunchedEffect(loaded.id) {
                vm.onPgLoaded(loaded)
            }

            // The viewer's open flag and start page are held here and passed in as state, so
            // PgDetailContent can open the gallery at a tapped photo. They sit inside the loaded
            // branch, so they are dropped if pg becomes null again.
            val viewerOpen = remember { mutableStateOf(false) }
            val viewerStartPage = remember { mutableIntStateOf(0) }

            Surface(
                modifier =
                    Modifier
                        .padding(inner)
                        .fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
            ) {
                PgDetailContent(
                    item = loaded,
                    photos = photos,
                    vm = vm,
                    photoGalleryOpen = viewerOpen,
                    photoGalleryStartIndex = viewerStartPage,
                    filteredAmenityParts = amenityParts,
                    sharingOptions = shareRows,
                    context = context,
                )
            }
        }
    }
}
