/*
 * Resolves, and creates if needed, the sticker directory at filesDir/MBSticker/stickersFolderName.
 * filesDir is cached after the first call, under a lock. ensureFolder returns null when either
 * directory cannot be created.
 */
package com.lorrevo.WhatsappStickers.utils

import android.content.Context
import android.util.Log
import java.io.File

object StickerStorage {
    /**
     * Public and mutable, so a value assigned directly is returned by resolveFilesDir instead of
     * context.filesDir.
     */
    @JvmField
    var cachedFilesDir: File? = null

    @JvmStatic
    @Synchronized
    fun resolveFilesDir(context: Context): File? {
        if (cachedFilesDir == null) {
            cachedFilesDir = context.filesDir
        }
        return cachedFilesDir
    }


    fun getStickerFolder(context: Context, stickersFolderName: String): File? {
        val cf = resolveFilesDir(context)!!
        return ensureFolder(cf, stickersFolderName)
    }

    private fun ensureFolder(baseDir: File, subDir: String?): File? {
        val cf = File(baseDir, "MBSticker")
        if (!cf.exists()) {
            if (!cf.mkdirs()) {
                Log.i("createFolder", "createFolder : MBSticker not exist")
                return null
            }
        }

        // getStickerFolder always passes a non-null name, so only other callers of this private
        // helper could stop here.
        if (subDir == null)
            return cf


        // mkdirs also creates nested levels when subDir contains separators; for example "pack1"
        // becomes filesDir/MBSticker/pack1.
        val ssf = File(baseDir, "MBSticker${File.separator}$subDir")
        if (!ssf.exists()) {
            if (!ssf.mkdirs()) {
                Log.i("createFolder", "createFolder : MBSticker/$subDir not exist")
                return null
            }
        }

        return ssf
    }
}
