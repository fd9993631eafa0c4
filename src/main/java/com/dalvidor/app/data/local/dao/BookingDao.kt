package com.dalvidor.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.dalvidor.app.data.local.entity.BookingEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BookingDao {
    @Query(
        "SELECT b.id AS id, p.name AS pgName, p.address AS pgAddress, p.city AS pgCity, " +
            "p.ownerPhone AS ownerPhone, b.amountPaid AS amountPaid, b.bookedAtMillis AS bookedAtEpochMs " +
            "FROM bookings b INNER JOIN pgs p ON p.id = b.pgId " +
            "WHERE b.userId = :userId ORDER BY b.bookedAtMillis DESC, b.id DESC",
    )
    fun observeRowsForUser(userId: Long): Flow<List<BookingRow>>

    @Query("DELETE FROM bookings WHERE userId = :userId")
    suspend fun deleteForUser(userId: Long)

    @Upsert
    suspend fun upsertAll(bookings: List<BookingEntity>)
}
