package com.example.dearfuture.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/**
 * The Data Access Object (DAO) for the TimeCapsuleEntity.
 * This interface defines the database operations.
 */
@Dao
interface TimeCapsuleDao {

    /**
     * Inserts or updates a time capsule in the database. If the time capsule
     * already exists, its row is updated in place, so its media and links stay.
     * @param timeCapsule The time capsule to be inserted or updated.
     * @return The new row id, or -1 when an existing row was updated.
     */
    @Upsert
    suspend fun addTimeCapsule(timeCapsule: TimeCapsuleEntity): Long

    /**
     * Inserts a media item associated with a capsule.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addCapsuleMedia(media: CapsuleMediaEntity)

    /**
     * Deletes a time capsule from the database.
     * @param timeCapsule The time capsule to be deleted.
     */
    @Delete
    suspend fun deleteTimeCapsule(timeCapsule: TimeCapsuleEntity)

    /**
     * Updates a time capsule in the database.
     * @param timeCapsule The time capsule to be updated.
     */
    @Update
    suspend fun updateTimeCapsule(timeCapsule: TimeCapsuleEntity)

    /**
     * Retrieves a specific time capsule by its ID.
     * @param id The ID of the time capsule.
     * @return A Flow emitting the time capsule, or null if not found.
     */
    @Query("SELECT * FROM time_capsules WHERE id = :id")
    fun getTimeCapsuleById(id: Int): Flow<TimeCapsuleEntity?>

    /**
     * Retrieves a specific time capsule with its associated media by its ID.
     */
    @Transaction
    @Query("SELECT * FROM time_capsules WHERE id = :id")
    fun getTimeCapsuleWithMedia(id: Int): Flow<TimeCapsuleWithMedia?>

    /**
     * Retrieves all time capsules from the database, ordered by creation date in descending order.
     * @return A Flow emitting a list of all time capsules.
     */
    @Query("SELECT * FROM time_capsules ORDER BY creationDate DESC")
    fun getAllTimeCapsules(): Flow<List<TimeCapsuleEntity>>
}
