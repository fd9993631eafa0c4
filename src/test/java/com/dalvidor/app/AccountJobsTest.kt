/*
 * End-to-end account flows through MainActivity on a fresh stub backend from AppTest. They cover
 * the welcome screen, sign-up's validation messages and refusal of a duplicate number, log-in with
 * a wrong and then a right password, the Me tab, and log-out.
 */
package com.dalvidor.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

class AccountJobsTest : AppTest() {
    @Test
    fun startOpensWelcome() {
        waitFor("Welcome to GoPG")
        button("Log in").assertIsDisplayed()
        button("Sign up").assertIsDisplayed()
    }

    @Test
    fun signUpShowsEachRepositoryMessageThenReturnsToWelcome() {
        waitFor("Welcome to GoPG")
        // An empty password comes first and a 5-character one second; both are refused with the
        // same message.
        signUp("Asha Rao", "9876543210", "")
        waitFor("Fill all fields; password at least 6 characters.")
        replace("Password", "12345")
        button("Sign up").performClick()
        waitFor("Fill all fields; password at least 6 characters.")
        replace("Password", "secret1")
        replace("Mobile number", "987654321")
        button("Sign up").performClick()
        waitFor("Enter a valid 10-digit mobile number.")
        // The spaced +91 form is accepted, where nine digits were refused.
        replace("Mobile number", "+91 98765 43210")
        button("Sign up").performClick()
        waitFor("Welcome to GoPG")

        // The same ten digits under another name are refused, so the earlier +91 entry counts as
        // this number.
        signUp("Another", "9876543210", "secret2")
        waitFor("This number is already registered.")
    }

    @Test
    fun logInShowsWrongPasswordThenOpensMainAndMeShowsUser() {
        waitFor("Welcome to GoPG")
        signUp("Asha Rao", "9876543210", "secret1")
        waitFor("Welcome to GoPG")
        logIn("9876543210", "wrong-pass")
        waitFor("Incorrect password.")
        replace("Password", "secret1")
        button("Log in").performClick()
        waitFor("Explore")
        listOf("Favorites", "Bookings", "Me").forEach { compose.onNodeWithText(it).assertIsDisplayed() }

        click("Me")
        waitFor("Asha Rao")
        compose.onNodeWithText("9876543210").assertIsDisplayed()
        // A new account's wallet starts at zero.
        compose.onNodeWithText("Wallet: ₹0.0").assertIsDisplayed()
    }

    @Test
    fun logOutReturnsToWelcome() {
        signUpAndLogIn()
        click("Me")
        click("Log out")
        waitFor("Welcome to GoPG")
        compose.onNodeWithText("Explore").assertDoesNotExist()
    }
}
