/*
 * Checks how the connection repository turns health checks and network probes into two observable
 * flags, one for the server connection and one for the internet connection. healthCheck returns
 * its Boolean directly. refreshServerStatus, refreshNetworkStatus and the mark methods instead
 * update the values exposed by observeServerConnection and observeInternetConnection.
 */
package ru.lanrivik.sms

import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.RestServerStub

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    private val server = RestServerStub()

    @After
    fun tearDown() = server.close()

    @Test
    fun healthCheckDrivesServerStatus() = runBlocking {
        val repo = startOn(server).connectionRepository
        assertTrue(repo.healthCheck())
        server.down = true
        assertFalse(repo.healthCheck())
        repo.refreshServerStatus()
        assertFalse(repo.observeServerConnection().value)
        server.down = false
        repo.refreshServerStatus()
        assertTrue(repo.observeServerConnection().value)
        server.close()
        assertFalse(repo.healthCheck())
    }

    @Test
    fun networkStatusAndMarks() = runBlocking {
        val repo = startOn(server).connectionRepository
        // Binding to port 0 picks a free port, and closing the socket at once leaves a port with
        // no listener, so the HTTPS proxy set below refuses connections.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", closedPort.toString())
        try {
            repo.refreshNetworkStatus()
        } finally {
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
        }
        val flags = { repo.observeServerConnection().value to repo.observeInternetConnection().value }
        // After the refused probe the internet flag is false while the server flag still reads
        // true.
        assertEquals(true to false, flags())
        repo.markServerUnreachable()
        assertEquals(false to true, flags())
        repo.markOffline()
        assertEquals(false to false, flags())
        repo.markReachable()
        assertEquals(true to true, flags())
    }
}
