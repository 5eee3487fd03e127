package ru.lanrivik.sms.ui.composables.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import ru.lanrivik.sms.ui.theme.SharingSMSTheme

@Preview(showBackground = true)
@Composable
private fun ConnectionStatusBarPreview() {
    SharingSMSTheme {
        ConnectionStatusBar(
            icon = Icons.Default.WifiOff,
            text = "Сервер недоступен",
            backgroundColor = Color(0xFFB71C1C)
        )
    }
}
