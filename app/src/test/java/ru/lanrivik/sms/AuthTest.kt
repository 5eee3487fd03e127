package ru.lanrivik.sms

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lanrivik.sms.domain.model.partner.LoginParams
import ru.lanrivik.sms.domain.result.Result
import stubs.RestServerStub

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val server = RestServerStub()

    @After
    fun tearDown() = server.close()

    @Test
    fun loginStoresTokens() = runBlocking {
        server.addPartner("+79990000001", "secret")
        val activity = startOn(server)
        val result = activity.authRepository.login(LoginParams("+79990000001", "secret", "device-1"))
        assertTrue(result is Result.Success)
        assertEquals((result as Result.Success).data.accessToken, activity.authStore.accessToken)
        assertTrue(activity.authStore.isRestMigrated)
    }
}
