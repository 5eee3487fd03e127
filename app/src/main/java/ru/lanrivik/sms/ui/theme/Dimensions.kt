package ru.lanrivik.sms.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Default sizes shared across the UI; as a data class, copy() can replace single values and keep
 * the rest. Dp values follow screen density, and sp values also follow the phone's font-size
 * setting. The number in a lineHeight name is not its value: lineHeight14 is 20.sp and
 * lineHeight24 is 32.sp. The appLogoOnHomeScreenWidth values are plain fractions, not Dp: 0.67f is
 * about two thirds of the available width.
 */
data class Dimensions(
    val space2: Dp = 2.dp,
    val space4: Dp = 4.dp,
    val space6: Dp = 6.dp,
    val space8: Dp = 8.dp,
    val space10: Dp = 10.dp,
    val space12: Dp = 12.dp,
    val space14: Dp = 14.dp,
    val space16: Dp = 16.dp,
    val space18: Dp = 18.dp,
    val space20: Dp = 20.dp,
    val space22: Dp = 22.dp,
    val space24: Dp = 24.dp,
    val space32: Dp = 32.dp,
    val space40: Dp = 40.dp,
    val space48: Dp = 48.dp,
    val space64: Dp = 64.dp,
    val space100: Dp = 100.dp,

    val icon16: Dp = 16.dp,
    val icon20: Dp = 20.dp,
    val icon24: Dp = 24.dp,
    val icon32: Dp = 32.dp,
    val icon72: Dp = 72.dp,
    val icon96: Dp = 96.dp,
    val icon144: Dp = 144.dp,

    val lineHeight14: TextUnit = 20.sp,
    val lineHeight16: TextUnit = 24.sp,
    val lineHeight24: TextUnit = 32.sp,

    val text14: TextUnit = 14.sp,
    val text16: TextUnit = 16.sp,
    val text18: TextUnit = 18.sp,
    val text19: TextUnit = 19.sp,
    val text22: TextUnit = 22.sp,
    val text24: TextUnit = 24.sp,

    val fixedText16: TextUnit = 16.sp,

    // Размеры иконок, которые не масштабируются с размером шрифта в настройках телефона.
    val fixedIcon20: Dp = 20.dp,

    // Размер номера телефона
    val phoneTextSize: TextUnit = 22.sp,

    // Размер флага
    val flagEmojiTextSize: TextUnit = 22.sp,

    // КОНСТАНТЫ ДЛЯ ИКОНКИ РЯДОМ С НОМЕРОМ ТЕЛЕФОНА.
    // Размер иконки
    val copyNumberIconSize: Dp = 20.dp,

    // Отступ от иконки к номеру телефона по оси Y.
    val copyNumberIconOffsetY: Dp = (-0.5).dp,

    // Размер заголовка панели обновления.
    val updateBarTitleSize: TextUnit = 16.sp,

    val strokeWidth: Dp = 2.5.dp,

    val fabSize: Dp = 56.dp,

    val mobileNetworkOperatorOffset: Dp = (-1).dp,

    val mobileNetworkOperatorFontSize: TextUnit = 16.sp,

    val appLogoOnHomeScreenWidthStandard: Float = 0.67f,
    val appLogoOnHomeScreenWidthAggressive: Float = 0.67f,

    val appLogoAndTextOnHomeScreenSpacer: Dp = 40.dp,

    // ОТСТУП ДЛЯ ПРЕДУПРЕЖДАЮЩЕГО СООБЩЕНИЯ.
    val warningMessagePadding: Dp = 16.dp,

    // КОМПАКТНЫЕ РАЗМЕРЫ ДЛЯ ЭКРАНОВ НИЖЕ shortScreenHeight.
    val warningMessageCompactTitleSize: TextUnit = 16.sp,
    val warningMessageCompactDescSize: TextUnit = 14.sp,
    val warningMessageCompactIconSize: Dp = 24.dp,
    val warningMessageCompactPadding: Dp = 16.dp,
    val warningMessageCompactHintTextSize: TextUnit = 16.sp,
    val warningMessageCompactHintLineHeight: TextUnit = 24.sp,

    // Граница высоты «короткого» экрана.
    val shortScreenHeight: Dp = 600.dp
)
