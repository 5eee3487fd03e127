/*
 * Models which screen is shown: the splash screen, or the change-server screen carrying its own
 * state, which is currently a server value string.
 */
package ru.lanrivik.sms.ui.state

sealed interface ScreenState {
    data object SplashScreen : ScreenState
    data class ChangeServerScreen(val state: ChangeServerScreenState) : ScreenState

    sealed interface ChangeServerScreenState {
        data class CurrentServer(val value: String) : ChangeServerScreenState
    }
}
