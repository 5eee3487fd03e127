/*
 * Carries the server's heartbeat answer for one SIM, keyed by IMSI, with a raw state string beside
 * the typed status values.
 */
package ru.lanrivik.sms.viewmodel.models

import ru.lanrivik.sms.domain.model.sim.SimCardApiState
import ru.lanrivik.sms.domain.model.sim.SimCardStatus

data class ResponseHeartBeatSim(
    val imsi: String,
    val status: SimCardStatus,
    val timestamp: Long,
    val state: String,
    val apiState: SimCardApiState,
)
