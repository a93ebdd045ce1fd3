/*
 * Drives the letter screens through MainActivity: writing a letter with its alarm, the form's
 * checks, the locked and unlocked list, reading, editing and deleting. Letters are seeded through
 * AppTest.addLetter, which stores straight through the DAO, or through LetterViewModel where a
 * scheduled alarm is needed; letters() reads the DAO flow once. Dates are entered with pickDate,
 * which uses the date picker's text mode so a Calendar can be typed as digits.
 */
package com.example.dearfuture

import android.app.AlarmManager
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.rememberNavController
import androidx.activity.compose.setContent
import com.example.dearfuture.screens.LetterDetailScreen
import com.example.dearfuture.data.LetterEntity
import com.example.dearfuture.viewModels.LetterViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class LetterJobsTest : AppTest() {
    private fun letters() = runBlocking { db.letterDao().getAllLetters().first() }

    private fun openLetters() {
        launch()
        compose.onNodeWithText("Letters").performClick()
    }

    /** The date field's picker in text mode, then OK, then the time picker's OK (00:00). */
    private fun pickDate(calendar: Calendar) {
        compose.onNodeWithText("Select Accessible Time *").performClick()
        compose.onNodeWithContentDescription("Switch to text input mode").performClick()
        // Formats with Locale.US so the typed digits, such as 03152031 for 15 March 2031, do not
        // depend on the default locale.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
            .performTextInput(SimpleDateFormat("MMddyyyy", Locale.US).format(calendar.time))
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("OK").performClick()
    }

    @Test
    fun writeALetterStoresItAndSetsItsAlarm() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Behind UTC, where the picker's midnight UTC falls on the day before
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        openLetters()
        compose.onNodeWithText("Write a Letter").performClick()
        compose.onNode(hasText("Give your letter a title") and hasSetTextAction()).performTextInput("To me at 30")
        val openOn = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }
        pickDate(openOn)
        // The field shows the picked local day at 00:00, not the evening before, which is where
        // the picker's midnight UTC falls in New York.
        compose.onNodeWithText(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(openOn.time) + " 00:00").assertExists()
        compose.onNode(hasText("Write your heart out...") and hasSetTextAction()).performTextInput("Hello, future me.")
        compose.onNodeWithText("Save").performClick()

        waitFor("Letter Created Successfully!")
        waitFor("To me at 30")
        compose.onNodeWithText("Locked (1)").assertIsDisplayed()
        val letter = letters().single()
        assertEquals("Hello, future me.", letter.textContent)
        // openOn keeps the seconds and milliseconds from when it was made, so only hour and minute
        // are cleared and both sides are compared in whole minutes.
        val opens = openOn.apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }.timeInMillis
        assertEquals(opens / 60_000, letter.openDate / 60_000)

        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Saving schedules one alarm at openDate. It targets NotificationReceiver and carries the
        // title and the letter id as extras.
        waitUntil { shadowOf(alarmManager).scheduledAlarms.isNotEmpty() }
        val alarm = shadowOf(alarmManager).scheduledAlarms.single()
        assertEquals(letter.openDate, alarm.triggerAtMs)
        val intent = shadowOf(alarm.operation).savedIntent
        assertEquals(NotificationReceiver::class.java.name, intent.component!!.className)
        assertEquals("Your Letter is Ready!", intent.getStringExtra("title"))
        assertEquals(letter.id, intent.getIntExtra("id", -1))
    }

    @Test
    fun theFormStoresNothingWhileAFieldIsMissing() {
        openLetters()
        compose.onNodeWithText("Write a Letter").performClick()
        // The checks run in the order title, date, content, each shown on a failed save, and none
        // of them stores a row.
        compose.onNodeWithText("Save").performClick()
        waitFor("Please enter a title.")
        // Moves the compose clock 5 seconds on before the next attempt.
        compose.mainClock.advanceTimeBy(5_000)
        compose.onNode(hasText("Give your letter a title") and hasSetTextAction()).performTextInput("Untimed")
        compose.onNodeWithText("Save").performClick()
        waitFor("Please select a date to open the letter.")
        compose.mainClock.advanceTimeBy(5_000)
        pickDate(Calendar.getInstance().apply { add(Calendar.MONTH, 2) })
        compose.onNodeWithText("Save").performClick()
        waitFor("Please enter your letter content.")
        assertTrue(letters().isEmpty())
    }

    @Test
    fun theListSplitsLockedFromUnlockedAndTellsTheDaysLeft() {
        // -30 days is unlocked; 10 and 3 days ahead are both locked, giving Locked (2).
        addLetter("Opened long ago", openInDays = -30)
        addLetter("Opens later", openInDays = 10)
        addLetter("Opens soon", openInDays = 3)
        openLetters()
        waitFor("Opens soon")
        compose.onNodeWithText("Unlocked (1)").assertIsDisplayed()
        compose.onNodeWithText("Locked (2)").assertIsDisplayed()
        // Every title here contains Open, so this gathers the row texts in display order; the
        // unlocked title must come before a locked one.
        val texts = compose.onAllNodes(hasText("Open", substring = true)).fetchSemanticsNodes()
            .flatMap { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].map { t -> t.text } }
        assertTrue(texts.indexOf("Opened long ago") < texts.indexOf("Opens later"))
        compose.onNodeWithText("Opens later").performClick()
        // 10 days less the moments since: whole days are counted down
        waitFor("Still locked: 9 days left")
    }

    @Test
    fun readAnUnlockedLetterAndGoBack() {
        // Tapping an unlocked row opens its detail with the content and an Opened on line, and
        // Back returns to the list.
        addLetter("Birthday letter", openInDays = -2, content = "Happy birthday, me.")
        openLetters()
        waitFor("Birthday letter")
        compose.onNodeWithText("Birthday letter").performClick()
        waitFor("Happy birthday, me.")
        compose.onNodeWithText("Your Letter").assertIsDisplayed()
        compose.onNodeWithText("Opened on", substring = true).assertExists()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Unlocked (1)").assertIsDisplayed()
    }

    @Test
    fun theDetailWithoutAnIdShowsTheEmptyMessage() {
        launch()
        // Replaces the activity's content with the detail screen given a null id, outside the
        // app's navigation.
        scenario!!.onActivity {
            it.setContent { LetterDetailScreen(rememberNavController(), null, viewModel<LetterViewModel>()) }
        }
        compose.onNodeWithText("Nothing to show here.").assertIsDisplayed()
    }

    @Test
    fun editALockedLetterKeepsItsContent() {
        // The edit form of a locked letter shows a notice and never the content text. Saving keeps
        // the id, content and creation date and changes only the title, to New Old title, since
        // the typed text lands before the old one.
        val id = addLetter("Old title", openInDays = 100, content = "Secret words")
        val created = letters().single().creationDate
        openLetters()
        waitFor("Old title")
        compose.onNodeWithContentDescription("Edit").performClick()
        waitFor("Old title")
        compose.onNodeWithText("The content of this letter is locked", substring = true).assertIsDisplayed()
        compose.onNodeWithText("Secret words").assertDoesNotExist()
        compose.onNode(hasText("Old title") and hasSetTextAction()).performTextInput("New ")
        compose.onNodeWithText("Save Changes").performClick()
        waitFor("Details Updated Successfully!")
        waitFor("New Old title")
        val letter = letters().single()
        assertEquals(id, letter.id)
        assertEquals("New Old title", letter.title)
        assertEquals("Secret words", letter.textContent)
        assertEquals(created, letter.creationDate)
    }

    @Test
    fun deleteALetterOnlyWhenConfirmed() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Keep me goes straight through the DAO, so it has no alarm. Remove me goes through
        // LetterViewModel, which schedules one, and the wait makes sure that alarm exists before
        // the list opens.
        addLetter("Keep me", openInDays = -1)
        LetterViewModel(app).addLetter(
            LetterEntity(email = "", title = "Remove me", textContent = "Soon", creationDate = 0, openDate = daysFromNow(5), isOpened = false)
        )
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        waitUntil { alarms.scheduledAlarms.isNotEmpty() }
        openLetters()
        waitFor("Remove me")
        // Keep me is unlocked and listed above, so the second Delete icon belongs to Remove me in
        // the locked section.
        compose.onAllNodesWithContentDescription("Delete")[1].performClick()
        compose.onNodeWithText("Delete Letter").assertIsDisplayed()
        compose.onNodeWithText("Are you sure you want to delete \"Remove me\"? This cannot be undone.").assertIsDisplayed()
        compose.onNodeWithText("Cancel").performClick()
        assertEquals(2, letters().size)

        compose.onAllNodesWithContentDescription("Delete")[1].performClick()
        // onNodeWithText matches whole texts by default, so this finds the confirm button and not
        // the Delete Letter title.
        compose.onNodeWithText("Delete").performClick()
        waitUntilGone("Remove me")
        assertEquals(listOf("Keep me"), letters().map { it.title })
        // After the delete, Keep me is shown exactly once.
        assertEquals(1, compose.onAllNodesWithText("Keep me").fetchSemanticsNodes().size)
        // The deleted letter's alarm goes with it
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
