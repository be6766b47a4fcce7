package com.lorrevo.WhatsappStickers.utils

import com.lorrevo.WhatsappStickers.zenleto.StickerPackList

/** Keeps the last sticker list fetched. */
object StickerPackHolder {
    @JvmStatic
    var packList: StickerPackList? = null
}
