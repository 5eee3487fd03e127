/*
 * Retrofit GET to partner/self that returns the partner profile, with no marker headers.
 */
package ru.lanrivik.sms.data.remote.api

import retrofit2.Response
import retrofit2.http.GET

import ru.lanrivik.sms.data.remote.model.partner.PartnerSelfResponseDto

interface PartnerApi {

    @GET("partner/self")
    suspend fun getProfile(): Response<PartnerSelfResponseDto>
}
