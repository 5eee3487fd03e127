/*
 * Enumerates internal error states; only the SIM-disabled state has a non-null display label.
 */
package ru.lanrivik.sms.domain.model.device

enum class InternalError(
    val displayValue: String?,
) {
    INTERNAL_ERROR_UNSPECIFIED(
        displayValue = null,
    ),
    INTERNAL_ERROR_NO_ERROR(
        displayValue = null,
    ),
    INTERNAL_ERROR_SIM_DISABLED(
        displayValue = "SIM off",
    ),
}
