/*
 * Defines the app's fixed ARGB colours; Theme.kt builds its fixed colour schemes from blue1,
 * lightBlue1 and darkRed1.
 */
package ru.lanrivik.sms.ui.theme

import androidx.compose.ui.graphics.Color

val blue1 = Color(0xFF1565C0)
val lightBlue1 = Color(0xFF90CAF9)
val grey1 = Color(0xFF8E8E93)
val lightGrey2 = Color(0xFFBDBDBD)
val orange1 = Color(0xFFFFB74D)
val darkRed1 = Color(0xFFB71C1C)
