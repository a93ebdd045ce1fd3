/*
 * Keeps one row per media item of a time capsule; deleting that capsule deletes its rows, and
 * capsuleId is indexed for that lookup.
 */
package com.example.dearfuture.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "capsule_media",
    foreignKeys = [ForeignKey(entity = TimeCapsuleEntity::class, parentColumns = ["id"], childColumns = ["capsuleId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["capsuleId"])]
)
data class CapsuleMediaEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val capsuleId: Int,
    val mediaUri: String,
    val mediaType: String
)
