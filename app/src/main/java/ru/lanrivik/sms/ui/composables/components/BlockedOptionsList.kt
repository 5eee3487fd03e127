/*
 * Lists the given options, the default two included, as numbered lines of 16-size text.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ru.lanrivik.sms.ui.theme.LocalDimensions

/**
 * The ways to go on once the daily message limit is reached, one numbered line each.
 */
@Composable
fun BlockedOptionsList(
    options: List<String> = listOf("Дождаться следующего дня", "Пополнить баланс")
) {
    // Lines stack top to bottom in list order.
    Column {
        // Numbering starts at 1: the default list shows "1." and "2.".
        options.forEachIndexed { index, option ->
            Text(text = "${index + 1}. $option", fontSize = LocalDimensions.current.text16)
        }
    }
}
