/*
 * Supplies preset ShimmerConfig values that change only the two colors, leaving duration at 1200
 * ms and width at 200f.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ShimmerDefaults {
    val lightOnDark = ShimmerConfig(
        baseColor = Color.White.copy(alpha = 0.3f),
        highlightColor = Color.White.copy(alpha = 0.1f)
    )

    val darkOnLight = ShimmerConfig(
        baseColor = Color.Gray.copy(alpha = 0.3f),
        highlightColor = Color.Gray.copy(alpha = 0.1f)
    )

    /**
     * Reads the current MaterialTheme onSurface color, so it must be called during composition.
     */
    @Composable
    fun themed() = ShimmerConfig(
        baseColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f),
        highlightColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)
    )
}
