/*
 * Contract for whether the server and the internet can be reached, read as StateFlows and set by
 * refresh or mark calls.
 */
package ru.lanrivik.sms.domain.repository

import kotlinx.coroutines.flow.StateFlow

interface ConnectionRepository {
    suspend fun healthCheck(): Boolean
    suspend fun refreshServerStatus()
    suspend fun refreshNetworkStatus()
    fun markReachable()
    fun markServerUnreachable()
    fun markOffline()
    fun observeServerConnection(): StateFlow<Boolean>
    fun observeInternetConnection(): StateFlow<Boolean>
}
