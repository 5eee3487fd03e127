/*
 * Appends timestamped lines to one .log file per LogType inside files/logs and prunes that folder.
 * Writes are serialized through writeLog; the two delete methods split the folder by the .log
 * extension: old logs go by age, any other file goes at once.
 */
package ru.lanrivik.sms.data.files

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Log files in the app's files folder, one file a [LogType], one timestamped line a message.
 */
class ExternalStorage(context: Context) {

    /**
     * The folder is created at construction, so writes never fail for a missing directory.
     */
    val logDir: File = File(context.filesDir, "logs").apply { mkdirs() }

    // Guarded by writeLog's lock: SimpleDateFormat isn't thread-safe.
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    /**
     * The file is named from the type, e.g. FULL gives "full.log".
     */
    fun logFile(type: LogType): File = File(logDir, "${type.name.lowercase()}$LOG_EXTENSION")

    /**
     * The lock is this instance, so callers sharing one ExternalStorage never interleave within a
     * line.
     */
    @Synchronized
    fun writeLog(msg: String, type: LogType = LogType.FULL) {
        val time = timeFormat.format(Date())
        logFile(type).appendText("$time $msg\n")
    }

    /**
     * With days = 7, only .log files last modified more than 7 days ago are deleted. Each append
     * updates lastModified, so a file still being written survives. listFiles returns null if the
     * folder can't be read; then nothing happens.
     */
    fun deleteOldLogFiles(days: Int) {
        val border = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())
        logDir.listFiles { file -> file.name.endsWith(LOG_EXTENSION) && file.lastModified() < border }
            ?.forEach { it.delete() }
    }

    /**
     * Removes everything in the folder that isn't a .log file, folders included. That covers
     * logs.txt, which SenderEmail.optimizedLogFile writes there.
     */
    fun deleteOtherFilesFromPath() {
        logDir.listFiles { file -> !file.name.endsWith(LOG_EXTENSION) }?.forEach { it.deleteRecursively() }
    }

    companion object {
        const val LOG_EXTENSION = ".log"
    }
}
