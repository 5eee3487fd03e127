/*
 * Wraps Spacer with a fixed height or width to insert a gap along one axis.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun VerticalSpace(height: Dp) {
    // Width is left to the parent's minimum constraint, usually zero.
    Spacer(Modifier.height(height))
}

@Composable
fun HorizontalSpace(width: Dp) {
    Spacer(Modifier.width(width))
}
