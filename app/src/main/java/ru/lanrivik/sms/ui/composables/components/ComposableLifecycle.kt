/*
 * Forwards each lifecycle event of the given owner to onEvent while this composable stays in
 * composition.
 */
package ru.lanrivik.sms.ui.composables.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@Composable
fun ComposableLifecycle(
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit
) {
    // Keyed on owner, so passing a different owner removes the old observer and registers a new
    // one.
    DisposableEffect(owner) {
        val lifecycleEventObserver = LifecycleEventObserver { source, event ->
            onEvent(source, event)
        }
        owner.lifecycle.addObserver(lifecycleEventObserver)
        // Without this removal, onEvent would keep firing after the composable leaves composition.
        onDispose { owner.lifecycle.removeObserver(lifecycleEventObserver) }
    }
}
