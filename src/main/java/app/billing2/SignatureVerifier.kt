/*
 * Checks that a signature made with the given RSA public key covers the signed text. verify
 * rejects empty inputs, builds the key from its Base64 X.509 form, then runs a SHA1withRSA check.
 * Bad key text surfaces as an IOException, while a bad signature only yields false.
 */
package app.billing2

import android.text.TextUtils
import android.util.Base64
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Checks a purchase's signed data against the app's Play public key (RSA, SHA1withRSA).
 */
object SignatureVerifier {

    @JvmStatic
    @Throws(IOException::class)
    fun verify(base64PublicKey: String, signedData: String, signature: String): Boolean {
        // Any empty or null input fails early with false, before any key parsing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Logger.instance.warn("Purchase verification failed: missing data.")
            return false
        }
        val key = generatePublicKey(base64PublicKey)
        return verifySignature(key, signedData, signature)
    }

    @Throws(IOException::class)
    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        try {
            val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo; a malformed key ends as an
            // IOException, so callers of verify must catch it.
            return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            // A missing RSA provider is a platform failure, not bad input, so it is rethrown
            // unchecked.
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            throw IOException("Invalid key specification: $e")
        } catch (e: IllegalArgumentException) {
            throw IOException("Invalid public key: $e")
        }
    }

    private fun verifySignature(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        val signatureBytes = try {
            Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            // Signature text that is not valid Base64 counts as a failed check.
            Logger.instance.warn("Base64 decoding failed.")
            return false
        }
        return try {
            val verifier = Signature.getInstance("SHA1withRSA")
            verifier.initVerify(publicKey)
            // Kotlin's toByteArray encodes as UTF-8, so the bytes checked are the UTF-8 form of
            // the signed text.
            verifier.update(signedData.toByteArray())
            verifier.verify(signatureBytes)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            Logger.instance.warn("Invalid key specification.")
            false
        } catch (e: SignatureException) {
            Logger.instance.warn("Signature exception.")
            false
        }
    }
}
