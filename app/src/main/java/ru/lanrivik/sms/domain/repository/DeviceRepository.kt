/*
 * Contract for device info: save, read once, or observe.
 */
package ru.lanrivik.sms.domain.repository

import kotlinx.coroutines.flow.Flow
import ru.lanrivik.sms.domain.model.device.DeviceEntity

interface DeviceRepository {
    suspend fun saveDeviceInfo(deviceEntity: DeviceEntity)
    fun getDeviceInfo(): DeviceEntity
    fun observeDeviceInfo(): Flow<DeviceEntity>
}
