/*
 * Encrypts text with an RSA public key and decrypts it with an RSA private key using OAEP padding,
 * passing ciphertext as Base64 strings. The public key is parsed once at construction, so a
 * malformed public key string throws there. The private key is parsed again on every decrypt call.
 * Both operations get a cipher from createCipher and then initialize it for the mode they need.
 */
package crypto.rsa

import android.util.Base64
import java.security.Key
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/**
 * RSA/ECB/OAEPPadding for Block Encryption
 */
class RsaCipher(
    publicKeyString: String,
    private val privateKeyString: String
) {

    private val publicKey: PublicKey = parsePublicKey(publicKeyString)

    private fun createCipher(key: Key): Cipher {
        return Cipher.getInstance(
            "RSA/ECB/OAEPPadding"
        ).apply {
            init(
                Cipher.ENCRYPT_MODE,
                key,
                OAEPParameterSpec(
                    "SHA-256",
                    "MGF1",
                    MGF1ParameterSpec.SHA1,
                    PSource.PSpecified.DEFAULT
                )
            )
            init(
                Cipher.ENCRYPT_MODE,
                key,
                OAEPParameterSpec(
                    "SHA-256",
                    "MGF1",
                    MGF1ParameterSpec.SHA256,
                    PSource.PSpecified.DEFAULT
                )
            )
        }
    }

    /**
     * Expects Base64 of a PKCS#8 encoded private key; bad Base64 or bad key bytes throw.
     */
    private fun parsePrivateKey(privateKey: String): PrivateKey {
        val keyFactory = KeyFactory.getInstance("RSA")
        val keySpec = PKCS8EncodedKeySpec(
            Base64.decode(
                privateKey,
                Base64.DEFAULT
            )
        )
        return keyFactory.generatePrivate(keySpec)
    }

    /**
     * Expects Base64 of an X.509 encoded public key.
     */
    private fun parsePublicKey(publicKey: String): PublicKey {
        val keyFactory = KeyFactory.getInstance("RSA")
        val keySpec = X509EncodedKeySpec(
            Base64.decode(
                publicKey,
                Base64.DEFAULT
            )
        )
        return keyFactory.generatePublic(keySpec)
    }

    /**
     * Decrypt a received encryptedString with our private key
     *
     * @param encryptedString the String to decrypt
     */
    fun decrypt(encryptedString: String): String {
        var resultString = "denied"
        // With no private key set, decrypt returns the literal denied instead of throwing.
        if (privateKeyString.isNotEmpty()) {
            val encryptedData = Base64.decode(
                encryptedString,
                Base64.DEFAULT
            )
            val key = parsePrivateKey(privateKeyString)
            val cipher = createCipher(key)
            cipher.init(Cipher.DECRYPT_MODE, key)
            // The whole input is one RSA block; a wrong key or corrupted data makes doFinal throw
            // rather than return text.
            val decryptedData = cipher.doFinal(encryptedData)
            resultString = decryptedData.toString(Charsets.UTF_8)
        }
        return resultString
    }

    /**
     * Encrypt a message with the public key
     *
     * @param message to encrypt
     */
    fun encrypt(message: String): String {
        val cipher = createCipher(publicKey)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val messageByteArray = message.toByteArray(Charsets.UTF_8)
        // Base64.DEFAULT inserts line breaks into longer output, and the DEFAULT decode in decrypt
        // accepts them.
        return Base64.encodeToString(
            cipher.doFinal(messageByteArray),
            Base64.DEFAULT
        )
    }
}
