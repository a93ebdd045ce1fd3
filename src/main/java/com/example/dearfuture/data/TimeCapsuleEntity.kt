package com.example.dearfuture.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Defines the TimeCapsuleEntity for Room.
 * This entity contains the information for the capsule, including the content
 * and the state (locked/unlocked).
 * Implements Lockable.
 */
@Entity(tableName = "time_capsules")
data class TimeCapsuleEntity(
    @PrimaryKey(autoGenerate = true)
    override val id: Int = 0,
    val email: String,
    override val title: String,
    val textContent: String,
    override val creationDate: Long,
    override val openDate: Long,
    override val isOpened: Boolean
) : Lockable
