/*
 * Wraps a default HintCard in a composable lambda that a test calls directly to check that the
 * default hint text appears.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

internal object HintCardSamples {
  /**
   * Calls HintCard with no arguments, so every parameter takes its default.
   */
  internal val defaultHintCard = composableLambdaInstance(
      -1765580113,
      false,
      @Composable {
        HintCard()
      })
}
