/*
 * Browsing flows. They cover the Explore cities, a city's list with search and area, AC and
 * share-tier filters, favourites kept across syncs, and listings dropped when the backend deletes
 * them. They also cover a sync failure that keeps the stored rows, and the admin screen's publish
 * validation and delete.
 */
package com.dalvidor.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dalvidor.app.ui.explore.HomeCity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class BrowseJobsTest : AppTest() {
    /**
     * Marina Nest is in Adyar with AC and tiers 1 and 2. Tidel Stay is in Taramani with no AC and
     * tier 3. The Hyderabad listing checks that each city shows only its own PGs.
     */
    private fun seedTwoChennaiAndOneHyderabad() {
        publish("Marina Nest", "Chennai", area = "Adyar", hasAc = true, tiers = "1,2")
        publish("Tidel Stay", "Chennai", area = "Taramani", hasAc = false, tiers = "3")
        publish("Charminar Rooms", "Hyderabad", area = "Old City")
    }

    @Test
    fun exploreShowsEachCityAndOpensItsList() {
        signUpAndLogIn()
        // Every HomeCity entry must show its tagline and a node described by its label.
        HomeCity.entries.forEach {
            compose.onNodeWithText(it.tagline).assertIsDisplayed()
            compose.onNodeWithContentDescription(it.label).assertIsDisplayed()
        }
        openCity("Hyderabad")
        // Nothing has been published, so the city list is empty.
        compose.onNodeWithText("No PGs match your search and filters.").assertIsDisplayed()
    }

    @Test
    fun cityListShowsOnlyItsPgsAndSearchAndFiltersNarrowIt() {
        signUpAndLogIn()
        seedTwoChennaiAndOneHyderabad()
        openCity("Chennai")
        waitFor("Marina Nest")
        compose.onNodeWithText("Tidel Stay").assertIsDisplayed()
        compose.onNodeWithText("Charminar Rooms").assertDoesNotExist()

        // "taram" matches Tidel Stay's area, Taramani, regardless of case, so Marina Nest leaves
        // the list.
        field("Search PG, area or address").performTextInput("taram")
        waitGone("Marina Nest")
        compose.onNodeWithText("Tidel Stay").assertIsDisplayed()
        field("Search PG, area or address").performTextReplacement("")

        // Each chip on its own keeps one listing and drops the other. Clearing brings the dropped
        // one back, and the counter tracks how many filters are active.
        for ((chip, kept, dropped) in listOf(
            Triple("Adyar", "Marina Nest", "Tidel Stay"),
            Triple("AC", "Marina Nest", "Tidel Stay"),
            Triple("3-share", "Tidel Stay", "Marina Nest"),
        )) {
            clickChip(chip)
            waitFor("Filters (1)")
            waitGone(dropped)
            compose.onNodeWithText(kept).assertIsDisplayed()
            click("Clear filters")
            waitFor("Filters (0)")
            waitFor(dropped)
        }
        // Adyar holds only Marina Nest and 3-share only Tidel Stay, so the two filters together
        // match nothing.
        clickChip("Adyar")
        clickChip("3-share")
        waitFor("Filters (2)")
        waitFor("No PGs match your search and filters.")
    }

    @Test
    fun favouriteShowsInFavoritesAndSurvivesTheNextSync() {
        signUpAndLogIn()
        seedTwoChennaiAndOneHyderabad()
        openCity("Chennai")
        waitFor("Marina Nest")
        // The favourite control's description names the listing and changes to "Remove" once the
        // favourite is set.
        compose.onNodeWithContentDescription("Add Marina Nest to favourites").performClick()
        waitFor(hasContentDescription("Remove Marina Nest from favourites"))
        pressBack()
        click("Favorites")
        waitFor("Marina Nest")
        compose.onNodeWithText("Tidel Stay").assertDoesNotExist()

        // Reopening the city runs the backend sync again, and the favourite is still set
        // afterwards.
        openCity("Chennai")
        waitFor("Tidel Stay")
        compose.onNodeWithContentDescription("Remove Marina Nest from favourites").assertIsDisplayed()
    }

    @Test
    fun syncKeepsFavouritesAndDropsListingsGoneFromTheBackend() = runBlocking {
        val kept = publish("Marina Nest", "Chennai")
        val gone = publish("Tidel Stay", "Chennai")
        val repository = app.repository
        repository.setPgFavorite(kept, true)
        repository.setPgFavorite(gone, true)
        // The listing is deleted on the backend only, so the stored row remains until the sync.
        repository.deletePgFromBackend(gone).getOrThrow()
        repository.syncPgsFromBackend().getOrThrow()
        // Only the kept listing is still a favourite; the sync removed the other row along with
        // its favourite flag.
        assertEquals(listOf(kept), repository.observeFavoritePgs().first().map { it.id })
    }

    @Test
    fun cityListShowsASyncFailureAndKeepsTheStoredListings() {
        signUpAndLogIn()
        publish("Marina Nest", "Chennai")
        // Stopping the stub makes the city list's sync fail to connect, so the error text is
        // matched by substring.
        backend.stop()
        openCity("Chennai")
        waitFor("Failed to connect", substring = true)
        // The listing stored before the failure is still shown.
        compose.onNodeWithText("Marina Nest").assertIsDisplayed()
    }

    @Test
    fun adminPublishesValidatesAndDeletes() {
        signUpAndLogIn()
        click("Me")
        click("Admin: manage listings")
        waitFor("Admin — Add PG")
        // Publishing starts disabled while the required fields are empty.
        button("Publish PG — visible to all").assertIsNotEnabled()
        type("PG name *", "Marina Nest")
        type("City *", "Chennai")
        type("Area / landmark", "Adyar")
        // "abc" is not a number, "0" fails the rent check, and a tier priced at 0 fails the
        // positive-rent check.
        for ((rent, pricing, message) in listOf(
            Triple("abc", "", "Enter monthly rent"),
            Triple("0", "", "Name and rent are required."),
            Triple("9000", "{\"1\":12000,\"2\":0}", "Add valid sharing prices (positive rent per tier)."),
        )) {
            replace("Monthly rent (₹) *", rent)
            replace("Sharing prices JSON", pricing)
            click("Publish PG — visible to all")
            waitFor(message)
        }
        // With the pricing JSON cleared, publishing goes through at a rent of 9000 and returns to
        // the main screen.
        replace("Sharing prices JSON", "")
        click("Publish PG — visible to all")
        waitFor("Explore")

        openCity("Chennai")
        waitFor("Marina Nest")
        pressBack()
        click("Me")
        click("Admin: manage listings")
        // The admin row sums up city, rent and beds. It shows 4 beds although no bed count was
        // typed.
        waitFor("Chennai · ₹9000 · 4 beds")
        click("Delete")
        waitGone("Chennai · ₹9000 · 4 beds")
        pressBack()
        openCity("Chennai")
        // Once the listing is deleted, the city shows no listings again.
        waitFor("No PGs match your search and filters.")
    }
}
