/*
 * Defines the Room row for the "users" table, holding login data, wallet balance and admin flag.
 */
package com.dalvidor.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The unique index makes inserting a duplicate phone fail.
 */
@Entity(
    tableName = "users",
    indices = [androidx.room.Index(value = ["phone"], unique = true)]
)
data class UserEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val phone: String,
    val passwordHash: String,
    val fullName: String,
    val walletBalance: Double,
    val isAdmin: Boolean
)
