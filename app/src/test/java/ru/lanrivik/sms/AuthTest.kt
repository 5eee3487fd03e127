/*
 * Tests login and the token handling around authorised calls against a REST stub. It checks what
 * login stores and how login failures are classified. It also checks which requests carry a bearer
 * token, how an expired access token is refreshed and the call retried, how a rejected refresh
 * ends the session, and how a legacy token is migrated. The stub counts requests per path, and the
 * tests assert on those counts to prove that refreshes, retries and migrations happen exactly as
 * often as expected.
 */
package ru.lanrivik.sms

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lanrivik.sms.domain.error.LoginError
import ru.lanrivik.sms.domain.model.partner.LoginParams
import ru.lanrivik.sms.domain.result.Result
import stubs.RestServerStub

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val server = RestServerStub()

    @After
    fun tearDown() = server.close()

    /**
     * Registers a partner on the stub, starts the app and logs in, failing at once if login does
     * not succeed. Each caller therefore begins with stored tokens.
     */
    private suspend fun loggedIn(): MainActivity {
        server.addPartner("+79990000001", "secret")
        val activity = startOn(server)
        assertTrue(activity.authRepository.login(LoginParams("+79990000001", "secret", "device-1")) is Result.Success)
        return activity
    }

    @Test
    fun loginStoresTokens() = runBlocking {
        server.addPartner("+79990000001", "secret")
        val activity = startOn(server)
        val result = activity.authRepository.login(LoginParams("+79990000001", "secret", "device-1"))
        assertTrue(result is Result.Success)
        // The access token returned by the server must be the one the auth store now holds, and a
        // successful login sets isRestMigrated.
        assertEquals((result as Result.Success).data.accessToken, activity.authStore.accessToken)
        assertTrue(activity.authStore.isRestMigrated)
    }

    @Test
    fun loginErrors() = runBlocking {
        server.addPartner("+79990000001", "secret")
        val activity = startOn(server)
        // The cast to Result.Error makes a successful login throw and fail the test instead of
        // returning an error.
        suspend fun error(password: String) =
            (activity.authRepository.login(LoginParams("+79990000001", password, "device-1")) as Result.Error).error
        // A wrong password sent to a reachable server maps to InvalidCredentials.
        assertTrue(error("wrong") is LoginError.InvalidCredentials)
        server.down = true
        // down makes the stub answer with a server error (503 in legacyTokenMigratedOnce), which
        // maps to ServerError rather than Network.
        assertTrue(error("secret") is LoginError.ServerError)
        server.close()
        // Once the stub is closed nothing answers, and the failure maps to Network.
        assertTrue(error("secret") is LoginError.Network)
        // No login succeeded, so isRestMigrated must still be false.
        assertFalse(activity.authStore.isRestMigrated)
    }

    @Test
    fun bearerOnlyOnAuthorisedCalls() = runBlocking {
        val activity = loggedIn()
        assertEquals(200, activity.partnerApi.getProfile().code())
        assertEquals(200, activity.configApi.healthCheck().code())
        // received keeps requests in arrival order, so the first three are the login from
        // loggedIn, the profile call and the health check.
        val (login, profile, health) = server.received
        assertEquals("Bearer ${activity.authStore.accessToken}", profile.getHeader("Authorization"))
        for (request in listOf(login, health)) {
            // Login and the health check must reach the server with no Authorization header, and
            // with no No-Authorization header either.
            assertNull(request.getHeader("Authorization"))
            assertNull(request.getHeader("No-Authorization"))
        }
    }

    @Test
    fun expiredTokenRefreshedOnceAndRetried() = runBlocking {
        val activity = loggedIn()
        val oldAccess = activity.authStore.accessToken
        server.expireAccessTokens()
        assertEquals(200, activity.partnerApi.getProfile().code())
        // One refresh and two profile requests: the first profile request is rejected, the token
        // is refreshed once and the same request is sent again.
        assertEquals(1, server.requestCount("auth/refresh"))
        assertEquals(2, server.requestCount("partner/self"))
        // The refresh must have stored a new access token.
        assertNotEquals(oldAccess, activity.authStore.accessToken)
        // The server rotates refresh tokens: a second refresh works only with the stored new one.
        server.expireAccessTokens()
        assertEquals(200, activity.partnerApi.getProfile().code())
        // A successful refresh must not flag the session as expired.
        assertFalse(activity.sessionManager.isSessionExpired.value)
    }

    @Test
    fun rejectedRefreshExpiresSession() = runBlocking {
        val activity = loggedIn()
        server.expireAccessTokens()
        // An unknown refresh token makes the refresh itself fail.
        activity.authStore.refreshToken = "unknown"
        // The original 401 reaches the caller. The profile count of 1 shows that the request is
        // not retried after a failed refresh.
        assertEquals(401, activity.partnerApi.getProfile().code())
        assertEquals(1, server.requestCount("auth/refresh"))
        assertEquals(1, server.requestCount("partner/self"))
        // A failed refresh sets isSessionExpired, and clearSessionExpired("login") resets it to
        // false.
        assertTrue(activity.sessionManager.isSessionExpired.value)
        activity.sessionManager.clearSessionExpired("login")
        assertFalse(activity.sessionManager.isSessionExpired.value)
    }

    @Test
    fun legacyTokenMigratedOnce() = runBlocking {
        server.addPartner("+79990000001", "secret")
        server.addLegacyToken("+79990000001", "legacy-1")
        val activity = startOn(server)
        // Puts the legacy token where the refresh token goes and marks the store as not migrated.
        activity.authStore.refreshToken = "legacy-1"
        activity.authStore.isRestMigrated = false
        // An outage keeps the session and the legacy token; the next request migrates.
        server.down = true
        // The outage surfaces as the stub's 503 rather than as a network failure.
        assertEquals(503, activity.partnerApi.getProfile().code())
        assertFalse(activity.sessionManager.isSessionExpired.value)
        server.down = false
        assertEquals(200, activity.partnerApi.getProfile().code())
        assertEquals(200, activity.partnerApi.getProfile().code())
        // Three profile calls produce only two migrate requests, so not every call migrates, and
        // isRestMigrated must end true.
        assertEquals(2, server.requestCount("auth/legacy-migrate"))
        assertTrue(activity.authStore.isRestMigrated)
    }
}
