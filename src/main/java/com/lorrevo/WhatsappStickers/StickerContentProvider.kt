/*
 * Serves saved sticker packs to another app through a ContentProvider. query builds pack and
 * sticker rows from the JSON kept in StickerPrefs, openFile opens a sticker's file in the pack's
 * folder from StickerStorage, and getType names each path's type. onCreate initialises
 * PreferenceHelper before any query reads the packs. Each query re-reads and re-parses every
 * stored pack, so packs saved later appear without restarting the provider. The provider accepts
 * no writes.
 */
package com.lorrevo.WhatsappStickers

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.google.gson.Gson
import com.lorrevo.WhatsappStickers.helper.PreferenceHelper
import com.lorrevo.WhatsappStickers.model.StickerPack
import com.lorrevo.WhatsappStickers.utils.StickerPrefs
import com.lorrevo.WhatsappStickers.utils.StickerStorage
import java.io.File

/**
 * The provider through which WhatsApp reads the packs that fetchStickers saved: the pack JSON kept
 * by StickerPrefs and the files under files/MBSticker/<identifier>.
 *
 *  - metadata and metadata/<identifier>: one row per pack
 *  - stickers/<identifier>: one row per sticker of the pack
 *  - stickers_asset/<identifier>/<file>: the file itself, opened read-only
 */
class StickerContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        PreferenceHelper.init(context!!)
        return true
    }

    private fun packs(): List<StickerPack> {
        val prefs = StickerPrefs()
        // Every stored key is parsed as one pack's JSON, and the key order becomes the row order.
        return prefs.getKeys().map { Gson().fromJson(prefs.getValue(it) as String, StickerPack::class.java) }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val segments = uri.pathSegments
        return when (segments.firstOrNull()) {
            METADATA -> MatrixCursor(PACK_COLUMNS).apply {
                // A bare metadata path lists every pack; metadata/<id> keeps only matching packs,
                // so an unknown id gives an empty cursor rather than null.
                packs().filter { segments.size == 1 || it.identifier == segments[1] }.forEach {
                    // Values follow PACK_COLUMNS order. The last three are fixed: image data
                    // version "1", caching allowed (0), and not animated (0).
                    addRow(arrayOf<Any>(it.identifier, it.name, it.publisher, it.trayImageFile,
                            it.androidPlayStoreLink, it.iosAppStoreLink, it.publisherEmail,
                            it.publisherWebsite, it.privacyPolicyWebsite, it.licenseAgreementWebsite,
                            "1", 0, 0))
                }
            }
            STICKERS -> MatrixCursor(STICKER_COLUMNS).apply {
                // A missing or unknown id, or a pack without stickers, leaves the cursor empty.
                // The emoji column is always an empty string.
                packs().find { it.identifier == segments.getOrNull(1) }?.stickers?.forEach {
                    addRow(arrayOf(it.imageFile, ""))
                }
            }
            else -> null
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val segments = uri.pathSegments
        // Segment 1 picks the pack's folder and segment 2 the file, so
        // stickers_asset/pack1/01.webp opens 01.webp in pack1's folder. A URI with fewer than
        // three segments throws.
        val folder = StickerStorage.getStickerFolder(context!!, segments[1])
        return ParcelFileDescriptor.open(File(folder, segments[2]), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? {
        val segments = uri.pathSegments
        return when (segments.firstOrNull()) {
            // The asset type comes from the file name alone: a .png name is image/png, and any
            // other name is image/webp.
            ASSETS -> if (segments.last().endsWith(".png")) "image/png" else "image/webp"
            else -> "vnd.android.cursor.dir/vnd.${uri.authority}.${segments.firstOrNull()}"
        }
    }

    /**
     * Inserts return null, and deletes and updates report 0 rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<String>?): Int = 0

    companion object {
        const val METADATA = "metadata"
        const val STICKERS = "stickers"
        const val ASSETS = "stickers_asset"

        val PACK_COLUMNS = arrayOf("sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link",
                "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version",
                "whatsapp_will_not_cache_stickers", "animated_sticker_pack")

        val STICKER_COLUMNS = arrayOf("sticker_file_name", "sticker_emoji")
    }
}
