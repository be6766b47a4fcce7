package com.lorrevo.WhatsappStickers.helper

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Keeps values as JSON in the "stickers" shared preferences. The sticker content provider calls
 * init when the app's process starts.
 */
object PreferenceHelper {
    private val gson = Gson()
    private lateinit var preferences: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        preferences = context.getSharedPreferences("stickers", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun <T> put(key: String, value: T) {
        preferences.edit().putString(key, gson.toJson(value)).apply()
    }

    /** The value stored under key, read back as the default's class, or the default. */
    @JvmStatic
    fun <T : Any> get(key: String, default: T): T =
            preferences.getString(key, null)?.let { gson.fromJson(it, default.javaClass) } ?: default
}
