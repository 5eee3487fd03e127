/*
 * Lists four API-side card states; declaration order sets each constant's ordinal.
 */
package ru.lanrivik.sms.domain.model.sim

enum class ExternalSimCardState {
    API_NEW,
    API_USED,
    API_IN_USE,
    API_ON_HOLD
}
