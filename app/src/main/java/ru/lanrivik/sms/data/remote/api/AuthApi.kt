/*
 * Retrofit login endpoint: posts a LoginRequestDto to auth/login with the No-Authorization header
 * and returns the token pair wrapped in a Response.
 */
package ru.lanrivik.sms.data.remote.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

import ru.lanrivik.sms.data.remote.model.auth.LoginRequestDto
import ru.lanrivik.sms.data.remote.model.auth.TokenPairDto

interface AuthApi {

    @Headers("No-Authorization: true")
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequestDto): Response<TokenPairDto>
}
