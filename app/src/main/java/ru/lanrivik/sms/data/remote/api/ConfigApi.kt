/*
 * Retrofit endpoints for the service health check, the country list, single and full config
 * lookups, and the device blacklist check. Each returns a Response, so callers such as safeApiCall
 * read the status code instead of catching HTTP errors.
 */
package ru.lanrivik.sms.data.remote.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

import ru.lanrivik.sms.data.remote.model.config.CheckDeviceBlacklistRequestDto
import ru.lanrivik.sms.data.remote.model.config.CheckDeviceBlacklistResponseDto
import ru.lanrivik.sms.data.remote.model.config.ConfigListResponseDto
import ru.lanrivik.sms.data.remote.model.config.ConfigResponseDto
import ru.lanrivik.sms.data.remote.model.config.CountryListResponseDto
import ru.lanrivik.sms.data.remote.model.config.HealthCheckResponseDto

interface ConfigApi {

    @Headers("No-Authorization: true")
    @GET("healthcheck")
    suspend fun healthCheck(): Response<HealthCheckResponseDto>

    /**
     * This call carries both marker headers, as does getFullConfig.
     */
    @Headers("No-Authorization: true", "Skip-Body-Log: true")
    @GET("countries")
    suspend fun getCountries(): Response<CountryListResponseDto>

    /**
     * configKey fills the {config_key} path segment, and Retrofit URL-encodes it.
     */
    @Headers("No-Authorization: true")
    @GET("configs/{config_key}")
    suspend fun getConfig(
        @Path("config_key") configKey: String,
    ): Response<ConfigResponseDto>

    /**
     * The only call in this interface sent without the No-Authorization header.
     */
    @POST("check-blacklist")
    suspend fun checkBlackList(
        @Body request: CheckDeviceBlacklistRequestDto,
    ): Response<CheckDeviceBlacklistResponseDto>

    @Headers("No-Authorization: true", "Skip-Body-Log: true")
    @GET("configs")
    suspend fun getFullConfig(): Response<ConfigListResponseDto>
}
