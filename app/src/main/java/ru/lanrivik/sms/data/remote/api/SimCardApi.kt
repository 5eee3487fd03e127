/*
 * Retrofit endpoints for SIM card registration and migration, each split into an init POST and a
 * confirm POST with their own request and response DTOs, plus a GET that lists the SIM cards. None
 * of them set the No-Authorization header.
 */
package ru.lanrivik.sms.data.remote.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.lanrivik.sms.data.remote.model.simcard.SimCardConfirmMigrateRequestDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardConfirmMigrateResponseDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardConfirmRegisterRequestDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardConfirmRegisterResponseDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardInitMigrateRequestDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardInitMigrateResponseDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardInitRegisterRequestDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardInitRegisterResponseDto
import ru.lanrivik.sms.data.remote.model.simcard.SimCardListResponseDto

interface SimCardApi {

    @POST("simcards/init-register")
    suspend fun initRegister(
        @Body request: SimCardInitRegisterRequestDto,
    ): Response<SimCardInitRegisterResponseDto>

    /**
     * Confirm uses DTO types separate from init, and this interface carries nothing from one step
     * to the other.
     */
    @POST("simcards/confirm-register")
    suspend fun confirmRegister(
        @Body request: SimCardConfirmRegisterRequestDto,
    ): Response<SimCardConfirmRegisterResponseDto>

    /**
     * Migration follows the same init and confirm split as registration, under
     * simcards/init-migrate and simcards/confirm-migrate.
     */
    @POST("simcards/init-migrate")
    suspend fun initMigrate(
        @Body request: SimCardInitMigrateRequestDto,
    ): Response<SimCardInitMigrateResponseDto>

    @POST("simcards/confirm-migrate")
    suspend fun confirmMigrate(
        @Body request: SimCardConfirmMigrateRequestDto,
    ): Response<SimCardConfirmMigrateResponseDto>

    /**
     * A plain GET with no parameters, whose list comes back in SimCardListResponseDto.
     */
    @GET("simcards")
    suspend fun getSimCards(): Response<SimCardListResponseDto>
}
