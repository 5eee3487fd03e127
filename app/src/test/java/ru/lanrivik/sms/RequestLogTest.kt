/*
 * Robolectric tests that run real repository calls against a RestServerStub and then read the FULL
 * log file line by line. The first checks that a login is logged by method and path with the phone
 * number, but without the password or either token the server returned. The second checks that a
 * successful countries answer is logged with its body skipped, while a failed one keeps its status
 * and error code.
 */
package ru.lanrivik.sms

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lanrivik.sms.data.files.LogType
import ru.lanrivik.sms.domain.model.partner.LoginParams
import ru.lanrivik.sms.domain.result.Result
import stubs.RestServerStub

@RunWith(RobolectricTestRunner::class)
class RequestLogTest {
    private val server = RestServerStub()

    @After
    fun tearDown() = server.close()

    /**
     * Reads the whole FULL log file from this activity's external storage; the checks are
     * substring matches per line, so the order of entries does not matter.
     */
    private fun MainActivity.logLines() = externalStorage.logFile(LogType.FULL).readLines()

    @Test
    fun loginLoggedWithoutSecrets() = runBlocking {
        server.addPartner("+79990000001", "pa55word")
        val activity = startOn(server)
        assertTrue(activity.authRepository.login(LoginParams("+79990000001", "pa55word", "device-1")) is Result.Success)
        val log = activity.logLines()
        assertTrue(log.any { "Logger.request: [POST 127.0.0.1/api/v2/auth/login]" in it && "+79990000001" in it })
        assertTrue(log.any { "Logger.response: [POST 127.0.0.1/api/v2/auth/login]" in it && "code=200" in it })
        val text = log.joinToString("\n")
        // The tokens are taken from the activity's auth store after the login, so they are the
        // exact strings the server issued; none may appear anywhere in the joined log.
        for (secret in listOf("pa55word", activity.authStore.accessToken, activity.authStore.refreshToken)) {
            assertFalse(secret in text)
        }
    }

    @Test
    fun skipBodyLogOnlyForSuccess() = runBlocking {
        val activity = startOn(server)
        assertTrue(activity.configRepository.getCountries() is Result.Success)
        // From here every answer from the stub is a 503 SERVICE_UNAVAILABLE, so the second call
        // takes the error path.
        server.down = true
        assertTrue(activity.configRepository.getCountries() is Result.Error)
        val log = activity.logLines().filter { "api/v2/countries]" in it }
        assertTrue(log.any { it.contains("Logger.response:") && "code=200" in it && it.endsWith("<body skipped>") })
        assertTrue(log.any { it.contains("Logger.error:") && "code=503" in it && "SERVICE_UNAVAILABLE" in it })
        assertFalse(log.any { "Kazakhstan" in it })
    }
}
