/*
 * Contract for logging in to the REST server.
 */
package ru.lanrivik.sms.domain.repository

import ru.lanrivik.sms.domain.error.LoginError
import ru.lanrivik.sms.domain.model.partner.Keychain
import ru.lanrivik.sms.domain.model.partner.LoginParams
import ru.lanrivik.sms.domain.result.Result

interface AuthRepository {
    /**
     * On success the Keychain holds both tokens; failure comes back as a LoginError value, not an
     * exception.
     */
    suspend fun login(loginParams: LoginParams): Result<Keychain, LoginError>
}
