/*
 * Lets the user choose which server URL the app talks to, picking one of three preset URLs or
 * typing a custom one, and hands the choice to setHostAndRestart. ChangeServerScreen decides from
 * the ScreenState what to show, and ChangeServerContent draws the picker. The picker reads the
 * current server from the state and uses effects keyed on that value to preselect a matching radio
 * option and fill the custom field. It shrinks the current-server label until it fits on one line.
 * The text field appears only when Custom is chosen, and the button is enabled only when the
 * choice differs from the current server.
 */
package ru.lanrivik.sms.ui.composables.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.google.accompanist.systemuicontroller.rememberSystemUiController

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ru.lanrivik.sms.extensions.empty
import ru.lanrivik.sms.ui.composables.components.DefaultButton
import ru.lanrivik.sms.ui.composables.components.VerticalSpace
import ru.lanrivik.sms.ui.state.ScreenState
import ru.lanrivik.sms.ui.theme.grey1
import ru.lanrivik.sms.ui.theme.lightGrey2

/**
 * Marks the custom entry both in radioOptions and in selectedOption, so it must differ from every
 * preset URL or the selection checks would treat it as a real server.
 */
private const val CUSTOM_SELECTED = "Custom"

/**
 * Routes on the state: a SplashScreen state calls onSplash, a ChangeServerScreen state shows the
 * picker with back handling, and any other state shows an empty Scaffold.
 */
@Composable
fun ChangeServerScreen(
    uiState: ScreenState,
    onSplash: (() -> Unit)?,
    onBackClick: () -> Unit,
    setHostAndRestart: (String) -> Unit
) {
    // Runs on every recomposition, repainting the navigation bar with the theme background and
    // dark icons.
    rememberSystemUiController().setNavigationBarColor(
        color = MaterialTheme.colorScheme.background,
        darkIcons = true
    )
    // This runs during composition, so onSplash fires again on each recomposition while the state
    // stays SplashScreen; a null callback means nothing happens.
    if (uiState is ScreenState.SplashScreen)
        onSplash?.invoke()
    if (uiState is ScreenState.ChangeServerScreen) {
        // Sends the system back gesture to onBackClick instead of the default back behaviour.
        BackHandler { onBackClick() }
        ChangeServerContent(uiState, onBackClick, setHostAndRestart)
    } else Scaffold {}
}

/**
 * Builds the server picker. A preset choice sends its URL to setHostAndRestart, and the Custom
 * choice sends whatever is typed in the text field.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChangeServerContent(
    uiState: ScreenState,
    onBackClick: () -> Unit,
    setHostAndRestart: (String) -> Unit
) {
    BackHandler { onBackClick() }

    // Falls back to an empty string when the state is not ChangeServerScreen, when its inner state
    // is not CurrentServer, or when its value is null.
    val currentServer =
        (uiState as? ScreenState.ChangeServerScreen)?.let { (it.state as? ScreenState.ChangeServerScreenState.CurrentServer)?.value }
            ?: String.empty

    // Order matters: take(3) treats the first three entries as presets, and index 0 is the
    // starting selection.
    val radioOptions = listOf(
        "https://gateway.prod.example/api/v2/",
        "https://gateway.staging.example/api/v2/",
        "https://gateway.dev.example/api/v2/",
        CUSTOM_SELECTED
    )

    // Destructures into the current value and its setter. Lambdas created in this composition
    // capture the value as it was then, which the click handler relies on.
    val (selectedOption, onOptionSelected) = remember { mutableStateOf(radioOptions[0]) }
    var customUrl by remember { mutableStateOf(String.empty) }
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = remember { FocusRequester() }
    val coroutineScope = rememberCoroutineScope()
    // Starts empty with the cursor at the end; the effect below and the Custom click later copy
    // customUrl into it.
    var text by remember { mutableStateOf(TextFieldValue(customUrl, TextRange(customUrl.length))) }

    LaunchedEffect(currentServer) {
        if (currentServer.isNotEmpty()) {
            onOptionSelected(
                if (radioOptions.take(3).any { it == currentServer })
                    currentServer else CUSTOM_SELECTED
            )
        }
    }

    // Copies a non-preset current server into the custom field with the cursor at the end. An
    // empty currentServer also passes this test, so it clears the field.
    LaunchedEffect(currentServer) {
        if (!radioOptions.take(3).any { it == currentServer }) {
            customUrl = currentServer
            text = text.copy(text = customUrl, selection = TextRange(customUrl.length))
        }
    }

    // The top bar's navigation button calls onBackClick, the same handler as the system back
    // gesture.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(
                        onClick = onBackClick
                    ) {
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    scrolledContainerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        }
    ) { innerPadding ->
        val titleMedium = MaterialTheme.typography.titleMedium
        // Both labels in the header row share this style, so shrinking it for a long URL also
        // shrinks the "Server" label.
        var textStyle by remember { mutableStateOf(titleMedium) }
        // Stays false until a layout fits, so the server text is not drawn at the in-between
        // sizes.
        var readyToDraw by remember { mutableStateOf(false) }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(text = "Server", style = textStyle)
                VerticalSpace(16.dp)
                Text(
                    text = currentServer,
                    modifier = Modifier.drawWithContent {
                        // Skipping drawContent hides the oversized layouts while the font is still
                        // shrinking.
                        if (readyToDraw) {
                            drawContent()
                        }
                    },
                    softWrap = false,
                    maxLines = 1,
                    style = textStyle,
                    onTextLayout = {
                        if (it.didOverflowWidth) {
                            // Each overflowing layout cuts the size by 5% and triggers another
                            // layout. For example, 16sp becomes 15.2sp and then 14.44sp, and this
                            // repeats until the text fits.
                            textStyle = textStyle.copy(fontSize = textStyle.fontSize * 0.95)
                        } else {
                            // Once set, this stays true, so any later shrinking of a longer URL
                            // happens in view.
                            readyToDraw = true
                        }
                    }
                )
            }
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                color = lightGrey2
            )
            VerticalSpace(12.dp)
            // Builds one 56dp row per option. The whole row is selectable with the radio role, so
            // a tap anywhere on it selects the option.
            radioOptions.forEach { option ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .selectable(
                            selected = (option == selectedOption),
                            onClick = {
                                onOptionSelected(option)
                                coroutineScope.launch {
                                    // The text field is composed only after Custom is selected, so
                                    // the short wait gives recomposition time to attach the focus
                                    // requester before focus is requested.
                                    delay(50)
                                    // selectedOption is the value captured before this click, so
                                    // focus and the text reset happen only when switching to
                                    // Custom from another option. Tapping Custom again does
                                    // nothing.
                                    if (option == CUSTOM_SELECTED && selectedOption != option) {
                                        try {
                                            // If the field is not attached yet, requestFocus
                                            // throws; the catch swallows it and focus stays where
                                            // it was.
                                            focusRequester.requestFocus()
                                            // Reloads the field from customUrl and places the
                                            // cursor at the end of the text.
                                            text = text.copy(
                                                text = customUrl,
                                                selection = TextRange(customUrl.length)
                                            )
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            },
                            role = Role.RadioButton
                        )
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Default.Link,
                        contentDescription = "Localized description",
                    )
                    Column(
                        Modifier
                            .padding(start = 8.dp)
                            .weight(1f)
                    ) {
                        // Maps each option to its row heading.
                        val title = when (option) {
                            "https://gateway.staging.example/api/v2/" -> "Staging"
                            "https://gateway.prod.example/api/v2/" -> "Production"
                            "https://gateway.dev.example/api/v2/" -> "Dev"
                            CUSTOM_SELECTED -> "Custom"
                            else -> String.empty
                        }
                        // Preset rows show their own URL, and the Custom row shows the typed URL,
                        // which the check below hides while it is empty.
                        val subtitle = when (option) {
                            "https://gateway.staging.example/api/v2/" -> "https://gateway.staging.example/api/v2/"
                            "https://gateway.prod.example/api/v2/" -> "https://gateway.prod.example/api/v2/"
                            "https://gateway.dev.example/api/v2/" -> "https://gateway.dev.example/api/v2/"
                            CUSTOM_SELECTED -> customUrl
                            else -> String.empty
                        }
                        Text(
                            text = title,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        if (subtitle.isNotEmpty()) {
                            Text(
                                text = subtitle,
                                style = MaterialTheme.typography.bodyMedium.copy(color = lightGrey2),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                    // A null onClick leaves clicks to the row's selectable, so the button only
                    // shows which option is selected.
                    RadioButton(
                        selected = (option == selectedOption),
                        onClick = null,
                        modifier = Modifier
                            .padding(start = 8.dp)
                    )
                }
            }

            // Create a fixed-height container for the TextField
            // This ensures the height doesn't change when the TextField appears or disappears
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
            ) {
                // Only the Custom choice composes the field. Leaving Custom removes the field, but
                // customUrl and text keep what was typed.
                if (selectedOption == CUSTOM_SELECTED) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Default.Public,
                            contentDescription = "Localized description"
                        )
                        // Each edit updates both the field value, including its selection, and
                        // customUrl. customUrl drives the Custom subtitle, the placeholder and the
                        // button state.
                        BasicTextField(
                            value = text,
                            onValueChange = {
                                text = it
                                customUrl = it.text
                            },
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .fillMaxWidth()
                                .focusRequester(focusRequester),
                            enabled = true,
                            textStyle = MaterialTheme.typography.bodyMedium,
                            singleLine = true,
                            interactionSource = interactionSource,
                            decorationBox = @Composable { innerTextField ->
                                TextFieldDefaults.DecorationBox(
                                    value = customUrl,
                                    innerTextField = innerTextField,
                                    enabled = true,
                                    singleLine = true,
                                    visualTransformation = VisualTransformation.None,
                                    interactionSource = interactionSource,
                                    placeholder = {
                                        if (customUrl.isEmpty()) {
                                            // Shown only while customUrl is empty.
                                            Text(
                                                text = "Enter server URL",
                                                style = MaterialTheme.typography.bodyMedium.copy(color = grey1)
                                            )
                                        }
                                    },
                                    contentPadding = TextFieldDefaults.textFieldWithoutLabelPadding(
                                        start = 0.dp
                                    ),
                                    colors = TextFieldDefaults.colors(
                                        focusedContainerColor = MaterialTheme.colorScheme.background,
                                        unfocusedContainerColor = MaterialTheme.colorScheme.background,
                                        disabledContainerColor = MaterialTheme.colorScheme.background,
                                        errorContainerColor = MaterialTheme.colorScheme.background,
                                        focusedIndicatorColor = lightGrey2,
                                        unfocusedIndicatorColor = lightGrey2,
                                        disabledIndicatorColor = lightGrey2
                                    )
                                )
                            }
                        )
                    }
                }
            }
            VerticalSpace(16.dp)
            // Worked cases, with the current server set to the production URL: choosing Production
            // gives false, and choosing Staging gives true. Choosing Custom with an empty field
            // gives false. Choosing Custom with the production URL typed in gives false, and any
            // other non-empty text gives true.
            val buttonEnabled =
                (currentServer != selectedOption && selectedOption != CUSTOM_SELECTED) ||
                        (selectedOption == CUSTOM_SELECTED && customUrl != currentServer && customUrl.isNotEmpty())
            // Passes the preset URL, or the custom text exactly as typed, with no trimming or
            // format check before setHostAndRestart.
            DefaultButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                text = "Set and Restart App",
                enabled = buttonEnabled,
                onClick = {
                    if (selectedOption != CUSTOM_SELECTED) setHostAndRestart(selectedOption)
                    else
                        setHostAndRestart(customUrl)
                }
            )
        }
    }
}
