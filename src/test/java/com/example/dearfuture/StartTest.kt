/*
 * Runs the app under Robolectric through launch, scenario and compose, which come from AppTest,
 * and checks the start screens by their visible texts. The first test follows the welcome into
 * home and relaunches to see it stay gone; the second switches tabs with the bottom bar.
 */
package com.example.dearfuture

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun homeShowsWithTheWelcomeOnlyOnTheFirstLaunch() {
        launch(firstLaunch = true)
        compose.onNodeWithText("Welcome to Dear Future").assertIsDisplayed()
        compose.onNodeWithText("Get Started").performClick()
        for (text in listOf("Dear Future", "Write a Letter", "Create a Time Capsule", "Pending Letters",
            "Pending Capsules", "History", "No opened items yet.")) {
            compose.onNodeWithText(text).assertIsDisplayed()
        }
        // Exactly two nodes read "0" on an empty home screen, so one more or one fewer fails.
        assertEquals(2, compose.onAllNodesWithText("0").fetchSemanticsNodes().size)

        scenario!!.close()
        // Relaunching with firstLaunch = true still hides the welcome, so pressing Get Started
        // must outlast the closed activity.
        launch(firstLaunch = true)
        compose.onNodeWithText("Pending Letters").assertIsDisplayed()
        compose.onNodeWithText("Welcome to Dear Future").assertDoesNotExist()
    }

    @Test
    fun theBottomBarReachesTheLettersAndTheCapsules() {
        launch()
        compose.onNodeWithText("Letters").performClick()
        compose.onNodeWithText("Unlocked (0)").assertIsDisplayed()
        compose.onNodeWithText("Capsules").performClick()
        compose.onNodeWithText("Add Time Capsule").assertIsDisplayed()
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("Pending Capsules").assertIsDisplayed()
    }
}
