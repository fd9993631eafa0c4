/*
 * Holds the state behind one PG's detail screen: it exposes the PG row as a StateFlow, derives
 * rent figures from the chosen sharing option and AC choice, runs a geocoded straight-line
 * distance check, and submits bookings through the repository. The screen is expected to call
 * onPgLoaded for each emitted PG. That call keeps the selection valid and, on the first emission
 * that has a saved office or college address, starts computeDistances once. Compose state fields
 * carry results back to the UI. Factory builds the view model for a fixed pgId.
 */
package com.dalvidor.app.viewmodel

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dalvidor.app.data.local.entity.PgEntity
import com.dalvidor.app.data.repository.GoPgRepository
import com.dalvidor.app.data.session.DistanceAddressesStore
import com.dalvidor.app.util.computeBookingMonthTotal
import com.dalvidor.app.util.computeMonthlyRent
import com.dalvidor.app.util.formatIndiaAddress
import com.dalvidor.app.util.geocodeLatLng
import com.dalvidor.app.util.haversineKm
import com.dalvidor.app.util.parseSharingOptions
import com.dalvidor.app.util.payableAfterGopgDeal
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class PgDetailViewModel(
    private val repository: GoPgRepository,
    private val appContext: Context,
    private val distanceAddressesStore: DistanceAddressesStore,
    private val pgId: Long,
) : ViewModel() {
    /**
     * Starts as null until the repository emits, and keeps observing for five seconds after the
     * last collector leaves, so a quick configuration change does not restart the query.
     */
    val pg: StateFlow<PgEntity?> =
        repository.observePg(pgId).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    var bookError by mutableStateOf<String?>(null)
        private set
    var bookingBusy by mutableStateOf(false)
        private set

    var selectedSharingOptionId by mutableStateOf("")
        private set
    var wantsAc by mutableStateOf(false)
    /** Straight-line km from the place address to the PG, or null until checked. */
    var distanceToPgKm by mutableStateOf<Double?>(null)
    /** Hint shown when the distance check cannot be done. */
    var distanceMessage by mutableStateOf<String?>(null)
    var distanceLoading by mutableStateOf(false)
    /** Optional compact row to change address or recheck after typing. */
    var distanceFormVisible by mutableStateOf(false)
    var placeAddressForDistance by mutableStateOf("")
    /**
     * Set only when the automatic check actually starts, so onPgLoaded keeps retrying the reset
     * and prefill while no address is saved.
     */
    private var autoDistanceDone = false

    fun onPgLoaded(pg: PgEntity) {
        val opts = parseSharingOptions(pg.sharingPricingJson, pg.monthlyRent)
        // A choice that still exists is kept; an empty or stale id, for example one removed from
        // the pricing JSON, falls back to the first parsed option.
        if (selectedSharingOptionId.isEmpty() || opts.none { it.id == selectedSharingOptionId }) {
            selectedSharingOptionId = opts.first().id
        }
        // Rent is not priced with AC for a PG that offers no AC rooms.
        if (!pg.hasAcRooms) wantsAc = false
        // Once the automatic check has run, a later emission of the PG (e.g. coming back from the
        // booking screen) keeps its distance result and the typed address.
        if (autoDistanceDone) return
        // Until then, each emission clears any earlier distance result and hides the form.
        distanceToPgKm = null
        distanceMessage = null
        distanceFormVisible = false
        // Saved office address, falling back to the saved college address
        val savedPlace = distanceAddressesStore.loadOffice().trim().ifBlank {
            distanceAddressesStore.loadCollege()
        }
        placeAddressForDistance = savedPlace
        // With no saved address nothing is launched and the field stays empty for the user to fill
        // in.
        if (savedPlace.isNotBlank() && !autoDistanceDone) {
            autoDistanceDone = true
            computeDistances(pg)
        }
    }

    /** Show the address row (e.g. if prefill was empty). */
    fun showDistanceInputCard() {
        // Prefills only an empty field, so an address the user has already typed is not
        // overwritten.
        if (placeAddressForDistance.isBlank()) {
            placeAddressForDistance = distanceAddressesStore.loadOffice().trim().ifBlank {
                distanceAddressesStore.loadCollege()
            }
        }
        distanceFormVisible = true
    }

    fun hideDistanceForm() {
        distanceFormVisible = false
    }

    fun selectSharingOption(id: String) {
        selectedSharingOptionId = id
    }

    fun chooseAcRoom(wantsAirCon: Boolean) {
        wantsAc = wantsAirCon
    }

    fun computedMonthlyRent(pg: PgEntity): Double {
        // Before onPgLoaded has picked an option, the first parsed option is used; if none parse,
        // the base monthlyRent is returned unchanged.
        val id = selectedSharingOptionId.ifEmpty { parseSharingOptions(pg.sharingPricingJson, pg.monthlyRent).firstOrNull()?.id ?: "" }
        if (id.isEmpty()) return pg.monthlyRent
        return computeMonthlyRent(pg, id, wantsAc)
    }

    /** Monthly rent after the GoPg deal percent. */
    fun monthlyAfterDealOnly(pg: PgEntity): Double =
        payableAfterGopgDeal(computedMonthlyRent(pg), pg.gopgDealPercent)

    /** Total charged for the booked month. */
    fun bookingMonthTotal(pg: PgEntity): Double =
        computeBookingMonthTotal(computedMonthlyRent(pg), pg.gopgDealPercent)

    fun computeDistances(pg: PgEntity) {
        // Old results are cleared up front so a stale distance is not shown while geocoding runs;
        // each early return resets distanceLoading itself.
        viewModelScope.launch {
            distanceLoading = true
            distanceMessage = null
            distanceToPgKm = null
            val placeRaw = placeAddressForDistance.trim()
            if (placeRaw.isBlank()) {
                distanceMessage = "Enter your office or college address in the field above."
                distanceLoading = false
                return@launch
            }
            // Stored before any lookup, so the address is kept even when geocoding later fails.
            distanceAddressesStore.savePlace(placeRaw)
            // For example, address " 12 MG Road" and city "Pune" give "12 MG Road, Pune, India".
            val pgAddrQuery = "${pg.address.trim()}, ${pg.city.trim()}, India"
            val pgLoc = geocodeLatLng(appContext, pgAddrQuery)
            if (pgLoc == null) {
                distanceMessage = "Could not locate this PG on the map. Check network and try again."
                distanceLoading = false
                return@launch
            }
            val placeLoc = geocodeLatLng(appContext, formatIndiaAddress(placeRaw))
            if (placeLoc == null) {
                distanceMessage = "Could not find that address on the map. Add area, city, or pin code."
                distanceToPgKm = null
                distanceLoading = false
                return@launch
            }
            // Great-circle distance between the two geocoded points, not a route length.
            distanceToPgKm = haversineKm(
                placeLoc.first, placeLoc.second,
                pgLoc.first, pgLoc.second,
            )
            // The form is hidden only on success; on every failure path it keeps its current
            // visibility, so the user can still edit the address.
            distanceFormVisible = false
            distanceLoading = false
        }
    }

    fun book(pg: PgEntity, userId: Long, onBooked: () -> Unit) {
        // The `?: return` inside the fallback below leaves book entirely, with no coroutine
        // launched, when no sharing option parses.
        if (pgId <= 0L) return
        val sid = selectedSharingOptionId.ifEmpty {
            parseSharingOptions(pg.sharingPricingJson, pg.monthlyRent).firstOrNull()?.id ?: return
        }
        if (sid.isEmpty()) return
        viewModelScope.launch {
            bookingBusy = true
            bookError = null
            val r = repository.bookPg(userId, pgId, sid, wantsAc)
            // Cleared before either branch runs, so the busy state ends on success and on failure
            // alike.
            bookingBusy = false
            // On success the caller's onBooked runs; otherwise the failure's message, or a fixed
            // text, is shown as bookError.
            r.getOrNull()?.let { onBooked() } ?: run {
                bookError = r.exceptionOrNull()?.message ?: "Could not complete booking."
            }
        }
    }

    class Factory(
        private val repository: GoPgRepository,
        private val appContext: Context,
        private val distanceAddressesStore: DistanceAddressesStore,
        private val pgId: Long,
    ) : ViewModelProvider.Factory {
        /**
         * Returns a PgDetailViewModel whatever modelClass asks for; the cast is unchecked, which
         * the class-level Suppress covers.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            PgDetailViewModel(repository, appContext, distanceAddressesStore, pgId) as T
    }
}
