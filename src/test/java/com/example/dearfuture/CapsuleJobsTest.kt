/*
 * Drives the time-capsule screens through MainActivity on the empty database that AppTest gives
 * each test, and checks what lands in Room, in the alarm manager and in started activities.
 * Capsules come in two ways: through the form, or seeded beforehand with addCapsule or
 * addFullCapsule, which saves through CapsuleViewModel. The helpers capsules, media and links read
 * the DAOs' flows once with first. Rows that the app saves on its own threads are waited for with
 * waitUntil or waitFor before they are read. Media URIs come from TestMediaProvider, which
 * serveMedia registers before each test.
 */
package com.example.dearfuture

import android.app.Activity
import android.app.AlarmManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.dearfuture.data.FavoriteLink
import com.example.dearfuture.data.LinkType
import com.example.dearfuture.data.TimeCapsuleEntity
import com.example.dearfuture.viewModels.CapsuleViewModel
import androidx.lifecycle.SavedStateHandle
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class CapsuleJobsTest : AppTest() {
    @Before
    fun serveMedia() {
        // Registers TestMediaProvider under its authority for each test, so the content URIs
        // handed to the app as picked media resolve in this process.
        Robolectric.buildContentProvider(TestMediaProvider::class.java).create(TestMediaProvider.AUTHORITY)
    }

    private fun capsules() = runBlocking { db.timeCapsuleDao().getAllTimeCapsules().first() }
    /**
     * A capsule that does not exist yields null here, and orEmpty turns that into an empty list;
     * the delete test relies on this to check that the media are gone.
     */
    private fun media(id: Int) = runBlocking { db.timeCapsuleDao().getTimeCapsuleWithMedia(id).first()?.media.orEmpty() }
    private fun links(id: Int) = runBlocking { db.favoriteLinkDao().getFavoriteLinksForCapsule(id).first() }

    private fun openCapsules() {
        launch()
        compose.onNodeWithText("Capsules").performClick()
    }

    /** A capsule with an image, a video and two favorites, one without a URL, as the form saves it. */
    private fun addFullCapsule(title: String, openInDays: Long): Int {
        // Builds the view model directly with an empty SavedStateHandle, so the capsule, its two
        // media and its two favorites are stored without going through the UI.
        val viewModel = CapsuleViewModel(app, SavedStateHandle())
        viewModel.addTimeCapsuleWithMediaAndLinks(
            TimeCapsuleEntity(email = "", title = title, textContent = "Our summer", creationDate = daysFromNow(-1),
                openDate = daysFromNow(openInDays), isOpened = false),
            listOf(TestMediaProvider.uri("beach.png"), TestMediaProvider.uri("waves.mp4")),
            listOf(FavoriteLink(LinkType.BOOK, "Dune", "https://example.com/dune"), FavoriteLink(LinkType.SONG, "Clair de lune", null))
        )
        // The view model stores asynchronously, so this waits until the capsule row and both of
        // its link rows are present before the id is returned.
        waitUntil { capsules().any { it.title == title } && links(capsules().first { it.title == title }.id).size == 2 }
        return capsules().first { it.title == title }.id
    }

    /**
     * Taps a favorite kind such as Book, fills the dialog it opens and confirms with Add. The
     * Title field is matched only inside the dialog, so a Title text elsewhere on the form cannot
     * match; a null url leaves the URL field empty, which stores a favorite with a null url.
     */
    private fun addFavorite(kind: String, title: String, url: String?) {
        compose.onNodeWithText(kind).performScrollTo().performClick()
        compose.onNode(hasSetTextAction() and hasText("Title") and hasAnyAncestor(isDialog())).performTextInput(title)
        url?.let { compose.onNode(hasSetTextAction() and hasText("URL (optional)")).performTextInput(it) }
        compose.onNodeWithText("Add").performClick()
    }

    @Test
    fun createACapsuleWithMediaAndFavorites() {
        // The alarm check at the end expects one scheduled alarm, and this sets the shadow's
        // permission for exact alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        openCapsules()
        compose.onNodeWithText("Add Time Capsule").performClick()
        compose.onNode(hasText("Enter a name") and hasSetTextAction()).performTextInput("Summer 2026")
        // Choosing a preset marks it selected and leaves the other preset unselected; the 5 years
        // are checked against the stored openDate below.
        compose.onNodeWithText("5 years").performClick().assertIsSelected()
        compose.onNodeWithText("10 years").assertIsNotSelected()
        compose.onNode(hasText("Write something for the future") and hasSetTextAction()).performTextInput("Our summer")

        compose.onNodeWithText("Add Media").performScrollTo().performClick()
        // Answers the picker that Add Media started with a ClipData of two items, an image URI and
        // then a video URI, as a multi-select picker returns them.
        scenario!!.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            val picked = ClipData("media", arrayOf("image/*", "video/*"), ClipData.Item(TestMediaProvider.uri("beach.png")))
            picked.addItem(ClipData.Item(TestMediaProvider.uri("waves.mp4")))
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = picked })
        }
        // Waits for the previews of both picked items, an Image description and a Video text,
        // before checking them.
        waitUntil { compose.onAllNodesWithContentDescription("Image").fetchSemanticsNodes().isNotEmpty() }
        waitFor("Video")
        compose.onNodeWithContentDescription("Image").assertExists()
        compose.onNodeWithText("Video").assertExists()

        addFavorite("Book", "Dune", "https://example.com/dune")
        addFavorite("Song", "Clair de lune", null)
        compose.onNodeWithText("https://example.com/dune").assertExists()
        compose.onNodeWithText("Clair de lune").assertExists()
        // There is one Remove button per favorite, so two favorites were added.
        assertEquals(2, compose.onAllNodesWithContentDescription("Remove").fetchSemanticsNodes().size)

        compose.onNodeWithText("Create Capsule").performScrollTo().performClick()
        waitFor("Capsule Created Successfully!")
        waitFor("Summer 2026")
        val capsule = capsules().single()
        assertEquals("Our summer", capsule.textContent)
        // The stored openDate and this value are each read from the clock at different moments, so
        // they are compared within 60_000 ms rather than exactly.
        val fiveYears = Calendar.getInstance().apply { add(Calendar.YEAR, 5) }.timeInMillis
        assertTrue(Math.abs(fiveYears - capsule.openDate) < 60_000)
        waitUntil { links(capsule.id).size == 2 }
        // Media rows keep the order of the picked URIs, image first. Links are compared as a set,
        // so their stored order does not matter, and the song's url stays null.
        assertEquals(listOf("IMAGE", "VIDEO"), media(capsule.id).map { it.mediaType })
        assertEquals(setOf("Dune" to "https://example.com/dune", "Clair de lune" to null), links(capsule.id).map { it.title to it.url }.toSet())

        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The single alarm fires at the capsule's openDate. Its intent carries 1_000_000 plus the
        // capsule id, whereas the letter alarm in LetterJobsTest carries the letter id unchanged.
        waitUntil { shadowOf(alarmManager).scheduledAlarms.isNotEmpty() }
        val alarm = shadowOf(alarmManager).scheduledAlarms.single()
        assertEquals(capsule.openDate, alarm.triggerAtMs)
        assertEquals(1_000_000 + capsule.id, shadowOf(alarm.operation).savedIntent.getIntExtra("id", -1))
    }

    @Test
    fun theFormAsksForANameAndADateThenTakesACustomDay() {
        // Ahead of UTC, where the picker's midnight UTC is 09:00
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"))
        openCapsules()
        compose.onNodeWithText("Add Time Capsule").performClick()
        // Saving with nothing filled shows the name message first. Once a name is typed, the date
        // message follows, and nothing is stored while either is missing.
        compose.onNodeWithText("Create Capsule").performScrollTo().performClick()
        waitFor("Please enter a name")
        // Moves the compose clock 5 seconds on between attempts, past any timed display of the
        // previous message.
        compose.mainClock.advanceTimeBy(5_000)
        compose.onNode(hasText("Enter a name") and hasSetTextAction()).performTextInput("Someday")
        compose.onNodeWithText("Create Capsule").performScrollTo().performClick()
        waitFor("Please select a date")
        assertTrue(capsules().isEmpty())
        compose.mainClock.advanceTimeBy(5_000)

        compose.onNodeWithText("Custom").performScrollTo().performClick()
        compose.onNodeWithContentDescription("Switch to text input mode").performClick()
        // The text is typed as MMddyyyy, so 03152031 is 15 March 2031. The expected 15/03/2031
        // 00:00 means the form keeps the picked day and sets the time to local midnight.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("03152031")
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Optional Time").assertIsDisplayed()
        // Declining the optional time keeps 00:00 for the chosen day.
        compose.onNodeWithText("No").performClick()
        compose.onNodeWithText("Custom").assertIsSelected()
        compose.onNodeWithText("Selected Date: 15/03/2031 00:00").assertExists()
        compose.onNodeWithText("Create Capsule").performScrollTo().performClick()
        waitUntil { capsules().isNotEmpty() }
        // The stored openDate, formatted in the default zone (Seoul here), must give the same
        // local midnight that the form showed.
        assertEquals("15/03/2031 00:00", SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(capsules().single().openDate))
    }

    @Test
    fun anUnknownMediaTypeIsStoredAsVideo() {
        // The voice.bin URI is not stored as IMAGE; the assertion expects VIDEO for it.
        val viewModel = CapsuleViewModel(app, SavedStateHandle())
        viewModel.addTimeCapsuleWithMediaAndLinks(
            TimeCapsuleEntity(email = "", title = "Odd", textContent = "", creationDate = 0, openDate = daysFromNow(9), isOpened = false),
            listOf(TestMediaProvider.uri("voice.bin")), emptyList()
        )
        waitUntil { capsules().isNotEmpty() && media(capsules().single().id).isNotEmpty() }
        assertEquals("VIDEO", media(capsules().single().id).single().mediaType)
    }

    @Test
    fun theListSplitsLockedFromUnlockedAndTellsTheDaysLeft() {
        // -400 days is already open and 20 days ahead is still locked, so each section header
        // counts one.
        addCapsule("Time past", openInDays = -400)
        addCapsule("Time ahead", openInDays = 20)
        openCapsules()
        waitFor("Time ahead")
        compose.onNodeWithText("Unlocked (1)").assertIsDisplayed()
        compose.onNodeWithText("Locked (1)").assertIsDisplayed()
        compose.onNodeWithText("Add Time Capsule").assertIsDisplayed()
        // Tapping a locked row reports the time left. A few moments have passed since addCapsule
        // set the open date 20 days ahead, so fewer than 20 whole days remain and the text reads
        // 19.
        compose.onNodeWithText("Time ahead").performClick()
        waitFor("Still locked: 19 days left")
    }

    @Test
    fun openAnUnlockedCapsuleWithItsMediaAndLinks() {
        // Opened a day ago, so it sits among the unlocked rows, and tapping it opens its detail
        // with the description, both media and both favorites.
        addFullCapsule("Summer 2020", openInDays = -1)
        openCapsules()
        waitFor("Summer 2020")
        compose.onNodeWithText("Summer 2020").performClick()
        waitFor("Our summer")
        waitUntil { compose.onAllNodesWithContentDescription("Image").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Image").assertExists()
        compose.onNodeWithContentDescription("Video").assertExists()
        waitFor("Dune")
        // The song favorite has no url, so its entry is disabled. The book's entry is enabled, and
        // clicking it starts an ACTION_VIEW activity for its url.
        compose.onNodeWithText("Clair de lune").performScrollTo().assertIsNotEnabled()
        compose.onNodeWithText("Dune").performScrollTo().assertIsEnabled().performClick()
        scenario!!.onActivity { activity ->
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("https://example.com/dune", view.dataString)
        }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Unlocked (1)").assertIsDisplayed()
    }

    @Test
    fun editALockedCapsuleKeepsWhatItHolds() {
        // 300 days ahead keeps it locked, so its row shows the Edit button from LockedItem.
        val id = addFullCapsule("Draft name", openInDays = 300)
        val created = capsules().single().creationDate
        openCapsules()
        waitFor("Draft name")
        compose.onNodeWithContentDescription("Edit").performClick()
        waitFor("Draft name")
        // The edit form shows a locked notice instead of the contents; the title and the open date
        // are what is changed here.
        compose.onNodeWithText("The contents of this capsule are locked", substring = true).assertIsDisplayed()
        compose.onNodeWithText("10 years").performClick()
        // The typed text lands before the existing title, giving Final Draft name.
        compose.onNode(hasText("Draft name") and hasSetTextAction()).performTextInput("Final ")
        compose.onNodeWithText("Save Changes").performScrollTo().performClick()
        waitFor("Details Updated Successfully!")
        waitFor("Final Draft name")
        // Editing keeps the same row: id, text, creation date, media and links are unchanged,
        // while openDate moved to the 10-year preset, more than 3600 days ahead.
        val capsule = capsules().single()
        assertEquals(id, capsule.id)
        assertEquals("Our summer", capsule.textContent)
        assertEquals(created, capsule.creationDate)
        assertTrue(capsule.openDate > daysFromNow(3600))
        assertEquals(2, media(id).size)
        assertEquals(2, links(id).size)
    }

    @Test
    fun deleteACapsuleWithItsMediaAndLinksOnlyWhenConfirmed() {
        val id = addFullCapsule("Old box", openInDays = -10)
        openCapsules()
        waitFor("Old box")
        // With one capsule there is a single Delete icon. Its dialog names the capsule, and Cancel
        // leaves the row stored.
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.onNodeWithText("Are you sure you want to delete \"Old box\"? This cannot be undone.").assertIsDisplayed()
        compose.onNodeWithText("Cancel").performClick()
        assertEquals(1, capsules().size)

        compose.onNodeWithContentDescription("Delete").performClick()
        // The icon has Delete only as a content description, so this text match finds the dialog's
        // confirm button.
        compose.onNodeWithText("Delete").performClick()
        waitUntilGone("Old box")
        // Confirming removes the capsule row together with its media and link rows.
        assertTrue(capsules().isEmpty())
        assertTrue(media(id).isEmpty())
        assertTrue(links(id).isEmpty())
    }

    @Test
    fun savingAStoredCapsuleAgainKeepsItsMediaAndLinks() {
        val id = addFullCapsule("Twice", openInDays = 30)
        // Adding the stored row again, with the same id and a new title, must update it in place:
        // there is still one row, it has the new title, and the media and link rows that point to
        // it remain.
        runBlocking { db.timeCapsuleDao().addTimeCapsule(capsules().single().copy(title = "Twice saved")) }
        assertEquals("Twice saved", capsules().single().title)
        assertEquals(2, media(id).size)
        assertEquals(2, links(id).size)
    }
}
