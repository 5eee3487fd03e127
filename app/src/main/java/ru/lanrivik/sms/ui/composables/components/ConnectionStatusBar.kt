/*
 * Draws a one-row status strip in which an icon and a bold label sit side by side in the middle of
 * a coloured background. Every size and gap is read from the theme's dimension set, and the tint
 * defaults to the theme's primary colour.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import ru.lanrivik.sms.ui.theme.LocalDimensions

/**
 * Full-width banner with an icon and bold text centred together. contentColor tints both, so they
 * always match.
 */
@Composable
fun ConnectionStatusBar(
    icon: ImageVector,
    text: String,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
    contentColor: Color = MaterialTheme.colorScheme.primary
) {
    // Padding, icon size, gap and font size all come from this one dimension set, so changing the
    // theme's values resizes the whole banner together.
    val dims = LocalDimensions.current
    // Background comes before padding, so the colour also fills the vertical padding area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(vertical = dims.space4),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null contentDescription, accessibility services skip the icon and read only the
        // text beside it.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(dims.fixedIcon20),
            tint = contentColor
        )
        // Arrangement.Center centres the icon, this gap and the text as one group.
        Spacer(modifier = Modifier.width(dims.space8))
        // No line limit is set, so a long label wraps and makes the banner taller.
        Text(
            text = text,
            color = contentColor,
            fontSize = dims.fixedText16,
            fontWeight = FontWeight.Bold
        )
    }
}
