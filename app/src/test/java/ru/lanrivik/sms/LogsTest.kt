/*
 * Exercises log files in external storage and the logs repository built on them. It covers pruning
 * by age, reading all lines back, and sharing one combined file through an email chooser. writeLog
 * writes a timestamped line to the file for a LogType, and logFile returns that file. The test
 * reads it both directly and through the repository.
 */
package ru.lanrivik.sms

import android.content.Intent
import android.net.Uri
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.lanrivik.sms.data.files.LogType
import stubs.RestServerStub

@RunWith(RobolectricTestRunner::class)
class LogsTest {
    private val server = RestServerStub()

    @After
    fun tearDown() = server.close()

    @Test
    fun oldLogsAreDeletedAndTheRestReadAsLines() {
        val activity = startOn(server)
        val storage = activity.externalStorage
        storage.writeLog("old", LogType.SHARE)
        // Backdating SHARE by eight days puts it past the seven-day cutoff passed below, while
        // FULL and TEMP stay fresh.
        storage.logFile(LogType.SHARE).setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))
        storage.writeLog("first", LogType.FULL)
        storage.writeLog("second", LogType.TEMP)
        // A file that is not one of the LogType files is gone after pruning and reading, as the
        // final check shows.
        File(storage.logDir, "stale.tmp").writeText("stale")
        activity.logsRepository.deleteOldLogs(7)
        assertFalse(storage.logFile(LogType.SHARE).exists())
        assertTrue(storage.logFile(LogType.FULL).exists())
        // each line is "yyyy-MM-dd HH:mm:ss.SSS message"
        assertEquals(listOf("first", "second"), activity.logsRepository.getLogText().map { it.substring(24) })
        assertFalse(File(storage.logDir, "stale.tmp").exists())
    }

    @Test
    fun sendEmailStartsChooserWithCombinedLogFile() {
        val activity = startOn(server)
        activity.externalStorage.writeLog("hello", LogType.FULL)
        activity.logsRepository.sendEmail(listOf("a@example.ru", "b@example.ru"))
        val chooser = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual ACTION_SEND intent as its EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertArrayEquals(arrayOf("a@example.ru", "b@example.ru"), send.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("logs", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Android"))
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The attachment is a FileProvider content URI for logs.txt in the log directory. That
        // file's text ends with the line written above.
        assertEquals("content://ru.lanrivik.sms.fileprovider/logs/logs.txt", uri.toString())
        assertTrue(File(activity.externalStorage.logDir, "logs.txt").readText().endsWith(" hello"))
    }
}
