/*
 * Draws loading placeholders filled with a horizontal three-stop gradient (base, highlight, base)
 * that slides rightward without end. ShimmerPlaceholder creates one infinite transition and reads
 * its animated offset into the brush on every frame. CircleShimmerPlaceholder only makes its size
 * square before delegating. Colors, band width and speed all come from the ShimmerConfig passed
 * in, which defaults to ShimmerDefaults.lightOnDark.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ShimmerPlaceholder(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(4.dp),
    config: ShimmerConfig = ShimmerDefaults.lightOnDark
) {
    // The transition is remembered, so each placeholder keeps its own running animation across
    // recompositions.
    val transition = rememberInfiniteTransition(label = "shimmer")

    // translate is in pixels of the box's own coordinate space. It runs linearly from 0 to 1000
    // over config.durationMillis, then jumps back to 0 (Restart), so the band snaps back rather
    // than sweeping left. Any part of a box wider than 1000 px is never crossed by the band.
    val translate by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = config.durationMillis,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer_translate"
    )

    // The band spans shimmerWidth pixels and ends at translate, with the highlight at its
    // midpoint. Outside that span the gradient clamps to its end stops, which are both baseColor.
    // For example, with shimmerWidth 200 and translate 500, the band runs from x 300 to 500 and
    // peaks at 400. Early in each cycle the band starts at a negative x, so it enters from the
    // left edge.
    Box(
        modifier = modifier
            .clip(shape)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        config.baseColor,
                        config.highlightColor,
                        config.baseColor
                    ),
                    start = Offset(translate - config.shimmerWidth, 0f),
                    end = Offset(translate, 0f)
                )
            )
    )
}

@Composable
fun CircleShimmerPlaceholder(
    width: Dp, modifier: Modifier = Modifier, config: ShimmerConfig = ShimmerDefaults.lightOnDark
) {
    // The width is reused as the height, so the 50 percent corner radius yields a circle whose
    // diameter is width.
    ShimmerPlaceholder(
        modifier = modifier
            .width(width)
            .height(width), shape = RoundedCornerShape(50), config = config
    )
}

@Preview(showBackground = true)
@Composable
private fun ShimmerPlaceholderLightOnDarkPreview() {
    Box(
        modifier = Modifier
            .height(100.dp)
            .width(300.dp)
            .background(MaterialTheme.colorScheme.tertiary),
        contentAlignment = Alignment.Center
    ) {
        ShimmerPlaceholder(
            modifier = Modifier
                .width(140.dp)
                .height(24.dp)
        )
    }
}

/**
 * darkOnLight is passed explicitly here because the default config is lightOnDark.
 */
@Preview(showBackground = true)
@Composable
private fun ShimmerPlaceholderDarkOnLightPreview() {
    Box(
        modifier = Modifier
            .height(100.dp)
            .width(300.dp)
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        ShimmerPlaceholder(
            modifier = Modifier
                .width(140.dp)
                .height(24.dp), config = ShimmerDefaults.darkOnLight
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun CircleShimmerPlaceholderPreview() {
    Box(
        modifier = Modifier
            .height(100.dp)
            .width(300.dp)
            .background(MaterialTheme.colorScheme.tertiary),
        contentAlignment = Alignment.Center
    ) {
        CircleShimmerPlaceholder(width = 48.dp)
    }
}

/**
 * Stacks three bars as a text-block skeleton; the last bar overrides the shape with tighter 2 dp
 * corners.
 */
@Preview(showBackground = true)
@Composable
private fun MultiplePlaceholdersPreview() {
    Box(
        modifier = Modifier
            .width(300.dp)
            .background(MaterialTheme.colorScheme.tertiary),
        contentAlignment = Alignment.CenterStart
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ShimmerPlaceholder(
                modifier = Modifier
                    .width(180.dp)
                    .height(20.dp)
            )
            VerticalSpace(8.dp)
            ShimmerPlaceholder(
                modifier = Modifier
                    .width(120.dp)
                    .height(16.dp)
            )
            VerticalSpace(8.dp)
            ShimmerPlaceholder(
                modifier = Modifier
                    .width(200.dp)
                    .height(14.dp),
                shape = RoundedCornerShape(2.dp)
            )
        }
    }
}
