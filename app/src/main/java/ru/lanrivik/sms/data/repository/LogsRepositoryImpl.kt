/*
 * Hands log housekeeping to ExternalStorage and the mailing of logs to SenderEmail. Both sendEmail
 * and getLogText first call deleteOtherFilesFromPath.
 */
package ru.lanrivik.sms.data.repository

import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.LogType
import ru.lanrivik.sms.data.files.SenderEmail
import ru.lanrivik.sms.domain.repository.LogsRepository

class LogsRepositoryImpl(
    private val externalStorage: ExternalStorage,
    private val senderEmail: SenderEmail,
) : LogsRepository {

    override fun deleteOldLogs(logLifeInDays: Int) {
        externalStorage.deleteOldLogFiles(logLifeInDays)
    }

    /**
     * Only one thread at a time runs the builder chain on the shared senderEmail.
     */
    @Synchronized
    override fun sendEmail(emails: List<String>) {
        externalStorage.deleteOtherFilesFromPath()
        senderEmail
            .createAndAttachCommonLogFile()
            .setEmails(emails)
            .setSubject("logs")
            .setContent()
            .send()
    }

    override fun getLogText(): List<String> {
        externalStorage.deleteOtherFilesFromPath()
        // Any exception while reading the log is logged, and the caller gets an empty list.
        return try {
            senderEmail.optimizedLogFile.readLines()
        } catch (e: Exception) {
            externalStorage.writeLog("Repository.getLogText: exception: ${e.message}", LogType.SHARE)
            emptyList()
        }
    }

}
