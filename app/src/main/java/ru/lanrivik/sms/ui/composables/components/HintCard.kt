/*
 * Shows a text hint inside a Material card, padded by space16 from LocalDimensions. The compact
 * flag swaps the text size and line height for the warning-message hint pair.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.lanrivik.sms.ui.theme.LocalDimensions

/**
 * A card with a short hint; compact mode takes the smaller hint sizes.
 */
@Composable
fun HintCard(
    modifier: Modifier = Modifier,
    text: String = "Keep the app running and the phone charged, so that your SIM cards stay online.",
    compact: Boolean = false
) {
    val dimensions = LocalDimensions.current
    Card(modifier = modifier) {
        Text(
            text = text,
            modifier = Modifier.padding(dimensions.space16),
            fontSize = if (compact) dimensions.warningMessageCompactHintTextSize else dimensions.text16,
            lineHeight = if (compact) dimensions.warningMessageCompactHintLineHeight else dimensions.lineHeight16
        )
    }
}
