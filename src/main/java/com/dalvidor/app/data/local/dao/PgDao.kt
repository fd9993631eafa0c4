package com.dalvidor.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.dalvidor.app.data.local.entity.PgEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PgDao {
    @Query("SELECT * FROM pgs ORDER BY id")
    fun observeAll(): Flow<List<PgEntity>>

    @Query("SELECT * FROM pgs WHERE isFavorite = 1 ORDER BY id")
    fun observeFavorites(): Flow<List<PgEntity>>

    @Query("SELECT * FROM pgs WHERE id = :pgId")
    fun observeById(pgId: Long): Flow<PgEntity?>

    @Query("SELECT * FROM pgs WHERE id = :pgId")
    suspend fun getById(pgId: Long): PgEntity?

    @Query("SELECT id FROM pgs WHERE isFavorite = 1")
    suspend fun favoriteIds(): List<Long>

    @Query("UPDATE pgs SET isFavorite = :favorite WHERE id = :pgId")
    suspend fun setFavorite(pgId: Long, favorite: Boolean)

    @Upsert
    suspend fun upsertAll(pgs: List<PgEntity>)

    @Query("DELETE FROM pgs")
    suspend fun deleteAll()

    @Query("DELETE FROM pgs WHERE id = :pgId")
    suspend fun deleteById(pgId: Long)
}
