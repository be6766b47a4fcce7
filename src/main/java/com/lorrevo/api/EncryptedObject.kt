package com.lorrevo.api

import android.util.Base64
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * A request's parameters, sent encrypted: their JSON is encrypted with AES/CBC/PKCS5Padding under
 * the SHA-256 of the stored "x-device-id" (sent beside it by HeaderInterceptor), with a fresh
 * random IV that goes with the request as its own header. Both come Base64-encoded.
 */
class EncryptedObject {
    private val params = LinkedHashMap<String, Any?>()
    private val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }

    fun addParam(key: String, value: Any?) {
        params[key] = value
    }

    fun getEncryptedIV(): String = Base64.encodeToString(iv, Base64.NO_WRAP)

    fun getEncryptedRequestBody(): String {
        val key = MessageDigest.getInstance("SHA-256")
            .digest(Hawk.get("x-device-id", "").toByteArray(Charsets.UTF_8))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        val json = Gson().toJson(params).toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(cipher.doFinal(json), Base64.NO_WRAP)
    }
}
