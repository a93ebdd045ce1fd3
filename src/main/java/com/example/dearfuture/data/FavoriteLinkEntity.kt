package com.example.dearfuture.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Defines the FavoriteLinkEntity for Room. This entity stores favorite links associated with a time capsule.
 *
 * @param id The unique identifier for the favorite link. Auto-generated.
 * @param capsuleId The ID of the time capsule this link belongs to. This acts as a foreign key.
 * @param type The type of the link, which determines the icon to be used.
 * @param title The display name of the link (e.g., "Order on Amazon").
 * @param url The actual URL of the link.
 */
@Entity(
    tableName = "favorite_links",
    foreignKeys = [
        ForeignKey(
            entity = TimeCapsuleEntity::class,
            parentColumns = ["id"],
            childColumns = ["capsuleId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["capsuleId"])]
)
/**
 * Each link belongs to exactly one capsule; inserting with a capsuleId that has no capsule row
 * fails the foreign key check.
 */
data class FavoriteLinkEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val capsuleId: Int,
    val type: LinkType,
    val title: String,
    val url: String?
)
