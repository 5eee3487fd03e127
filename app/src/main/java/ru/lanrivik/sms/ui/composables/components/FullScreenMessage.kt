package ru.lanrivik.sms.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import ru.lanrivik.sms.ui.theme.Dimensions
import ru.lanrivik.sms.ui.theme.LocalDimensions

/**
 * Полноэкранный информационный блок с кнопкой действия.
 *
 * Компонент для отображения ошибок блокировок и экранов информативного вида где необходимо занять весь
 * экран, отобразив иконку, заголовок и сообщение. Поддерживает произвольное содержимое
 * для решений ([content]) и кастомную кнопку ([customButton]) для нетипичных действий.
 *
 * Если передан [actionText] или [customButton], внизу появляется футер с кнопкой действия.
 *
 * На экранах ниже [Dimensions.shortScreenHeight] используются уменьшенные иконка и отступы.
 *
 * @param modifier Модификатор для корневого контейнера
 * @param icon Иконка для отображения
 * @param iconTint Цвет иконки
 * @param title Заголовок экрана (размер [Dimensions.text24], Bold, центрирован)
 * @param titleColor Цвет заголовка
 * @param message Основной текст сообщения (размер [Dimensions.text16], центрирован). Если null — не показывается
 * @param messageColor Цвет текста сообщения
 * @param actionText Текст кнопки действия. Если обе [actionText] и [customButton] null, футер не показывается
 * @param onActionClick Колбек нажатия на кнопку действия
 * @param content Дополнительный контент под сообщением (например, список решений)
 * @param customButton Кастомная кнопка в футере под стандартной [DefaultButton].
 *   Используется когда нужна нетипичная кнопка
 */
@Composable
fun FullScreenMessage(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    iconTint: Color = MaterialTheme.colorScheme.primary,
    title: String,
    titleColor: Color = MaterialTheme.colorScheme.onSurface,
    message: String? = null,
    messageColor: Color = MaterialTheme.colorScheme.onSurface,
    actionText: String? = null,
    onActionClick: (() -> Unit)? = null,
    content: @Composable (() -> Unit)? = null,
    customButton: @Composable (() -> Unit)? = null
) {
    val dimensions = LocalDimensions.current
    val density = LocalDensity.current
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // Below shortScreenHeight the side padding shrinks to space16, the icon to icon72, and the gap
    // under the icon to space24. The top gap stays space32 either way.
    val isSmallDevice = screenHeight < dimensions.shortScreenHeight

    // Отслеживаем высоту фиксированной зоны (футера), чтобы скроллящийся контент
    // не перекрывался кнопкой и не налезал на неё.
    var footerHeightPx by remember { mutableIntStateOf(0) }
    // The footer height starts at 0 until the footer is first measured, so the first frame pads
    // the content by only space32 below. The next frame adds the real footer height.
    val footerHeight by remember { derivedStateOf { with(density) { footerHeightPx.toDp() } } }
    // Only actionText or customButton creates a footer. An onActionClick without actionText shows
    // nothing.
    val hasFooter = actionText != null || customButton != null

    // Контент может не влезть на экран — делаем его прокручиваемым. Нижняя кнопка остаётся
    // на месте, а пока контент можно прокрутить дальше, над футером видна тень.
    val scrollState = rememberScrollState()
    // Deriving the boolean means the shadow recomposes only when scrollability flips, not on every
    // scrolled pixel.
    val canScrollDown by remember { derivedStateOf { scrollState.canScrollForward } }

    // Children draw in declaration order: content, then scrollbar, then footer over both.
    Box(
        modifier = modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Прокручиваемая часть (иконка / заголовок / сообщение / дополнительное содержимое).
        // Снизу добавляем отступ под фиксированный футер, чтобы в конце контент не прятался за
        // кнопкой, даже когда можно прокрутить до самого низа.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(
                    horizontal = if (isSmallDevice) dimensions.space16 else dimensions.space24,
                    vertical = 0.dp
                )
                .padding(
                    // Если футер скрыт — обычное нижнее поле;
                    // если есть - отступ на всю высоту футера + запас сверху под тень.
                    bottom = if (hasFooter) footerHeight + dimensions.space32 else dimensions.space24
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            VerticalSpace(dimensions.space32)

            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(
                    if (isSmallDevice) dimensions.icon72 else dimensions.icon96
                ),
                tint = iconTint
            )

            VerticalSpace(if (isSmallDevice) dimensions.space24 else dimensions.space32)

            Text(
                text = title,
                color = titleColor,
                fontSize = dimensions.text24,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = dimensions.lineHeight24
            )

            // A null message also drops the space16 gap above it. An empty string keeps the gap.
            if (message != null) {
                VerticalSpace(dimensions.space16)

                Text(
                    text = message,
                    color = messageColor,
                    fontSize = dimensions.text16,
                    textAlign = TextAlign.Center,
                    lineHeight = dimensions.lineHeight16
                )
            }

            // Extra content scrolls together with the title and message, and the bottom padding
            // keeps its end clear of the footer.
            content?.invoke()
        }

        // Индикатор прокрутки (тонкий ползунок у правого края), только когда
        // контент действительно прокручивается.
        VerticalScrollbar(
            scrollState = scrollState,
            // Дорожка ползунка заканчивается у верхнего края футера.
            modifier = Modifier
                .padding(
                    bottom = if (hasFooter) footerHeight else dimensions.space24
                )
        )

        // Зафиксированный футер на всю ширину у нижнего края экрана, с фоном поверхности
        // и горизонтальными отступами. Тень видна только когда контент можно прокрутить
        // дальше, и пропадает в самом низу.
        if (hasFooter) {
            // This is declared after the scrolling Column, so it draws on top of it. onSizeChanged
            // comes before both paddings, so the reported height includes the side and bottom
            // padding. The content's bottom padding relies on that full height.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .shadow(if (canScrollDown) 8.dp else 0.dp)
                    .background(MaterialTheme.colorScheme.surface)
                    .onSizeChanged { footerHeightPx = it.height }
                    .padding(horizontal = if (isSmallDevice) dimensions.space16 else dimensions.space24)
                    .padding(bottom = dimensions.space24),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The space24 gap sits above the default button only. A footer with just
                // customButton starts directly at the custom button.
                if (actionText != null) {
                    VerticalSpace(dimensions.space24)
                    DefaultButton(
                        text = actionText,
                        onClick = onActionClick
                    )
                }
                // When both are given, the custom button goes below the default one.
                customButton?.invoke()
            }
        }
    }
}

/**
 * Тонкий индикатор прокрутки вдоль правого края контейнера для [scrollState].
 *
 * Не отображается, если содержимое не прокручивается (`maxValue == 0`).
 */
@Composable
private fun BoxScope.VerticalScrollbar(
    scrollState: ScrollState,
    modifier: Modifier = Modifier,
    width: Dp = 5.dp,
    color: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f)
) {
    // A maxValue of 0 means the content fits the viewport and there is nothing to scroll, so no
    // track or thumb is composed.
    if (scrollState.maxValue == 0) return
    // Высота дорожки, измеренная при раскладке.
    var trackHeightPx by remember { mutableIntStateOf(0) }
    // The caller's bottom padding is applied outside fillMaxHeight, so the measured track height
    // already excludes the footer area.
    Box(
        modifier = modifier
            .align(Alignment.CenterEnd)
            .fillMaxHeight()
            .width(width)
            .onSizeChanged { trackHeightPx = it.height }
    ) {
        // Before the first measurement the track is 0px high, which would still force a 24dp thumb
        // and a negative offset. Nothing is drawn until a real height arrives.
        if (trackHeightPx == 0) return@Box
        val density = LocalDensity.current
        val viewportPx = trackHeightPx.toFloat()
        // maxValue is only the overflow beyond the viewport, not the full content height, so
        // viewport² / (viewport + maxValue) equals the viewport times the visible fraction. For
        // example, a 1000px track with maxValue 3000 gives 250px. At density 2 the bounds are
        // 48–240px, so the thumb is 240px.
        val maxScrollPx = scrollState.maxValue.toFloat()
        // Высота ползунка пропорциональна видимой доле содержимого и ограничена 24–120dp.
        val thumbHeightPx =
            (viewportPx * viewportPx / (viewportPx + maxScrollPx))
                .coerceAtLeast(with(density) { 24.dp.toPx() })
                .coerceAtMost(with(density) { 120.dp.toPx() })
        // Смещение ползунка пропорционально прогрессу прокрутки:
        // `position = scrollValue / maxValue * (viewport - thumb)`.
        val indicatorOffsetPx = (scrollState.value / maxScrollPx) * (viewportPx - thumbHeightPx)
        // Worked example with the numbers above: value 1500 of 3000 gives 0.5 × (1000 − 240) =
        // 380px from the top. At value == maxValue the thumb's bottom meets the track's bottom.
        // maxScrollPx is never 0 here because of the earlier return.
        Box(
            modifier = Modifier
                .offset { IntOffset(0, indicatorOffsetPx.toInt()) }
                .width(width)
                .height(with(density) { thumbHeightPx.toDp() })
                .background(color, RoundedCornerShape(width / 2))
        )
    }
}
