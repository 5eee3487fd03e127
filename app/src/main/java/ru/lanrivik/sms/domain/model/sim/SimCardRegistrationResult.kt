/*
 * SIM registration outcome: Success holds timeSent, while Error holds a message plus the
 * canMigrate flag.
 */
package ru.lanrivik.sms.domain.model.sim

sealed class SimCardRegistrationResult {

    data class Success(val timeSent: Int) : SimCardRegistrationResult()
    data class Error(val message: String, val canMigrate: Boolean) : SimCardRegistrationResult()

}
