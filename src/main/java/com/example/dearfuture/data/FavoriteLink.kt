package com.example.dearfuture.data

/**
 * Represents a favorite link.
 *
 * @param type The type of the link, which determines the icon to be used.
 * @param title The display name of the link (e.g., "Order on Amazon").
 * @param url The actual URL of the link.
 */
data class FavoriteLink(
    val type: LinkType,
    val title: String,
    val url: String?
)
