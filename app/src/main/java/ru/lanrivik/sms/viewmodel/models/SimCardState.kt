/*
 * Maps the server's state words to enum values, and any word it does not know becomes UNKNOWN.
 */
package ru.lanrivik.sms.viewmodel.models

/**
 * [value] is the server's word for the state.
 */
enum class SimCardState(val value: String) {
    ACTIVE("ACTIVE"),
    /**
     * The enum name differs from its server word, so parsing has to go through value and not
     * valueOf.
     */
    NEED_TO_REPLACE("REPLACE"),
    INACTIVE("INACTIVE"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Matching is exact and case-sensitive: "active" and "NEED_TO_REPLACE" both give UNKNOWN.
         */
        fun stringToState(value: String): SimCardState = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
