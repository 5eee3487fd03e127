/*
 * Keeps the REST tokens and the migration flag in the "auth_store" preferences and reads the
 * device's Android id.
 */
package ru.lanrivik.sms.settings

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import androidx.core.content.edit

/**
 * REST tokens and the legacy-migration flag, kept in SharedPreferences.
 */
class AuthStore(private val context: Context) {

    private val prefs = context.getSharedPreferences("auth_store", Context.MODE_PRIVATE)

    /**
     * Returns an empty string when no token is stored, never null.
     */
    var accessToken: String
        get() = prefs.getString(ACCESS_TOKEN, "").orEmpty()
        set(value) = prefs.edit { putString(ACCESS_TOKEN, value) }

    var refreshToken: String
        get() = prefs.getString(REFRESH_TOKEN, "").orEmpty()
        set(value) = prefs.edit { putString(REFRESH_TOKEN, value) }

    /**
     * False until set.
     */
    var isRestMigrated: Boolean
        get() = prefs.getBoolean(REST_MIGRATED, false)
        set(value) = prefs.edit { putBoolean(REST_MIGRATED, value) }

    /**
     * The Android id of this device.
     */
    val deviceId: String?
        @SuppressLint("HardwareIds")
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Preference keys; renaming one loses what was stored under the old name.
     */
    private companion object {
        const val ACCESS_TOKEN = "access_token"
        const val REFRESH_TOKEN = "refresh_token"
        const val REST_MIGRATED = "rest_migrated"
    }
}
