package com.lorrevo.WhatsappStickers.model

/** A sticker of a StickerPack: the same class that the module builds as StickerItem. */
typealias Sticker = com.lorrevo.WhatsappStickers.zenleto.StickerItem
