/*
 * The access token and refresh token pair returned after login.
 */
package ru.lanrivik.sms.domain.model.partner

data class Keychain(
    val accessToken: String,
    val refreshToken: String,
)
