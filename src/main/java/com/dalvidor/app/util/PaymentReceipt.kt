/*
 * Builds a plain-text receipt from PaymentReceiptDetails, writes it into the app's downloads
 * folder under a name taken from the receipt number, and reports the outcome in a long toast.
 * BookingJobsTest reads the saved path back out of that toast's text.
 */
package com.dalvidor.app.util

import android.content.Context
import android.os.Environment
import android.widget.Toast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Everything a payment receipt shows. */
data class PaymentReceiptDetails(
    val receiptNumber: String,
    val pgName: String,
    val pgAddress: String,
    val ownerPhone: String,
    val amountPaidInr: Double,
    val bookedAtEpochMs: Long,
    val status: String,
    val paymentLabel: String,
)

/**
 * Writes the receipt as a text file into the app's downloads folder and tells the user where it
 * is. Returns the file, or null when it could not be written.
 */
fun downloadPaymentReceipt(context: Context, details: PaymentReceiptDetails): File? {
    /**
     * Falls back to internal storage when getExternalFilesDir returns null because external
     * storage is unavailable.
     */
    val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        ?: File(context.filesDir, Environment.DIRECTORY_DOWNLOADS)
    val date = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(Date(details.bookedAtEpochMs))
    /**
     * The amount is formatted with Locale.US and two decimals, so 8100.0 prints as 8100.00
     * whatever the device's locale.
     */
    val text = """
        |GoPG payment receipt
        |Receipt: ${details.receiptNumber}
        |PG: ${details.pgName}
        |Address: ${details.pgAddress}
        |Owner phone: ${details.ownerPhone}
        |Amount paid: ₹${"%.2f".format(Locale.US, details.amountPaidInr)}
        |Booked at: $date
        |Status: ${details.status}
        |Payment: ${details.paymentLabel}
        |""".trimMargin()
    /**
     * Only an IOException is caught; it shows a failure toast and returns null.
     */
    return try {
        // mkdirs creates the folder when it is missing, and a second save with the same receipt
        // number overwrites the earlier file.
        val file = File(dir.apply { mkdirs() }, "receipt-${details.receiptNumber}.txt")
        file.writeText(text)
        // The toast carries the absolute path, which tests strip of its prefix to open the file.
        Toast.makeText(context, "Receipt saved to ${file.absolutePath}", Toast.LENGTH_LONG).show()
        file
    } catch (e: java.io.IOException) {
        Toast.makeText(context, "Could not save the receipt.", Toast.LENGTH_LONG).show()
        null
    }
}
