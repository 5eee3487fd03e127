/*
 * Optional heartbeat response, stamped by default with the moment the wrapper is built.
 */
package ru.lanrivik.sms.domain.model.beat

import java.util.Date

data class HeartBeatResponseWrapper(
   val response: HeartBeatResponse? = null,
   val timeCreated: Date? = Date(),
)
