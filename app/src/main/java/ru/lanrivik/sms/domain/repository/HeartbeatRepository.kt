/*
 * Contract for heartbeats: sending one, keeping the in-memory and stored responses, and signalling
 * SIM state changes.
 */
package ru.lanrivik.sms.domain.repository

import kotlinx.coroutines.flow.Flow
import ru.lanrivik.sms.domain.error.HeartbeatError
import ru.lanrivik.sms.domain.model.beat.HeartBeatRequest
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponseWrapper
import ru.lanrivik.sms.domain.model.beat.HeartbeatResult
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.viewmodel.models.ResponseHeartBeatSim

interface HeartbeatRepository {
    /**
     * Both lists are public and mutable, so any holder of the repository can change them directly.
     */
    var responseList: MutableList<HeartBeatResponseWrapper>
    val responses: MutableList<ResponseHeartBeatSim>
    fun observeSimStateChanged(): Flow<Unit>
    /**
     * Each call sends one request and maps the reply into HeartbeatResult, or returns a
     * HeartbeatError.
     */
    suspend fun heartbeat(request: HeartBeatRequest): Result<HeartbeatResult, HeartbeatError>
    suspend fun saveResponseList(list: List<HeartBeatResponseWrapper>)
    suspend fun addResponse(response: HeartBeatResponseWrapper)
    suspend fun clearResponseList()
    fun getLastHeartbeatError(): String?
    suspend fun updateResponse(response: HeartBeatResponseWrapper, pauseThresholdMs: Long)
}
