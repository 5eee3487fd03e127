/*
 * Starts MainActivity against a RestServerStub under a fixed 360x640dp xhdpi configuration with
 * native graphics, draws the window's decor view into a bitmap and saves it as a PNG under
 * target/screenshots, then fails if the picture has too few distinct colors to be a real
 * rendering.
 */
package ru.lanrivik.sms

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.RestServerStub
import java.io.File

/**
 * The README's start command: MainActivity on the REST stand-in, drawn to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ScreenshotTest {
    @Test
    fun startsAndShowsTheServerScreen() {
        RestServerStub().use { server ->
            val root = startOn(server).window.decorView
            // Runs the queued main-looper work so layout is done and the decor view has a non-zero
            // size; createBitmap throws on a zero width or height.
            shadowOf(Looper.getMainLooper()).idle()
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/screenshots/main.png").apply { parentFile!!.mkdirs() }
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val colors = HashSet<Int>()
            // Sampling every third pixel in both directions keeps this cheap, and more than 20
            // distinct colors rules out a blank or flat frame.
            for (x in 0 until bitmap.width step 3) for (y in 0 until bitmap.height step 3) colors += bitmap.getPixel(x, y)
            assertTrue("expected a real rendering, got ${colors.size} colors", colors.size > 20)
        }
    }
}
