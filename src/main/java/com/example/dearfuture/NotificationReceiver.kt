/*
 * Turns each alarm broadcast into a notification. It makes sure the channel exists and fills the
 * notification from the "title" and "message" extras. The tap intent uses request code 0 and the
 * same Intent for every broadcast, so all notifications share one PendingIntent.
 */
package com.example.dearfuture

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the alarms that LetterViewModel and CapsuleViewModel set for an open date, and posts
 * their notification under the "id" extra; tapping it opens the app.
 */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists does not reset it. Doing this on every broadcast
        // only ensures the channel is there before notify.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
        )
        val openApp = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        val notification = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(intent.getStringExtra("title"))
            .setContentText(intent.getStringExtra("message"))
            .setContentIntent(openApp)
            .setAutoCancel(true)
            .build()
        // A missing "id" extra gives 0. A notification posted under an id that is already shown
        // replaces it.
        manager.notify(intent.getIntExtra("id", 0), notification)
    }

    companion object {
        const val CHANNEL_ID = "dear_future_open_dates"
    }
}
