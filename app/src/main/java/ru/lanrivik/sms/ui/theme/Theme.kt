/*
 * Picks a colour scheme and wraps the content in MaterialTheme under the scaled LocalDimensions.
 * Dynamic system colours win when they are requested and the device runs Android 12 or later.
 * Otherwise the fixed light or dark scheme applies; each sets only primary and error, so the
 * remaining colours are Material defaults.
 */
package ru.lanrivik.sms.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext

private val LightColorScheme = lightColorScheme(primary = blue1, error = darkRed1)

private val DarkColorScheme = darkColorScheme(primary = lightBlue1, error = darkRed1)

/**
 * Material 3 theme of the app, with dynamic colours where Android offers them (12 and later), and
 * the screen-scaled [Dimensions] as [LocalDimensions].
 */
@Composable
fun SharingSMSTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // The dynamic scheme functions exist only from API 31 (S). On older versions dynamicColor
        // is ignored and the when statement falls through to the fixed schemes.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    // The provider sits outside MaterialTheme, so both the theme and the content see the scaled
    // dimensions. The tests pass false, false to get the fixed light scheme.
    CompositionLocalProvider(LocalDimensions provides rememberScaledDimension()) {
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}
