/*
 * Drives MainActivity through Compose test APIs. It covers choosing a server URL, when the "Set
 * and Restart App" button is enabled, closing on back, and the dialog shown from notification
 * intent extras. The chosen server is persisted in AppStore.currentDomain, and after the restart
 * the activity's repositories talk to the new URL. The compose rule is empty, so each test
 * launches its own activity through ActivityScenario.
 */
package ru.lanrivik.sms

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.font.FontWeight
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lanrivik.sms.settings.AppStore
import stubs.RestServerStub

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val server = RestServerStub()
    /**
     * The test presets and reads back the same stored domain the activity writes.
     */
    private val appStore = AppStore(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = server.close()

    /**
     * onActivity runs its block before returning, so the lateinit is assigned by the time it is
     * read.
     */
    private fun ActivityScenario<MainActivity>.activity(): MainActivity {
        lateinit var activity: MainActivity
        onActivity { activity = it }
        return activity
    }

    @Test
    fun showsSavedServerAndRestartsOnTypedServer() = runBlocking {
        // A second stub supplies the URL typed into the field. use closes it at the end of the
        // test, while the first stub is closed in tearDown.
        RestServerStub().use { next ->
            appStore.currentDomain = server.url
            val scenario = ActivityScenario.launch(MainActivity::class.java)
            rule.onAllNodesWithText(server.url).onFirst().assertExists()
            // The field shows the saved URL, which is already the current server, so applying it
            // is disabled.
            rule.onNodeWithText("Set and Restart App").assertIsNotEnabled()

            rule.onNode(hasSetTextAction()).performTextReplacement(next.url)
            rule.onNodeWithText("Set and Restart App").assertIsEnabled().performClick()
            rule.waitForIdle()

            assertEquals(next.url, appStore.currentDomain)
            rule.onAllNodesWithText(next.url).onFirst().assertExists()
            // After the restart the health check reaches only the new stub: it logs one
            // healthcheck request and the old stub logs none.
            assertTrue(scenario.activity().connectionRepository.healthCheck())
            assertEquals(1, next.requestCount("healthcheck"))
            assertEquals(0, server.requestCount("healthcheck"))
        }
    }

    @Test
    fun buttonIsDisabledForCurrentAndEmptyServerAndBackCloses() {
        // With no domain preset, the screen shows the production URL as the current server.
        val production = "https://gateway.prod.example/api/v2/"
        val staging = "https://gateway.staging.example/api/v2/"
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Server").assertExists()
        rule.onAllNodesWithText(production).onFirst().assertExists()
        rule.onNodeWithText("Set and Restart App").assertIsNotEnabled()
        rule.onNodeWithText("Custom").performClick()
        // Switching to Custom with an empty field still leaves the button disabled.
        rule.onNodeWithText("Set and Restart App").assertIsNotEnabled()

        rule.onNodeWithText("Staging").performClick()
        rule.onNodeWithText("Set and Restart App").assertIsEnabled().performClick()
        rule.waitForIdle()
        assertEquals(staging, appStore.currentDomain)
        // Once staging is applied it becomes the current server, so the button turns disabled
        // again.
        rule.onNodeWithText("Set and Restart App").assertIsNotEnabled()

        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        assertTrue(scenario.activity().isFinishing)
    }

    @Test
    fun showsNotificationDialogUntilClosed() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra("notification_title", "App Conflict")
            .putExtra("notification_message", "Remove __Bad App__ please")
        ActivityScenario.launch<MainActivity>(intent)
        rule.onNodeWithText("App Conflict").assertExists()
        // Double underscores in the message mark bold text. The rendered text drops the markers,
        // so "Remove __Bad App__ please" shows as "Remove Bad App please" with only "Bad App" in
        // bold.
        val text = rule.onNodeWithText("Remove Bad App please").fetchSemanticsNode()
            .config[SemanticsProperties.Text].single()
        val bold = text.spanStyles.single { it.item.fontWeight == FontWeight.Bold }
        assertEquals("Bad App", text.substring(bold.start, bold.end))

        // The dialog stays until OK is clicked, and clicking it removes the dialog.
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("App Conflict").assertDoesNotExist()
    }
}
