/*
 * Lists the states a SIM card can report, each paired with a readable label in displayValue for
 * showing to users.
 */
package ru.lanrivik.sms.domain.model.sim

/**
 * Entry names keep the SIMSTATUS_ prefix, so any matching by name must include it.
 */
enum class SIMStatus(val displayValue: String) {
    SIMSTATUS_UNSPECIFIED("Unspecified"),
    SIMSTATUS_UNKNOWN("Unknown"),
    SIMSTATUS_ABSENT("Absent"),
    SIMSTATUS_PIN_REQUIRED("Pin required"),
    SIMSTATUS_PUK_REQUIRED("Puk required"),
    SIMSTATUS_NETWORK_LOCKED("Network locked"),
    SIMSTATUS_READY("Ready"),
    SIMSTATUS_NOT_READY("Not ready"),
    SIMSTATUS_PERM_DISABLED("Permanently disabled"),
    SIMSTATUS_CARD_IO_ERROR("Card IO error"),
    SIMSTATUS_CARD_RESTRICTED("Card restricted"),
    SIMSTATUS_PENALTY("Penalty")
}
