/*
 * Holds four ready-made FullScreenMessage screens as composable lambdas, and the tests call them
 * directly to check that each variant renders. The samples differ in which optional parts they
 * pass: an action button, colour overrides, extra content or a custom footer. Every click handler
 * is empty, so no sample changes anything outside itself. The only state is the checkbox tick
 * inside blacklistedWarning, and that tick enables its continue button.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.lanrivik.sms.R
import ru.lanrivik.sms.ui.theme.LocalDimensions
import ru.lanrivik.sms.ui.theme.darkRed1

/**
 * Each lambda shows one FullScreenMessage variant and is built once, when this object is first
 * used.
 */
internal object FullScreenMessageSamples {
  /**
   * The title and icon use darkRed1 and the message keeps FullScreenMessage's default colour. An
   * actionText with an empty handler gives a single go-back button.
   */
  internal val deviceBlocked = composableLambdaInstance(
      -991590523,
      false,
      @Composable {
        FullScreenMessage(
          icon = Icons.Default.Block,
          title = "Device Is Blocked",
          message = "This device cannot be used to add numbers.",
          titleColor = darkRed1,
          iconTint = darkRed1,
          actionText = "Go Back",
          onActionClick = {}
        )
      })

  /**
   * No colors are passed, so FullScreenMessage's own defaults apply here.
   */
  internal val checkFailed = composableLambdaInstance(
      868410977,
      false,
      @Composable {
        FullScreenMessage(
          icon = Icons.Default.CloudOff,
          title = "Check Failed",
          message = "Could not verify device status. Check your internet connection.",
          actionText = "Retry",
          onActionClick = {}
        )
      })

  /**
   * The texts come from string resources rather than literals, so they follow the app's locale.
   * The checkbox and the continue button read and write the same isConfirmed state.
   */
  internal val blacklistedWarning = composableLambdaInstance(
      -1663092045,
      false,
      @Composable {
        // remember keeps the tick across recompositions; it starts false, so the continue button
        // starts disabled.
        val isConfirmed = remember { mutableStateOf(false) }
        // Spacing comes from LocalDimensions, so inside SharingSMSTheme it shrinks on compact
        // widths; outside that theme the unscaled defaults apply.
        val dimens = LocalDimensions.current
        // Converted to dp to compare with shortScreenHeight: heights strictly below it get
        // space24, equal or taller get space32.
        val screenHeight = LocalConfiguration.current.screenHeightDp.dp
        // No actionText is passed, so customButton supplies the footer instead. In it the continue
        // button is enabled only while isConfirmed is true, and the go-back button is always
        // enabled.
        FullScreenMessage(
          icon = Icons.Default.Lock,
          title = stringResource(R.string.device_blacklisted_warning_title),
          message = stringResource(R.string.device_blacklisted_warning_subtitle),
          iconTint = darkRed1,
          content = {
            // Shorter screens get a smaller gap above the checkbox
            VerticalSpace(
              height = if (screenHeight < dimens.shortScreenHeight) dimens.space24 else dimens.space32
            )
            RiskConfirmationBlock(
              label = stringResource(R.string.risk_confirmation_checkbox),
              isChecked = isConfirmed.value,
              onCheckedChange = { isConfirmed.value = it }
            )
          },
          customButton = {
            VerticalSpace(dimens.space16)
            DefaultButton(
              text = stringResource(R.string.action_continue_anyway),
              enabled = isConfirmed.value,
              onClick = {}
            )
            VerticalSpace(dimens.space12)
            DefaultButton(
              text = stringResource(R.string.action_go_back),
              onClick = {}
            )
          }
        )
      })

  /**
   * Title and subtitle use darkRed1 while the main color stays the theme primary; no button or
   * click handler is passed.
   */
  internal val accountBlocked = composableLambdaInstance(
      1633367346,
      false,
      @Composable {
        FullScreenMessage(
          icon = Icons.Default.Lock,
          title = "Account Blocked",
          message = "To restore your account, please contact our support team via chat.",
          messageColor = darkRed1,
          titleColor = darkRed1,
          iconTint = MaterialTheme.colorScheme.primary
        )
      })
}
