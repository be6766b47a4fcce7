package com.lorrevo.WhatsappStickers.tasks

import com.lorrevo.WhatsappStickers.zenleto.StickerPackList

/** Gets the sticker list that a StickersFetchTask fetched, or the text of its error. */
interface FetchCallback {
    fun onFetched(list: StickerPackList)

    fun onError(error: String)
}
