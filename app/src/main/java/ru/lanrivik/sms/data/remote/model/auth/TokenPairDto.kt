package ru.lanrivik.sms.data.remote.model.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.lanrivik.sms.domain.model.partner.Keychain

/**
 * DTO токенов аутентификации (data/remote, НЕ domain).
 *
 * *_expires_in_seconds — срок жизни в секундах.
 */
@Serializable
data class TokenPairDto(
    @SerialName("access_token") val accessToken: String,
    @SerialName("refresh_token") val refreshToken: String,
    @SerialName("access_token_expires_in_seconds") val accessTokenExpiresIn: Long,
    @SerialName("refresh_token_expires_in_seconds") val refreshTokenExpiresIn: Long,
) {
    /**
     * Маппинг DTO → domain-модель.
     * Expiry-поля отбрасываются.
     */
    fun toDomain(): Keychain = Keychain(
        accessToken,
        refreshToken,
    )
}
