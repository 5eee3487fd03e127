/*
 * Bridges Compose's text toolbar to a platform action mode started on the given view. showMenu
 * starts a new mode whose callback forwards menu clicks to the Compose lambdas, then marks the
 * status Shown. The callback's destroy hook, or hide, resets the status to Hidden and drops the
 * stored mode, so the status follows whether a started mode is still running.
 */
package ru.lanrivik.sms.ui.utils

import android.util.Log
import android.view.ActionMode
import android.view.View
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.TextToolbar
import androidx.compose.ui.platform.TextToolbarStatus

class AndroidTextToolbar(private val view: View) : TextToolbar {

    /**
     * Handle to the running mode; it is null while no menu is shown.
     */
    private var actionMode: ActionMode? = null
    private val textActionModeCallback = TextActionModeCallback()
    private var _status: TextToolbarStatus = TextToolbarStatus.Hidden

    override val status: TextToolbarStatus
        get() = _status

    override fun showMenu(
        rect: Rect,
        onCopyRequested: (() -> Unit)?,
        onPasteRequested: (() -> Unit)?,
        onCutRequested: (() -> Unit)?,
        onSelectAllRequested: (() -> Unit)?
    ) {
        Log.d("DEBUG1", "show menu")
        val onSelectAll: () -> Unit = {
            Log.d("DEBUG1", "select all")
            onSelectAllRequested?.invoke()
        }

        // Each call builds a fresh callback from the current lambdas, so showing the menu again
        // picks up changed handlers.
        actionMode = view.startActionMode(
            TextActionModeCallback(
                onCopyRequested,
                onPasteRequested,
                onCutRequested,
                onSelectAll
            ) {
                // The mode finished (an action taken or dismissed): the toolbar is hidden.
                _status = TextToolbarStatus.Hidden
                actionMode = null
            }
        )
        _status = TextToolbarStatus.Shown
    }

    override fun hide() {
        _status = TextToolbarStatus.Hidden
        // Finishing the mode makes the platform call the callback's destroy hook, which clears
        // these same fields again.
        actionMode?.finish()
        actionMode = null
    }
}
