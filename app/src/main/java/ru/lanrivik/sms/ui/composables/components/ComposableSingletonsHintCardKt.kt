package ru.lanrivik.sms.ui.composables.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$HintCardKt` {
  /**
   * Calls HintCard with no arguments, so every parameter takes its default.
   */
  internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -1765580113,
      false,
      @Composable {
        HintCard()
      }) as Function2<Composer, Int, Unit>
}
