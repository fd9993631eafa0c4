/*
 * Runs one tenant-data load at a time unless forced, and publishes every step into a single state
 * flow that callers can only read. preload() checks for stored tokens, fetches the profile, and
 * only after a successful profile response fetches payments, whose failure is tolerated. clear()
 * cancels the job and resets the state, and both cancellation handlers rethrow instead of
 * recording an error.
 */
package com.dalvidor.app.data.remote

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the tenant profile and payments in the background and exposes them as state.
 */
class ProfilePreloader(
  private val api: GoPgApi,
  private val tokenStore: TokenStore,
  private val scope: CoroutineScope,
) {
  private val _state = MutableStateFlow(ProfilePreloadState())
  val state: StateFlow<ProfilePreloadState> = _state.asStateFlow()

  /**
   * Last launched load, used to skip duplicate non-forced calls and to cancel in clear().
   */
  private var job: Job? = null

  fun preload(force: Boolean = false) {
    // Without tokens the state is reset to empty and no request is made.
    if (!tokenStore.hasTokens()) {
      _state.value = ProfilePreloadState()
      return
    }
    if (!force && job?.isActive == true) return
    // A loaded profile acts as a cache, so later non-forced calls do nothing until clear() or
    // force.
    if (!force && _state.value.profile != null) return

    job = scope.launch {
      _state.update { it.copy(loading = true, error = null) }
      try {
        val profileResponse = api.getTenantProfile()
        if (!profileResponse.isSuccessful) {
          _state.update {
            it.copy(
              loading = false,
              error = "Could not load profile.",
            )
          }
          return@launch
        }
        val profile = profileResponse.body()
        var payments: List<TenantPayment> = emptyList()
        var monthlyDues: List<TenantPayment> = emptyList()
        // Dues start from the profile and are replaced below only by non-null payment values; e.g.
        // profile totalDue "100" with a null payments totalDue stays "100".
        var totalDue = profile?.totalDue
        var currentMonthDue = profile?.currentMonthDue
        try {
          val paymentsResponse = api.getTenantPayments()
          if (paymentsResponse.isSuccessful) {
            val body = paymentsResponse.body()
            payments = body?.payments.orEmpty()
            monthlyDues = body?.monthlyDues.orEmpty()
            body?.totalDue?.let { totalDue = it }
            body?.currentMonthDue?.let { currentMonthDue = it }
          }
        } catch (e: CancellationException) {
          // clear() cancelled the load: nothing may be written back over the cleared state.
          throw e
        } catch (_: Exception) {
          // A failed payments request still keeps the loaded profile.
        }
        // Assigned whole rather than copied, so no field from an earlier load survives.
        _state.value = ProfilePreloadState(
          profile = profile,
          payments = payments,
          monthlyDues = monthlyDues,
          totalDue = totalDue,
          currentMonthDue = currentMonthDue,
          loading = false,
          error = null,
        )
      } catch (e: CancellationException) {
        // A cancelled load is no failure: clear() has already reset the state.
        throw e
      } catch (e: Exception) {
        // copy keeps any earlier loaded data visible beside the error message.
        _state.update {
          it.copy(
            loading = false,
            error = e.message ?: "Network error.",
          )
        }
      }
    }
  }

  fun clear() {
    job?.cancel()
    _state.value = ProfilePreloadState()
  }
}
