/*
 * A three-state default-SMS-app flag, each value with a display label.
 */
package ru.lanrivik.sms.domain.model.device

enum class DefaultSmsApp(val displayValue: String) {
    DEFAULT_SMS_APP_UNSPECIFIED("Unknown"),
    DEFAULT_SMS_APP_YES("Yes"),
    DEFAULT_SMS_APP_NO("No")
}
