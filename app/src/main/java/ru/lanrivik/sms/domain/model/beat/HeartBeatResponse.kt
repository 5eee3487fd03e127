/*
 * Holds one SIM heartbeat result: readiness status, reason code, IMSI, activation state and API
 * state. The two helpers turn status and state into display labels, and apiState has no such
 * helper.
 */
package ru.lanrivik.sms.domain.model.beat

import ru.lanrivik.sms.domain.model.sim.SimCardApiState
import ru.lanrivik.sms.domain.model.sim.SimCardStatus
import ru.lanrivik.sms.viewmodel.models.SimCardState

data class HeartBeatResponse(
   val status: SimCardStatus,
   val reason: HeartBeatResponseReason,
   val imsi: String,
   val state: SimCardState,
   val apiState: SimCardApiState,
) {
   /**
    * There is no else branch, so a new SimCardStatus value needs its own label here or this
    * expression stops compiling.
    */
   fun getStringStatus(): String = when (status) {
      SimCardStatus.READY -> "Ready"
      SimCardStatus.NOT_READY -> "Not ready"
      SimCardStatus.UNKNOWN -> "Unknown"
   }

   fun getStringState(): String = when (state) {
      SimCardState.ACTIVE -> "Active"
      SimCardState.INACTIVE -> "Inactive"
      // NEED_TO_REPLACE is shown as the shorter label "Replace".
      SimCardState.NEED_TO_REPLACE -> "Replace"
      SimCardState.UNKNOWN -> "Unknown"
   }
}
