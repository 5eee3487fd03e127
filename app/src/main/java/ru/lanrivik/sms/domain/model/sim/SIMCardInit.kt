/*
 * Device ID and phone number default to String.empty; the API level and version strings are
 * nullable and default to null.
 */
package ru.lanrivik.sms.domain.model.sim

import ru.lanrivik.sms.extensions.empty

data class SIMCardInit(

    val deviceId: String = String.empty,

    val phoneNumber: String = String.empty,

    val androidApiLevel: String? = null,

    val androidVersion: String? = null,

    val appVersion: String? = null
)
