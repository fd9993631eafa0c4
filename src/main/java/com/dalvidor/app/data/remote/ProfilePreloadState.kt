/*
 * Holds one snapshot of tenant data with loading and error flags; the defaults give an empty, idle
 * state.
 */
package com.dalvidor.app.data.remote

data class ProfilePreloadState(
  val profile: TenantProfile? = null,
  val payments: List<TenantPayment> = emptyList(),
  val monthlyDues: List<TenantPayment> = emptyList(),
  val totalDue: String? = null,
  val currentMonthDue: TenantMonthDue? = null,
  val loading: Boolean = false,
  val error: String? = null,
)
