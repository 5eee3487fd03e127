/*
 * Defines the app's own vector icons, grouped by icon set. Each icon is built in code the first
 * time it is read.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * The app's own icons. Warning is a plain placeholder: one solid triangle.
 */
object RavIcons {
    object Typcn {
        val Warning: ImageVector by lazy {
            // The viewport matches the 24.dp size, so path units equal dp: the apex is at (12, 2)
            // and the base runs along y = 21.
            ImageVector.Builder("Warning", 24.dp, 24.dp, 24f, 24f)
                .path(fill = SolidColor(Color.Black)) {
                    moveTo(12f, 2f)
                    lineTo(23f, 21f)
                    lineTo(1f, 21f)
                    close()
                }
                .build()
        }
    }
}
