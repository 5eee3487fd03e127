package ru.lanrivik.sms.ui.utils

/**
 * These ids also serve as menu order, so they must stay distinct.
 */
const val MENU_ITEM_COPY = 0

const val MENU_ITEM_PASTE = 1

const val MENU_ITEM_CUT = 2

const val MENU_ITEM_SELECT_ALL = 3
