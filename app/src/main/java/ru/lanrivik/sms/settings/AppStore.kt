/*
 * Keeps the server domain, the previous domain and the list of conflicting package names in the
 * "app_store" preferences. Reads fall back to defaults, and each setter writes through edit, which
 * saves asynchronously.
 */
package ru.lanrivik.sms.settings

import android.content.Context
import androidx.core.content.edit

/**
 * The REST server in use and the app's remote settings, kept in SharedPreferences.
 */
class AppStore(context: Context) {

    /**
     * Private preferences file "app_store"; the keys below live only in it.
     */
    private val prefs = context.getSharedPreferences("app_store", Context.MODE_PRIVATE)

    /**
     * The REST base URL; the production server until another is set.
     */
    var currentDomain: String
        get() = prefs.getString(CURRENT_DOMAIN, null) ?: DEFAULT_DOMAIN
        set(value) = prefs.edit { putString(CURRENT_DOMAIN, value) }

    /**
     * Null until something sets it.
     */
    var previousDomain: String?
        get() = prefs.getString(PREVIOUS_DOMAIN, null)
        set(value) = prefs.edit { putString(PREVIOUS_DOMAIN, value) }

    /**
     * Package names of the apps that conflict with this one.
     */
    var weedConfig: Set<String>
        get() = prefs.getStringSet(WEED_CONFIG, null).orEmpty()
        set(value) = prefs.edit { putStringSet(WEED_CONFIG, value) }

    /**
     * DEFAULT_DOMAIN ends with '/' as Retrofit requires; any replacement must too.
     */
    private companion object {
        const val DEFAULT_DOMAIN = "https://gateway.prod.example/api/v2/"
        const val CURRENT_DOMAIN = "current_domain"
        const val PREVIOUS_DOMAIN = "previous_domain"
        const val WEED_CONFIG = "weed_config"
    }
}
