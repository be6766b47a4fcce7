package com.lorrevo.WhatsappStickers.zenleto

/**
 * The sticker list that the sticker source answers for an identifier (JSON read by Gson): packs
 * whose tray image and stickers are image URLs.
 */
class StickerPackList(val packs: List<StickerPack> = emptyList()) {

    class StickerPack(
            val identifier: String = "",
            val name: String = "",
            val publisher: String = "",
            val trayImageFile: String = "",
            val stickers: List<Sticker> = emptyList(),
    ) {
        class Sticker(val imageFile: String = "")
    }
}
