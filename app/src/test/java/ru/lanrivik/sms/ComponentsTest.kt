/*
 * Renders UI components inside MainActivity under Robolectric and checks what they show and how
 * they react to clicks. show replaces the activity content with the given composable inside the
 * light, non-dynamic theme and waits for idle, so each check sees the settled layout. Several
 * tests call show more than once to swap screens. Further tests cover the scaled dimensions under
 * faked configurations and lifecycle event reporting. The last test covers the text toolbar's
 * action-mode callbacks, driven through a fake ActionMode that counts finish calls.
 */
package ru.lanrivik.sms

import android.content.res.Configuration
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.PopupMenu
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.TextToolbarStatus
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lanrivik.sms.ui.composables.components.*
import ru.lanrivik.sms.ui.theme.Dimensions
import ru.lanrivik.sms.ui.theme.LocalDimensions
import ru.lanrivik.sms.ui.theme.SharingSMSTheme
import ru.lanrivik.sms.ui.utils.*

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    // The rule launches MainActivity, so show replaces that activity's own content, and the
    // scenario can be moved between lifecycle states.
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun show(content: @Composable () -> Unit) {
        // false, false fixes the light scheme and turns off dynamic colour, so the results do not
        // depend on the system's dark mode or dynamic colours.
        rule.activity.setContent { SharingSMSTheme(false, false) { content() } }
        rule.waitForIdle()
    }

    @Test
    fun smallComponentsShowAndReact() {
        // Records which click lambdas actually ran, in order, for comparison with the expected
        // list at the end.
        val clicks = mutableListOf<String>()
        show {
            Column {
                ConnectionStatusBar(Icons.Default.Warning, "Offline now", Color.Red)
                DefaultButton(text = "Go", onClick = { clicks += "go" })
                DefaultButton(text = "Off", enabled = false, onClick = { clicks += "off" })
                WarningMessage(Modifier, true, "Warn", "Details", Color.Red, Icons.Default.Warning, { clicks += "warn" })
                WarningMessage(Modifier, false, "Shown", null, Color.Red, Icons.Default.Warning, { clicks += "shown" })
                HintCard()
                // A spacer has no semantics of its own, so each one is wrapped in a tagged Box
                // whose size then equals the spacer's size.
                Box(Modifier.testTag("v")) { VerticalSpace(12.dp) }
                Box(Modifier.testTag("h")) { HorizontalSpace(7.dp) }
                ShimmerPlaceholder(Modifier.size(40.dp, 10.dp).testTag("s"))
                CircleShimmerPlaceholder(30.dp, Modifier.testTag("c"))
            }
        }
        rule.onNodeWithText("Offline now").assertIsDisplayed()
        rule.onNodeWithText("Go").performClick()
        // Clicking the disabled button must not run its lambda, and the final list proves it.
        rule.onNodeWithText("Off").assertIsNotEnabled().performClick()
        rule.onNodeWithText("Details").assertExists()
        rule.onNodeWithText("Warn").performClick()
        rule.onNodeWithText("Shown").assertIsDisplayed().assertHasNoClickAction()
        // Only "go" and "warn" ran: neither the disabled button nor the WarningMessage built with
        // false added anything.
        assertEquals(listOf("go", "warn"), clicks)
        rule.onNodeWithText("Keep the app running and the phone charged, so that your SIM cards stay online.")
            .assertExists()
        // Sizes passed in directly as 12.dp and 7.dp arrive unscaled; only values read from
        // LocalDimensions shrink.
        rule.onNodeWithTag("v").assertHeightIsEqualTo(12.dp)
        rule.onNodeWithTag("h").assertWidthIsEqualTo(7.dp)
        rule.onNodeWithTag("s").assertWidthIsEqualTo(40.dp).assertHeightIsEqualTo(10.dp)
        // CircleShimmerPlaceholder takes one size and must be exactly as wide as it is tall.
        rule.onNodeWithTag("c").assertWidthIsEqualTo(30.dp).assertHeightIsEqualTo(30.dp)
    }

    @Test
    fun dialogShowsBoldTextAndCallsItsButtons() {
        val calls = mutableListOf<String>()
        show {
            // The arguments run title, text, dismiss label, confirm label, dismiss action, confirm
            // action, as the button clicks below bear out.
            DefaultDialog("Title", "Hello __Bob__ !", "No", "Yes", { calls += "dismiss" }, { calls += "confirm" })
        }
        rule.onNodeWithText("Title").assertIsDisplayed()
        // The marks are removed from the shown text, so the node is found by "Hello Bob !" and its
        // first AnnotatedString is read from the semantics.
        val text = rule.onNodeWithText("Hello Bob !").fetchSemanticsNode().config[SemanticsProperties.Text].first()
        // "Hello " is six characters, so "Bob" spans from 6 up to, but not including, 9.
        assertEquals(listOf(AnnotatedString.Range(SpanStyle(fontWeight = FontWeight.Bold), 6, 9)), text.spanStyles)
        rule.onNodeWithText("Yes").performClick()
        rule.onNodeWithText("No").performClick()
        // The order proves each button ran only its own lambda, once.
        assertEquals(listOf("confirm", "dismiss"), calls)

        // A null dismiss label leaves out the dismiss button entirely.
        show { DefaultDialog("Only", "Text", null, "OK", { }, { }) }
        rule.onNodeWithText("OK").assertExists()
        rule.onNodeWithText("No").assertDoesNotExist()

        val bold = SpanStyle(fontWeight = FontWeight.Bold)
        // "a __b__ c" loses its four underscores, and "b" lands at index 2, giving the range 2 to
        // 3.
        val parsed = "a __b__ c".parseBold()
        assertEquals("a b c", parsed.text)
        assertEquals(listOf(AnnotatedString.Range(bold, 2, 3)), parsed.spanStyles)
        // Two marked words get two ranges: x at 0..1, and y at 6..7 after "x and ", which is six
        // characters.
        val two = "__x__ and __y__".parseBold()
        assertEquals("x and y", two.text)
        assertEquals(listOf(AnnotatedString.Range(bold, 0, 1), AnnotatedString.Range(bold, 6, 7)), two.spanStyles)
        // Triple underscores, text without marks and an unclosed pair are all left as they are,
        // with no bold spans.
        for (plain in listOf("a ___b___ c", "no marks", "a __b")) {
            assertEquals(plain, plain.parseBold().text)
            assertTrue(plain.parseBold().spanStyles.isEmpty())
        }
    }

    @Test
    fun fullScreenMessageFooter() {
        var actions = 0
        show {
            // The 2000.dp spacer makes the content taller than the screen, so the message has to
            // scroll while the footer stays in place.
            FullScreenMessage(
                icon = Icons.Default.Warning, title = "Big\ntitle", message = "Msg", actionText = "Act",
                onActionClick = { actions++ },
                content = { VerticalSpace(2000.dp); androidx.compose.material3.Text("End") },
                customButton = { androidx.compose.material3.Text("Custom") }
            )
        }
        // Two title lines at the title's own line height.
        rule.onNodeWithText("Big\ntitle").assertIsDisplayed().assertHeightIsAtLeast(64.dp)
        rule.onNodeWithText("Msg").assertIsDisplayed()
        rule.onNodeWithText("Custom").assertIsDisplayed()
        rule.onNodeWithText("Act").performClick()
        assertEquals(1, actions)
        // Scrolled to the end, the last content stays above the footer.
        rule.onNode(hasScrollAction()).performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 100_000f) }
        val end = rule.onNodeWithText("End").assertIsDisplayed().getUnclippedBoundsInRoot()
        val act = rule.onNodeWithText("Act").getUnclippedBoundsInRoot()
        // The strict comparison requires the bottom of "End" to sit above the top of the button,
        // with no touching and no overlap.
        assertTrue("$end overlaps $act", end.bottom < act.top)

        // Without actionText there is no button, even though onActionClick is given, so no node
        // has a click action.
        show { FullScreenMessage(icon = Icons.Default.Warning, title = "Plain", onActionClick = { actions++ }) }
        rule.onNodeWithText("Plain").assertIsDisplayed()
        rule.onAllNodes(hasClickAction()).assertCountEquals(0)
    }

    @Test
    fun composableSingletonsShowTheirScreens() {
        // Each sample is a composable lambda of (Composer, Int), so it is called directly with the
        // current composer and 0 as its second argument.
        show { val l = ConnectionStatusBarSamples.noServerConnection; l(currentComposer, 0) }
        rule.onNodeWithText("No Server Connection").assertIsDisplayed()
        show { val l = HintCardSamples.defaultHintCard; l(currentComposer, 0) }
        // A substring match suffices here because smallComponentsShowAndReact already checks the
        // full default hint.
        rule.onNodeWithText("Keep the app running", substring = true).assertIsDisplayed()
        show { val l = FullScreenMessageSamples.deviceBlocked; l(currentComposer, 0) }
        rule.onNodeWithText("Device Is Blocked").assertIsDisplayed()
        // The sample's button carries a click action even though its handler is empty.
        rule.onNodeWithText("Go Back").assertHasClickAction()
        show { val l = FullScreenMessageSamples.checkFailed; l(currentComposer, 0) }
        rule.onNodeWithText("Check Failed").assertIsDisplayed()
        rule.onNodeWithText("Retry").assertHasClickAction()
        show { val l = FullScreenMessageSamples.blacklistedWarning; l(currentComposer, 0) }
        // This sample reads its texts from string resources, so these checks rely on the default
        // resource values.
        rule.onNodeWithText("Device Not Recommended").assertIsDisplayed()
        rule.onNodeWithText("This device model is known", substring = true).assertExists()
        rule.onNodeWithText("Go Back").assertIsEnabled()
        rule.onNodeWithText("Continue Anyway").assertIsNotEnabled()
        // The label is found on the merged toggleable row, which reports off at first. The
        // semantics click toggles it, which in turn enables the continue button.
        rule.onNodeWithText("I understand the risk and want to go on").assertIsOff()
            .performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText("Continue Anyway").assertIsEnabled()
        show { val l = FullScreenMessageSamples.accountBlocked; l(currentComposer, 0) }
        rule.onNodeWithText("Account Blocked").assertIsDisplayed()
        rule.onNodeWithText("contact our support team", substring = true).assertExists()
        // The account-blocked sample passes no button, so nothing on the screen is clickable.
        rule.onAllNodes(hasClickAction()).assertCountEquals(0)
    }

    @Test
    fun scaledDimensionsShrinkOnCompactWidths() {
        // Composes the theme under a configuration with the given width and font scale and
        // captures the LocalDimensions it provides.
        fun dims(width: Int, fontScale: Float): Dimensions {
            lateinit var d: Dimensions
            rule.activity.setContent {
                // Copying the current configuration keeps every other field, so only the width and
                // the font scale differ between calls.
                val config = Configuration(LocalConfiguration.current).apply { screenWidthDp = width; this.fontScale = fontScale }
                CompositionLocalProvider(LocalConfiguration provides config) {
                    SharingSMSTheme(false, false) { d = LocalDimensions.current }
                }
            }
            rule.waitForIdle()
            // d is assigned during composition. waitForIdle makes sure that composition has run
            // before the lateinit value is read.
            return d
        }
        // 360 at scale 1 is not compact, so every factor is 1 and the result must equal the
        // default Dimensions().
        assertEquals(Dimensions(), dims(360, 1f))
        // 300 < 310 is compact: most sizes take 0.85, updateBarTitleSize takes 0.80,
        // copyNumberIconSize takes 0.70, and the compact padding takes its fixed 8.dp.
        val compact = dims(300, 1f)
        assertEquals(16.dp * 0.85f, compact.space16)
        assertEquals(16.dp * 0.85f, compact.icon16)
        assertEquals(16.sp * 0.8f, compact.updateBarTitleSize)
        assertEquals(20.dp * 0.7f, compact.copyNumberIconSize)
        assertEquals(8.dp, compact.warningMessageCompactPadding)
        // Large fonts make the width count as narrower; small ones do not widen it (clamped at 1).
        assertEquals(compact, dims(360, 1.3f))
        // Scale 0.5 is clamped up to 1, so 300 stays compact.
        assertEquals(compact, dims(300, 0.5f))
        // 500 at the maximum scale of 1.5 gives 500 / 1.5 ≈ 333, which is not below 310, so the
        // defaults come back.
        assertEquals(Dimensions(), dims(500, 1.5f))
    }

    @Test
    fun composableLifecycleReportsEvents() {
        val events = mutableListOf<Lifecycle.Event>()
        // ComposableLifecycle reports the activity's lifecycle events while it is in composition.
        show { ComposableLifecycle { _, event -> events += event } }
        // Only membership is checked, so any other events delivered on entry do not fail the test.
        assertTrue(events.containsAll(listOf(Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME)))
        // Moving the resumed activity down to STARTED dispatches ON_PAUSE, which must be the last
        // event reported.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        assertEquals(Lifecycle.Event.ON_PAUSE, events.last())
        // Empty content disposes ComposableLifecycle. After that, moving back to RESUMED must
        // report nothing, which shows its observer was removed.
        show { }
        events.clear()
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        assertEquals(emptyList<Lifecycle.Event>(), events)
    }

    @Test
    fun textToolbarMenuAndCallbacks() {
        val calls = mutableListOf<String>()
        // With only copy and cut handlers, creating the mode must yield exactly the copy and cut
        // items, in that order.
        val callback = TextActionModeCallback(onCopyRequested = { calls += "copy" }, onCutRequested = { calls += "cut" })
        // A PopupMenu supplies a real Menu for onCreateActionMode to add its items to.
        val menu = PopupMenu(rule.activity, View(rule.activity)).menu
        // The mode is passed as null, and the callback must still return true and fill the menu.
        assertTrue(callback.onCreateActionMode(null, menu))
        assertEquals(listOf(MENU_ITEM_COPY, MENU_ITEM_CUT), (0 until menu.size()).map { menu.getItem(it).itemId })

        val mode = FakeMode()
        // A handled item runs its handler, finishes the mode once and returns true.
        assertTrue(callback.onActionItemClicked(mode, menu.findItem(MENU_ITEM_CUT)))
        assertEquals(listOf("cut"), calls)
        assertEquals(1, mode.finished)
        // An item with an unknown id is not handled: the callback returns false and leaves the
        // mode open, so finished stays 1.
        assertFalse(callback.onActionItemClicked(mode, menu.add(Menu.NONE, 99, 99, "Other")))
        assertEquals(1, mode.finished)

        var started: ActionMode.Callback? = null
        // The override captures the callback that AndroidTextToolbar passes in, and returns a
        // FakeMode so that showing the menu succeeds.
        val view = object : View(rule.activity) {
            override fun startActionMode(callback: ActionMode.Callback?): ActionMode? = FakeMode().also { started = callback }
        }
        val toolbar = AndroidTextToolbar(view)
        // The arguments are the anchor rect followed by the copy, paste, cut and select-all
        // handlers; here paste and cut are null.
        toolbar.showMenu(Rect.Zero, { }, null, null, { calls += "select all" })
        // started is set only if showMenu started an action mode on the view. Clicking the
        // select-all item must then reach the handler given to showMenu.
        started!!.onActionItemClicked(mode, menu.add(Menu.NONE, MENU_ITEM_SELECT_ALL, 0, "All"))
        assertEquals(listOf("cut", "select all"), calls)
        // The status follows the calls: Shown after showMenu and Hidden after hide.
        assertEquals(TextToolbarStatus.Shown, toolbar.status)
        toolbar.hide()
        assertEquals(TextToolbarStatus.Hidden, toolbar.status)
    }

    // A minimal ActionMode whose getters return null and whose setters do nothing; only its finish
    // calls are counted.
    private class FakeMode : ActionMode() {
        var finished = 0
        override fun finish() { finished++ }
        override fun setTitle(title: CharSequence?) {}
        override fun setTitle(resId: Int) {}
        override fun setSubtitle(subtitle: CharSequence?) {}
        override fun setSubtitle(resId: Int) {}
        override fun setCustomView(view: View?) {}
        override fun invalidate() {}
        override fun getMenu(): Menu? = null
        override fun getTitle(): CharSequence? = null
        override fun getSubtitle(): CharSequence? = null
        override fun getCustomView(): View? = null
        override fun getMenuInflater(): MenuInflater? = null
    }
}
