/*
 * Checks which of a set of package names are installed by asking the package manager for each
 * one's label.
 */
package ru.lanrivik.sms.extensions

import android.content.ContextWrapper
import android.content.pm.PackageManager

/**
 * The packages of [config] that are installed on this device.
 */
fun ContextWrapper.getInstalledWeedPackageNames(config: Set<String>): Set<String> =
    config.filter { getNamePackageOnDevice(it) != null }.toSet()

/**
 * The label of an installed package, or null when it isn't installed.
 */
fun ContextWrapper.getNamePackageOnDevice(packageName: String): String? = try {
    // Flags 0 asks for plain application info; only whether the lookup succeeds matters to the set
    // filter.
    packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString()
} catch (e: PackageManager.NameNotFoundException) {
    // A package that isn't installed gives null, so the filter drops it.
    null
}
