/*
 * Downloads one image off the main thread through the shared download helper, then reports to the
 * listener on the main thread.
 */
package com.lorrevo.WhatsappStickers.tasks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import java.io.IOException

/** Downloads the image URL given to execute into a Bitmap and hands it to the listener. */
class StickerDownloadTask(context: Context, private val listener: DownloadListener) :
        AsyncTask<String, Void, Any?>() {

    interface DownloadListener {
        fun onDownloaded(bitmap: Bitmap)

        fun onError(error: String)
    }

    /**
     * The result is either the Bitmap or an error message string, and onPostExecute tells the two
     * apart by type. A body that does not decode becomes an IOException naming the URL.
     */
    override fun doInBackground(vararg urls: String): Any? = try {
        download(urls[0]) { BitmapFactory.decodeStream(it.byteStream()) }
                ?: throw IOException("not an image: ${urls[0]}")
    } catch (e: Exception) {
        e.message ?: e.toString()
    }

    override fun onPostExecute(result: Any?) {
        if (result is Bitmap) listener.onDownloaded(result) else listener.onError(result.toString())
    }
}
