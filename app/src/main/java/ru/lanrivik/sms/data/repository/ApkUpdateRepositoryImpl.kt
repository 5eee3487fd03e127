/*
 * Keeps the APK update settings, the probed APK metadata, and the download progress and id in
 * memory behind ApkUpdateRepository. checkNewApkVersion returns nothing until saveApkUrl and
 * saveMinApkVer have both been called, and only a successful probe fills what getApkUrl returns.
 * Progress is pushed to a shared flow and also kept in a field for one-off reads.
 */
package ru.lanrivik.sms.data.repository

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.LogType
import ru.lanrivik.sms.domain.repository.ApkUpdateRepository
import ru.lanrivik.sms.utils.VersionComparator
import ru.lanrivik.sms.viewmodel.models.ApkUrl

class ApkUpdateRepositoryImpl(
    private val externalStorage: ExternalStorage,
) : ApkUpdateRepository {
    private var cachedMeta: ApkUrl? = null

    private var minApkVer: String? = null
    private var rawApkUrl: String? = null

    /**
     * This flow has no replay, so a collector that subscribes late sees only new values, and
     * downloadingProgress holds the latest value for it.
     */
    private var downloadingProgressFlow = MutableSharedFlow<Int>()
    private var downloadingProgress: Int = -1

    // ID загрузки APK (-1 — не задан)
    private var downloadId: Long = -1

    override fun saveApkUrl(url: String) {
        rawApkUrl = url
        // Если адрес сменился — старые метаданные больше не валидны.
        if (cachedMeta?.url != url) cachedMeta = null
    }

    override fun getApkUrl(): ApkUrl? = cachedMeta

    override fun saveMinApkVer(version: String) {
        minApkVer = version
    }

    override fun getMinApkVer(): String? = minApkVer

    /**
     * Возвращает ApkUrl только если текущая версия приложения ниже минимальной
     * и APK по сохранённому адресу достижим; найденные метаданные кэшируются.
     */
    override suspend fun checkNewApkVersion(): ApkUrl? = withContext(Dispatchers.IO) {
        val url = rawApkUrl ?: return@withContext null
        val minVer = minApkVer ?: return@withContext null
        // The check stops unless VersionComparator ranks 2.0.7 below minVer: minVer 2.1.0 gives a
        // negative result and the probe runs, while minVer 2.0.7 returns null.
        if (VersionComparator.compare("2.0.7", minVer) >= 0) return@withContext null

        probeApkUrl(url)?.also { cachedMeta = it }
    }

    override suspend fun setDownloadingProgress(progress: Int) {
        // The emit happens before the field update, so while emit waits on subscribers,
        // getDownloadingProgress still returns the previous value.
        downloadingProgressFlow.emit(progress)
        downloadingProgress = progress
    }

    override fun getDownloadingProgressFlow(): Flow<Int> = downloadingProgressFlow

    override fun getDownloadingProgress(): Int = downloadingProgress

    override fun setApkDownloadId(id: Long) {
        downloadId = id
    }

    override fun getApkDownloadId(): Long = downloadId

    /** Проверка достижимости APK + размер в Кб из Content-Length. */
    private fun probeApkUrl(url: String): ApkUrl? = runCatching {
        val conn = URL(url).openConnection()
        conn.connect()
        // contentLength is in bytes and the integer division floors it, so 5,242,880 bytes gives
        // 5120 and an unknown length of -1 gives 0.
        ApkUrl(url, conn.contentLength / 1024).also { (conn as? HttpURLConnection)?.disconnect() }
    }.onFailure {
        // Any exception from parsing the URL or connecting is logged with the address and turned
        // into null.
        externalStorage.writeLog(
            "ApkUpdateRepository.probeApkUrl: $url unreachable -> ${it.message}",
            LogType.SHARE,
        )
    }.getOrNull()

}
