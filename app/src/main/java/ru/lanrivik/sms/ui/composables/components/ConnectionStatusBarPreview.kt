/*
 * Studio preview of the status bar in its server-unavailable form.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import ru.lanrivik.sms.ui.theme.SharingSMSTheme
import ru.lanrivik.sms.ui.theme.darkRed1

/**
 * showBackground draws a plain background behind the bar.
 */
@Preview(showBackground = true)
@Composable
private fun ConnectionStatusBarPreview() {
    SharingSMSTheme {
        // A Wi-Fi-off icon with dark red, inside the app theme.
        ConnectionStatusBar(
            icon = Icons.Default.WifiOff,
            text = "Сервер недоступен",
            backgroundColor = darkRed1
        )
    }
}
