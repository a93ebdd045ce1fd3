package com.example.dearfuture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: opens MainActivity in Robolectric as a person would on a new phone, writes what it
 * shows to target/start.png and prints the texts on the screen. Run by the README's start command
 * (mvn test -Dtest=StartApp), not by the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp : AppTest() {
    @Test
    fun start() {
        launch(firstLaunch = true)
        scenario!!.onActivity { activity ->
            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // A new bitmap is transparent; white gives the PNG an opaque ground wherever no window
            // paints.
            canvas.drawColor(Color.WHITE)
            // Every window the app shows (the screen, then any dialog), each centred over the last
            val global = WindowManagerGlobal.getInstance()
            for (name in global.viewRootNames) {
                val view = global.getRootView(name)
                // Before each dialog, translucent black dims everything drawn so far, as the
                // system does behind a dialog.
                if (view !== decor) canvas.drawColor(0x66000000)
                canvas.save()
                // A dialog is centred both ways, e.g. 800 wide on a 1080 screen sits at x 140; the
                // screen window stays at the top-left.
                canvas.translate((decor.width - view.width) / 2f, if (view === decor) 0f else (decor.height - view.height) / 2f)
                view.draw(canvas)
                canvas.restore()
            }
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: target/start.png\nTexts on the screen:")
        // Unmerged, so each text prints on its own rather than joined into its parent's node.
        compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes().forEach {
            it.config.getOrNull(SemanticsProperties.Text)?.forEach { text -> println("  $text") }
        }
    }
}
