package app.cloudsync

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.account.AccountManager
import auth.AuthController
import com.google.firebase.auth.FirebaseAuth
import database.DatabaseManager
import database.TestSingletons
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ServerStandIn
import syncprefs.SyncPrefsImpl
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Cloud sync as the app starts it (MeltelorApplication creates CloudSyncController): with the
 * remote flag on, a start that finds the install signed in sends its daily heartbeat to the
 * backend (the local stand-in) and each linked Instagram account once, marked with the server's
 * time.
 */
@RunWith(RobolectricTestRunner::class)
class CloudSyncControllerTest {

    companion object {
        private lateinit var server: ServerStandIn

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = ServerStandIn.start().install()
            val flags = File.createTempFile("flags", ".json")
            flags.writeText("{\"sync_enabled\":1,\"sync_uhb_enabled\":1,\"anonymous_enabled\":1}")
            System.setProperty("firebase.remoteconfig.file", flags.absolutePath)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.close()
            System.clearProperty("firebase.remoteconfig.file")
        }
    }

    private fun waitUntil(check: () -> Boolean) {
        var rounds = 0
        while (!check() && rounds++ < 1500) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    @Test
    fun heartbeatAndAccountsReachTheBackend() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val prefs = SyncPrefsImpl(app)

        // The first start signs the install in anonymously; an Instagram account gets linked.
        waitUntil { FirebaseAuth.getInstance().currentUser != null }
        server.addUser("code-1", "17841400000", "alice")
        val login = AccountManager.getInstance().loginWithAccessCode("code-1").test()
        waitUntil { login.values().isNotEmpty() }
        assertEquals(0, server.requests().count { it.startsWith("/api/v2/user") })

        // The next start finds the signed-in user and syncs.
        TestSingletons.install(AuthController, TestSingletons.construct(AuthController::class.java, app))
        CloudSyncController(app)
        waitUntil { "/api/v2/user/social" in server.requests() }
        waitUntil { prefs.lastHeartBeatDay == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) }
        val dao = DatabaseManager.getInstance().accountDao
        waitUntil { dao.findByUsername("alice")!!.updatedAt > 0 }
        assertTrue(System.currentTimeMillis() - dao.findByUsername("alice")!!.updatedAt < TimeUnit.MINUTES.toMillis(1))

        // Heartbeat once a day, each account once.
        TestSingletons.install(AuthController, TestSingletons.construct(AuthController::class.java, app))
        CloudSyncController(app)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        assertEquals(1, server.requests().count { it == "/api/v2/user" })
        assertEquals(1, server.requests().count { it == "/api/v2/user/social" })
    }
}
