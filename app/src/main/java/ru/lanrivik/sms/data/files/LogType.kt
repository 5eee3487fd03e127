/*
 * Chooses which file ExternalStorage.writeLog appends to; FULL is that method's default.
 */
package ru.lanrivik.sms.data.files

/**
 * Each type is written to its own log file.
 */
enum class LogType {
    FULL,
    TEMP,
    SHARE
}
