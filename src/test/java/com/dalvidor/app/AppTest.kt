/*
 * Base class for the UI tests. Robolectric runs MainActivity on a tall screen against a
 * StubBackendRule, and the helpers turn the compose rule into the user's steps. They find nodes by
 * visible text together with a click action, a text-entry action or a checkbox role. Tests chain
 * the helpers: signUpAndLogIn reaches the main screen, openCity opens a city's list, and publish
 * seeds listings straight through the repository.
 */
package com.dalvidor.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dalvidor.app.util.DemoPgPhotos
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** MainActivity against a fresh stub backend, with the steps a user takes on its screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp") // tall enough that no screen needs scrolling
abstract class AppTest {
    /**
     * The screens' coroutines resume on the test's main thread, as they do on Android's main
     * thread; the default unconfined test dispatcher would resume them on Room's or OkHttp's, and
     * navigating from there fails. The cost: Room runs a transaction begun from a screen's own
     * scope (the backend syncs the city list, admin and bookings screens start) on that test
     * dispatcher, where Room refuses the main thread, so those tests see the rows the app already
     * stored; the syncs themselves are tested through the repository.
     */
    @OptIn(ExperimentalTestApi::class)
    val compose = createAndroidComposeRule(MainActivity::class.java, effectContext = StandardTestDispatcher())

    val backend = StubBackendRule()

    /**
     * The outer rule wraps the inner one: the backend starts before the activity launches and
     * stops after it closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /**
     * It is read through the activity, so it is valid only once the compose rule has launched it.
     */
    val app: GoPgApplication get() = compose.activity.application as GoPgApplication

    /**
     * Polls for up to ten seconds until at least one node matches; waitUntil fails the test with a
     * timeout otherwise.
     */
    fun waitFor(matcher: SemanticsMatcher) = compose.waitUntil(10_000) {
        compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitFor(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    /**
     * The inverse of waitFor: it waits until no node shows the text.
     */
    fun waitGone(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty()
    }

    /**
     * Requiring a click action passes over plain text with the same words. onNode fails if more
     * than one clickable node matches.
     */
    fun button(text: String): SemanticsNodeInteraction = compose.onNode(hasText(text) and hasClickAction())

    /**
     * Sends the back press through the dispatcher on the UI thread, as the system back button
     * would.
     */
    fun pressBack() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    fun click(text: String) {
        // Waiting first lets a click follow a navigation whose target has not composed yet.
        waitFor(text)
        button(text).performClick()
    }

    fun field(label: String): SemanticsNodeInteraction = compose.onNode(hasText(label) and hasSetTextAction())

    /**
     * performTextInput appends to what the field already holds. replace overwrites it, which the
     * tests use for a second attempt.
     */
    fun type(label: String, value: String) = field(label).performTextInput(value)

    fun replace(label: String, value: String) = field(label).performTextReplacement(value)

    fun signUp(name: String, phone: String, password: String) {
        // "Sign up" is first the welcome screen's button, and after the form's title appears it is
        // the form's submit button.
        click("Sign up")
        waitFor("Create your account")
        type("Full name", name)
        type("Mobile number", phone)
        type("Password", password)
        button("Sign up").performClick()
    }

    fun logIn(phone: String, password: String) {
        click("Log in")
        waitFor("Password")
        type("Mobile number", phone)
        type("Password", password)
        button("Log in").performClick()
    }

    fun clickChip(label: String) =
        compose.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox)).performClick()

    fun openCity(label: String) {
        click("Explore")
        click(label)
        waitFor("PGs in $label")
    }

    /** Publishes a listing through the app's repository, as the admin screen does. */
    fun publish(
        name: String,
        city: String,
        area: String = "General",
        hasAc: Boolean = false,
        tiers: String = "1,2,3",
        pricingJson: String = "",
        beds: Int = 4,
        dealPercent: Double = 0.0,
        photoUrls: String = DemoPgPhotos.pics(1),
        ownerPhone: String = "",
    ): Long = runBlocking {
        // Runs on the test thread and bypasses the admin UI. The other tests' expected texts build
        // on this fixed address, the rent of 9000, the amenities and the AC premium of 1500.
        // getOrThrow fails the test if publishing fails.
        app.repository.addPg(
            userId = 1, name = name, city = city, address = "12 Main Road", monthlyRent = 9000.0,
            description = "Near the metro", offerTitle = "", offerDetails = "", bedsAvailable = beds,
            amenities = "WiFi, AC Room, Laundry", photoUrls = photoUrls, sharingPricingJson = pricingJson,
            hasAcRooms = hasAc, acMonthlyPremium = 1500.0, areaLabel = area, shareTiersCsv = tiers,
            gopgDealPercent = dealPercent, ownerPhone = ownerPhone,
        ).getOrThrow()
    }

    /** A new user signs up and logs in, ending on the main screen. */
    fun signUpAndLogIn() {
        waitFor("Welcome to GoPG")
        signUp("Asha Rao", "9876543210", "secret1")
        // A successful sign-up returns to the welcome screen, and seeing it again is the cue to
        // log in.
        waitFor("Welcome to GoPG")
        logIn("9876543210", "secret1")
        waitFor("Explore")
    }
}
