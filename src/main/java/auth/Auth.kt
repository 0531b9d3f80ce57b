/*
 * Models the session as either anonymous or backed by a Firebase user with a token and its expiry;
 * callers branch on the subtype through isFirebase and isRegistered.
 */
package auth

import com.google.firebase.auth.FirebaseUser

sealed class Auth {
    object Anonymous : Auth()

    class Firebase(
        val firebaseUser: FirebaseUser,
        val token: String,
        val expiry: Long
    ) : Auth() {
        val uid: String
            get() = firebaseUser.uid

        /**
         * Two Firebase states are equal only when user, token and expiry all match, so a refreshed
         * token gives a different state.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false
            val other = o as Firebase
            if (firebaseUser != other.firebaseUser) return false
            if (token != other.token) return false
            return expiry == other.expiry
        }

        override fun hashCode(): Int {
            var result = firebaseUser.hashCode()
            result = 31 * result + token.hashCode()
            result = 31 * result + expiry.hashCode()
            return result
        }
    }

    fun isFirebase(): Boolean {
        return this is Firebase
    }

    fun isRegistered(): Boolean {
        // A Firebase session whose user is itself anonymous counts as Firebase but not as
        // registered.
        return this is Firebase && !firebaseUser.isAnonymous
    }
}
