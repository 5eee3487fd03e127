/*
 * Exercises the config repository against a local REST stub under Robolectric. It covers server
 * time, single-key and full config lookup, and mapping of the country list. It also covers
 * blacklist checks before and after login, the local countries table, and the two device flags
 * read from RoleManager and PowerManager. Every test gets its objects through startOn(server), and
 * the stub is closed after each test. Tests that call suspend functions wrap their body in
 * runBlocking.
 */
package ru.lanrivik.sms

import android.app.role.RoleManager
import android.os.PowerManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.lanrivik.sms.data.db.models.CountryDbModel
import ru.lanrivik.sms.domain.error.CheckBlackListError
import ru.lanrivik.sms.domain.model.config.ConfigValue
import ru.lanrivik.sms.domain.model.device.DeviceCheckResult
import ru.lanrivik.sms.domain.model.partner.LoginParams
import ru.lanrivik.sms.domain.result.Result
import ru.lanrivik.sms.ui.state.models.Country
import stubs.RestServerStub

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    /**
     * JUnit creates a new instance of the class for each test, so every test starts with a fresh
     * stub and its own server state.
     */
    private val server = RestServerStub()

    @After
    fun tearDown() = server.close()

    @Test
    fun readsServerTimeConfigsAndCountries() = runBlocking {
        // The stub's clock is fixed so the expected server time is one exact value rather than a
        // range.
        server.clock = { 1_700_000_000_000L }
        val repo = startOn(server).configRepository
        assertEquals(Result.Success(1_700_000_000_000L), repo.getServerTime())
        assertEquals(Result.Success("2.0.0"), repo.getConfig("min_apk_version"))
        // An unknown key comes back as Result.Error carrying Unit, not as a null or empty success.
        assertEquals(Result.Error(Unit), repo.getConfig("no_such_key"))
        // The full config is compared as a list, so the order in which entries arrive is part of
        // the expectation.
        assertEquals(
            Result.Success(listOf(
                ConfigValue("min_apk_version", "2.0.0"),
                ConfigValue("apk_url", server.apkUrl),
                ConfigValue("heartbeat_interval_seconds", "60"),
            )),
            repo.getFullConfig(),
        )
        val countries = (repo.getCountries() as Result.Success).data
        assertEquals(listOf("RU", "KZ", "BY"), countries.map { it.countryCode })
        // RU keeps both number masks and a true last flag, while BY has null masks and false, so
        // nulls must pass through the mapping unchanged.
        assertEquals(Country("RU", "🇷🇺", "Russia", "9XX XXX-XX-XX", "+7 XXX XXX-XX-XX", "+7", true), countries[0])
        assertEquals(Country("BY", "🇧🇾", "Belarus", null, null, "+375", false), countries[2])
    }

    @Test
    fun checkBlackListMapsStatusesAndErrors() = runBlocking {
        server.addPartner("+79990000001", "secret")
        server.blacklistDevice("bad", allowed = false)
        server.blacklistDevice("tolerated", allowed = true)
        val activity = startOn(server)
        val repo = activity.configRepository
        // Before login the stub rejects the call, and its message is surfaced word for word inside
        // ApiError.
        assertEquals(Result.Error(CheckBlackListError.ApiError("Missing or invalid access token")), repo.checkBlackList("pixel"))
        activity.authRepository.login(LoginParams("+79990000001", "secret", "device-1"))
        assertEquals(Result.Success(DeviceCheckResult.DeviceClean), repo.checkBlackList("pixel"))
        assertEquals(Result.Success(DeviceCheckResult.DeviceBlacklisted), repo.checkBlackList("bad"))
        assertEquals(Result.Success(DeviceCheckResult.DeviceBlacklistedButAllowed), repo.checkBlackList("tolerated"))
        // While the stub is marked down it answers with an unavailable message, which maps to
        // ServerError. After close nothing listens at all, and that maps to Network instead.
        server.down = true
        assertEquals(Result.Error(CheckBlackListError.ServerError("Service is temporarily unavailable")), repo.checkBlackList("pixel"))
        server.close()
        assertTrue((repo.checkBlackList("pixel") as Result.Error).error is CheckBlackListError.Network)
    }

    @Test
    fun countriesTableInsertsReplacesAndDeletes() = runBlocking {
        val repo = startOn(server).configRepository
        val ru = CountryDbModel("RU", "🇷🇺", "Russia", "9XX XXX-XX-XX", "+7 XXX XXX-XX-XX", "+7", true)
        val by = CountryDbModel("BY", "🇧🇾", "Belarus", null, null, "+375", false)
        repo.insertCountryToDb(ru)
        repo.insertCountryToDb(by)
        // Inserting RU again with a new label replaces the existing RU row rather than adding a
        // second one.
        repo.insertCountryToDb(ru.copy(label = "Россия"))
        // Rows are compared as sets because the order they come back in is not asserted.
        assertEquals(setOf(ru.copy(label = "Россия"), by), repo.getAllCountriesFromDb().first().toSet())
        repo.deleteAllCountriesFromDb()
        assertEquals(emptyList<CountryDbModel>(), repo.getAllCountriesFromDb().first())
    }

    @Test
    fun deviceFlagsFollowSmsRoleAndBatteryExemption() {
        val activity = startOn(server)
        val repo = activity.configRepository
        val roles = shadowOf(activity.application.getSystemService(RoleManager::class.java))
        // The flag is false while the SMS role is neither available nor held. It stays false with
        // availability alone and turns true only once the role is held.
        assertFalse(repo.isDefaultSmsPackage())
        // the shadow makes a held role available too, so "held but unavailable" can't be set up
        roles.addAvailableRole(RoleManager.ROLE_SMS)
        assertFalse(repo.isDefaultSmsPackage())
        roles.addHeldRole(RoleManager.ROLE_SMS)
        assertTrue(repo.isDefaultSmsPackage())

        // Battery mode follows whether the power manager reports this package as ignoring battery
        // optimizations.
        assertFalse(repo.isUnrestrictedBatteryMode())
        shadowOf(activity.application.getSystemService(PowerManager::class.java))
            .setIgnoringBatteryOptimizations(activity.packageName, true)
        assertTrue(repo.isUnrestrictedBatteryMode())
    }
}
