/*
 * Contract for pruning, reading and emailing the app's logs.
 */
package ru.lanrivik.sms.domain.repository

interface LogsRepository {
    fun deleteOldLogs(logLifeInDays: Int)
    fun sendEmail(emails: List<String>)
    fun getLogText(): List<String>
}
