package com.example.dearfuture.viewModels

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.example.dearfuture.NotificationReceiver
import com.example.dearfuture.data.CapsuleMediaEntity
import com.example.dearfuture.data.FavoriteLink
import com.example.dearfuture.data.FavoriteLinkDao
import com.example.dearfuture.data.FavoriteLinkEntity
import com.example.dearfuture.data.FutureDatabase
import com.example.dearfuture.data.TimeCapsuleDao
import com.example.dearfuture.data.TimeCapsuleEntity
import com.example.dearfuture.data.TimeCapsuleWithMedia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CapsuleViewModel(application: Application, savedStateHandle: SavedStateHandle) : AndroidViewModel(application) {

    private val timeCapsuleDao = FutureDatabase.getDatabase(application).timeCapsuleDao()
    private val favoriteLinkDao = FutureDatabase.getDatabase(application).favoriteLinkDao()

    /**
     * Added to capsule ids to form notification and request codes.
     */
    private val CAPSULE_NOTIFICATION_ID_OFFSET = 1000000

    // Centralized list of all capsules. The UI will collect this.
    private val timeCapsules: StateFlow<List<TimeCapsuleEntity>> = timeCapsuleDao.getAllTimeCapsules()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // This flow holds the ID of the capsule currently being viewed.
    private val capsuleId: StateFlow<Int> = savedStateHandle.getStateFlow("capsuleId", 0)

    // This flow automatically fetches the capsule and its media only when the capsuleId flow emits a new ID.
    private val capsuleWithMedia: StateFlow<TimeCapsuleWithMedia?> = capsuleId
        .flatMapLatest { id ->
            if (id > 0) {
                // Only positive ids are looked up. The saved-state default of 0 means no capsule
                // is selected.
                timeCapsuleDao.getTimeCapsuleWithMedia(id)
            } else {
                flowOf(null) // If no ID is selected, emit null.
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)


    // --- PUBLIC API FOR THE UI ---

    // This function gives the UI access to the centralized list of capsules.
    fun getTimeCapsules(): StateFlow<List<TimeCapsuleEntity>> = timeCapsules

    // This function returns the capsule with the given ID.
    fun getCapsuleById(id: Int): Flow<TimeCapsuleEntity?> {
        return  timeCapsuleDao.getTimeCapsuleById(id)
    }


    // This function gives the UI access to the full details of the currently selected capsule.
    fun getCapsuleWithMedia(): StateFlow<TimeCapsuleWithMedia?> = capsuleWithMedia

    // This function returns the favorite links saved with the capsule.
    fun getFavoriteLinksForCapsule(capsuleId: Int): Flow<List<FavoriteLinkEntity>> =
        favoriteLinkDao.getFavoriteLinksForCapsule(capsuleId)

    fun addTimeCapsuleWithMediaAndLinks(
        timeCapsule: TimeCapsuleEntity,
        mediaUris: List<Uri>,
        favoriteLinks: List<FavoriteLink>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The insert returns the new row id as a Long. It is narrowed to Int here so the media
            // and link rows can reference it before anything else is written.
            val capsuleIdFromInsert = timeCapsuleDao.addTimeCapsule(timeCapsule)
            val newTimeCapsule = timeCapsule.copy(id = capsuleIdFromInsert.toInt())

            mediaUris.forEach { uri ->
                val contentType = getApplication<Application>().contentResolver.getType(uri)
                // Any type that is not "image…" is stored as VIDEO, and that includes an unknown
                // (null) type.
                val mediaType = if (contentType?.startsWith("image") == true) "IMAGE" else "VIDEO"

                val capsuleMedia = CapsuleMediaEntity(
                    capsuleId = newTimeCapsule.id,
                    mediaUri = uri.toString(),
                    mediaType = mediaType
                )

                if (contentType == null) {
                    Log.w("CapsuleViewModel", "Could not determine media type for URI: $uri. Defaulting to VIDEO.")
                }

                // Media rows are inserted one at a time, not as a single transaction. A failure
                // partway leaves the capsule with only some of its media.
                timeCapsuleDao.addCapsuleMedia(capsuleMedia)
            }
            val linksToSave = favoriteLinks.map { linkUi ->
                FavoriteLinkEntity(
                    capsuleId = newTimeCapsule.id,
                    type = linkUi.type,
                    title = linkUi.title,
                    url = linkUi.url
                )
            }
            // This runs even when the list is empty. The DAO gets an empty list.
            favoriteLinkDao.addFavoriteLinks(linksToSave)


            // Schedule the notification now that all data is in the database.
            scheduleNotification(newTimeCapsule)
        }
    }

    // This function handles the logic for updating an existing capsule.
    fun updateCapsule(timeCapsule: TimeCapsuleEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            timeCapsuleDao.updateTimeCapsule(timeCapsule)
        }
    }

    // This function handles the logic for deleting a capsule.
    fun delete(capsule: TimeCapsuleEntity) {
        // Launches a coroutine on the I/O thread.
        viewModelScope.launch(Dispatchers.IO) {
            timeCapsuleDao.deleteTimeCapsule(capsule)
        }
        // The capsule's alarm, if one is still set, goes with it: same receiver, same request code.
        PendingIntent.getBroadcast(
            getApplication(),
            capsule.id + CAPSULE_NOTIFICATION_ID_OFFSET,
            Intent(getApplication(), NotificationReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )?.let { (getApplication<Application>().getSystemService(Application.ALARM_SERVICE) as AlarmManager).cancel(it) }
    }

    // --- PRIVATE HELPER ---

    private fun scheduleNotification(timeCapsule: TimeCapsuleEntity) {
        // Adding the offset keeps these ids in a range of their own: capsule 7 gets 1000007. The
        // id is both the PendingIntent request code and the notification id sent to the receiver.
        val notificationId = timeCapsule.id + CAPSULE_NOTIFICATION_ID_OFFSET
        val intent = Intent(getApplication(), NotificationReceiver::class.java).apply {
            putExtra("title", "Your Capsule is Ready!")
            putExtra("message", "The capsule titled '${timeCapsule.title}' is now available to be opened.")
            putExtra("id", notificationId)
        }

        // The request code comes from the capsule id, so each capsule gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT makes a second call for the same capsule replace the extras.
        // FLAG_IMMUTABLE is required when targeting Android 12 and above.
        val pendingIntent = PendingIntent.getBroadcast(
            getApplication(),
            notificationId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val alarmManager = getApplication<Application>().getSystemService(Application.ALARM_SERVICE) as AlarmManager
        // From Android 12 (S), exact alarms need a permission the user can revoke. Without this
        // check the call would throw, so when the check fails no alarm is set and only a warning
        // is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                // RTC_WAKEUP treats openDate as wall-clock epoch milliseconds and wakes the
                // device. AllowWhileIdle lets the alarm fire during Doze.
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    timeCapsule.openDate,
                    pendingIntent
                )
            } else {
                Log.w("CapsuleViewModel", "Cannot schedule exact alarms, notification for capsule ${timeCapsule.id} not scheduled.")
            }
        } else {
            // Before Android 12, exact alarms need no runtime permission, so the alarm is set
            // directly.
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                timeCapsule.openDate,
                pendingIntent
            )
        }
    }
}
