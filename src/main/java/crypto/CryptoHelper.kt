/*
 * Derives AES keys with PBKDF2 and reads and writes whole files as byte arrays. A key comes either
 * from a caller's password or from a random 15-character string that is generated once and kept in
 * SharedPreferences. Both paths go through deriveKey with the caller's bytes as salt, so the same
 * string and salt always give the same key.
 */
package crypto

import android.annotation.SuppressLint
import android.content.SharedPreferences
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.SecureRandom
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.random.asKotlinRandom

class CryptoHelper {

  private fun deriveKey(password: String, salt: ByteArray): SecretKey {
    // KEY_LEN * 8 asks PBKDF2 for 16 * 8 = 128 bits; the factory result is then rewrapped as an
    // AES key so Cipher accepts it.
    val spec = PBEKeySpec(password.toCharArray(), salt, KEY_ITERATIONS, KEY_LEN * 8)
    val key = SecretKeyFactory.getInstance(KEY_ALGORITHM).generateSecret(spec)
    return SecretKeySpec(key.encoded, "AES")
  }

  @SuppressLint("ApplySharedPref")
  fun getOrCreateKey(sharedPref: SharedPreferences, iv: ByteArray): SecretKey {
    val keyStr = sharedPref.getString(SECRET_KEY, null)
    if (keyStr == null) {
      // The alphabet has 26 + 26 + 9 = 61 characters; the digit zero is not included.
      val strings = ('a'..'z') + ('A'..'Z') + ('1'..'9')
      val random = SecureRandom().asKotlinRandom()
      val newKey = List(15) { strings.random(random) }.joinToString("")
      val key = deriveKey(newKey, iv)
      val editor = sharedPref.edit()
      editor.putString(SECRET_KEY, newKey)
      // commit writes synchronously, so the string is stored before the key is returned, and later
      // calls derive the same key from it.
      editor.commit()
      return key
    } else {
      return deriveKey(keyStr, iv)
    }
  }

  fun keyFromPassword(encryptPassword: String, iv: ByteArray): SecretKey {
    return deriveKey(encryptPassword, iv)
  }

  fun readFile(file: File): ByteArray {
    val bytes = file.readBytes()
    val buf = BufferedInputStream(file.inputStream())
    buf.read(bytes)
    buf.close()
    return bytes
  }


  fun writeFile(fileData: ByteArray, file: File) {
    // Passing false opens the file for overwrite, which replaces any earlier contents.
    val buf = BufferedOutputStream(FileOutputStream(file, false))
    try {
      buf.write(fileData)
      buf.flush()
    } finally {
      buf.close()
    }
  }

  companion object CryptoHelperCompanion {
    private const val KEY_ITERATIONS = 0x10000
    private const val KEY_LEN = 16
    private const val KEY_ALGORITHM = "PBKDF2WithHmacSHA1"
    private const val SECRET_KEY = "backupsecretkey"
  }
}
