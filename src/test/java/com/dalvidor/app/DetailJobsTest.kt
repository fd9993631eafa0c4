/*
 * Detail-screen flows with the device geocoder replaced by PlacesGeocoderShadow. They cover
 * photos, amenities, and tier and AC pricing with the deal. The call, share, directions and
 * favourite actions are checked through the intents they start, and the distance check through its
 * messages and result.
 */
package com.dalvidor.app

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dalvidor.app.util.DemoPgPhotos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The device's geocoding service, for tests: places whose name holds a known key, others unknown. */
@Implements(Geocoder::class)
class PlacesGeocoderShadow {
    /**
     * Only the listener overload, the one used from API 33, is shadowed. It answers at once with
     * one Address for the first key that the name contains, or with an empty list.
     */
    @Implementation
    fun getFromLocationName(name: String, maxResults: Int, listener: Geocoder.GeocodeListener) {
        val hit = PLACES.entries.firstOrNull { name.contains(it.key, ignoreCase = true) }?.value
        listener.onGeocode(
            listOfNotNull(hit?.let { (lat, lon) -> Address(Locale.US).apply { latitude = lat; longitude = lon } }),
        )
    }

    companion object {
        /**
         * By haversineKm, the listing's address and Guindy are about 10.0 km apart.
         */
        val PLACES = mapOf("12 Main Road" to (13.0827 to 80.2707), "Guindy" to (13.0067 to 80.2206))
    }
}

@Config(shadows = [PlacesGeocoderShadow::class])
class DetailJobsTest : AppTest() {
    /**
     * Three tiers at 12000, 8500 and 6500, AC, a 10% deal and three demo photos.
     */
    private fun openMarinaNest(): Long {
        signUpAndLogIn()
        val id = publish(
            "Marina Nest", "Chennai", hasAc = true, pricingJson = "{\"1\":12000,\"2\":8500,\"3\":6500}",
            dealPercent = 10.0, ownerPhone = "9876500000",
            photoUrls = DemoPgPhotos.pics(1, 2, 3),
        )
        openCity("Chennai")
        click("Marina Nest")
        waitFor("Room sharing")
        return id
    }

    /**
     * Pops the next intent that Robolectric recorded the activity starting, so each action's
     * intent is checked once.
     */
    private fun nextIntent(): Intent = shadowOf(compose.activity).nextStartedActivity

    @Test
    fun detailShowsPhotosAmenitiesAndPricesTheChosenTierAndAc() {
        openMarinaNest()
        compose.onNodeWithText("Chennai · 12 Main Road").assertIsDisplayed()
        compose.onNodeWithText("Near the metro").assertIsDisplayed()
        compose.onNodeWithText("WiFi").assertIsDisplayed()
        // The "AC Room" entry in the amenities text is not shown, while WiFi is.
        compose.onNodeWithText("AC Room").assertDoesNotExist()
        // 4 is publish's default bed count.
        compose.onNodeWithText("4 rooms available in this PG").assertIsDisplayed()

        // Tapping the second photo opens it, and "Close" dismisses it.
        compose.onNodeWithContentDescription("Photo 2 of 3").performClick()
        waitFor("Photo 2 of 3")
        click("Close")

        // Before any choice, the earlier price shown is 12000, tier 1's rent.
        compose.onNodeWithText("10% off · was ₹12000.0").assertIsDisplayed()
        clickChip("2-share · ₹8500.0/month")
        clickChip("AC · +₹1500.0/month")
        // 8500 + 1500 = 10000 before the deal, and 10% off leaves 9000 a month.
        waitFor("10% off · was ₹10000.0")
        compose.onNodeWithText("₹9000.0/mo").assertIsDisplayed()
    }

    @Test
    fun callShareDirectionsAndFavouriteStartTheirActions() {
        val id = openMarinaNest()
        click("Call PG Owner")
        nextIntent().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // Calling starts a VIEW intent on the owner's number as a tel: URI.
            assertEquals("tel:9876500000", it.dataString)
        }
        click("Share Listing")
        nextIntent().let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            val shared = it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            // The shared text ends with the listing id that publish returned.
            assertEquals("Check this PG on GoPG: https://local-listing.example/listing/$id", shared.getStringExtra(Intent.EXTRA_TEXT))
        }
        compose.onNodeWithContentDescription("Directions").performClick()
        nextIntent().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // The directions URI ends with "12 Main Road, Chennai", URL-encoded, as its
            // destination.
            assertTrue(it.dataString!!.endsWith("destination=12%20Main%20Road%2C%20Chennai"))
        }
        compose.onNodeWithContentDescription("Add to favourites").performClick()
        // The toggle's description flips once the favourite is set, and the listing then shows
        // under Favorites.
        waitFor(hasContentDescription("Remove from favourites"))
        pressBack()
        waitFor("PGs in Chennai")
        pressBack()
        click("Favorites")
        waitFor("Marina Nest")
    }

    @Test
    fun distanceCheckShowsMessagesThenTheStraightLineKmAndRechecksTheNextPg() {
        openMarinaNest()
        click("Distance from my office or college")
        // An empty address gives a prompt, an unknown one a not-found message, and Guindy the
        // rounded distance.
        click("Check distance")
        waitFor("Enter your office or college address in the field above.")
        type("Your office or college address", "Nowhere Lane")
        click("Check distance")
        waitFor("Could not find that address on the map. Add area, city, or pin code.")
        replace("Your office or college address", "Guindy")
        click("Check distance")
        waitFor("10.0 km from your place (straight line)")

        // A second listing at the same address shows the same 10.0 km without a new click on the
        // check, so the entered place carries over to the next PG.
        publish("Tidel Stay", "Chennai")
        pressBack()
        click("Tidel Stay")
        waitFor("10.0 km from your place (straight line)")
    }
}
