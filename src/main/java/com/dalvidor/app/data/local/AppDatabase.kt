package com.dalvidor.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.dalvidor.app.data.local.dao.BookingDao
import com.dalvidor.app.data.local.dao.PgDao
import com.dalvidor.app.data.local.dao.UserDao
import com.dalvidor.app.data.local.entity.BookingEntity
import com.dalvidor.app.data.local.entity.PgEntity
import com.dalvidor.app.data.local.entity.UserEntity

@Database(entities = [UserEntity::class, PgEntity::class, BookingEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao

    abstract fun pgDao(): PgDao

    abstract fun bookingDao(): BookingDao
}
