/*
 * Encrypts and decrypts byte arrays with AES-GCM. The data is laid out as a 4-byte nonce length,
 * then the nonce, then the ciphertext with its 128-bit tag. The key comes from the password when
 * one is given and otherwise from the key stored through CryptoHelper, with the nonce as salt, so
 * decrypt needs the same password or preferences that encrypt used.
 */
package crypto

import android.content.SharedPreferences
import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

class GcmCipher {
  private val keyProvider = CryptoHelper()
  fun decrypt(sharedPref: SharedPreferences, password: String?, encryptedData: ByteArray): ByteArray {
    val byteBuffer = ByteBuffer.wrap(encryptedData)
    val nonceLen = byteBuffer.getInt()
    // encrypt writes 12; lengths outside 12..15 are rejected with IllegalArgumentException before
    // any key is derived.
    require(nonceLen in 12..15) { "Nonce size is incorrect. Make sure that the incoming data is an AES encrypted file." }
    val nonce = ByteArray(nonceLen)
    byteBuffer.get(nonce)
    val key = password?.let { keyProvider.keyFromPassword(it, nonce) }
      ?: keyProvider.getOrCreateKey(sharedPref, nonce)
    // Everything after the nonce goes to doFinal, tag included, and doFinal throws if the tag does
    // not verify.
    val cipherBytes = ByteArray(byteBuffer.remaining())
    byteBuffer.get(cipherBytes)
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, nonce))
    return cipher.doFinal(cipherBytes)
  }

  fun encrypt(sharedPref: SharedPreferences, password: String?, data: ByteArray): ByteArray {
    val sr = SecureRandom()
    val nonce = ByteArray(12)
    sr.nextBytes(nonce)
    val key = password?.let { keyProvider.keyFromPassword(password, nonce) }
      ?: keyProvider.getOrCreateKey(sharedPref, nonce)
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, nonce)) //128 bit auth tag length
    val encryptedData = cipher.doFinal(data)
    // For 100 input bytes the result is 4 + 12 + 116 = 132 bytes, because GCM appends the 16-byte
    // tag to the ciphertext.
    val byteBuffer = ByteBuffer.allocate(4 + nonce.size + encryptedData.size)
    byteBuffer.putInt(nonce.size)
    byteBuffer.put(nonce)
    byteBuffer.put(encryptedData)
    return byteBuffer.array()
  }

}
