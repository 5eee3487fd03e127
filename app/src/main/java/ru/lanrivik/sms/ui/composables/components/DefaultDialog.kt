/*
 * Shows a modal card dialog with a bold-capable message and up to two text buttons. It never
 * closes itself; every callback only reports an event, so the caller must stop composing it to
 * hide it. A null callback makes its action do nothing. An outside dismiss goes through
 * onDialogDismiss, the back key through onBackClick, and each button through its own callback.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import ru.lanrivik.sms.ui.utils.parseBold

/**
 * onDialogDismiss defaults to onDismissRequest, so by default an outside dismiss behaves like the
 * dismiss button. onBackClick defaults to null, so by default a back press does nothing.
 */
@Composable
fun DefaultDialog(
    title: String,
    text: String,
    nameDismissButton: String?,
    nameConfirmButton: String,
    onDismissRequest: (() -> Unit)?,
    onConfirmRequest: (() -> Unit)?,
    onBackClick: (() -> Unit)? = null,
    onDialogDismiss: (() -> Unit)? = onDismissRequest,
    colorConfirmButton: Color? = null
) {
    Dialog(onDismissRequest = {
        onDialogDismiss?.invoke()
    }) {
        // This handler is always enabled, so it takes the back press even when onBackClick is
        // null.
        BackHandler {
            onBackClick?.invoke()
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(4.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f, false) lets this column stay only as tall as its text. When the text
                // is taller than the dialog, the column shrinks and scrolls, which keeps the
                // button row below it on screen.
                Column(
                    modifier = Modifier
                        .weight(1f, false)
                        .verticalScroll(rememberScrollState())
                        .padding(24.dp, 24.dp, 24.dp, 0.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = title,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )

                    VerticalSpace(16.dp)

                    // The message goes through parseBold first, and title does not.
                    Text(
                        text = text.parseBold(),
                        color = Color.DarkGray,
                        fontSize = 16.sp
                    )
                }

                VerticalSpace(8.dp)

                // fillMaxWidth followed by wrapContentWidth(Alignment.End) pushes the buttons to
                // the right edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.End, false)
                        .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A null nameDismissButton hides the dismiss button. In that case
                    // onDismissRequest can only run as the default onDialogDismiss.
                    if (nameDismissButton != null) {
                        TextButton(
                            onClick = { onDismissRequest?.invoke() },
                            shape = RectangleShape
                        ) {
                            Text(
                                text = nameDismissButton,
                                fontSize = 16.sp
                            )
                        }
                    }

                    TextButton(
                        onClick = { onConfirmRequest?.invoke() },
                        shape = RectangleShape
                    ) {
                        // A null colorConfirmButton becomes Color.Unspecified, so the label keeps
                        // the color it would have by default.
                        Text(
                            text = nameConfirmButton,
                            fontSize = 16.sp,
                            color = colorConfirmButton ?: Color.Unspecified
                        )
                    }
                }
            }
        }
    }
}
