/*
 * Builds the app's shared objects lazily, so each is created on first use and nothing is built for
 * screens that never need it. Stores, log files and the Room database are created first. The
 * Retrofit client and the five API interfaces are built on the domain saved in AppStore. The SIM
 * tracker and repositories then get those pieces handed in. onCreate shows only the server-change
 * screen, whose callback saves a new domain and calls recreate(), so the next instance builds its
 * client on the new base URL. A dialog shows the title and message of the notification that opened
 * the activity, but only when both extras are present.
 */
package ru.lanrivik.sms

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.platform.LocalView
import androidx.room.Room
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import ru.lanrivik.sms.data.db.AppDatabase
import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.SenderEmail
import ru.lanrivik.sms.data.remote.api.AuthApi
import ru.lanrivik.sms.data.remote.api.ConfigApi
import ru.lanrivik.sms.data.remote.api.HeartbeatApi
import ru.lanrivik.sms.data.remote.api.PartnerApi
import ru.lanrivik.sms.data.remote.api.SimCardApi
import ru.lanrivik.sms.data.repository.ApkUpdateRepositoryImpl
import ru.lanrivik.sms.data.repository.AuthRepositoryImpl
import ru.lanrivik.sms.data.repository.ConfigRepositoryImpl
import ru.lanrivik.sms.data.repository.ConnectionRepositoryImpl
import ru.lanrivik.sms.data.repository.DeviceRepositoryImpl
import ru.lanrivik.sms.data.repository.HeartbeatRepositoryImpl
import ru.lanrivik.sms.data.repository.LogsRepositoryImpl
import ru.lanrivik.sms.data.repository.SimCardRepositoryImpl
import ru.lanrivik.sms.monitoring.SimNotificationTracker
import ru.lanrivik.sms.network.rest.RestAuthInterceptor
import ru.lanrivik.sms.network.rest.RestLoggerInterceptor
import ru.lanrivik.sms.settings.AppStore
import ru.lanrivik.sms.settings.AuthStore
import ru.lanrivik.sms.settings.SessionManager
import ru.lanrivik.sms.ui.composables.components.DefaultDialog
import ru.lanrivik.sms.ui.composables.screens.ChangeServerScreen
import ru.lanrivik.sms.ui.state.ScreenState
import ru.lanrivik.sms.ui.theme.SharingSMSTheme
import ru.lanrivik.sms.ui.utils.AndroidTextToolbar

/**
 * The start: builds the app's objects on the saved server and shows the server screen, with the
 * dialog of the notification that opened it.
 */
class MainActivity : ComponentActivity() {

    /**
     * ignoreUnknownKeys lets responses carry fields the DTOs don't declare without failing
     * decoding. The same instance feeds the Retrofit converter and every repository.
     */
    val json = Json { ignoreUnknownKeys = true }
    val appStore by lazy { AppStore(applicationContext) }
    val authStore by lazy { AuthStore(applicationContext) }
    val externalStorage by lazy { ExternalStorage(applicationContext) }
    val senderEmail by lazy { SenderEmail(applicationContext, externalStorage) }
    val sessionManager by lazy { SessionManager(authStore, externalStorage) }
    /**
     * One database per activity instance, kept in the file "sms.db". The tracker and repositories
     * share it through their DAOs, so they all see the same tables.
     */
    val database by lazy {
        Room.databaseBuilder(applicationContext, AppDatabase::class.java, "sms.db").build()
    }

    /**
     * currentDomain is read once, when this lazy value is first touched, so a later change of
     * domain only takes effect in a new activity instance. Retrofit requires the base URL to end
     * with '/'; any value saved through setHostAndRestart must keep that.
     */
    private val retrofit by lazy {
        val baseUrl = appStore.currentDomain
        // OkHttp runs application interceptors in the order they are added, so the logger gets
        // each request only after RestAuthInterceptor has passed it on. The auth interceptor gets
        // its own bare OkHttpClient, so calls made through that client skip both of these
        // interceptors.
        val client = OkHttpClient.Builder()
            .addInterceptor(RestAuthInterceptor(authStore, sessionManager, OkHttpClient(), baseUrl, externalStorage))
            .addInterceptor(RestLoggerInterceptor(externalStorage))
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
    }
    /**
     * All five APIs come from the one Retrofit instance, so they share its base URL, interceptor
     * chain and JSON converter.
     */
    val authApi: AuthApi by lazy { retrofit.create(AuthApi::class.java) }
    val configApi: ConfigApi by lazy { retrofit.create(ConfigApi::class.java) }
    val heartbeatApi: HeartbeatApi by lazy { retrofit.create(HeartbeatApi::class.java) }
    val partnerApi: PartnerApi by lazy { retrofit.create(PartnerApi::class.java) }
    val simCardApi: SimCardApi by lazy { retrofit.create(SimCardApi::class.java) }

    /**
     * A single tracker is handed to both the heartbeat and SIM card repositories, so state it
     * keeps is common to both. It reads the same simCardDao and responseHeartBeatDao tables those
     * repositories write.
     */
    val simNotificationTracker by lazy {
        SimNotificationTracker(
            applicationContext, appStore, externalStorage, database.simCardDao(), database.responseHeartBeatDao()
        )
    }

    val apkUpdateRepository by lazy { ApkUpdateRepositoryImpl(externalStorage) }
    val authRepository by lazy { AuthRepositoryImpl(authApi, json, authStore, externalStorage) }
    val configRepository by lazy {
        ConfigRepositoryImpl(configApi, json, externalStorage, database.countryDao(), applicationContext)
    }
    val connectionRepository by lazy { ConnectionRepositoryImpl(configApi, json, externalStorage) }
    val deviceRepository by lazy { DeviceRepositoryImpl() }
    val heartbeatRepository by lazy {
        HeartbeatRepositoryImpl(
            heartbeatApi, json, authStore, externalStorage, database.responseHeartBeatDao(), simNotificationTracker
        )
    }
    val logsRepository by lazy { LogsRepositoryImpl(externalStorage, senderEmail) }
    val simCardRepository by lazy {
        SimCardRepositoryImpl(
            simCardApi, json, authStore, externalStorage, database.simCardDao(), simNotificationTracker,
            database.responseHeartBeatDao()
        )
    }

    /**
     * recreate() after a domain change runs onCreate again with the same intent, so the
     * notification extras are still read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("notification_title")
        val message = intent.getStringExtra("notification_message")
        setContent {
            val view = LocalView.current
            // remember(view) keeps one AndroidTextToolbar per view across recompositions. Every
            // composable inside gets it as LocalTextToolbar.
            CompositionLocalProvider(LocalTextToolbar provides remember(view) { AndroidTextToolbar(view) }) {
                SharingSMSTheme {
                    // The screen starts from the domain saved now; picking a host writes it to
                    // AppStore before recreate(), so the new instance reads it. onSplash is null
                    // and Back finishes the activity.
                    ChangeServerScreen(
                        uiState = ScreenState.ChangeServerScreen(
                            ScreenState.ChangeServerScreenState.CurrentServer(appStore.currentDomain)
                        ),
                        onSplash = null,
                        onBackClick = { finish() },
                        setHostAndRestart = {
                            appStore.currentDomain = it
                            recreate()
                        }
                    )
                    // rememberSaveable keeps the flag through recreate() and rotation, so a dialog
                    // already dismissed doesn't come back. It starts true only when both extras
                    // exist: a title without a message shows nothing.
                    var showDialog by rememberSaveable { mutableStateOf(title != null && message != null) }
                    if (showDialog) {
                        // orEmpty only satisfies the String parameters, since the dialog is only
                        // ever shown after both were non-null at start. Dismissing and confirming
                        // both just hide it.
                        DefaultDialog(
                            title = title.orEmpty(),
                            text = message.orEmpty(),
                            nameDismissButton = null,
                            nameConfirmButton = "OK",
                            onDismissRequest = { showDialog = false },
                            onConfirmRequest = { showDialog = false }
                        )
                    }
                }
            }
        }
    }
}
