/*
 * Contract for the APK update data: the download URL, the minimum version, the download progress
 * and the download id.
 */
package ru.lanrivik.sms.domain.repository

import kotlinx.coroutines.flow.Flow
import ru.lanrivik.sms.viewmodel.models.ApkUrl

interface ApkUpdateRepository {
    fun saveApkUrl(url: String)
    fun getApkUrl(): ApkUrl?
    fun saveMinApkVer(version: String)
    fun getMinApkVer(): String?
    suspend fun checkNewApkVersion(): ApkUrl?
    suspend fun setDownloadingProgress(progress: Int)
    /**
     * Progress is offered both as a Flow to observe and as a single current value.
     */
    fun getDownloadingProgressFlow(): Flow<Int>
    fun getDownloadingProgress(): Int
    fun setApkDownloadId(id: Long)
    fun getApkDownloadId(): Long
}
