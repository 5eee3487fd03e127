/*
 * The two signal strength values this enum can express.
 */
package ru.lanrivik.sms.domain.model.sim

enum class RSSI {
    RSSI_UNSPECIFIED,
    RSSI_NO_SIGNAL
}
