/*
 * Supplies sizes through a composition local and computes a screen-scaled set from the current
 * configuration. rememberScaledDimension first decides whether the width is compact. It then
 * derives each size with one of three factors: 0.85 for most sizes, 0.80 for two text sizes and
 * 0.70 for the sizes that shrink most. SharingSMSTheme provides the result as LocalDimensions, so
 * components read it through LocalDimensions.current. Outside that theme they get the unscaled
 * default below.
 */
package ru.lanrivik.sms.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Fallback when no provider is present: an unscaled Dimensions().
 */
val LocalDimensions = compositionLocalOf {
    // A test expects this default to equal the scaled result on a non-compact screen, so the
    // defaults of Dimensions must match the factor-1 values computed below.
    Dimensions()
}

/**
 * Some fields ignore the factors and take a fixed value per case, for example the logo-to-text
 * spacer (10.dp compact, 40.dp otherwise), the compact warning sizes and the operator offset
 * (−2.dp or −1.dp). The two logo widths are plain fractions rather than dp: on compact widths they
 * become 0.67 × 0.85 ≈ 0.57 and 0.67 × 0.70 ≈ 0.47.
 */
@Composable
fun rememberScaledDimension(): Dimensions {
    // Reading LocalConfiguration makes the caller recompose when the configuration changes, so a
    // rotation or a new font size yields new dimensions.
    val config = LocalConfiguration.current

    val widthDp = config.screenWidthDp
    // Because of the clamp, small fonts never widen the screen: 300 at scale 0.5 still gives 300 <
    // 310. Fonts above 1.5 stop narrowing it further: 500 at scale 2.0 gives 500 / 1.5 ≈ 333,
    // which is not compact.
    val fontScale = config.fontScale

    // Width is divided by font scale clamped to 1..1.5, so large fonts make the screen count as
    // narrower. Example: 360 / 1.3 ≈ 277 < 310 is compact; 360 at scale 1.0 is not.
    val isCompactWidth = (widthDp / fontScale.coerceIn(1f, 1.5f)) < 310
    // ================= Глобальный scale (иконки, элементы, padding) =================
    val globalScale = if (isCompactWidth) 0.85f else 1f
    // On compact widths text shrinks to 0.80 and icons to 0.70, both more than the 0.85 global
    // factor. Example: a 20.dp icon becomes 14.dp.
    val textScale = if (isCompactWidth) 0.80f else 1f
    // scaleIcon also applies to the phone and flag text sizes, the copy-icon offset,
    // warningMessagePadding and the aggressive logo fraction, so on compact widths these all drop
    // to 70%.
    val scaleIcon = if (isCompactWidth) 0.70f else 1f

    // The result depends only on screen width and font scale, and every call builds a new
    // instance.
    return Dimensions(
        space2 = 2.dp * globalScale,
        space4 = 4.dp * globalScale,
        space6 = 6.dp * globalScale,
        space8 = 8.dp * globalScale,
        space10 = 10.dp * globalScale,
        space12 = 12.dp * globalScale,
        space14 = 14.dp * globalScale,
        space16 = 16.dp * globalScale,
        space18 = 18.dp * globalScale,
        space20 = 20.dp * globalScale,
        space22 = 22.dp * globalScale,
        space24 = 24.dp * globalScale,
        space32 = 32.dp * globalScale,
        space40 = 40.dp * globalScale,
        space48 = 48.dp * globalScale,
        space100 = 100.dp * globalScale,
        icon16 = 16.dp * globalScale,
        icon20 = 20.dp * globalScale,
        icon24 = 24.dp * globalScale,
        icon32 = 32.dp * globalScale,
        icon72 = 72.dp * globalScale,
        icon96 = 96.dp * globalScale,
        icon144 = 144.dp * globalScale,
        lineHeight14 = 20.sp * globalScale,
        lineHeight16 = 24.sp * globalScale,
        lineHeight24 = 32.sp * globalScale,
        text14 = 14.sp * globalScale,
        text16 = 16.sp * globalScale,
        text18 = 18.sp * globalScale,
        text19 = 19.sp * globalScale,
        text22 = 22.sp * globalScale,
        text24 = 24.sp * globalScale,
        // ====== Иконки, которые “ужимаются” ======
        phoneTextSize = 22.sp * scaleIcon,
        flagEmojiTextSize = 22.sp * scaleIcon,
        copyNumberIconSize = 20.dp * scaleIcon,
        copyNumberIconOffsetY = (-0.5).dp * scaleIcon,
        updateBarTitleSize = 16.sp * textScale,
        strokeWidth = 2.5.dp * globalScale,
        fabSize = 56.dp * globalScale,
        mobileNetworkOperatorOffset = (if (isCompactWidth) -2 else -1).dp,
        mobileNetworkOperatorFontSize = 16.sp * textScale,
        appLogoOnHomeScreenWidthStandard = globalScale * 0.67f,
        appLogoOnHomeScreenWidthAggressive = 0.67f * scaleIcon,
        appLogoAndTextOnHomeScreenSpacer = if (isCompactWidth) 10.dp else 40.dp,
        warningMessagePadding = 16.dp * scaleIcon,
        warningMessageCompactTitleSize = if (isCompactWidth) 11.sp else 16.sp,
        warningMessageCompactDescSize = if (isCompactWidth) 10.sp else 14.sp,
        warningMessageCompactIconSize = if (isCompactWidth) 16.dp else 24.dp,
        warningMessageCompactPadding = if (isCompactWidth) 8.dp else 16.dp,
        warningMessageCompactHintTextSize = if (isCompactWidth) 14.sp * globalScale else 16.sp,
        warningMessageCompactHintLineHeight = if (isCompactWidth) 20.sp * globalScale else 24.sp
    )
}
