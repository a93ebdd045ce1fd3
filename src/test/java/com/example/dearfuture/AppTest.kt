package com.example.dearfuture

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dearfuture.data.FutureDatabase
import com.example.dearfuture.data.LetterEntity
import com.example.dearfuture.data.TimeCapsuleEntity
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a person would open it, on a fresh database, and holds what the job tests
 * share: seeding letters and capsules and waiting for texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    /**
     * An empty rule, because the activity is started by ActivityScenario in launch(), not by the
     * rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * These are getters, so after closeApp clears the singleton the next access builds a fresh
     * database.
     */
    protected val app: Application get() = ApplicationProvider.getApplicationContext()
    protected val db: FutureDatabase get() = FutureDatabase.getDatabase(app)
    protected val prefs get() = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    protected var scenario: ActivityScenario<MainActivity>? = null

    @After
    fun closeApp() {
        scenario?.close()
        // Tests may switch the default zone; passing null puts back the zone the JVM started with.
        TimeZone.setDefault(null)
        // The database is a process-wide singleton; each test starts from an empty one.
        val field = FutureDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as FutureDatabase?)?.close()
        field.set(null, null)
        // So is the factory of the Application-only view models, which keeps the first Application
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Opens the app; unless it is the first launch, the welcome popup was seen before. */
    protected fun launch(firstLaunch: Boolean = false) {
        // commit, not apply, so the flag is on disk before the activity starts and reads it.
        if (!firstLaunch) prefs.edit().putBoolean("is_first_launch", false).commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

    /** Waits while Room and the alarms work on their own threads, in real time. */
    protected fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) {
        // The pause hands the CPU to Room and receiver threads between checks.
        Thread.sleep(10)
        condition()
    }

    protected fun waitFor(text: String) =
        waitUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    protected fun waitUntilGone(text: String) =
        waitUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

    /**
     * A negative count gives a time in the past, e.g. -1 is one day ago.
     */
    protected fun daysFromNow(days: Long) = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days)

    /**
     * Goes straight to the DAO, so no alarm is scheduled for letters added this way.
     */
    protected fun addLetter(title: String, openInDays: Long, content: String = "Dear me, $title") = runBlocking {
        db.letterDao().addLetter(
            LetterEntity(email = "", title = title, textContent = content, creationDate = daysFromNow(-1),
                openDate = daysFromNow(openInDays), isOpened = false)
        ).toInt()
    }

    protected fun addCapsule(title: String, openInDays: Long, description: String = "About $title") = runBlocking {
        db.timeCapsuleDao().addTimeCapsule(
            TimeCapsuleEntity(email = "", title = title, textContent = description, creationDate = daysFromNow(-1),
                openDate = daysFromNow(openInDays), isOpened = false)
        ).toInt()
    }
}
