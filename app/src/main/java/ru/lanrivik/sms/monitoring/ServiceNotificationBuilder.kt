/*
 * Builds notifications for SIM state, app conflicts and lost connections, all through one private
 * helper. On Android O and later the helper first registers the channel, and every notification
 * gets high importance, auto-cancel and big-text style. The SIM state and SIM removal builders
 * post to the same channel. Both connection builders share another channel and are ongoing, so the
 * user can't swipe them away. Callers get a builder back and post it themselves.
 */
package ru.lanrivik.sms.monitoring

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import ru.lanrivik.sms.R

/**
 * Builders of the app's notifications, each on its channel (created where Android has channels).
 */
object ServiceNotificationBuilder {

    /**
     * Channel ids; each must stay stable, because Android keeps a channel's settings under its id.
     */
    private const val SIM_CHANNEL_ID = "sim_state"
    private const val APP_CONFLICT_CHANNEL_ID = "app_conflict"
    private const val NETWORK_CHANNEL_ID = "network"

    /**
     * State and removal alerts share the "SIM cards" channel.
     */
    fun makeSimStateNotificationBuilder(context: Context, title: String, message: String) =
        builder(context, SIM_CHANNEL_ID, "SIM cards", title, message)

    fun makeSimRemovalNotificationBuilder(context: Context, title: String, message: String) =
        builder(context, SIM_CHANNEL_ID, "SIM cards", title, message)

    /**
     * Alerts only the first time; an [alreadyShown] conflict is updated silently.
     */
    fun makeAppConflictNotificationBuilder(
        context: Context,
        title: String,
        message: CharSequence,
        alreadyShown: Boolean
    ) = builder(context, APP_CONFLICT_CHANNEL_ID, "App conflicts", title, message).setSilent(alreadyShown)

    /**
     * The connection notices are ongoing, so they stay until the app cancels them.
     */
    fun makeNoInternetNotificationBuilder(context: Context) = builder(
        context, NETWORK_CHANNEL_ID, "Connection", "No internet connection",
        "The phone is offline. SIM cards can't work until the internet is back."
    ).setOngoing(true)

    fun makeNoServerNotificationBuilder(context: Context) = builder(
        context, NETWORK_CHANNEL_ID, "Connection", "No server connection",
        "The server can't be reached. The app keeps trying."
    ).setOngoing(true)

    /**
     * Every notification's look and channel setup happen here.
     */
    private fun builder(
        context: Context,
        channelId: String,
        channelName: String,
        title: String,
        message: CharSequence
    ): NotificationCompat.Builder {
        // Creating a channel that already exists updates only its name, so this runs safely on
        // every build. A user's changes to that channel are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            )
        }
        // Auto-cancel removes the notification once tapped; BigTextStyle shows the whole message
        // when expanded.
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
    }
}
