/*
 * Names the API usage states a SIM card can have, with a lenient text parser.
 */
package ru.lanrivik.sms.domain.model.sim

enum class SimCardApiState {
    API_USED,
    API_UNUSED,
    UNKNOWN;

    companion object {
        fun fromString(text: String): SimCardApiState {
            // " API_USED " gives API_USED, but "api_used" gives UNKNOWN because the match is
            // case-sensitive.
            return entries.firstOrNull { it.name == text.trim() } ?: UNKNOWN
        }
    }
}
