/*
 * Holds one heartbeat response which, unlike the wrapper's, cannot be null.
 */
package ru.lanrivik.sms.domain.model.beat

data class HeartbeatResult(
   val response: HeartBeatResponse,
)
