package com.welvimex.guessmusic.request

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The server sends the `data` of a successful reply as Base64 of its JSON text encrypted with
 * AES (ECB, PKCS5 padding) under the key both sides hold.
 */
object EncryptUtil {
    private const val KEY = "GuessMusic@2020!"

    /**
     * Malformed Base64 or a badly sized or padded ciphertext throws instead of returning.
     */
    fun decrypt(data: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // For AES the key's UTF-8 bytes must be 16, 24 or 32 long.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"))
        return String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)
    }
}
