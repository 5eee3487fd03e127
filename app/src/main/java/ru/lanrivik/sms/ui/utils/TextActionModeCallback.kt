/*
 * Acts as the action mode callback for a text toolbar. onCreateActionMode adds one item for each
 * non-null handler. A click runs the handler matching the item id and then finishes the mode.
 * Finishing or dismissing the mode calls onActionModeDestroy so the owner can reset its state. The
 * menu is built once, and onPrepareActionMode leaves it unchanged.
 */
package ru.lanrivik.sms.ui.utils

import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

class TextActionModeCallback(
    var onCopyRequested: (() -> Unit)? = null,
    var onPasteRequested: (() -> Unit)? = null,
    var onCutRequested: (() -> Unit)? = null,
    var onSelectAllRequested: (() -> Unit)? = null,
    var onActionModeDestroy: (() -> Unit)? = null
) : ActionMode.Callback {

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        Log.d("DEBUG1", "onActionItemClicked $mode $item")
        // The item is treated as non-null. An id other than the four constants returns false,
        // which reports the click as not handled.
        when (item!!.itemId) {
            MENU_ITEM_COPY -> onCopyRequested?.invoke()
            MENU_ITEM_PASTE -> onPasteRequested?.invoke()
            MENU_ITEM_CUT -> onCutRequested?.invoke()
            MENU_ITEM_SELECT_ALL -> onSelectAllRequested?.invoke()
            else -> return false
        }
        // The menu closes after any handled action, which leads to onDestroyActionMode.
        mode?.finish()
        return true
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        Log.d("DEBUG1", "onActionItemClicked $mode $menu")
        // Items are added only for handlers that exist, so a null paste handler means no Paste
        // entry.
        onCopyRequested?.let {
            menu?.add(Menu.NONE, MENU_ITEM_COPY, Menu.NONE, "Copy")?.setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM
            )
        }
        onPasteRequested?.let {
            menu?.add(
                Menu.NONE, MENU_ITEM_PASTE, MENU_ITEM_PASTE, android.R.string.paste
            )?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        onCutRequested?.let {
            menu?.add(
                Menu.NONE, MENU_ITEM_CUT, MENU_ITEM_CUT, android.R.string.cut
            )?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        onSelectAllRequested?.let {
            menu?.add(
                Menu.NONE, MENU_ITEM_SELECT_ALL, MENU_ITEM_SELECT_ALL, android.R.string.selectAll
            )?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        Log.d("DEBUG1", "onActionItemClicked $mode $menu")
        // Return false if nothing is done.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        Log.d("DEBUG1", "onActionItemClicked $mode")
        onActionModeDestroy?.invoke()
    }
}

/**
 * Item ids; the paste, cut and select-all items also use them as their menu order.
 */
const val MENU_ITEM_COPY = 0

const val MENU_ITEM_PASTE = 1

const val MENU_ITEM_CUT = 2

const val MENU_ITEM_SELECT_ALL = 3
