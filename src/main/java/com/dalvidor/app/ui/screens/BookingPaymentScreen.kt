package com.dalvidor.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvidor.app.GoPgApplication
import com.dalvidor.app.util.parseSharingOptions

/** Confirms a booking of the PG with the sharing tier and room type chosen on its detail screen. */
@Composable
fun BookingPaymentScreen(
    application: GoPgApplication,
    pgId: Long,
    userId: Long,
    onBack: () -> Unit,
    onDone: () -> Unit,
) {
    val vm = pgDetailViewModel(application, pgId)
    val pg by vm.pg.collectAsState()
    Scaffold(
        topBar = { TopAppBar(title = { Text("Confirm booking") }, navigationIcon = { PgDetailBackIcon(onBack) }) },
    ) { inner ->
        val item = pg
        Column(Modifier.padding(inner).padding(16.dp)) {
            if (item == null) {
                Text("Loading…")
                return@Column
            }
            val option = parseSharingOptions(item.sharingPricingJson, item.monthlyRent)
                .firstOrNull { it.id == vm.selectedSharingOptionId }
            Text(item.name, style = MaterialTheme.typography.headlineSmall)
            Text("${item.address}, ${item.city}")
            Spacer(Modifier.height(12.dp))
            Text("Sharing: ${option?.sharingLabel ?: "-"}")
            Text("Room: ${if (vm.wantsAc) "AC" else "Non-AC"}")
            Text("Month total after GoPG deal: ₹${vm.bookingMonthTotal(item)}", style = MaterialTheme.typography.titleMedium)
            Text("Security deposit: ₹${item.securityDeposit}")
            vm.bookError?.let {
                Spacer(Modifier.height(8.dp))
                Text(it, color = MaterialTheme.colorScheme.error)
            }
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = { vm.book(item, userId, onDone) },
                enabled = !vm.bookingBusy,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(if (vm.bookingBusy) "Booking…" else "Confirm booking") }
        }
    }
}
