package com.lorrevo.WhatsappStickers.tasks

import android.os.AsyncTask
import com.google.gson.Gson
import com.lorrevo.WhatsappStickers.helper.PreferenceHelper
import com.lorrevo.WhatsappStickers.zenleto.StickerPackList
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.IOException

internal val http = OkHttpClient()

/** GETs url and reads the body of a successful answer; any other answer throws its status. */
internal fun <R> download(url: String, read: (ResponseBody) -> R): R =
        http.newCall(Request.Builder().url(url).build()).execute().use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $url")
            read(it.body!!)
        }

/**
 * Fetches the sticker list of the identifier given to execute from the sticker source: the URL
 * stored under SOURCE_KEY through PreferenceHelper, followed by the identifier as a path segment.
 */
class StickersFetchTask(private val callback: FetchCallback) : AsyncTask<String, Void, Any?>() {

    override fun doInBackground(vararg identifiers: String): Any? = try {
        val url = PreferenceHelper.get(SOURCE_KEY, "").toHttpUrl().newBuilder()
                .addPathSegment(identifiers[0]).build()
        download(url.toString()) { Gson().fromJson(it.charStream(), StickerPackList::class.java) }
    } catch (e: Exception) {
        e.message ?: e.toString()
    }

    override fun onPostExecute(result: Any?) {
        if (result is StickerPackList) callback.onFetched(result) else callback.onError(result.toString())
    }

    companion object {
        /** The setting that holds the sticker source's URL. */
        const val SOURCE_KEY = "sticker_source"
    }
}
