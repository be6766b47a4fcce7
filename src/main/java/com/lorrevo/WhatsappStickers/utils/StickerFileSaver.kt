/*
 * Turns a bitmap into a sticker file. The bitmap is padded to a square, cut to 96x96 for PNG or
 * 512x512 for WebP, and encoded at quality lowered in steps of 5 until the bytes fall under a size
 * limit. A scaled copy is then written at that quality into the StickerStorage folder, and a
 * media-scan broadcast is sent for the file's Uri. Callers pass getTypePng or getTypeWebp as type.
 */
package com.lorrevo.WhatsappStickers.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.ThumbnailUtils
import android.net.Uri
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object StickerFileSaver {
    private val typePng=0
    private val typeWebp=1
    @get:JvmName("getTypeWebp") val getTypeWebp get() =  typeWebp
    @get:JvmName("getTypePng") val getTypePng get() = typePng

    @Throws(IOException::class)
    fun saveSticker(context: Context, stickersFolderName: String, fileName:String, bitmap: Bitmap, type:Int): Uri {
        // Any type other than typePng takes the WebP branch and ends up at 512x512; PNG ends up at
        // 96x96.
        var maxWidth = 96
        var maxHeight = 512
        if (typePng==type) {
            maxHeight = 96
        } else {
            maxWidth = 512
        }

        val bmp = padToSquare(bitmap)

        // OPTIONS_RECYCLE_INPUT recycles the padded copy bmp, not the caller's bitmap, because
        // padToSquare always returns a new bitmap.
        val scaledBitmap = ThumbnailUtils.extractThumbnail(
            bmp,
            maxWidth,
            maxHeight,
            ThumbnailUtils.OPTIONS_RECYCLE_INPUT
        )


        val mediaStorageSunDir = StickerStorage.getStickerFolder(context, stickersFolderName)
        val fC = File("${mediaStorageSunDir?.path}${File.separator}$fileName")


        Log.i("mediaStorageSunDir","c:${mediaStorageSunDir?.path}${File.separator}$fileName, ${Uri.fromFile(fC)}")


        // The limit is 102400 bytes for WebP and 51200 bytes for PNG.
        var size = 102400
        if (typePng==type) {
            size = 50*1024
        }
        // Starts at 104 because the loop subtracts 5 before encoding, so the first pass is at 99,
        // then 94, 89 and so on.
        var quality = 104
        // Equal to size, so the while condition holds and the loop runs at least once.
        var compressedSize = size

        // lower the quality step by step until the encoded size is below the limit
        while (compressedSize >= size) {
            val bC = ByteArrayOutputStream()
            quality -= 5
            Log.d("Quality", "Quality: $quality")
            if (typePng==type) {
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, quality, bC)
            } else {
                scaledBitmap.compress(Bitmap.CompressFormat.WEBP, quality, bC)
            }
            compressedSize = bC.toByteArray().size
            Log.d("Size", "c: $compressedSize")
        }

        val scaledDown = scaleBitmap(scaledBitmap, maxWidth, maxHeight,false)
        Log.i("scaleDown","scaleDown bitmap h :${scaledDown.height}, w:${scaledDown.width}")

        Log.i("scaleDown","scaleDown22222 bitmap h :${scaledDown.height}, w:${scaledDown.width}")

        try {
            val bC = ByteArrayOutputStream()
            // The file is encoded in the type's format at the quality found above.
            scaledDown.compress(if (typePng==type) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.WEBP, quality, bC)
            FileOutputStream(fC).use { fosC ->
                fosC.write(bC.toByteArray())
            }

        } catch (e: IOException) {
            // The caller hears of the failure; no Uri is broadcast or returned.
            e.printStackTrace()
            throw e
        }
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(fC)

        intent.data = contentUri

        context.sendBroadcast(intent)

        return contentUri
    }
    /**
     * Scales by the smaller of the two axis ratios, so the result fits inside the bounds and keeps
     * its aspect. For example, 1000x500 into 512x512 gives ratio min(0.512, 1.024) = 0.512, or
     * 512x256; 100x50 scales up by 5.12 to the same size.
     */
    fun scaleBitmap(realImage: Bitmap, maxWidth: Int, maxHeight: Int, filter: Boolean): Bitmap {
        val ratio = (maxWidth.toFloat() / realImage.width).coerceAtMost(maxHeight.toFloat() / realImage.height)
        val width = Math.round(ratio * realImage.width)
        val height = Math.round(ratio * realImage.height)

        return Bitmap.createScaledBitmap(realImage, width, height, filter)
    }
    /**
     * Centres the source on a new transparent ARGB_8888 square whose side is the longer edge. For
     * example, 300x500 gives paddingX (500-300)/2 = 100 and a 500x500 result. With an odd
     * difference the integer division rounds down, so the extra pixel falls on the right or
     * bottom.
     */
    private fun padToSquare(source: Bitmap): Bitmap {
        var width = source.width
        var height = source.height

        var paddingX = 0f
        var paddingY = 0f

        if (height > width) {
            // add horizontal padding
            paddingX = ((height - source.width) / 2).toFloat()
            width = height
        } else if (width > height) {
            // add vertical padding
            paddingY = ((width - source.height) / 2).toFloat()
            height = width
        }

        val st = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(st)
        canvas.drawBitmap(source, paddingX, paddingY, null)

        canvas.save()
        canvas.restore()

        return st
    }
}
