package com.dalvidor.app.data.remote

/**
 * Request body for sending an OTP to a phone number.
 */
data class SendOtpRequest(
    val phone: String
)
