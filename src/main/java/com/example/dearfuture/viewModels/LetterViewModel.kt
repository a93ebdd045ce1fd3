/*
 * Keeps the letter list and letter operations for the UI, backed by the database's letter DAO, and
 * pairs each new letter with an exact wake-up alarm that broadcasts to NotificationReceiver at its
 * openDate. All DAO writes run on the IO dispatcher inside viewModelScope. The letter id is the
 * shared key: addLetter inserts first to get it, scheduleNotification uses it as the alarm's
 * request code, and delete rebuilds a PendingIntent with that code to cancel the alarm.
 */
package com.example.dearfuture.viewModels

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dearfuture.NotificationReceiver
import com.example.dearfuture.data.FutureDatabase
import com.example.dearfuture.data.LetterDao
import com.example.dearfuture.data.LetterEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class LetterViewModel(application: Application) : AndroidViewModel(application) {
    private val letterDao = FutureDatabase.getDatabase(application).letterDao()

    /**
     * Collectors see an empty list until the DAO flow first emits, and the upstream stays active
     * for 5 seconds after the last collector leaves, so a quick configuration change does not
     * restart it.
     */
    val letters: StateFlow<List<LetterEntity>> = letterDao.getAllLetters()

        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    fun addLetter(letter: LetterEntity) {
        // A letter with blank text is dropped without notice: no insert and no alarm.
        if (letter.textContent.isNotBlank()) {
            viewModelScope.launch(Dispatchers.IO) {
                val newId = letterDao.addLetter(letter)
                // The DAO returns the new row id as a Long, narrowed to Int for use as the request
                // code; row id 7 gives request code 7.
                val newLetter = letter.copy(id = newId.toInt())
                scheduleNotification(newLetter)
            }
        }
    }

    fun getLetterById(id: Int): Flow<LetterEntity?> {
        return letterDao.getLetterById(id)
    }

    fun updateLetter(letter: LetterEntity) {
        viewModelScope.launch (Dispatchers.IO) { letterDao.updateLetter(letter) }
    }

    fun delete(letter: LetterEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            letterDao.deleteLetter(letter)
        }
        // The letter's alarm, if one is still set, goes with it: same receiver, same request code.
        PendingIntent.getBroadcast(
            getApplication(),
            letter.id,
            Intent(getApplication(), NotificationReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )?.let { (getApplication<Application>().getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it) }
    }

    private fun scheduleNotification(letter: LetterEntity) {
        val intent = Intent(getApplication(), NotificationReceiver::class.java).apply {
            putExtra("title", "Your Letter is Ready!")
            putExtra("message", "The letter titled '${letter.title}' is now available to be opened.")
            putExtra("id", letter.id)
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so one letter never holds two alarms.
        val pendingIntent = PendingIntent.getBroadcast(
            getApplication(),
            letter.id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val alarmManager = getApplication<Application>().getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // openDate is wall-clock time, so the alarm uses RTC
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 on, exact alarms need the exact-alarm permission; without it the
            // letter stays saved but gets no notification, only a logged warning.
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    letter.openDate,
                    pendingIntent
                )
            } else {
                Log.w("LetterViewModel", "Cannot schedule exact alarms, notification for letter ${letter.id} not scheduled.")
            }
        } else {
             alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                letter.openDate,
                pendingIntent
            )
        }
    }
}
