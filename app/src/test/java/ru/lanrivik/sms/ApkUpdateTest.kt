/*
 * Tests the APK update repository against a local REST stub under Robolectric. It covers when an
 * update is offered, how the stored link resolves to a size, and how download progress and the
 * download id are stored and emitted. Each test starts the app against the stub through startOn,
 * and tearDown closes the stub after every test.
 */
package ru.lanrivik.sms

import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.viewmodel.models.ApkUrl
import stubs.RestServerStub

@RunWith(RobolectricTestRunner::class)
class ApkUpdateTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own stub and no stub
     * state carries over.
     */
    private val server = RestServerStub()

    @After
    fun tearDown() = server.close()

    @Test
    fun checkNewApkVersionOffersTheApkOnlyBelowTheMinimum() = runBlocking {
        val activity = startOn(server)
        val repo = activity.apkUpdateRepository
        // An apkSize of 300_000 must come back as sizeKb 292, which is 300_000 / 1024 ≈ 292.97
        // rounded down.
        server.apkSize = 300_000
        val config = activity.configRepository
        // Seeds the repository with the link and the minimum version that the config endpoint
        // serves. The casts fail the test if either lookup is not a success.
        repo.saveApkUrl((config.getConfig("apk_url") as Result.Success).data)
        repo.saveMinApkVer((config.getConfig("min_apk_version") as Result.Success).data)
        // With the stub's own minimum, no update is offered.
        assertNull(repo.checkNewApkVersion())
        // Raising the minimum to 2.0.10 makes checkNewApkVersion return the link with its size,
        // and getApkUrl resolves the same link.
        repo.saveMinApkVer("2.0.10")
        assertEquals(ApkUrl(server.apkUrl, 292), repo.checkNewApkVersion())
        assertEquals(ApkUrl(server.apkUrl, 292), repo.getApkUrl())

        // ServerSocket(0) takes a free port and use closes it at once, leaving a port where
        // nothing is expected to listen.
        val closedPort = ServerSocket(0).use { it.localPort }
        repo.saveApkUrl("http://127.0.0.1:$closedPort/app.apk")
        // An unreachable link gives null from getApkUrl. checkNewApkVersion then also gives null,
        // even though the minimum is still 2.0.10.
        assertNull(repo.getApkUrl())
        assertNull(repo.checkNewApkVersion())
    }

    @Test
    fun downloadProgressAndId() = runBlocking {
        val repo = startOn(server).apkUpdateRepository
        // Unconfined starts the collector at once on this thread, so it is subscribed before the
        // first set. take(2) lets toList finish after two values.
        val seen = async(Dispatchers.Unconfined) { repo.getDownloadingProgressFlow().take(2).toList() }
        repo.setDownloadingProgress(10)
        repo.setDownloadingProgress(100)
        assertEquals(listOf(10, 100), seen.await())
        assertEquals(100, repo.getDownloadingProgress())
        // Before any id is set, the stored download id reads −1.
        assertEquals(-1L, repo.getApkDownloadId())
        repo.setApkDownloadId(42)
        assertEquals(42L, repo.getApkDownloadId())
    }
}
