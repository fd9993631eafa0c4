/*
 * Booking flows on a two-bed Chennai listing with two tiers, AC and a 10% deal. The chosen tier
 * and AC carry into the booking summary, and each booking takes a bed until none is left. The
 * Bookings tab lists the bookings and saves a receipt, and the repository refuses bad bookings
 * both before and after contacting the backend.
 */
package com.dalvidor.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class BookingJobsTest : AppTest() {
    private fun openPgWithTwoBeds() {
        signUpAndLogIn()
        // Tier 1 costs 12000 and tier 2 costs 8500, publish adds an AC premium of 1500, and the
        // deal is 10%.
        publish("Marina Nest", "Chennai", hasAc = true, pricingJson = "{\"1\":12000,\"2\":8500}", beds = 2, dealPercent = 10.0, ownerPhone = "9876500000")
        openCity("Chennai")
        click("Marina Nest")
        waitFor("2 rooms available in this PG")
    }

    /**
     * Books with whatever the detail screen has preselected. The Bookings test shows each such
     * booking paid ₹8100.0.
     */
    private fun bookOnce() {
        click("Book this PG")
        click("Confirm booking")
    }

    @Test
    fun bookingCarriesTheChoiceTakesABedAndRefusesWhenNoneIsLeft() {
        openPgWithTwoBeds()
        clickChip("2-share · ₹8500.0/month")
        clickChip("AC · +₹1500.0/month")
        click("Book this PG")
        waitFor("Sharing: 2-share")
        compose.onNodeWithText("Room: AC").assertIsDisplayed()
        // 8500 + 1500 = 10000, and taking off 10% leaves 9000.
        compose.onNodeWithText("Month total after GoPG deal: ₹9000.0").assertIsDisplayed()
        compose.onNodeWithText("Security deposit: ₹10000.0").assertIsDisplayed()
        click("Confirm booking")
        // Each confirmed booking lowers the count shown by one.
        waitFor("1 rooms available in this PG")
        bookOnce()
        waitFor("0 rooms available in this PG")
        bookOnce()
        // A third booking with no beds left is refused with this message.
        waitFor("No beds available.")
    }

    @Test
    fun bookingsTabListsBookingsAndSavesAReceipt() {
        openPgWithTwoBeds()
        bookOnce()
        waitFor("1 rooms available in this PG")
        bookOnce()
        waitFor("0 rooms available in this PG")
        pressBack()
        waitFor("PGs in Chennai")
        pressBack()
        click("Bookings")
        // Both bookings are listed, each paid ₹8100.0, which is the listing rent of 9000 less the
        // 10% deal.
        compose.waitUntil(10_000) { compose.onAllNodes(hasTextExactly("Paid ₹8100.0")).fetchSemanticsNodes().size == 2 }
        assertEquals(2, compose.onAllNodes(hasTextExactly("Marina Nest")).fetchSemanticsNodes().size)

        // Saves the receipt of the second listed booking. The latest toast then names the file
        // that was written.
        compose.onAllNodes(hasTextExactly("Save receipt") and hasClickAction())[1].performClick()
        val saved = ShadowToast.getTextOfLatestToast().removePrefix("Receipt saved to ")
        val receipt = File(saved).readText()
        // The receipt must hold the receipt number, the joined address and city, the owner's
        // phone, the two-decimal amount and the status.
        listOf("B1", "Marina Nest", "12 Main Road, Chennai", "9876500000", "8100.00", "Paid").forEach {
            assertTrue("receipt holds $it:\n$receipt", receipt.contains(it))
        }
    }

    @Test
    fun repositoryChecksBookingsBeforeAndAfterTheBackend() = runBlocking {
        val repository = app.repository
        // Registers through the repository without the UI to get a real user id.
        val userId = repository.register("Asha Rao", "9876543210", "secret1").getOrThrow()
        val pgId = publish("Tidel Stay", "Chennai", hasAc = false, beds = 1)
        fun message(result: Result<Unit>) = result.exceptionOrNull()?.message
        // Id 99 names a user and a PG that do not exist, tier "7" is not offered, and AC is
        // requested at a listing that has none.
        assertEquals("User not found.", message(repository.bookPg(99, pgId, "1", false)))
        assertEquals("PG not found.", message(repository.bookPg(userId, 99, "1", false)))
        assertEquals("Pick a valid sharing option.", message(repository.bookPg(userId, pgId, "7", false)))
        assertEquals("There are no AC rooms at this PG.", message(repository.bookPg(userId, pgId, "1", true)))

        // Someone else takes the last bed on the backend; the stored listing still shows it.
        val other = URL(app.getString(R.string.backend_base_url) + "api/pgs/$pgId/book/").openConnection() as HttpURLConnection
        other.requestMethod = "POST"
        // A 201 confirms that the stub accepted the outside booking.
        assertEquals(201, other.responseCode)
        // The repository's own checks pass against the stored row, so this message comes from the
        // backend refusing the booking.
        assertEquals("Backend could not confirm this booking.", message(repository.bookPg(userId, pgId, "1", false)))
    }
}
