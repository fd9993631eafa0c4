package com.dalvidor.app.ui.screens

import android.content.Context
import com.dalvidor.app.data.remote.TenantPayment
import com.dalvidor.app.util.PaymentReceiptDetails
import com.dalvidor.app.util.downloadPaymentReceipt

internal class PaymentReceiptAction(
    private val context: Context,
    private val p: TenantPayment,
) : () -> Unit {
    override operator fun invoke() {
        // Missing status reads as Paid and missing payment type as a PG owner payment; the receipt
        // number is the payment id prefixed with P, and the address line stays blank.
        val details = PaymentReceiptDetails(
            receiptNumber = "P" + p.id,
            pgName = p.pgName,
            pgAddress = "",
            ownerPhone = p.ownerPhone ?: "",
            amountPaidInr = p.displayPaid(),
            bookedAtEpochMs = receiptMillis(p),
            status = p.status ?: "Paid",
            paymentLabel = p.paymentType ?: "PG owner payment",
        )
        downloadPaymentReceipt(context, details)
    }
}
