/*
 * Turns text with __double-underscore__ markers into styled text, dropping the markers; a run of
 * three or more underscores never opens or closes a span.
 */
package ru.lanrivik.sms.ui.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

fun String.parseBold(
    boldStyle: SpanStyle = SpanStyle(fontWeight = FontWeight.Bold)
): AnnotatedString {
    var lastIndex = 0
    return buildAnnotatedString {
        BOLD_REGEX.findAll(this@parseBold).forEach { matchResult ->
            append(this@parseBold.substring(lastIndex, matchResult.range.first))
            withStyle(boldStyle) {
                append(matchResult.groupValues[1])
            }
            // Plain copying resumes after the closing marker: in "a __b__ c" the match spans 2..6,
            // so copying restarts at 7.
            lastIndex = matchResult.range.last + 1
        }
        if (lastIndex < this@parseBold.length) {
            append(this@parseBold.substring(lastIndex))
        }
    }
}

private val BOLD_REGEX = Regex("(?<!_)__(?!_)(.+?)(?<!_)__(?!_)")
