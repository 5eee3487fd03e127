/*
 * Reason codes a heartbeat response carries, from NORMAL to SIM, network and error conditions.
 */
package ru.lanrivik.sms.domain.model.beat

enum class HeartBeatResponseReason {
   UNSPECIFIED,
   NORMAL,
   TIMEOUT,
   SIM_DISABLED,
   NO_NETWORK,
   NOT_REGISTERED,
   PIN_LOCKED,
   APP_CONFLICT,
   UNKNOWN_STATE,
   SIM_ABSENT,
   CARD_ERROR,
   INTERNAL_ERROR,
   CARD_RESTRICTED;
}
