package com.dratetia.aqua.util

import timber.log.Timber
import java.io.File
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts a book file that was delivered encrypted (a ".bin" file). The file holds a 16-byte IV
 * followed by the AES/CBC/PKCS5 ciphertext; the key is the SHA-256 of the book's pass phrase.
 */
class PageDecryptor {

    /**
     * Writes the plain content of [path] to [output] and returns it as text; returns "" when the
     * file is missing, too short or does not decrypt with [secretKey].
     */
    fun decrypt(path: String, secretKey: String, output: File): String {
        return try {
            val data = File(path).readBytes()
            // The first 16 bytes are the IV alone, so a file of 16 bytes or fewer holds no
            // ciphertext.
            if (data.size <= 16) return ""
            // SHA-256 always gives 32 bytes, so any pass phrase yields an AES-256 key.
            val key = MessageDigest.getInstance("SHA-256").digest(secretKey.toByteArray(Charsets.UTF_8))
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(data, 0, 16))
            // A wrong key usually fails the padding check here and lands in the catch. The output
            // file is written only after a complete decrypt.
            val plain = cipher.doFinal(data, 16, data.size - 16)
            output.parentFile?.mkdirs()
            output.writeBytes(plain)
            String(plain, Charsets.UTF_8)
        } catch (e: Exception) {
            Timber.tag("PageDecryptor").e(e)
            ""
        }
    }
}
