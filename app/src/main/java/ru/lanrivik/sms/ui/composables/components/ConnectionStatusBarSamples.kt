/*
 * Keeps the "No Server Connection" status bar as one composable lambda object.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import ru.lanrivik.sms.ui.theme.orange1

/**
 * Holds the status bar composable as one lambda, created once.
 */
internal object ConnectionStatusBarSamples {
  /**
   * The lambda is built once, when the object is first loaded, so every use shares the same
   * instance.
   */
  internal val noServerConnection = composableLambdaInstance(
      1736454515,
      false,
      @Composable {
        // The link-off icon on orange marks the lost server connection.
        ConnectionStatusBar(
          icon = Icons.Default.LinkOff,
          text = "No Server Connection",
          backgroundColor = orange1
        )
      })
}
