package ru.lanrivik.sms.ui.composables.components

import androidx.compose.ui.graphics.Color

/**
 * Defaults match ShimmerDefaults.lightOnDark; the highlight alpha (0.1) is lower than the base
 * (0.1 vs 0.3).
 */
data class ShimmerConfig(
    val baseColor: Color = Color.White.copy(alpha = 0.3f),
    val highlightColor: Color = Color.White.copy(alpha = 0.1f),
    val durationMillis: Int = 1200,
    val shimmerWidth: Float = 200f
)
