package auth

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.lifecycle.ActivityTracker
import app.log3.AppLog
import app.remote.RemoteModule
import extensions.blockingGetWithTimeout
import app.utils.SingleLazy
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.GoogleAuthProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Date

/**
 * This is a class deals solely with authentication and its related work.
 */
class AuthController(application: Application) {

    companion object : SingleLazy<AuthController, Application>(::AuthController)

    /**
     * Name of the preferences file holding the id token and its expiry.
     */
    private val prefsName = "AuthCloudPrefs"

    private val auth = FirebaseAuth.getInstance()

    private val activityTracker = ActivityTracker.getInstance()

    private val authStateSubject = BehaviorSubject.create<Auth>()

    /**
     * Represents the current authentication state this class sees
     */
    var authState: Auth = Auth.Anonymous
        private set

    /**
     * Maintained state describing authentication.
     */
    private var authenticationState: AuthenticationState = AuthenticationState.SignedOut

    /**
     * Emits the id token each time a new one has been fetched
     */
    private val idTokenSubject = BehaviorSubject.create<String>()

    /**
     * Callback invoked with a freshly fetched id token; the authentication state is only
     * updated once it calls next.
     */
    var tokenCallback : ((idToken: String, next: () -> Unit) -> Unit) = ::discardTokenUpdate

    private var prefs: SharedPreferences

    init {
        try {
            val masterKeyAlias = MasterKey.Builder(application, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            prefs = EncryptedSharedPreferences.create(
                application,
                prefsName,
                masterKeyAlias,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the encrypted store cannot be created, the same file name is opened as plain
            // private preferences, so prefs is always assigned before use.
            prefs = application.getSharedPreferences(prefsName, Application.MODE_PRIVATE)
        }

        val user = auth.currentUser
        // prefs must already be assigned here, because idToken and tokenExpiry read the stored
        // values to build the starting state.
        setAuthState(if (user != null) Auth.Firebase(user, idToken, tokenExpiry) else Auth.Anonymous)

        // Every later Anonymous state starts another anonymous sign-in through onAuthStateChanged.
        authenticationStateStream()
            .doOnNext { onAuthStateChanged(it) }
            .subscribe()

        // Trigger an anonymous sign-in if there is no authenticated user
        if (!authState.isFirebase()) {
            signInAnonymouslyIfNeeded()
        }
    }

    private fun onGoogleCredentialComplete(activity: Activity, credential: AuthCredential, task: Task<*>) {
        if (task.isSuccessful) {
            // Signed in, fetch the token
            AppLog.logger.debug("AuthController. ${"signInWithCredential:success"}")
            fetchIdToken()
        } else {
            // Check for collision exception, in this case the account exists, sign in with credential not link
            if (task.exception is FirebaseAuthUserCollisionException) {
                signInWithCredential(activity, credential)
            } else {
                AppLog.logger.verboseFormat("AuthController. ${"signInWithCredential:failure"}", task.exception)
                updateAuthenticationState()
            }
        }
    }

    // By default, ignore the token update
    private fun discardTokenUpdate(idToken: String, next: () -> Unit) {
    }

    private fun saveIdToken(idToken: String) {
        // apply() writes to disk in the background but updates the in-memory value immediately.
        with(prefs.edit()) {
            putString("pref_id_token", idToken)
            apply()
        }
    }

    private fun saveTokenExpiry(tokenExpiresAt: Long) {
        with(prefs.edit()) {
            putLong("pref_token_expire_at", tokenExpiresAt)
            apply()
        }
    }

    /*------------------------------------------------------------------
     *
     *  Authentication State
     *
     *      - Responsible for updating the authState.
     *      - Set during authentication
     *      - Sends and update to the authState stream
     *
     *--------------------------------------------------------------- */

    private fun setAuthState(state: Auth) {
        // Equal states are dropped, so subscribers and the authentication state only react to real
        // changes. authState is assigned first because updateAuthenticationState reads it.
        val old = authState
        if (old != state) {
            authState = state
            updateAuthenticationState()
            authStateSubject.onNext(authState)
        }
    }

    /**
     * Keep the AuthState updated
     */
    private fun setAuthenticationState(state: AuthenticationState) {
        val old = authenticationState
        if (old != state) {
            authenticationState = state
            AppLog.logger.verbose("AuthController. ${"AuthenticationState change $old -> $authenticationState"}")
        }
    }

    private fun signInWithCredential(activity: Activity, credential: AuthCredential) {
        auth.signInWithCredential(credential)
            .addOnCompleteListener(activity) {
                onCredentialSignInComplete(credential, it)
            }
    }

    private fun onCredentialSignInComplete(credential: AuthCredential, task: Task<*>) {
        if (task.isSuccessful) {
            // Signed in, fetch the token
            AppLog.logger.debug("AuthController. ${"signInWithCredential:success"}")
            fetchIdToken()
        } else {
            AppLog.logger.verboseFormat("AuthController. ${"signInWithCredential:failure"}", task.exception)
            updateAuthenticationState()
        }
    }

    /*------------------------------------------------------------------
     *
     *  On Auth State Change
     *
     *      - Responsible for automatic sign in when signed out
     *
     *--------------------------------------------------------------- */


    private fun onAuthStateChanged(state: Auth) {
        when (state) {
            is Auth.Anonymous -> {
                signInAnonymouslyIfNeeded()
            }
            is Auth.Firebase -> {
                AppLog.logger.verbose("AuthController. ${"Authenticated with ${state.firebaseUser.providerId} ${state.uid} anonymous: ${state.firebaseUser.isAnonymous}"}")
            }
        }
    }

    // Waits for the remote config before trying an anonymous sign-in
    private fun signInAnonymouslyIfNeeded() {
        AppLog.logger.logToCrashlytics("AuthController. ${"Waiting config update before anonymous signin"}")

        RemoteModule.instance.config
            .onReady { attemptAnonymousSignIn() }
            .start()
    }

    private fun attemptAnonymousSignIn() {
        // When the remote flag is off, no account is created. Setting Anonymous does nothing if
        // that is already the state.
        if (!RemoteModule.instance.anonymousEnabled().blockingGetWithTimeout(false)) {
            AppLog.logger.logToCrashlytics("AuthController. ${"Anonymous authentication disabled"}")
            setAuthState(Auth.Anonymous)
            return
        }


        // An existing user, anonymous or permanent, is never replaced by a new anonymous account.
        if (auth.currentUser == null) {
            AppLog.logger.logToCrashlytics("AuthController. ${"Creating anonymous account"}")

            // SigningIn lasts until a completion handler recomputes the state from authState.
            setAuthenticationState(AuthenticationState.SigningIn)

            auth.signInAnonymously().addOnCompleteListener { onAnonymousSignInComplete(it) }
        } else {
            AppLog.logger.logToCrashlytics("AuthController. ${"Already authenticated"}")
        }
    }

    private fun onAnonymousSignInComplete(task: Task<*>) {
        if (task.isSuccessful) {
            // Signed in, fetch the token
            AppLog.logger.debug("AuthController. ${"signInAnonymously:success"}")
            fetchIdToken()
        } else {
            AppLog.logger.verboseFormat("AuthController. ${"signInAnonymously:failure"}", task.exception)
            updateAuthenticationState()
        }
    }

    private fun fetchIdToken() {
        AppLog.logger.verbose("AuthController. ${"Attempt to get token"}")
        val user = auth.currentUser
        if (user != null) {
            // With forceRefresh false, Firebase returns the cached token unless it has expired.
            user.getIdToken(false)
                .addOnCompleteListener { onTokenFetched(it) }
        } else {
            updateAuthenticationState()
        }
    }

    private fun onTokenFetched(task: Task<*>) {
        if (task.isSuccessful) {
            // expirationTimestamp is in seconds and Date expects milliseconds, e.g. 1700000000
            // becomes 1700000000000. The stored expiry stays in seconds.
            AppLog.logger.verbose("AuthController. ${"Token: [hidden] - ${Date((task.result as GetTokenResult).expirationTimestamp * 1000)}"}")
            val result = (task.result as GetTokenResult?)
            // A null result or token is stored as an empty string, and the expiry as 0.
            saveIdToken(result?.token ?: "")
            saveTokenExpiry(result?.expirationTimestamp ?: 0L)

            // The callback sees the new token before the authentication state is updated
            val user = auth.currentUser

            // The token and expiry are read back from prefs, and apply() updates the in-memory
            // values at once, so this sees the values saved just above.
            val updated = if (user != null) Auth.Firebase(user, idToken, tokenExpiry) else Auth.Anonymous

            AppLog.logger.debug("AuthController. ${"${authenticationState is AuthenticationState.SignedIn.Anonymous} && ${updated.isRegistered()}"}")

            // Nothing in this block runs unless the callback invokes next, so authState and the
            // token stream change only when the callback calls it.
            tokenCallback(idToken) {
                AppLog.logger.debug("AuthController. ${"Trigger complete"}")

                // Later token updates are ignored
                tokenCallback = ::discardTokenCallback
                setAuthState(updated)

                if (result != null) {
                    val token = result.token
                    if (token != null) {
                        idTokenSubject.onNext(token)
                    }
                }
            }
        } else {
            AppLog.logger.debug("AuthController. ${"Failed to get auth token. ${task.exception}"}")
            updateAuthenticationState()
        }
    }

    /**
     * Replaces the callback once it has run, so later tokens are ignored
     */
    private fun discardTokenCallback(idToken: String, next: () -> Unit) {
    }

    /**
     * A missing key reads as an empty token and an expiry of 0.
     */
    private val idToken get() = prefs.getString("pref_id_token", "") ?: ""

    private val tokenExpiry get() = prefs.getLong("pref_token_expire_at", 0)

    /*------------------------------------------------------------------
     *
     *  isSigned in
     *
     *--------------------------------------------------------------- */

    val isSignedIn get() = authState !is Auth.Anonymous


    /**
     * SigningIn is never derived here, so any call ends a sign-in in progress by falling back to
     * the state implied by authState.
     */
    private fun updateAuthenticationState() {
        val current = authState
        when {
            current is Auth.Anonymous -> {
                setAuthenticationState(AuthenticationState.SignedOut)
            }
            current is Auth.Firebase && current.firebaseUser.isAnonymous -> {
                setAuthenticationState(AuthenticationState.SignedIn.Anonymous)
            }
            current is Auth.Firebase && !current.firebaseUser.isAnonymous -> {
                setAuthenticationState(AuthenticationState.SignedIn.Permanent)
            }
        }
    }

    /*------------------------------------------------------------------
     *
     *  Google Log In
     *
     *
     *--------------------------------------------------------------- */

    /**
     * Link the anonymous account with the newly signed in Google account
     *
     *
     * @param activity Parent activity
     * @param googleIdToken token from the GoogleSignInAccount to finish authentication
     */
    fun signInWithGoogle(activity: Activity, googleIdToken: String) {
        setAuthenticationState(AuthenticationState.SigningIn)

        // Only the Google id token is passed, and the access token is null.
        val credential = GoogleAuthProvider.getCredential(googleIdToken, null)

        // With a current user, the credential goes through linkWithCredential and the result to
        // onGoogleCredentialComplete. With no user, it signs in with the credential directly.
        auth.currentUser
            ?.linkWithCredential(credential)
            ?.addOnCompleteListener(activity) {
                onGoogleCredentialComplete(activity, credential, it)
            } ?: signInWithCredential(activity, credential)
    }

    /*------------------------------------------------------------------
     *
     *  Streams
     *
     *--------------------------------------------------------------- */

    fun authenticationStateStream(): Observable<Auth> {
        return authStateSubject.distinctUntilChanged()
    }

    /*------------------------------------------------------------------
     *
     *  Accessors
     *
     *--------------------------------------------------------------- */

    fun getToken(): String {
        val current = authState
        // The result is an empty string when the state is not Firebase or its token is null.
        return (if (current is Auth.Firebase) current.token else null) ?: ""
    }

}
