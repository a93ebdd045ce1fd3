/*
 * Drives the home screen: the add cards, the pending counts, the history list, the ready popup
 * with its Later and View choices, and the alarm that posts a notification. Items are seeded with
 * AppTest's addLetter and addCapsule before launch. texts() reads every text in the unmerged
 * semantics tree in the order the nodes are fetched, so a test can find a value by its position
 * next to a label.
 */
package com.example.dearfuture

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.dearfuture.data.LetterEntity
import com.example.dearfuture.viewModels.LetterViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest : AppTest() {
    /**
     * hasText with an empty substring matches every node that carries text. Each node's Text list
     * is flattened, so a card with a number and a label gives two neighbouring entries.
     */
    private fun texts() = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    @Test
    fun theAddCardsOpenTheLetterAndCapsuleForms() {
        launch()
        compose.onNodeWithText("Write a Letter").performClick()
        compose.onNodeWithText("Create a New Letter").assertIsDisplayed()
        compose.onNodeWithText("뒤로").performClick()
        // Back on the home screen, the capsule card opens the form whose name field is labelled
        // Capsule Name *.
        compose.onNodeWithText("Create a Time Capsule").performClick()
        compose.onNodeWithText("Capsule Name *").assertIsDisplayed()
    }

    @Test
    fun thePendingCountsTakeOnlyWhatIsStillAhead() {
        // Only open dates still ahead at launch count. The letter opening now has passed by then,
        // so 365 and 7 days give 2 letters; 3650 days ahead against 3650 days back gives 1
        // capsule.
        addLetter("Next year", openInDays = 365)
        addLetter("Next week", openInDays = 7)
        addLetter("Just opened", openInDays = 0)
        addCapsule("Far away", openInDays = 3650)
        addCapsule("Long opened", openInDays = -3650)
        launch()
        waitFor("Long opened")
        val counts = texts()
        // Each count is the text just before its label in texts().
        assertEquals("2", counts[counts.indexOf("Pending Letters") - 1])
        assertEquals("1", counts[counts.indexOf("Pending Capsules") - 1])
    }

    @Test
    fun theHistoryListsOpenedItemsNewestFirstAndOpensThem() {
        addLetter("Last month", openInDays = -30)
        // -3*365-2 is 1097 days, more than the 1096 days that three years can span with one leap
        // day, so the age reads 3 years. Likewise -2*365-1 is 731 days, at least two full years.
        addCapsule("Three years back", openInDays = -3 * 365 - 2)
        addLetter("Two years back", openInDays = -2 * 365 - 1)
        addLetter("Not yet", openInDays = 30)
        // Sets the notified keys for the opened items, which take ids 1 and 2 as letters and 1 as
        // a capsule, in insertion order on the empty database, so the ready popup does not come up
        // for them.
        prefs.edit().putBoolean("notified_letter_1", true).putBoolean("notified_letter_2", true)
            .putBoolean("notified_capsule_1", true).commit()
        launch()
        waitFor("Three years back")
        val history = texts().dropWhile { it != "History" }
        // History starts at its header with the newest opened item first, each title followed by
        // its age line; the letter that is still locked does not appear.
        assertEquals(
            listOf("History", "Last month", "Opened recently", "Two years back", "Letter from 2 years ago",
                "Three years back", "Capsule from 3 years ago"),
            history.take(7)
        )
        assertTrue("Not yet" !in history)
        compose.onNodeWithText("Two years back").performScrollTo().performClick()
        waitFor("Dear me, Two years back")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Three years back").performScrollTo().performClick()
        waitFor("About Three years back")
    }

    @Test
    fun laterMakesAShortcutThatStaysUntilItIsOpened() {
        // A letter already open at launch brings up the ready popup. Later closes it and leaves a
        // shortcut card on the home screen.
        addLetter("Ready letter", openInDays = -1, content = "It is time.")
        launch()
        waitFor("Your Letter is ready to open!")
        compose.onNodeWithText("Later").performClick()
        compose.onNodeWithText("Letter ready for you to open").assertIsDisplayed()

        // After a relaunch the card shows again but the popup does not; opening the letter from
        // the card and going back removes the card.
        scenario!!.close()
        launch()
        waitFor("Letter ready for you to open")
        compose.onNodeWithText("Your Letter is ready to open!").assertDoesNotExist()
        compose.onNodeWithText("Open Letter").performClick()
        waitFor("It is time.")
        compose.onNodeWithContentDescription("Back").performClick()
        waitFor("Pending Letters")
        compose.onNodeWithText("Letter ready for you to open").assertDoesNotExist()
    }

    @Test
    fun viewOpensTheUnlockedCapsuleOnce() {
        addCapsule("Ready capsule", openInDays = -1)
        launch()
        waitFor("Your Time Capsule is ready to open!")
        // View opens the capsule straight from the popup, so no shortcut card is left, and after a
        // relaunch the popup does not return.
        compose.onNodeWithText("View").performClick()
        waitFor("About Ready capsule")
        compose.onNodeWithContentDescription("Back").performClick()
        waitFor("Pending Capsules")
        assertEquals(0, compose.onAllNodesWithText("Time Capsule ready for you to open").fetchSemanticsNodes().size)

        scenario!!.close()
        launch()
        waitFor("Ready capsule")
        compose.onNodeWithText("Your Time Capsule is ready to open!").assertDoesNotExist()
    }

    @Test
    fun theAlarmPostsTheNotification() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        launch()
        val letter = LetterEntity(email = "", title = "For later", textContent = "Hi", creationDate = daysFromNow(0),
            openDate = daysFromNow(2), isOpened = false)
        // Saving through LetterViewModel, unlike addLetter, schedules the letter's alarm.
        scenario!!.onActivity { LetterViewModel(it.application).addLetter(letter) }
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        waitUntil { alarms.scheduledAlarms.isNotEmpty() }
        // Firing the alarm sends its intent, and idling the main looper lets the broadcast run
        // before the notification is read.
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        compose.waitForIdle()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val posted = notifications.allNotifications.single()
        assertEquals("Your Letter is Ready!", shadowOf(posted).contentTitle)
        assertEquals("The letter titled 'For later' is now available to be opened.", shadowOf(posted).contentText)
        assertEquals(NotificationReceiver.CHANNEL_ID, posted.channelId)
        // Besides its title, text and channel, the posted notification must sit under id 1 and
        // open MainActivity when tapped.
        assertTrue(notifications.getNotification(1) === posted)
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }
}
