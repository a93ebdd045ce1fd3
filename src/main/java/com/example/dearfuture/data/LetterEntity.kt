package com.example.dearfuture.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Defines the LetterEntity for Room. This entity stores the content of a letter.
 *
 * @param id The unique identifier for the letter. Auto-generated.
 * @param email The email of the user who created the letter.
 * @param title The title of the letter.
 * @param textContent The text content of the letter.
 * @param creationDate The timestamp when the letter was created.
 * @param openDate The date on which the user intends to open the letter.
 * @param isOpened A flag to indicate whether the letter has been opened.
 */
@Entity(tableName = "letters")
data class LetterEntity(
    @PrimaryKey(autoGenerate = true)
    override val id: Int = 0,
    val email: String,
    override val title: String,
    var textContent: String,
    override val creationDate: Long,
    override val openDate: Long,
    override val isOpened: Boolean
) : Lockable
