// Stand-in for the app's REST server (the real one can't be had here), used by the Robolectric
// tests and the start command. State lives in memory; every answer is computed from the requests
// and the caller's set-up. Countries and configs come from the classpath resource /stub-data.json.
package stubs

import java.io.Closeable
import java.net.InetAddress
import java.time.Instant
import java.util.UUID
import kotlin.random.Random
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RestServerStub : Closeable {
    companion object {
        const val RESEND_SECONDS = 60L
        const val APK_PATH = "files/app.apk"
        private const val PREFIX = "api/v2/"
        private val PUBLIC = setOf("auth/login", "auth/refresh", "auth/legacy-migrate", "healthcheck", "countries", "configs", APK_PATH)
    }

    private class Partner(val id: String, val phone: String, val password: String, var blocked: Boolean = false)
    private class Card(
        val id: String, val created: String, val phone: String, var carrier: String?, var imsi: String,
        var partnerId: String, var deviceId: String,
        var status: String = "NOT_READY", var state: String = "INACTIVE", var apiState: String = "API_UNUSED",
    )
    private class Pending(val phone: String, val code: String)
    private class Err(val status: Int, val code: String, msg: String, val retryAfter: Long? = null) : Exception(msg)

    private val lock = Any()
    private val partners = mutableListOf<Partner>()
    private val accessTokens = mutableMapOf<String, String>()   // token -> partner id
    private val refreshTokens = mutableMapOf<String, String>()  // token -> partner id
    private val legacyTokens = mutableMapOf<String, String>()   // legacy token -> partner id
    private val blacklist = mutableMapOf<String, Boolean>()     // device name -> allowed
    private val cards = mutableListOf<Card>()
    private val pending = mutableMapOf<String, Pending>()       // "kind|partner|device" -> pending code
    private val sentAt = mutableMapOf<String, Long>()           // phone -> time the last code was sent
    private val codes = mutableMapOf<String, String>()          // phone -> last code sent
    private val beats = mutableListOf<JSONObject>()
    private val log = mutableListOf<RecordedRequest>()
    private val data: JSONObject by lazy {
        val stream = RestServerStub::class.java.getResourceAsStream("/stub-data.json") ?: error("/stub-data.json is not on the classpath")
        JSONObject(stream.bufferedReader().use { it.readText() })
    }

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    val url: String = "http://127.0.0.1:${server.port}/$PREFIX"
    val apkUrl: String = url + APK_PATH
    @Volatile var apkSize: Int = 3 * 1024 * 1024
    @Volatile var down: Boolean = false
    /** Clock used for the resend rule, card creation times and healthcheck; tests may move it forward. */
    @Volatile var clock: () -> Long = System::currentTimeMillis

    /** Recorded heartbeat request bodies, oldest first. */
    val heartbeats: List<JSONObject> get() = synchronized(lock) { beats.toList() }
    /** Every request received, as "METHOD path" with the path relative to [url]. */
    val requests: List<String> get() = received.map { "${it.method} ${it.requestUrl!!.pathSegments.joinToString("/").removePrefix(PREFIX)}" }
    /** Every request received, with its headers, oldest first. */
    val received: List<RecordedRequest> get() = synchronized(lock) { log.toList() }
    fun requestCount(path: String): Int = requests.count { it.substringAfter(' ') == path }

    fun addPartner(phone: String, password: String): String = synchronized(lock) {
        Partner(UUID.randomUUID().toString(), phone, password).also { partners += it }.id
    }

    fun addLegacyToken(phone: String, legacyToken: String): Unit = synchronized(lock) { legacyTokens[legacyToken] = partner(phone).id }

    fun expireAccessTokens(): Unit = synchronized(lock) { accessTokens.clear() }

    fun blockPartner(phone: String): Unit = synchronized(lock) { partner(phone).blocked = true }

    fun blacklistDevice(name: String, allowed: Boolean): Unit = synchronized(lock) { blacklist[name] = allowed }

    fun lastCode(phone: String): String? = synchronized(lock) { codes[phone] }

    /** Changes a card's state (e.g. "ACTIVE" once rented out); apiState null leaves it as it is. */
    fun setSimState(imsi: String, state: String, apiState: String? = null): Unit = synchronized(lock) {
        val card = cards.first { it.imsi == imsi }
        card.state = state
        if (apiState != null) card.apiState = apiState
    }

    /** Puts a card registered on [deviceId] for the partner with [partnerPhone]; returns the card id. */
    fun registerSim(partnerPhone: String, phone: String, imsi: String, deviceId: String, carrier: String? = null): String = synchronized(lock) {
        val card = Card(UUID.randomUUID().toString(), now(), phone, carrier, imsi, partner(partnerPhone).id, deviceId)
        cards.removeAll { it.phone == phone || it.imsi == imsi }
        cards += card
        card.id
    }

    override fun close() = server.shutdown()

    private fun partner(phone: String) = partners.firstOrNull { it.phone == phone } ?: error("no partner $phone")
    private fun now() = Instant.ofEpochMilli(clock()).toString()

    private fun handle(r: RecordedRequest): MockResponse = synchronized(lock) {
        val path = r.requestUrl!!.pathSegments.joinToString("/")
        log += r
        try {
            if (down) throw Err(503, "SERVICE_UNAVAILABLE", "Service is temporarily unavailable")
            if (!path.startsWith(PREFIX)) throw Err(404, "NOT_FOUND", "Unknown path /$path")
            val p = path.removePrefix(PREFIX)
            if (r.method == "GET" && p == APK_PATH) {
                return MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(Buffer().write(ByteArray(apkSize)))
            }
            val text = r.body.readUtf8()
            val body = if (text.isBlank()) JSONObject() else JSONObject(text)
            val who = if (p in PUBLIC || p.startsWith("configs/")) null else authorize(r)
            json(200, route("${r.method} $p", body, who))
        } catch (e: Err) {
            errorResponse(e)
        } catch (e: JSONException) {
            errorResponse(Err(400, "BAD_REQUEST", "Malformed request: ${e.message}"))
        }
    }

    private fun authorize(r: RecordedRequest): Partner {
        val token = r.getHeader("Authorization")?.removePrefix("Bearer ")
        val id = accessTokens[token] ?: throw Err(401, "UNAUTHORIZED", "Missing or invalid access token")
        return partners.first { it.id == id }
    }

    private fun route(call: String, b: JSONObject, who: Partner?): JSONObject = when (call) {
        "POST auth/login" -> {
            val p = partners.firstOrNull { it.phone == b.getString("phone_number") && it.password == b.getString("password") }
                ?: throw Err(401, "INVALID_CREDENTIALS", "Wrong phone number or password")
            tokens(p.id)
        }
        "POST auth/refresh" -> tokens(refreshTokens.remove(b.getString("refresh_token")) ?: throw Err(401, "UNAUTHORIZED", "Unknown refresh token"))
        "POST auth/legacy-migrate" -> tokens(legacyTokens.remove(b.getString("legacy_refresh_token")) ?: throw Err(401, "UNAUTHORIZED", "Unknown legacy token"))
        "GET healthcheck" -> JSONObject().put("status", "OK").put("server_timestamp", clock())
        "GET countries" -> JSONObject().put("countries", data.getJSONArray("countries"))
        "GET configs" -> JSONObject().put("configs", JSONArray(configs()))
        "POST check-blacklist" -> JSONObject().put("status", when (blacklist[b.getString("device_name")]) {
            null -> "DEVICE_CLEAN"
            true -> "DEVICE_BLACKLISTED_BUT_ALLOWED"
            false -> "DEVICE_BLACKLISTED"
        })
        "GET partner/self" -> JSONObject().put("id", who!!.id).put("phone_number", who.phone)
        "POST simcards/init-register", "POST simcards/init-migrate" -> initCode(call.substringAfter("init-"), b, who!!)
        "POST simcards/confirm-register" -> {
            val pend = takeCode("register", b, who!!)
            val card = Card(UUID.randomUUID().toString(), now(), pend.phone, b.optNullable("carrier"), b.getString("imsi"), who.id, b.getString("current_os_android_id"))
            cards.removeAll { it.phone == card.phone || it.imsi == card.imsi }
            cards += card
            JSONObject().put("message", "SIM card registered").put("payload", card.toJson())
        }
        "POST simcards/confirm-migrate" -> {
            val pend = takeCode("migrate", b, who!!)
            val card = cards.first { it.phone == pend.phone }
            card.imsi = b.getString("imsi")
            card.deviceId = b.getString("current_os_android_id")
            card.partnerId = who.id
            b.optNullable("carrier")?.let { card.carrier = it }
            JSONObject().put("message", "SIM card migrated")
        }
        "GET simcards" -> JSONObject().put("simcards", JSONArray(cards.filter { it.partnerId == who!!.id }.map { it.toJson() }))
        "POST simcards/heartbeat" -> heartbeat(b, who!!)
        else -> {
            val key = call.removePrefix("GET configs/")
            configs().firstOrNull { key != call && it.getString("key") == key }?.let { JSONObject().put("config", it) }
                ?: throw Err(404, "NOT_FOUND", "Nothing at ${call.substringAfter(' ')}")
        }
    }

    private fun tokens(partnerId: String): JSONObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = partnerId
        refreshTokens[refresh] = partnerId
        return JSONObject().put("access_token", access).put("refresh_token", refresh)
            .put("access_token_expires_in_seconds", 900).put("refresh_token_expires_in_seconds", 2_592_000)
    }

    private fun configs(): List<JSONObject> {
        val arr = data.getJSONArray("configs")
        return (0 until arr.length()).map { i ->
            val c = arr.getJSONObject(i)
            JSONObject().put("key", c.getString("key")).put("value", c.getString("value").replace("{base_url}", url))
        }
    }

    private fun initCode(kind: String, b: JSONObject, who: Partner): JSONObject {
        val phone = b.getString("phone_number")
        val device = b.getString("current_os_android_id")
        val card = cards.firstOrNull { it.phone == phone }
        if (kind == "register" && card != null && card.deviceId != device) {
            throw Err(409, "CAN_MIGRATE_SIMCARD", "SIM card $phone is registered on another device")
        }
        if (kind == "migrate" && card == null) throw Err(404, "NOT_FOUND", "SIM card $phone is not registered")
        val left = (sentAt[phone] ?: Long.MIN_VALUE / 2) + RESEND_SECONDS * 1000 - clock()
        if (left > 0) throw Err(429, "SMS_RESEND_TOO_SOON", "Code was sent recently", (left + 999) / 1000)
        val code = "%06d".format(Random.nextInt(1_000_000))
        pending["$kind|${who.id}|$device"] = Pending(phone, code)
        sentAt[phone] = clock()
        codes[phone] = code
        return JSONObject().put("message", "Confirmation code sent to $phone").put("retry_after_seconds", RESEND_SECONDS)
    }

    private fun takeCode(kind: String, b: JSONObject, who: Partner): Pending {
        val key = "$kind|${who.id}|${b.getString("current_os_android_id")}"
        val pend = pending[key]
        if (pend == null || pend.code != b.getString("confirmation_code")) throw Err(400, "INVALID_CODE", "Wrong confirmation code")
        pending.remove(key)
        return pend
    }

    private fun heartbeat(b: JSONObject, who: Partner): JSONObject {
        if (who.blocked) throw Err(403, "PARTNER_BLOCKED", "Partner is blocked")
        val payload = b.getJSONObject("payload")
        val card = cards.firstOrNull { it.imsi == b.getJSONObject("slot").getString("imsi") }
            ?: throw Err(404, "NOT_FOUND", "Unknown SIM card")
        if (card.deviceId != b.getString("current_os_android_id")) {
            throw Err(403, "ANDROID_DEVICE_ID_FORBIDDEN", "SIM card is registered on another device")
        }
        beats += b
        card.status = if (payload.optString("telephony_state") == "SIMSTATUS_READY") "READY" else "NOT_READY"
        val conflict = (payload.optJSONObject("conflicting_apps")?.length() ?: 0) > 0
        return JSONObject().put("status", card.status).put("reason", if (conflict) "APP_CONFLICT" else "NORMAL")
            .put("state", card.state).put("api_state", card.apiState)
    }

    private fun Card.toJson() = JSONObject().put("id", id).put("created", created).put("phone_number", phone)
        .put("carrier", carrier ?: JSONObject.NULL).put("imsi", imsi).put("status", status)
        .put("state", state).put("api_state", apiState)

    private fun JSONObject.optNullable(key: String): String? = if (isNull(key)) null else getString(key)

    private fun json(status: Int, body: JSONObject) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun errorResponse(e: Err) = json(e.status, JSONObject().put("error_code", e.code).put("message", e.message)
        .put("status", e.status).apply { if (e.retryAfter != null) put("retry_after_seconds", e.retryAfter) })
}
