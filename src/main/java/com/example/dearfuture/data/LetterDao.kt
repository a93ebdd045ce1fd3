/*
 * Reads, adds, changes and removes rows of the letters table; the read methods return Flows that
 * emit again whenever the table changes.
 */
package com.example.dearfuture.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface LetterDao {
    @Query("SELECT * FROM letters ORDER BY creationDate DESC")
    fun getAllLetters(): Flow<List<LetterEntity>>

    /**
     * Emits null while no letter has this id, as after it is deleted.
     */
    @Query("SELECT * FROM letters WHERE id = :id")
    fun getLetterById(id: Int): Flow<LetterEntity?>

    /**
     * With IGNORE, an insert whose id already exists is skipped and returns -1 instead of
     * throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addLetter(letter: LetterEntity): Long

    @Update
    suspend fun updateLetter(letter: LetterEntity)

    @Delete
    suspend fun deleteLetter(letter: LetterEntity)
}
