package com.example.dearfuture.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Defines the FutureDatabase for Room.
 * It contains all entities and all DAOs.
 * This class follows the singleton pattern to ensure only one instance of the database is created.
 */
@Database(
    entities = [TimeCapsuleEntity::class, LetterEntity::class, CapsuleMediaEntity::class, FavoriteLinkEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Needed so Room can store the LinkType column of favorite_links as its enum name.
 */
@TypeConverters(Converters::class)
abstract class FutureDatabase : RoomDatabase() {

    // Abstract methods to get the DAOs
    abstract fun timeCapsuleDao(): TimeCapsuleDao
    abstract fun letterDao(): LetterDao
    abstract fun favoriteLinkDao(): FavoriteLinkDao

    /**
     * Destructive fallback means any version bump without a migration drops all capsules, letters,
     * media and links.
     */
    companion object {
        // Volatile ensures that the INSTANCE is always up-to-date and the same for all execution threads.
        @Volatile
        private var INSTANCE: FutureDatabase? = null

        /**
         * Gets the database instance. If it exists, it returns it; otherwise, it creates a new one.
         *
         * @param context The application context to create the database.
         * @return The unique instance of the FutureDatabase.
         */
        fun getDatabase(context: Context): FutureDatabase {
            // If the INSTANCE is not null, then return it, if it is, then create the database.
            return INSTANCE ?: synchronized(this) {
                // Checked again inside the lock, so a thread that waited while another built the
                // database takes that one instead of building its own.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    FutureDatabase::class.java,
                    "dear_future_database"
                )
                .fallbackToDestructiveMigration()
                .build()
                // Publishing through the volatile field lets later callers skip the lock entirely.
                INSTANCE = instance
                instance
            }
        }
    }
}
