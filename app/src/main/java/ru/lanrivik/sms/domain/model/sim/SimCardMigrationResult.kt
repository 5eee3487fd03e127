/*
 * SIM migration outcome: Success holds timeSent, Error holds a message text.
 */
package ru.lanrivik.sms.domain.model.sim

sealed class SimCardMigrationResult {
    data class Success(val timeSent: Int) : SimCardMigrationResult()
    data class Error(val message: String) : SimCardMigrationResult()
}
