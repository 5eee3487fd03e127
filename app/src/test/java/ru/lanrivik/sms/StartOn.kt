/*
 * Helpers that point the app at a RestServerStub and then build and set up MainActivity, so
 * currentDomain must be written before the activity is created. The logged-in variant first fixes
 * the Android ID to dev-1, which is what the repository tests send as the device, and adds the
 * partner. A failed login then fails the test at once rather than in a later call.
 */
package ru.lanrivik.sms

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import ru.lanrivik.sms.domain.model.partner.LoginParams
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.settings.AppStore
import stubs.RestServerStub

/**
 * Starts MainActivity with its server set to the REST stand-in; the tests call the activity's graph.
 */
fun startOn(server: RestServerStub): MainActivity {
    AppStore(ApplicationProvider.getApplicationContext()).currentDomain = server.url
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/**
 * [startOn] on the device "dev-1", logged in as a new partner with [phone].
 */
suspend fun startLoggedIn(server: RestServerStub, phone: String): MainActivity {
    val resolver = ApplicationProvider.getApplicationContext<Context>().contentResolver
    Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "dev-1")
    server.addPartner(phone, "secret")
    return startOn(server).also {
        assertTrue(it.authRepository.login(LoginParams(phone, "secret", "dev-1")) is Result.Success)
    }
}
