/*
 * Renders the launch screen once under Robolectric against a local stub backend and reports it
 * both as a PNG and as the Compose semantics tree, for inspection rather than assertion. The rule
 * chain orders the setup and start() captures the screen. main runs the class through JUnit, so a
 * plain exec call gets a 0 or 1 exit status.
 */
package com.dalvidor.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Not a test (Surefire's default includes skip it): starts the stub backend and the app in
 * Robolectric, prints the first screen's text and saves a screenshot. Run with:
 * mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class StartApp {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The backend rule is outermost, so the server is listening before the activity launches and
     * stops only after the activity is torn down.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StubBackendRule()).around(compose)

    @Test
    fun start() {
        compose.waitForIdle()
        val view = compose.activity.window.decorView
        // At 400x800 dp and xhdpi's density of 2, this gives an 800x1600 pixel bitmap, drawn on
        // the UI thread because views must be drawn there.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        // The startOut system property picks the folder, defaulting to target/start, which is
        // created if absent.
        val out = File(System.getProperty("startOut") ?: "target/start", "screen.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(compose.onRoot(useUnmergedTree = false).printToString(maxDepth = 20))
        println("MainActivity started; screen: ${out.absolutePath}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
