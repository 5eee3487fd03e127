/*
 * Orders two version strings and returns a negative, zero or positive Int in the manner of
 * compareTo.
 */
package ru.lanrivik.sms.utils

/**
 * Compares dotted versions part by part as numbers ("2.0.10" > "2.0.9"); a missing part counts as 0
 * and text after the numbers ("-release") is ignored.
 */
object VersionComparator {
    fun compare(a: String, b: String): Int {
        val left = parts(a)
        val right = parts(b)
        for (i in 0 until maxOf(left.size, right.size)) {
            val diff = left.getOrElse(i) { 0 }.compareTo(right.getOrElse(i) { 0 })
            if (diff != 0) return diff
        }
        return 0
    }

    /**
     * Only the text before the first hyphen is kept, so "1.2-beta.3" becomes [1, 2]. Parts that
     * are not numbers become 0, so "2.x" equals "2.0", and an empty string gives [0].
     */
    private fun parts(version: String): List<Int> =
        version.substringBefore('-').split('.').map { it.trim().toIntOrNull() ?: 0 }
}
