/*
 * Pairs an APK download link with its size in kilobytes.
 */
package ru.lanrivik.sms.viewmodel.models

data class ApkUrl(
    val url: String,
    val sizeKb: Int,
)
