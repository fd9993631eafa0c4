/*
 * Shows a user's payment history as a scrollable list of booking cards. The list comes from a
 * repository flow and is refreshed from the backend whenever the user id changes. Each card's
 * action builds a receipt from that booking's fields and passes it, with the current context, to
 * downloadPaymentReceipt.
 */
package com.dalvidor.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dalvidor.app.data.repository.GoPgRepository
import com.dalvidor.app.util.PaymentReceiptDetails
import com.dalvidor.app.util.downloadPaymentReceipt
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
fun BookingsTab(modifier: Modifier = Modifier, userId: Long, repository: GoPgRepository) {
    val context = LocalContext.current
    // The initial value is an empty list, so the empty-state text shows until the flow first
    // emits, even when bookings exist.
    val rows by repository.observeBookingRows(userId).collectAsState(initial = emptyList())
    // remember keeps one formatter across recompositions, and every card shares it; it gives day,
    // short month name, year and 24-hour time in the device locale.
    val fmt = remember { SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()) }
    // Refresh the local bookings from the backend whenever the user changes.
    LaunchedEffect(userId) { repository.syncBookingsFromBackend(userId) }

    Surface(modifier = modifier.fillMaxSize()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Payments history", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(8.dp))
            // Shows a hint instead of the list when there are no rows, and also before the first
            // emission.
            if (rows.isEmpty()) {
                Text(
                    "No owner payments yet. Confirm a PG booking to see receipts here.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keying items by booking id keeps each card tied to its booking when rows are
                    // added, removed or reordered.
                    items(rows, key = { it.id }) { b ->
                        BookingRowCard(b, fmt) {
                            // The receipt number is the booking id prefixed with B, so id 42 gives
                            // "B42". The address joins street and city with a comma, and status
                            // and label are fixed, so every receipt from this tab reads Paid.
                            downloadPaymentReceipt(
                                context,
                                PaymentReceiptDetails(
                                    receiptNumber = "B${b.id}",
                                    pgName = b.pgName,
                                    pgAddress = "${b.pgAddress}, ${b.pgCity}",
                                    ownerPhone = b.ownerPhone,
                                    amountPaidInr = b.amountPaid,
                                    bookedAtEpochMs = b.bookedAtEpochMs,
                                    status = "Paid",
                                    paymentLabel = "PG owner payment"
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
