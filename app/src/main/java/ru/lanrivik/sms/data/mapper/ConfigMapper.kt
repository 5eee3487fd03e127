/*
 * Turns config, country and blacklist response DTOs into the domain types the repositories return.
 */
package ru.lanrivik.sms.data.mapper

import ru.lanrivik.sms.data.remote.model.config.CheckDeviceBlacklistResponseDto
import ru.lanrivik.sms.data.remote.model.config.ConfigListResponseDto
import ru.lanrivik.sms.data.remote.model.config.CountryListResponseDto
import ru.lanrivik.sms.data.remote.model.config.DeviceBlacklistStatusDto
import ru.lanrivik.sms.domain.model.config.ConfigValue
import ru.lanrivik.sms.domain.model.device.DeviceCheckResult
import ru.lanrivik.sms.ui.state.models.Country

/**
 * Keeps the server's key/value pairs in order, one ConfigValue each.
 */
fun ConfigListResponseDto.toDomain(): List<ConfigValue> = configs.map { ConfigValue(it.key, it.value) }

/**
 * Copies each country field for field; the nullable formats stay null.
 */
fun CountryListResponseDto.toDomain(): List<Country> = countries.map {
    Country(
        countryCode = it.countryCode,
        flag = it.flag,
        label = it.label,
        mobileFormat = it.mobileFormat,
        numberFormat = it.numberFormat,
        phoneCode = it.phoneCode,
        enabled = it.enabled,
    )
}

/**
 * The when has no else branch, so a new DeviceBlacklistStatusDto value won't compile until it is
 * mapped here.
 */
fun CheckDeviceBlacklistResponseDto.toDomain(): DeviceCheckResult = when (status) {
    DeviceBlacklistStatusDto.CLEAN -> DeviceCheckResult.DeviceClean
    DeviceBlacklistStatusDto.BLACKLISTED -> DeviceCheckResult.DeviceBlacklisted
    DeviceBlacklistStatusDto.BLACKLISTED_BUT_ALLOWED -> DeviceCheckResult.DeviceBlacklistedButAllowed
}
