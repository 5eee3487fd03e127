/*
 * Lists the three readiness states a SIM card can be reported in.
 */
package ru.lanrivik.sms.domain.model.sim

enum class SimCardStatus {
    READY,
    NOT_READY,
    UNKNOWN
}
