/*
 * Enumerates whether battery optimization is ignored (yes, no or unknown), each state with a
 * display label.
 */
package ru.lanrivik.sms.domain.model.device

enum class IgnoringBatteryOptimization(
    val displayValue: String?,
) {
    IGNORING_BATTERY_OPTIMIZATION_UNSPECIFIED(
        displayValue = "Unknown",
    ),
    IGNORING_BATTERY_OPTIMIZATION_YES(
        displayValue = "Yes",
    ),
    IGNORING_BATTERY_OPTIMIZATION_NO(
        displayValue = "No",
    ),
}
