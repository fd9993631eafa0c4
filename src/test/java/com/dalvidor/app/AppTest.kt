package com.dalvidor.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainActivity against a fresh stub backend, with the steps a user takes on its screens. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The screens' coroutines resume on the test's main thread, as they do on Android's main
     * thread; the default unconfined test dispatcher would resume them on Room's or OkHttp's.
     */
    @OptIn(ExperimentalTestApi::class)
    val compose = createAndroidComposeRule(MainActivity::class.java, effectContext = StandardTestDispatcher())

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StubBackendRule()).around(compose)

    val app: GoPgApplication get() = compose.activity.application as GoPgApplication

    fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitGone(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty()
    }

    fun button(text: String): SemanticsNodeInteraction = compose.onNode(hasText(text) and hasClickAction())

    /** Scrolls a node into view where it sits in a scrolling layout. */
    fun SemanticsNodeInteraction.shown() = apply { runCatching { performScrollTo() } }

    fun click(text: String) {
        waitFor(text)
        button(text).shown().performClick()
    }

    fun field(label: String): SemanticsNodeInteraction = compose.onNode(hasText(label) and hasSetTextAction())

    fun type(label: String, value: String) = field(label).performTextInput(value)

    fun replace(label: String, value: String) = field(label).shown().performTextReplacement(value)

    fun signUp(name: String, phone: String, password: String) {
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

    /** A new user signs up and logs in, ending on the main screen. */
    fun signUpAndLogIn() {
        waitFor("Welcome to GoPG")
        signUp("Asha Rao", "9876543210", "secret1")
        waitFor("Welcome to GoPG")
        logIn("9876543210", "secret1")
        waitFor("Explore")
    }
}
