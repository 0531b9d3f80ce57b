/*
 * Stand-in for com.google.firebase:firebase-auth (not served here; Firebase's servers can't be reached).
 * Accounts live on this device only: an anonymous sign-in makes a user with a random uid, a Google
 * credential links it (or signs a Google user in), and id tokens are local opaque strings valid for an
 * hour. Only the members the app calls are here.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

open class AuthCredential(val provider: String, internal val idToken: String?)

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(PROVIDER_ID, idToken)
}

class FirebaseAuthUserCollisionException(val errorCode: String, message: String) : Exception(message)

class GetTokenResult(val token: String?, val expirationTimestamp: Long)

class AuthResult(val user: FirebaseUser?)

class FirebaseUser internal constructor(
    val uid: String,
    isAnonymous: Boolean,
    providerId: String
) {
    var isAnonymous: Boolean = isAnonymous
        private set
    var providerId: String = providerId
        private set

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val issuedAt = System.currentTimeMillis() / 1000
        return Tasks.forResult(GetTokenResult("local.$uid.$issuedAt", issuedAt + 3600))
    }

    /** Turns this (anonymous) user into the owner of the credential, unless another user owns it. */
    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> {
        val owner = FirebaseAuth.getInstance().ownerOf(credential)
        if (owner != null && owner.uid != uid) {
            return Tasks.forException(FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account."))
        }
        isAnonymous = false
        providerId = credential.provider
        FirebaseAuth.getInstance().own(credential, this)
        return Tasks.forResult(AuthResult(this))
    }
}

class FirebaseAuth private constructor() {
    private val owners = mutableMapOf<String, FirebaseUser>()

    var currentUser: FirebaseUser? = null
        private set

    fun signInAnonymously(): Task<AuthResult> {
        val user = FirebaseUser(UUID.randomUUID().toString(), true, "firebase")
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val user = ownerOf(credential) ?: FirebaseUser(UUID.randomUUID().toString(), false, credential.provider)
        own(credential, user)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    internal fun ownerOf(credential: AuthCredential): FirebaseUser? = owners[key(credential)]

    internal fun own(credential: AuthCredential, user: FirebaseUser) {
        owners[key(credential)] = user
    }

    private fun key(credential: AuthCredential) = credential.provider + ":" + credential.idToken

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
