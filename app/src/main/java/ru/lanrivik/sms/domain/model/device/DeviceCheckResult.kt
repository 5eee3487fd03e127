/*
 * Three singleton blacklist-check outcomes; sealed, so `when` over them stays exhaustive.
 */
package ru.lanrivik.sms.domain.model.device

sealed interface DeviceCheckResult {
    data object DeviceClean : DeviceCheckResult
    data object DeviceBlacklisted : DeviceCheckResult
    data object DeviceBlacklistedButAllowed : DeviceCheckResult
}
