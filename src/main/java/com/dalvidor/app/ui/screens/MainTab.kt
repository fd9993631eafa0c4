package com.dalvidor.app.ui.screens

/**
 * Visible only inside this file; label is each tab's display text.
 */
private enum class MainTab(val label: String) {
    Explore("Explore"),
    Favorites("Favorites"),
    Bookings("Bookings"),
    Me("Me"),
}
