/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, using the password's bytes as both
 * key and IV.
 */
package com.prisarex.core.extension

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {
fun decrypt(content: String, password: String): String {
    if (content.isEmpty() || password.isEmpty()) {
        return ""
    }
    // Result starts as the input, so any failure in decoding or decryption returns content
    // unchanged after printing the stack trace.
    var result = content
    try {
        val iv = IvParameterSpec(password.toByteArray())
        val keyspec = SecretKeySpec(password.toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, keyspec, iv)
        val original = cipher.doFinal(Base64.decode(content, Base64.DEFAULT))
        result = String(original)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}
}
