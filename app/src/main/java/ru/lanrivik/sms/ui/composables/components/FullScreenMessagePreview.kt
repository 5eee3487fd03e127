/*
 * Studio previews of FullScreenMessage in four cases: a used-up daily limit, a send error, a
 * blacklisted number and a blocked account. @PreviewLightDark renders each in both light and dark
 * mode. They show the ways to fill the message: a custom content slot, a text action with its
 * click handler, a custom button, or both an action and content together.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import ru.lanrivik.sms.ui.theme.LocalDimensions
import ru.lanrivik.sms.ui.theme.SharingSMSTheme

// ==================== Превью ====================

/**
 * Полноэкранный блок с вариантами решения (пример "Лимит исчерпан").
 *
 * Показывает использование FullScreenMessage с вариантами решения
 * через контентный слот.
 */
@PreviewLightDark
@Composable
private fun FullScreenMessageBlockedPreview() {
    // Every preview passes the same two false arguments to the theme, so they render under one
    // setup.
    SharingSMSTheme(false, false) {
        // Both actionText and onActionClick are null here; the options come through the content
        // slot instead.
        FullScreenMessage(
            icon = RavIcons.Typcn.Warning,
            iconTint = MaterialTheme.colorScheme.primary,
            title = "Превышен лимит сообщений\nна сегодня",
            titleColor = MaterialTheme.colorScheme.primary,
            message = "Вы можете продолжить отправку сообщений одним из следующих способов:",
            messageColor = MaterialTheme.colorScheme.primary,
            actionText = null,
            onActionClick = null,
            content = {
                Column(
                    modifier = Modifier.padding(LocalDimensions.current.space32),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The default two options are used, numbered 1 and 2.
                    BlockedOptionsList()
                }
            },
            customButton = null
        )
    }
}

/**
 * Полноэкранный блок ошибки отправки (пример "Ошибка отправки SMS").
 *
 * Показывает ошибку SMS с кнопкой "Повторить" для повторной попытки.
 */
@PreviewLightDark
@Composable
private fun FullScreenMessageErrorPreview() {
    // Same theme setup as the other previews.
    SharingSMSTheme(false, false) {
        // Here the action is a "Повторить" button with an empty handler, and the content slot is
        // null.
        FullScreenMessage(
            icon = RavIcons.Typcn.Warning,
            iconTint = MaterialTheme.colorScheme.primary,
            title = "Ошибка отправки SMS",
            titleColor = MaterialTheme.colorScheme.primary,
            message = "Не хватает денег на счету\nдля отправки SMS",
            messageColor = MaterialTheme.colorScheme.primary,
            actionText = "Повторить",
            onActionClick = {},
            content = null,
            customButton = null
        )
    }
}

/**
 * Полноэкранный блок — номер в чёрном списке (пример).
 *
 * Показывает уведомление о попытке входа с номера из чёрного списка
 * с кастомной кнопкой выхода.
 */
@PreviewLightDark
@Composable
private fun FullScreenMessageBlacklistedWarningPreview() {
    // Same theme setup; only this preview adds a wrapper around the message.
    SharingSMSTheme(false, false) {
        // A full-size centered column places the message in the middle of the preview.
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // customButton supplies a DefaultButton, and both the action and content are null.
            FullScreenMessage(
                icon = RavIcons.Typcn.Warning,
                iconTint = MaterialTheme.colorScheme.primary,
                title = "Попытка входа с\nномера из чёрного списка",
                titleColor = MaterialTheme.colorScheme.primary,
                message = "Попытка входа с +7 900 000-00-00\nПодтвердить действие?",
                messageColor = MaterialTheme.colorScheme.primary,
                actionText = null,
                onActionClick = null,
                content = null,
                customButton = {
                    DefaultButton(
                        text = "Да, выйти",
                        onClick = {}
                    )
                }
            )
        }
    }
}

/**
 * Полноэкранный блок — аккаунт заблокирован (пример "Аккаунт заблокирован").
 *
 * Показывает уведомление о блокировке аккаунта с кнопкой выхода.
 */
@PreviewLightDark
@Composable
private fun FullScreenMessageAccountBlockedPreview() {
    // Same theme setup as the other previews.
    SharingSMSTheme(false, false) {
        // Icon, title and message use onBackground instead of primary. This is the only preview
        // that fills both an action and a content slot.
        FullScreenMessage(
            icon = RavIcons.Typcn.Warning,
            iconTint = MaterialTheme.colorScheme.onBackground,
            title = "Аккаунт заблокирован!",
            titleColor = MaterialTheme.colorScheme.onBackground,
            message = "Причина блокировки:\nНеоднократные жалобы от пользователей на спам",
            messageColor = MaterialTheme.colorScheme.onBackground,
            actionText = "Выйти",
            onActionClick = {},
            content = {
                Text(
                    text = "Войдите с другого аккаунта\nили обратитесь в поддержку",
                    textAlign = TextAlign.Center
                )
            },
            customButton = null
        )
    }
}
