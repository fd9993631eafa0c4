package com.dalvidor.app.data.remote

/**
 * Response to a send-OTP request.
 */
data class SendOtpResponse(
    val detail: String,
    val phone: String
)
