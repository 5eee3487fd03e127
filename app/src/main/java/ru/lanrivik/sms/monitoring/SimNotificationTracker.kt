package ru.lanrivik.sms.monitoring

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat

import com.google.i18n.phonenumbers.PhoneNumberUtil

import kotlinx.coroutines.flow.first

import ru.lanrivik.sms.MainActivity
import ru.lanrivik.sms.R
import ru.lanrivik.sms.data.db.dao.ResponseHeartBeatDao
import ru.lanrivik.sms.data.db.dao.SimCardDao
import ru.lanrivik.sms.data.db.models.SimCardDbModel
import ru.lanrivik.sms.data.files.ExternalStorage
import ru.lanrivik.sms.data.files.LogType
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponseReason
import ru.lanrivik.sms.domain.model.beat.HeartBeatResponseWrapper
import ru.lanrivik.sms.domain.model.sim.RestSimCard
import ru.lanrivik.sms.domain.model.sim.SimCardStatus
import ru.lanrivik.sms.extensions.getInstalledWeedPackageNames
import ru.lanrivik.sms.extensions.getNamePackageOnDevice
import ru.lanrivik.sms.settings.AppStore
import ru.lanrivik.sms.ui.state.models.SimCard
import ru.lanrivik.sms.viewmodel.models.SimCardState

/**
 * Трекер уведомлений, связанных с SIM‑картами и сетевыми проблемами.
 *
 *  - Показ уведомлений об удалении SIM.
 *  - Показ уведомлений об изменении состояния SIM.
 *  - Показ уведомлений о замене SIM (по смене id в слоте).
 *  - Уведомления о наличии в системе weed‑приложений (конфликты).
 *  - Сетевые уведомления (нет интернета / нет сервера).
 *  - Синхронизация списка SIM с сервера для нотификаций о смене состояния и сброса флагов удаления.
 */
class SimNotificationTracker(
    private val context: Context,
    private val appStore: AppStore,
    private val externalStorage: ExternalStorage,
    private val simCardDao: SimCardDao,
    private val responseHeartBeatDao: ResponseHeartBeatDao
) {

    // Зарегистрированные SIM в устройстве (ключи "id_slot_N") с прошлой проверки
    private var lastRegisteredSimsInDevice: Set<String> = emptySet()
    // Все SIM-карты в устройстве (ключи "id_slot_N") с прошлой проверки
    private var lastAllSimsInDevice: Set<String> = emptySet()

    // Для избежания дублирующих нотификаций об исчезновении SIM
    private var shownRemovalNotificationsForImsi: Set<String> = emptySet()

    // Последнее состояние SIM (по IMSI), для которого уже показано уведомление
    private var shownStateNotificationsForImsi: MutableMap<String, String> = mutableMapOf()

    // Флаг, что уведомление о weed‑приложении уже показывалось.
    private var hasAlertedAppConflict: Boolean = false

    /**
     * Обновляет сетевые уведомления в зависимости от состояния подключения.
     */
    fun updateNetworkNotifications(hasInternet: Boolean, hasServer: Boolean) {
        // At most one network notification is visible at a time. No internet takes precedence, and
        // hasServer is not looked at then.
        if (!hasInternet) {
            externalStorage.writeLog(
                "SimNotificationTracker.updateNetworkNotifications: No internet connection detected",
                LogType.SHARE
            )
            showNoInternetNotification()
            hideNoServerNotification()
        } else if (!hasServer) {
            externalStorage.writeLog(
                "SimNotificationTracker.updateNetworkNotifications: No server connection detected",
                LogType.SHARE
            )
            showNoServerNotification()
            hideNoInternetNotification()
        } else {
            externalStorage.writeLog(
                "SimNotificationTracker.updateNetworkNotifications: All connections OK",
                LogType.SHARE
            )
            hideNoInternetNotification()
            hideNoServerNotification()
        }
    }

    /**
     * Обрабатывает ответ heartbeat по конкретному IMSI.
     *
     * Здесь мы:
     *  - сравниваем предыдущее состояние карты с новым и показываем уведомление об изменении состояния;
     *  - фиксируем факт, что мы уже показали уведомление для конкретного IMSI;
     *  - при необходимости проверяем weed‑приложения.
     */
    suspend fun onHeartbeatResponse(response: HeartBeatResponseWrapper) {
        // A missing response or IMSI ends processing here, including the APP_CONFLICT check.
        val imsi = response.response?.imsi ?: run {
            externalStorage.writeLog("HeartBeatRepositoryImpl.updateResponse imsi is empty, return")
            return
        }

        // Проверяем изменение состояния для уведомлений о статусе SIM
        val previousState = responseHeartBeatDao.getAllResponses()
            .find { it.imsi == imsi }
            ?.simCardState
        // previousState comes from stored heartbeat responses. If this response is already stored,
        // it equals newState.value and no state notification is shown.
        val newState = response.response.state

        externalStorage.writeLog(
            "SimNotificationTracker.onHeartbeatResponse prev=$previousState, new=${newState}",
            LogType.TEMP
        )

        // Показываем уведомление об изменении состояния (только если состояние изменилось и не было показано для этой карты)
        if (previousState != newState.value && newState != SimCardState.UNKNOWN && previousState != null && previousState.isNotEmpty()) {
            // A null or empty previous state, such as the first response for an IMSI, never
            // notifies. UNKNOWN never notifies either.
            // Проверяем, не показывали ли уже уведомление для этой карты с таким состоянием
            if (shownStateNotificationsForImsi[imsi] != newState.value) {
                // The card must exist locally to supply the phone number. Otherwise nothing is
                // shown or recorded, so a later response can still notify.
                val simCardsList = simCardDao.getAllSimCards().first()
                val simCard = simCardsList.find { it.imsiId == imsi }

                if (simCard != null) {
                    externalStorage.writeLog(
                        "SimNotificationTracker.onHeartbeatResponse Showing state notification for $imsi: $newState",
                        LogType.TEMP
                    )

                    // Показываем уведомление об изменении состояния SIM карты
                    showSimStateNotification(imsi, newState, simCard.phoneNumber)

                    // Отмечаем, что для этой карты и состояния уже показано уведомление
                    shownStateNotificationsForImsi[imsi] = newState.value
                }
            }
        }

        // Проверяем, вернулась ли SIM карта (если она была удалена)
        val simCardsList = simCardDao.getAllSimCards().first()
        // This branch only writes a log. shownRemovalNotificationsForImsi is reduced in
        // onSimSyncFromServer and cleared in clearTrackingState.
        val returnedSim = simCardsList.find { it.imsiId == imsi }

        if (returnedSim != null && response.response.status == SimCardStatus.READY) {
            // Если SIM вернулась, только пишем об этом в лог
            if (shownRemovalNotificationsForImsi.contains(imsi)) {
                externalStorage.writeLog(
                    "SimNotificationTracker.onHeartbeatResponse Sim $imsi returned – removing notification flag",
                    LogType.TEMP
                )
            }
        }

        if (response.response.reason == HeartBeatResponseReason.APP_CONFLICT) {
            // The cast throws ClassCastException unless context is a ContextWrapper.
            val contextWrapper = context as ContextWrapper
            val installedPackages = contextWrapper.getInstalledWeedPackageNames(appStore.weedConfig)
            // Unresolved labels fall back to the package name, so the label list has one entry per
            // package.
            val packageLabels = installedPackages.map { packageName ->
                contextWrapper.getNamePackageOnDevice(packageName) ?: packageName
            }
            // With APP_CONFLICT but none of the configured packages installed, the empty set makes
            // this call show nothing.
            notifyAppConflictIfNeeded(installedPackages, packageLabels)
        }
    }

    /**
     * Завершение heartbeat‑цикла:
     * если в текущем цикле не было ошибки APP_CONFLICT, убираем уведомление о конфликте
     * и сбрасываем флаг уже показанного уведомления.
     */
    fun onHeartbeatCycleFinished(hadAppConflict: Boolean) {
        if (!hadAppConflict) {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            // Id 1005 must stay the same as the id posted in notifyAppConflictIfNeeded, or the
            // conflict notification is never removed. Clearing the flag lets the next APP_CONFLICT
            // count as not yet shown.
            notificationManagerCompat.cancel(1005)
            hasAlertedAppConflict = false
        }
    }

    /**
     * Показывает уведомление о конфликтующих weed‑приложениях.
     */
    fun notifyAppConflictIfNeeded(
        detectedPackageNames: Set<String>,
        detectedLabels: List<String>
    ) {
        val notificationManagerCompat = NotificationManagerCompat.from(context)

        // Если weed‑приложения не обнаружены, ничего не показываем
        if (detectedPackageNames.isEmpty()) {
            return
        }

        // Проверка разрешения на уведомления
        if (ActivityCompat.checkSelfPermission(
                context,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Returning before the flag is set leaves hasAlertedAppConflict false while permission
            // is missing.
            return
        }

        // Labels win over package names. Sorting by lowercase gives case-insensitive order, e.g.
        // ["beta", "Alpha"] becomes ["Alpha", "beta"].
        val namesForUi = if (detectedLabels.isNotEmpty()) {
            detectedLabels
        } else {
            detectedPackageNames.toList()
        }.sortedBy { it.lowercase() }

        // Простые версии для dialog (с подчеркиваниями для последующей парсинга в UI)
        val dialogList = namesForUi.joinToString(", ") { "__${it}__" }
        // dialogList wraps each name in double underscores, e.g. "__Alpha__, __beta__", and is
        // passed both inside the dialog message and as its own extra.
        val dialogTitle = context.getString(R.string.app_conflict_dialog_title)
        val dialogMessage = context.getString(R.string.app_conflict_dialog_message, dialogList)

        // Для notification строим SpannableStringBuilder с жирным шрифтом
        val namesTextPlain = namesForUi.joinToString(", ")
        val notificationMessagePlain =
            context.getString(R.string.app_conflict_notification_message, namesTextPlain)

        // Создаём SpannableStringBuilder для notification с жирными именами приложений
        val notificationMessage = SpannableStringBuilder(notificationMessagePlain)
        // The search starts where the joined name list sits inside the formatted message, so a
        // name that also appears in the template text is not bolded there. Each later search
        // starts after the previous match, so repeated or overlapping names map to successive
        // positions. If the list is not found, indexOf gives -1 and the JVM search then starts
        // from 0.
        var currentIndex = notificationMessagePlain.indexOf(namesTextPlain)
        for (appName in namesForUi) {
            val startIndex = notificationMessagePlain.indexOf(appName, currentIndex)
            // A name that is not found is skipped and currentIndex stays put, so the following
            // names are still searched from the same point.
            if (startIndex >= 0) {
                val endIndex = startIndex + appName.length
                notificationMessage.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                currentIndex = endIndex
            }
        }

        // Нажатие по уведомлению — переход в приложение на соответствующую вкладку/диалог
        val openAppIntent = Intent(context, MainActivity::class.java).apply {
            // The data URI is part of intent matching, so this PendingIntent stays separate from
            // the "notifications" ones even if request codes were equal.
            data = Uri.parse("sharingsms://app_conflict")
            putExtra("is_app_conflict", true)
            putExtra("conflict_app_name", dialogList)
            putExtra("notification_title", dialogTitle)
            putExtra("notification_message", dialogMessage)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 1005 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping always opens the latest name list. Android 12 and later require
        // FLAG_IMMUTABLE or FLAG_MUTABLE.
        val openAppPendingIntent = PendingIntent.getActivity(
            context,
            1005,
            openAppIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Определяем, было ли уже показано уведомление в текущем цикле или оно еще висит в шторке
        val notificationManager =
            context.getSystemService(NotificationManager::class.java)
        val existsInTray =
            notificationManager?.activeNotifications?.any { it.id == 1005 } == true
        // The flag alone does not cover a process restart: it comes back false while the old entry
        // can still be visible in the tray. Checking activeNotifications for id 1005 covers that
        // case.
        val alreadyShown = hasAlertedAppConflict || existsInTray

        val notification = ServiceNotificationBuilder
            .makeAppConflictNotificationBuilder(
                context,
                dialogTitle,
                notificationMessage,
                alreadyShown
            )
            .setContentIntent(openAppPendingIntent)
            .build()

        notificationManagerCompat.notify(
            1005,
            notification
        )
        // The flag is cleared only by onHeartbeatCycleFinished(false) or clearTrackingState.
        hasAlertedAppConflict = true
    }

    /**
     * Вызывается после получения списка SIM с сервера.
     *  - при неизменном домене показывает уведомления о смене состояния SIM;
     *  - сбрасывает флаги `shownRemovalNotificationsForImsi` для вернувшихся IMSI.
     */
    fun onSimSyncFromServer(
        before: List<SimCardDbModel>,
        simListFromServer: List<RestSimCard>
    ) {
        externalStorage.writeLog(
            "[onSimSyncFromServer] before=${before.size}, fromServer=${simListFromServer.size}",
            LogType.TEMP
        )

        // With duplicate IMSIs, associate keeps the last entry's state.
        val previousStateByImsi = before.associate { it.imsiId to it.state }
        // domainsMatch is captured before previousDomain is overwritten. On a domain change this
        // whole sync skips state notifications, and later calls see matching domains.
        val domainsMatch = appStore.previousDomain == appStore.currentDomain
        if (!domainsMatch) {
            externalStorage.writeLog(
                "[onSimSyncFromServer] Domain changed: ${appStore.previousDomain} -> ${appStore.currentDomain}",
                LogType.TEMP
            )
            appStore.previousDomain = appStore.currentDomain
        }

        // Используем копию локального списка с предыдущим состоянием для нотификаций
        val currentImsis = simListFromServer.map { it.imsi }.toSet()

        if (domainsMatch) {
            // Проверяем изменения состояния для всех карт, которые есть в локальной копии
            simListFromServer.forEach { serverSim ->
                val prevState = previousStateByImsi[serverSim.imsi]
                val newState = serverSim.state.value

                // Notifying needs a known, non-empty previous state that differs from the new one.
                // Neither state may parse to UNKNOWN.
                if (prevState != null &&
                    prevState != newState &&
                    prevState.isNotEmpty() &&
                    SimCardState.stringToState(prevState) != SimCardState.UNKNOWN &&
                    SimCardState.stringToState(newState) != SimCardState.UNKNOWN
                ) {
                    // Проверяем, не показывали ли уже уведомление для этой карты с таким состоянием
                    if (shownStateNotificationsForImsi[serverSim.imsi] != newState) {
                        externalStorage.writeLog(
                            "[onSimSyncFromServer] Showing state notification for ${serverSim.imsi}: $prevState -> ${serverSim.state}",
                            LogType.TEMP
                        )

                        // Показываем уведомление об изменении состояния SIM карты
                        showSimStateNotification(
                            serverSim.imsi,
                            serverSim.state,
                            serverSim.phoneNumber
                        )

                        // Отмечаем, что для этой карты и состояния уже показано уведомление
                        shownStateNotificationsForImsi[serverSim.imsi] = newState
                    }
                }
            }

            // Локальные SIM, которых больше нет на сервере, получают уведомление об удалении один раз
            before.filter { it.imsiId !in currentImsis && it.imsiId !in shownRemovalNotificationsForImsi }
                .forEach { removedSim ->
                    showSimRemovedNotification(removedSim.imsiId, removedSim.phoneNumber)
                    shownRemovalNotificationsForImsi = shownRemovalNotificationsForImsi + removedSim.imsiId
                }
        }

        // IMSIs flagged as removed that the server lists again lose their flag, so a later removal
        // can notify again.
        val returnedSims = shownRemovalNotificationsForImsi.intersect(currentImsis)
        if (returnedSims.isNotEmpty()) {
            externalStorage.writeLog(
                "[onSimSyncFromServer] Симки вернулись в веб-офис: $returnedSims — сбрасываем флаги",
                LogType.TEMP
            )
            shownRemovalNotificationsForImsi = shownRemovalNotificationsForImsi - returnedSims
        }
    }

    /**
     * Полный сброс внутреннего состояния трекера
     * (lastRegisteredSims*, флаги удалений, состояний и weed‑нотификаций).
     */
    fun clearTrackingState() {
        // After a reset, the next checkAndNotifyRegisteredSimChanges call counts as a first run
        // and stays silent.
        lastRegisteredSimsInDevice = emptySet()
        lastAllSimsInDevice = emptySet()
        shownRemovalNotificationsForImsi = emptySet()
        shownStateNotificationsForImsi = mutableMapOf()
        hasAlertedAppConflict = false
    }

    /**
     * Проверяет изменения в зарегистрированных SIM-картах и отправляет уведомления.
     */
    fun checkAndNotifyRegisteredSimChanges(
        simListFromServer: List<SimCard>,
        simListInDevice: List<SimCard>
    ) {
        // Фильтруем только те SIM, которые зарегистрированы в нашем приложении (в simListFromServer)
        val registeredSimListInDevice =
            simListFromServer.filter { registeredSim ->
                simListInDevice.any { deviceSim -> deviceSim.id == registeredSim.id }
            }

        // Создаем ключи для отслеживания изменений: id + slotIndex
        val currentRegisteredSims = registeredSimListInDevice.map { sim ->
            "${sim.id}_slot_${simListInDevice.find { it.id == sim.id }?.slotIndex ?: -1}"
        }.toSet()

        val currentAllSims = simListInDevice.map { sim ->
            "${sim.id}_slot_${sim.slotIndex}"
        }.toSet()

        // Первый запуск - сохраняем текущее состояние без уведомления
        if (lastRegisteredSimsInDevice.isEmpty()) {
            // An empty saved set also occurs after clearTrackingState or when nothing was
            // registered last time. In either case the first registered set is stored without a
            // notification.
            lastRegisteredSimsInDevice = currentRegisteredSims
            lastAllSimsInDevice = currentAllSims
            externalStorage.writeLog(
                "[checkAndNotifyRegisteredSimChanges] Первый запуск - сохраняем состояние",
                LogType.TEMP
            )
            return
        }

        // Если нет изменений в зарегистрированных SIM, выходим
        if (lastRegisteredSimsInDevice == currentRegisteredSims) {
            externalStorage.writeLog(
                "[checkAndNotifyRegisteredSimChanges] Изменений не обнаружено",
                LogType.TEMP
            )
            // The sets are reassigned even with no change, so lastAllSimsInDevice tracks
            // unregistered SIMs as well.
            lastRegisteredSimsInDevice = currentRegisteredSims
            lastAllSimsInDevice = currentAllSims
            return // Нет изменений
        }

        // Keys include the slot, so moving a SIM between slots counts as one removal plus one
        // addition, e.g. "abc_slot_0" becomes "abc_slot_1".
        val removedSims = lastRegisteredSimsInDevice - currentRegisteredSims
        val addedSims = currentRegisteredSims - lastRegisteredSimsInDevice

        externalStorage.writeLog(
            "[checkAndNotifyRegisteredSimChanges] Обнаружены изменения!",
            LogType.TEMP
        )
        externalStorage.writeLog(
            "[checkAndNotifyRegisteredSimChanges] Удаленные симки: $removedSims",
            LogType.TEMP
        )
        externalStorage.writeLog(
            "[checkAndNotifyRegisteredSimChanges] Добавленные симки: $addedSims",
            LogType.TEMP
        )

        // В устройстве не осталось SIM - сохранённое состояние не обновляем
        if (currentRegisteredSims.isEmpty() && lastRegisteredSimsInDevice.isNotEmpty() && simListInDevice.isEmpty()) {
            // When the device reports no SIMs at all, the saved sets are kept, so the comparison
            // after the SIMs return is made against the set from before they disappeared.
            return
        }

        // Additions alone never notify; they only refresh the saved sets.
        if (removedSims.isEmpty()) {
            lastRegisteredSimsInDevice = currentRegisteredSims
            lastAllSimsInDevice = currentAllSims
            return
        }

        // Проверяем, есть ли удаленные зарегистрированные SIM, которые были заменены на незарегистрированные/новые с тем же слотом
        val removedSimsSlots = removedSims.map { it.substringAfter("_slot_").toIntOrNull() ?: -1 }.toSet()
        // A parse failure maps to slot -1. Example: removed "abc_slot_1" while currentAllSims
        // holds "xyz_slot_1" means slot 1 is still occupied, so this is a replacement. This holds
        // even when xyz is not registered.
        val currentSlots = currentAllSims.map { it.substringAfter("_slot_").toIntOrNull() ?: -1 }.toSet()

        // Если хотя бы один удаленный слот все еще занят (во currentAllSims), значит была ЗАМЕНА
        val wasReplaced = removedSimsSlots.any { it in currentSlots }

        if (wasReplaced) {
            val onlyRemovedSims = removedSims.map { it.substringBefore("_slot_") }.toSet()
            val onlyAddedSims = addedSims.map { it.substringBefore("_slot_") }.toSet()
            externalStorage.writeLog(
                "[checkAndNotifyRegisteredSimChanges] ПОКАЗЫВАЕМ УВЕДОМЛЕНИЕ - замена зарегистрированных симок: удалены $onlyRemovedSims, добавлены $onlyAddedSims",
                LogType.TEMP
            )
            sendSimChangeNotification()
        } else {
            externalStorage.writeLog(
                "[checkAndNotifyRegisteredSimChanges] Зарегистрированные симки просто удалены (не заменены) - уведомление не показываем",
                LogType.TEMP
            )
        }

        // Обновляем состояние
        lastRegisteredSimsInDevice = currentRegisteredSims
        lastAllSimsInDevice = currentAllSims
    }

    /**
     * Отправляет уведомление о смене id SIM-карт или их замене в слотах.
     */
    fun sendSimChangeNotification() {
        // Проверяем разрешения на уведомления
        if (ActivityCompat.checkSelfPermission(
                context,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val notificationManager = NotificationManagerCompat.from(context)

            val intent = Intent(context, MainActivity::class.java).apply {
                data = Uri.parse("sharingsms://notifications")
                putExtra(
                    "notification_title", "Attention!"
                )
                putExtra(
                    "notification_message",
                    "Changes have occurred: SIM card IDs have changed or SIM cards have been replaced in the slots. Please re-add the SIM phone numbers to the app for proper functioning."
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // A fixed id and request code mean a repeated change notification replaces the
            // previous one instead of stacking.
            val pendingIntent = PendingIntent.getActivity(
                context,
                12345,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notification = ServiceNotificationBuilder
                .makeSimStateNotificationBuilder(
                    context,
                    "Attention!",
                    "Changes have occurred: SIM card IDs have changed or SIM cards have been replaced in the slots. Please re-add the SIM phone numbers to the app for proper functioning."
                )
                .setContentIntent(pendingIntent)
                .build()

            notificationManager.notify(12345, notification)
        }
    }

    /**
     * Показывает уведомление об изменении состояния SIM карты.
     */
    private fun showSimStateNotification(
        imsi: String,
        newState: SimCardState,
        phoneNumber: String
    ) {
        // Проверяем разрешения на уведомления
        if (ActivityCompat.checkSelfPermission(
                context,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Non-digits are stripped before the "+" is added, e.g. "(12) 34-5678" becomes
            // "+12345678", and takeLast(4) gives "5678".
            val digits = phoneNumber.filter { it.isDigit() }
            val numberWithPlus = "+$digits"
            val code = getCountryCodeFromNumber("+$numberWithPlus")

            // Other states return silently, but callers still record the state as shown for this
            // IMSI.
            val (title, message) = when (newState) {
                SimCardState.ACTIVE -> Pair(
                    "SIM State Is Now Active",
                    "🎉 Hooray! Your SIM phone number +$code*${numberWithPlus.takeLast(4)} is rented out and the state has changed to «Active», now you are earning money!"
                )

                SimCardState.INACTIVE -> Pair(
                    "SIM State Is Now Inactive",
                    "Your SIM phone number +$code*${numberWithPlus.takeLast(4)} is no longer rented, and the state has changed to «Inactive»."
                )

                SimCardState.NEED_TO_REPLACE -> Pair(
                    "SIM Replacement Required",
                    "Your SIM phone number +$code*${numberWithPlus.takeLast(4)} has been used in too many services and is now spammed. Please replace this SIM card with a new one to continue earning."
                )

                else -> return
            }

            val notificationManager = NotificationManagerCompat.from(context)

            // Проверяем смену домена: при смене уведомление не показываем, только запоминаем домен
            val domainsMatch = appStore.previousDomain == appStore.currentDomain
            // On a domain change this notification is dropped and the new domain is stored, so the
            // next call with the same domain goes ahead.
            if (!domainsMatch) {
                appStore.previousDomain = appStore.currentDomain
                return
            } else {
                externalStorage.writeLog(
                    "[showSimStateNotification] Домены совпадают (${appStore.currentDomain}). Показываем уведомление.",
                    LogType.TEMP
                )
            }

            // Создаем уникальный ID для каждого уведомления
            val notificationId = (imsi + "_" + System.currentTimeMillis()).hashCode()

            // Создаем intent для открытия главного активити с навигацией к нужной вкладке
            val intent = Intent(context, MainActivity::class.java).apply {
                data = Uri.parse("sharingsms://notifications")
                putExtra("original_phone", numberWithPlus)
                putExtra("notification_title", title)
                putExtra("notification_message", message)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            // The per-notification id is also the request code, so every state notification keeps
            // its own PendingIntent and extras. FLAG_UPDATE_CURRENT would otherwise overwrite the
            // text of an earlier notification that is still in the tray.
            val pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notification = ServiceNotificationBuilder
                .makeSimStateNotificationBuilder(context, title, message)
                .setContentIntent(pendingIntent)
                .build()

            notificationManager.notify(notificationId, notification)
            externalStorage.writeLog(
                "[showSimStateNotification] Уведомление отправлено: ID=$notificationId",
                LogType.TEMP
            )
        }
    }

    /**
     * Получает код страны из номера телефона.
     */
    private fun getCountryCodeFromNumber(phone: String): String {
        return try {
            val phoneUtil = PhoneNumberUtil.getInstance()
            // With a leading "+", libphonenumber takes the country from the number itself, so the
            // region argument is not used for it. Any parse failure falls into the catch.
            val parsedNumber = phoneUtil.parse(phone, "FROM_NUMBER_WITH_PLUS_SIGN")
            val regionCode = phoneUtil.getRegionCodeForNumber(parsedNumber)
            // For an unknown region libphonenumber returns 0, so the result is then "0".
            val countryCode = phoneUtil.getCountryCodeForRegion(regionCode)
            "$countryCode"
        } catch (e: Exception) {
            // On failure the first character of the input is returned.
            phone.take(1)
        }
    }

    /**
     * Показывает уведомление об удалении SIM карты.
     */
    private fun showSimRemovedNotification(imsiId: String, phoneNumber: String) {
        // Проверяем разрешения на уведомления
        if (ActivityCompat.checkSelfPermission(
                context,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val digits = phoneNumber.filter { it.isDigit() }
            val numberWithPlus = "+$digits"
            // Inputs shorter than four characters are returned whole.
            val maskedPhone = numberWithPlus.takeLast(4)

            // Определяем код страны по номеру телефона
            val countryCode = getCountryCodeFromNumber(numberWithPlus)

            val title = "SIM Removed"
            val message = "Your SIM card phone number +$countryCode*$maskedPhone has been removed."

            val notificationManager = NotificationManagerCompat.from(context)

            // Создаем уникальный ID для уведомления
            val notificationId = ("removed_${imsiId}_${System.currentTimeMillis()}").hashCode()

            // Создаем intent для открытия главного активити с навигацией к нужной вкладке
            val intent = Intent(context, MainActivity::class.java).apply {
                data = Uri.parse("sharingsms://notifications")
                putExtra("original_phone", numberWithPlus)
                putExtra("notification_title", title)
                putExtra("notification_message", message)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            val pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notification = ServiceNotificationBuilder
                .makeSimRemovalNotificationBuilder(context, title, message)
                .setContentIntent(pendingIntent)
                .build()

            notificationManager.notify(notificationId, notification)
        }
    }

    // Отдельные методы для управления уведомлениями о недоступности сети

    /**
     * Скрывает уведомление об отсутствии сервера.
     */
    private fun hideNoServerNotification() {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // Id 1007 is shared with showNoServerNotification.
        notificationManagerCompat.cancel(1007)
    }

    /**
     * Показывает уведомление об отсутствии интернет-соединения.
     */
    private fun showNoInternetNotification() {
        // Проверяем разрешения на уведомления
        if (ActivityCompat.checkSelfPermission(
                context,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val notification = ServiceNotificationBuilder
                .makeNoInternetNotificationBuilder(context)
                .build()

            val notificationManagerCompat = NotificationManagerCompat.from(context)
            notificationManagerCompat.notify(
                1006,
                notification
            )
        }
    }

    /**
     * Показывает уведомление об отсутствии подключения к серверу.
     */
    private fun showNoServerNotification() {
        // Проверяем разрешения на уведомления
        if (ActivityCompat.checkSelfPermission(
                context,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            val notification = ServiceNotificationBuilder
                .makeNoServerNotificationBuilder(context)
                .build()

            val notificationManagerCompat = NotificationManagerCompat.from(context)
            notificationManagerCompat.notify(
                1007,
                notification
            )
        }
    }

    /**
     * Скрывает уведомление об отсутствии интернет-соединения.
     */
    private fun hideNoInternetNotification() {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // Id 1006 is shared with showNoInternetNotification.
        notificationManagerCompat.cancel(1006)
    }
}
