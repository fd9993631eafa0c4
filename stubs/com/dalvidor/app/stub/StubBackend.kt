/*
 * Stand-in for the GoPG backend, for tests and the README's start command: a small in-memory HTTP
 * server on 127.0.0.1 serving what the app's GoPgApi calls (PG listings: list, create, delete;
 * bookings: book a PG, list them) plus plain placeholder images for the demo photo URLs. JSON keys
 * are snake_case and money travels as strings, as in PgListingDto and BookingDto. It keeps one
 * tenant's bookings: every booking it took is "mine". Not the real backend; nothing is persisted.
 */
package com.dalvidor.app.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.OffsetDateTime
import java.util.Locale
import javax.imageio.ImageIO

class StubBackend private constructor(private val server: HttpServer) {
    private val listings = linkedMapOf<Long, JsonObject>()
    private val bookings = mutableListOf<JsonObject>()
    private var nextListingId = 1L
    private var nextBookingId = 1L

    init {
        server.createContext("/api/pgs/") { ex -> respond(ex) { routePgs(ex) } }
        server.createContext("/api/bookings/") { ex -> respond(ex) { if (ex.requestMethod == "GET") 200 to jsonArray(bookings) else 405 to null } }
        server.createContext("/photos/") { ex -> sendPhoto(ex) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun routePgs(ex: HttpExchange): Pair<Int, Any?> {
        val parts = ex.requestURI.path.removePrefix("/api/pgs/").trim('/').split('/').filter { it.isNotEmpty() }
        val id = parts.firstOrNull()?.toLongOrNull()
        return when {
            parts.isEmpty() && ex.requestMethod == "GET" -> 200 to jsonArray(listings.values)
            parts.isEmpty() && ex.requestMethod == "POST" -> createListing(ex)
            id == null -> 404 to detail("Not found.")
            parts.size == 1 && ex.requestMethod == "DELETE" ->
                if (listings.remove(id) != null) 204 to null else 404 to detail("PG not found.")
            parts.size == 2 && parts[1] == "book" && ex.requestMethod == "POST" -> book(id)
            else -> 405 to detail("Method not allowed.")
        }
    }

    private fun createListing(ex: HttpExchange): Pair<Int, Any?> {
        val body = JsonParser.parseString(ex.requestBody.readBytes().decodeToString()).asJsonObject
        if (body["name"]?.asString.isNullOrBlank()) return 400 to detail("Name is required.")
        val listing = body.deepCopy()
        listing.addProperty("id", nextListingId++)
        for (key in MONEY_KEYS) listing.addProperty(key, money(body[key]?.asDouble ?: 0.0))
        listings[listing["id"].asLong] = listing
        return 201 to listing
    }

    /** Takes one bed and charges the listed monthly rent after the GoPG deal. */
    private fun book(pgId: Long): Pair<Int, Any?> {
        val listing = listings[pgId] ?: return 404 to detail("PG not found.")
        val beds = listing["beds_available"].asInt
        if (beds < 1) return 409 to detail("No beds available.")
        listing.addProperty("beds_available", beds - 1)
        val rent = listing["monthly_rent"].asString.toDouble()
        val deal = listing["gopg_deal_percent"].asString.toDouble()
        val booking = JsonObject().apply {
            addProperty("id", nextBookingId++)
            addProperty("pg", pgId)
            addProperty("amount_paid", money(rent - rent * deal / 100))
            addProperty("booked_at", OffsetDateTime.now().toString())
        }
        bookings += booking
        return 201 to booking
    }

    private fun respond(ex: HttpExchange, handle: () -> Pair<Int, Any?>) {
        val (status, body) = synchronized(this) {
            try { handle() } catch (e: RuntimeException) { 400 to detail("Bad request: ${e.message}") }
        }
        val bytes = body?.let { Gson().toJson(it).toByteArray() }
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1L)
        ex.responseBody.use { out -> bytes?.let(out::write) }
    }

    private fun sendPhoto(ex: HttpExchange) {
        val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(0x90, 0xA4, 0xAE); fillRect(0, 0, 64, 48); dispose() }
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        ex.responseHeaders.add("Content-Type", "image/png")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun jsonArray(items: Collection<JsonObject>) = JsonArray().apply { items.forEach(::add) }

    private fun detail(message: String) = JsonObject().apply { addProperty("detail", message) }

    private fun money(value: Double) = String.format(Locale.US, "%.2f", value)

    companion object {
        private val MONEY_KEYS = listOf("monthly_rent", "ac_monthly_premium", "gopg_deal_percent", "security_deposit")

        /** Starts a fresh, empty backend on 127.0.0.1 at [port]. */
        fun start(port: Int): StubBackend =
            StubBackend(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0))
    }
}
