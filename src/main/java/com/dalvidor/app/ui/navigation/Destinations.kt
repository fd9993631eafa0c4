/*
 * Holds the navigation route strings. Each pattern has a placeholder, and each builder fills it
 * in, so pgDetail(42) gives "pg_detail/42", which fits PG_DETAIL.
 */
package com.dalvidor.app.ui.navigation

object Destinations {
    const val SPLASH = "splash"
    const val WELCOME = "welcome"
    const val LOGIN = "login"
    const val REGISTER = "register"
    const val ADMIN = "admin"
    const val MAIN = "main"

    const val CITY_PGS = "city_pgs/{cityKey}"
    const val PG_DETAIL = "pg_detail/{pgId}"
    const val BOOKING_PAYMENT = "booking_payment/{pgId}"

    fun cityPgs(cityKey: String) = "city_pgs/$cityKey"

    fun pgDetail(pgId: Long) = "pg_detail/$pgId"

    fun bookingPayment(pgId: Long) = "booking_payment/$pgId"
}
