package ru.lanrivik.sms.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.ranges.coerceIn

/**
 * Fallback when no provider is present: an unscaled Dimensions().
 */
val LocalDimensions = compositionLocalOf {
    Dimensions()
}

@Composable
fun rememberScaledDimension(): Dimensions {
    val config = LocalConfiguration.current

    val widthDp = config.screenWidthDp
    val fontScale = config.fontScale

    // Width is divided by font scale clamped to 1..1.5, so large fonts make the screen count as
    // narrower. Example: 360 / 1.3 ≈ 277 < 310 is compact; 360 at scale 1.0 is not.
    val isCompactWidth = (widthDp / fontScale.coerceIn(1f, 1.5f)) < 310
    // ================= Глобальный scale (иконки, элементы, padding) =================
    val globalScale = if (isCompactWidth) 0.85f else 1f
    // On compact widths text shrinks to 0.80 and icons to 0.70, both more than the 0.85 global
    // factor. Example: a 20.dp icon becomes 14.dp.
    val textScale = if (isCompactWidth) 0.80f else 1f
    val scaleIcon = if (isCompactWidth) 0.70f else 1f

    // The result depends only on screen width and font scale, and every call builds a new
    // instance.
    return Dimensions(
        dp1 = 2.dp * globalScale,
        dp2 = 4.dp * globalScale,
        dp3 = 6.dp * globalScale,
        dp4 = 8.dp * globalScale,
        dp5 = 10.dp * globalScale,
        dp6 = 12.dp * globalScale,
        dp7 = 14.dp * globalScale,
        dp8 = 16.dp * globalScale,
        dp9 = 18.dp * globalScale,
        dp10 = 20.dp * globalScale,
        dp11 = 22.dp * globalScale,
        dp12 = 24.dp * globalScale,
        dp16 = 32.dp * globalScale,
        dp20 = 40.dp * globalScale,
        dp24 = 48.dp * globalScale,
        dp40 = 100.dp * globalScale,
        dp32 = 16.dp * globalScale,
        dp40body = 20.dp * globalScale,
        dp24body = 24.dp * globalScale,
        dp32body = 32.dp * globalScale,
        dp72 = 72.dp * globalScale,
        dp96 = 96.dp * globalScale,
        dp144 = 144.dp * globalScale,
        scale20sp = 20.sp * globalScale,
        scale24sp = 24.sp * globalScale,
        scale32sp = 32.sp * globalScale,
        scale14sp = 14.sp * globalScale,
        scale16sp = 16.sp * globalScale,
        scale18sp = 18.sp * globalScale,
        scale19sp = 19.sp * globalScale,
        scale22sp = 22.sp * globalScale,
        scale24spHeader = 24.sp * globalScale,
        // ====== Иконки, которые “ужимаются” ======
        sizeIconIcoMenu = 22.sp * scaleIcon,
        sizeIconAppSmallIcon = 22.sp * scaleIcon,
        sizeIconActiveSimIcon = 20.dp * scaleIcon,
        sizeIconTextTemplateIcon = (-0.5).dp * scaleIcon,
        sizeDropdownArrow = 16.sp * textScale,
        paddingHeaderTransitionIcon = 2.5.dp * globalScale,
        sizeMessageBubble = 56.dp * globalScale,
        offsetUnreadBadgeX = (if (isCompactWidth) -2 else -1).dp,
        sizeUnreadBadgeText = 16.sp * textScale,
        heightSearchBar = globalScale * 0.67f,
        sizeSmallIcon = 0.67f * scaleIcon,
        paddingCallListTopBar = if (isCompactWidth) 10.dp else 40.dp,
        sizeSettingsIcon = 16.dp * scaleIcon,
        sizeCategoryText = if (isCompactWidth) 11.sp else 16.sp,
        fontSizeCallDate = if (isCompactWidth) 10.sp else 14.sp,
        paddingMessageBlack = if (isCompactWidth) 16.dp else 24.dp,
        cornerRadiusMessageBlack = if (isCompactWidth) 8.dp else 16.dp,
        scaleTextSizeStoryShape2Line = if (isCompactWidth) 14.sp * globalScale else 16.sp,
        scaleTextSizeStoryShape = if (isCompactWidth) 20.sp * globalScale else 24.sp
    )
}
