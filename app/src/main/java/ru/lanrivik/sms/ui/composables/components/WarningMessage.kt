/*
 * Draws a square-cornered card in a caller-chosen color with one row: a white icon, a bold title,
 * an optional description and a trailing right arrow. The compact flag swaps every size (both text
 * sizes, both icons and the padding) from the regular theme dimensions to smaller warning-specific
 * ones from LocalDimensions.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import ru.lanrivik.sms.ui.theme.LocalDimensions

/**
 * The caller's modifier goes on the card itself, so outer size and spacing are the caller's
 * choice; only the inner row padding is set here.
 */
@Composable
fun WarningMessage(
    modifier: Modifier,
    clickable: Boolean,
    title: String,
    description: String?,
    color: Color,
    icon: ImageVector,
    onClick: (() -> Unit)?,
    compact: Boolean = false
) {
    val dimensions = LocalDimensions.current
    val titleTextSize: TextUnit = if (compact) dimensions.warningMessageCompactTitleSize else dimensions.text16
    val descTextSize: TextUnit = if (compact) dimensions.warningMessageCompactDescSize else dimensions.text14
    val iconSize: Dp = if (compact) dimensions.warningMessageCompactIconSize else dimensions.icon24
    val padding: Dp = if (compact) dimensions.warningMessageCompactPadding else dimensions.warningMessagePadding
    Card(
        // Without the clickable flag the card is shown but takes no taps. With a null onClick it
        // takes taps but does nothing.
        modifier = if (clickable) modifier.clickable { onClick?.invoke() } else modifier,
        shape = RectangleShape,
        colors = CardDefaults.cardColors(
            containerColor = color
        )
    ) {
        Row(
            modifier = Modifier.padding(padding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = Color.White
            )

            // The same padding value also separates the icon from the text, so compact mode
            // tightens the border and the gaps together.
            HorizontalSpace(padding)

            // Weight 1f gives the text column all width left after both icons and spacers, which
            // pushes the arrow to the far end and makes long text wrap instead of shifting it.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Line height is set equal to the font size, so wrapped title lines stay tightly
                // packed; the ambient style is copied, not replaced.
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = titleTextSize,
                    fontWeight = FontWeight.Bold,
                    style = LocalTextStyle.current.copy(lineHeight = titleTextSize)
                )

                // With a null description the spacer is skipped too, so the title sits alone,
                // centered against the icons.
                if (description != null) {
                    VerticalSpace(dimensions.space4)

                    Text(
                        text = description,
                        color = Color.White,
                        fontSize = descTextSize,
                        style = LocalTextStyle.current.copy(lineHeight = descTextSize)
                    )
                }
            }

            HorizontalSpace(padding)

            // The arrow is drawn even when the card is not clickable.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = Color.White
            )
        }
    }
}
