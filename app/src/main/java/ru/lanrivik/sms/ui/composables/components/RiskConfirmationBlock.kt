/*
 * Renders a checkbox and its label in one row, and the row rather than the checkbox owns the
 * toggle. The caller holds the checked state and receives every change through onCheckedChange.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import ru.lanrivik.sms.ui.theme.LocalDimensions

/**
 * A checkbox with its label; a tap anywhere on the row toggles it.
 */
@Composable
fun RiskConfirmationBlock(
    label: String,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // toggleable merges the children into one node with the checkbox role. That is why a test can
    // find the block by its label text and check its on/off state.
    Row(
        modifier = Modifier.toggleable(value = isChecked, role = Role.Checkbox, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null onCheckedChange gives the checkbox no click handling of its own, so the row's
        // toggle is the only handler and a tap is never handled twice.
        Checkbox(checked = isChecked, onCheckedChange = null)
        HorizontalSpace(LocalDimensions.current.space8)
        Text(text = label, fontSize = LocalDimensions.current.text14)
    }
}
