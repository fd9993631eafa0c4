package com.dalvidor.app.data.remote

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The backend's PG listing and booking endpoints. */
interface GoPgApi {
    @GET("api/pgs/")
    suspend fun getPgListings(): Response<List<PgListingDto>>

    @POST("api/pgs/")
    suspend fun createPgListing(@Body request: PgListingRequest): Response<PgListingDto>

    @DELETE("api/pgs/{id}/")
    suspend fun deletePgListing(@Path("id") id: Long): Response<Unit>

    @GET("api/bookings/")
    suspend fun getMyBookings(): Response<List<BookingDto>>

    @POST("api/pgs/{id}/book/")
    suspend fun bookPg(@Path("id") pgId: Long): Response<BookingDto>
}
