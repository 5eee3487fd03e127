/*
 * Holds the latest device info in memory. saveDeviceInfo keeps a copy for synchronous reads and
 * pushes the value into a flow. getDeviceInfo throws until the first save, and observeDeviceInfo
 * suspends collectors until then.
 */
package ru.lanrivik.sms.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import ru.lanrivik.sms.domain.model.device.DeviceEntity
import ru.lanrivik.sms.domain.repository.DeviceRepository

class DeviceRepositoryImpl(
) : DeviceRepository {

    private var deviceEntity: DeviceEntity? = null
    private val deviceInfoFlow: MutableStateFlow<DeviceEntity?> = MutableStateFlow(value = null)

    override suspend fun saveDeviceInfo(deviceEntity: DeviceEntity) {
        this.deviceEntity = deviceEntity.copy()
        // The flow receives the passed instance, not the stored copy.
        deviceInfoFlow.emit(deviceEntity)
    }

    override fun getDeviceInfo(): DeviceEntity {
        return deviceEntity ?: throw IllegalStateException("Device info not yet ready")

    }

    override fun observeDeviceInfo(): Flow<DeviceEntity> {
        // filterNotNull hides the initial null. Later collectors receive the most recently saved
        // value right away.
        return deviceInfoFlow
            .asStateFlow()
            .filterNotNull()
    }
}
