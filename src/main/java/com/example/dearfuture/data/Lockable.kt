package com.example.dearfuture.data

/**
 * A common interface for items that can be "locked" or unlocked after a certain date.
 */
interface Lockable {
    val id: Int
    val title: String
    val openDate: Long
    val isOpened: Boolean
    val creationDate: Long
}
