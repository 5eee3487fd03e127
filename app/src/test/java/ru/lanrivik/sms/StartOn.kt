package ru.lanrivik.sms

import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import ru.lanrivik.sms.settings.AppStore
import stubs.RestServerStub

/**
 * Starts MainActivity with its server set to the REST stand-in; the tests call the activity's graph.
 */
fun startOn(server: RestServerStub): MainActivity {
    AppStore(ApplicationProvider.getApplicationContext()).currentDomain = server.url
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}
