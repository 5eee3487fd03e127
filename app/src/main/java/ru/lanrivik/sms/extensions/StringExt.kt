/*
 * Adds String.empty as a named form of "".
 */
package ru.lanrivik.sms.extensions

val String.Companion.empty: String
    get() = ""
