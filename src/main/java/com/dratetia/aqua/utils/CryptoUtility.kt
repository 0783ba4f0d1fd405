package com.dratetia.aqua.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The book download's device-key crypto: a product request is signed with the device's signature
 * key, and the book key it answers comes encrypted with the device key (DDK).
 */
class CryptoUtility {

    /** HMAC-SHA256 of data under the key's text, as Base64. */
    fun signData(data: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        return Base64.encodeToString(mac.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /**
     * Decrypts Base64 data (a 16-byte IV, then AES-CBC cipher text) with the Base64 device key; an
     * unreadable input gives "".
     */
    fun decryptData(data: String, key: String): String = try {
        val sealed = Base64.decode(data, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), IvParameterSpec(sealed, 0, 16))
        String(cipher.doFinal(sealed, 16, sealed.size - 16), Charsets.UTF_8)
    } catch (e: Exception) {
        ""
    }
}
