package com.dalvidor.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvidor.app.data.local.dao.BookingRow
import java.text.DateFormat
import java.util.Date

/** One booking: its PG and city, the amount paid, the date, and a way to save its receipt. */
@Composable
fun BookingRowCard(row: BookingRow, fmt: DateFormat, onReceipt: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text(row.pgName, style = MaterialTheme.typography.titleMedium)
            Text(row.pgCity, style = MaterialTheme.typography.bodySmall)
            Text("Paid ₹${row.amountPaid}", style = MaterialTheme.typography.bodyMedium)
            Text(fmt.format(Date(row.bookedAtEpochMs)), style = MaterialTheme.typography.bodySmall)
            TextButton(onClick = onReceipt) { Text("Save receipt") }
        }
    }
}
