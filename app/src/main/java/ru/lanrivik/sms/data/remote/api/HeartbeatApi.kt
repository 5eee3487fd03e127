/*
 * Retrofit endpoint that posts a heartbeat request to simcards/heartbeat and returns a
 * HeartbeatResponseDto inside a Response, with no marker headers.
 */
package ru.lanrivik.sms.data.remote.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

import ru.lanrivik.sms.data.remote.model.heartbeat.HeartbeatRequestDto
import ru.lanrivik.sms.data.remote.model.heartbeat.HeartbeatResponseDto

interface HeartbeatApi {

    @POST("simcards/heartbeat")
    suspend fun heartbeat(@Body request: HeartbeatRequestDto): Response<HeartbeatResponseDto>
}
