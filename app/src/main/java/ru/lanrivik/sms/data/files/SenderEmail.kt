/*
 * Collects recipients, subject, device details and an optional attachment through chained setters,
 * then sends them all in one ACTION_SEND intent. State stays in the fields between calls, so the
 * setters must run before send(). A field never set goes out empty.
 */
package ru.lanrivik.sms.data.files

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * Builds an email with the combined log file attached and starts it through a chooser.
 */
class SenderEmail(
    private val context: Context,
    private val externalStorage: ExternalStorage,
) {
    /**
     * Builder state kept between calls; a later setter call overwrites the value set before.
     */
    private var emails: List<String> = emptyList()
    private var subject: String = ""
    private var content: String = ""
    private var attachment: File? = null

    /**
     * The lines of every log file, oldest first, written anew to one file on each read.
     */
    val optimizedLogFile: File
        get() = File(externalStorage.logDir, "logs.txt").apply {
            // Every line starts with a "yyyy-MM-dd HH:mm:ss.SSS" timestamp, so a plain string sort
            // orders the lines of all files together by time. Types with no file yet are skipped,
            // and the result overwrites logs.txt.
            writeText(LogType.entries.map { externalStorage.logFile(it) }.filter { it.exists() }
                .flatMap { it.readLines() }.sorted().joinToString("\n"))
        }

    /**
     * The file is built at the moment of this call; lines logged later aren't in the attachment
     * unless it is called again.
     */
    fun createAndAttachCommonLogFile() = apply { attachment = optimizedLogFile }

    fun setEmails(emails: List<String>) = apply { this.emails = emails }

    fun setSubject(subject: String) = apply { this.subject = subject }

    /**
     * The body is the device's manufacturer, model, Android release and API level, taken from
     * Build.
     */
    fun setContent() = apply {
        content = "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
    }

    fun send() {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_EMAIL, emails.toTypedArray())
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, content)
            attachment?.let {
                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider in the manifest. getUriForFile throws for a file outside its
                // configured paths. The read grant lets the chosen mail app open the file.
                putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", it))
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        // NEW_TASK is needed because the context may not be an activity. The subject doubles as
        // the chooser title.
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
