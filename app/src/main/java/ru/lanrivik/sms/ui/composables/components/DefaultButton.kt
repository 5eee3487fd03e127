/*
 * Shows a Material 3 button with centred, letter-spaced text, a minimum size and an optional click
 * callback.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DefaultButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    // A null onClick still gives an enabled, clickable button; the click simply does nothing.
    Button(
        onClick = { onClick?.invoke() },
        modifier = modifier.defaultMinSize(210.dp, 46.dp),
        enabled = enabled
    ) {
        Text(
            text = text,
            letterSpacing = 1.25.sp,
            textAlign = TextAlign.Center
        )
    }
}
