/*
 * Saves a capsule's favorite links in one batch and reads them back as a Flow that emits again
 * when the table changes.
 */
package com.example.dearfuture.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteLinkDao {
    /**
     * A link whose id already exists replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addFavoriteLinks(links: List<FavoriteLinkEntity>)

    @Query("SELECT * FROM favorite_links WHERE capsuleId = :capsuleId")
    fun getFavoriteLinksForCapsule(capsuleId: Int): Flow<List<FavoriteLinkEntity>>
}
