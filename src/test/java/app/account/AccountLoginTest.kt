package app.account

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api.ApiManager
import app.remote.RemoteConfig
import database.DatabaseManager
import database.TestSingletons
import gi.NetworkMonitor
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.observers.TestObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.ServerStandIn

/**
 * Instagram login: the authorization code goes to the backend for a token, the token reads the
 * profile from the Graph API, and the account is stored; both servers are the local stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountLoginTest {

    private lateinit var server: ServerStandIn
    private lateinit var db: DatabaseManager
    private lateinit var accounts: AccountManager

    @Before
    fun setUp() {
        val app: Application = ApplicationProvider.getApplicationContext()
        server = ServerStandIn.start().install()
        RemoteConfig.getInstance(app)
        TestSingletons.install(NetworkMonitor, TestSingletons.construct(NetworkMonitor::class.java, app))
        db = TestSingletons.install(DatabaseManager, TestSingletons.construct(DatabaseManager::class.java, app))
        TestSingletons.install(ApiManager, ApiManager(app))
        accounts = TestSingletons.install(AccountManager, AccountManager(app))
    }

    @After
    fun tearDown() {
        server.close()
    }

    private fun <T : Any> run(single: Single<T>): TestObserver<T> {
        val observer = single.test()
        var rounds = 0
        while (!observer.await(20, java.util.concurrent.TimeUnit.MILLISECONDS) && rounds++ < 1500) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        return observer
    }

    @Test
    fun accessCodeLogsInAndStoresTheAccount() {
        server.addUser("code-1", "17841400000", "alice")

        val account = run(accounts.loginWithAccessCode("code-1")).assertComplete().values().single()
        assertEquals("alice", account.igUsername)
        assertEquals("17841400000", account.igUserId)
        assertTrue(account.tokenExpireAt > System.currentTimeMillis())
        assertEquals(account.authToken, db.accountDao.findByUsername("alice")!!.authToken)
        assertEquals(listOf("/api/getToken", "/me"), server.requests())

        // A code the server does not know fails and stores nothing.
        run(accounts.loginWithAccessCode("wrong")).assertError(Throwable::class.java)
        assertEquals(1, db.accountDao.countAccounts().blockingGet())
    }
}
