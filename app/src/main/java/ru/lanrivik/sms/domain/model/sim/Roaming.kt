/*
 * Three roaming states, each carrying a readable label for display.
 */
package ru.lanrivik.sms.domain.model.sim

enum class Roaming(val displayValue: String) {
    ROAMING_UNSPECIFIED("Unspecified"),
    ROAMING_NOT_ACTIVE("Not active"),
    ROAMING_ACTIVE("Active")
}
