/*
 * A JUnit rule that starts a stub backend before each test and stops it afterwards; tests can also
 * call stop() midway.
 */
package com.dalvidor.app

import androidx.test.core.app.ApplicationProvider
import com.dalvidor.app.stub.StubBackend
import org.junit.rules.ExternalResource
import java.net.URI

/** A fresh stub backend for each test, on the port of the app's backend setting. */
class StubBackendRule : ExternalResource() {
    private var backend: StubBackend? = null

    override fun before() {
        val context = ApplicationProvider.getApplicationContext<GoPgApplication>()
        // The port comes from the app's backend_base_url string, so the app reaches the stub with
        // no configuration change.
        backend = StubBackend.start(URI(context.getString(R.string.backend_base_url)).port)
    }

    /** Takes the backend down, as when the network or server is gone. */
    fun stop() {
        // Clearing the field makes a second stop do nothing, such as the one after() runs
        // following a mid-test stop.
        backend?.stop()
        backend = null
    }

    override fun after() = stop()
}
