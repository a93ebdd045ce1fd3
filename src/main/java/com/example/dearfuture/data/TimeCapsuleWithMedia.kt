package com.example.dearfuture.data

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A capsule with its capsule_media rows, as TimeCapsuleDao.getTimeCapsuleWithMedia reads them.
 */
data class TimeCapsuleWithMedia(
    @Embedded val timeCapsule: TimeCapsuleEntity,
    @Relation(parentColumn = "id", entityColumn = "capsuleId")
    val media: List<CapsuleMediaEntity>
)
