package com.lorrevo.WhatsappStickers.zenleto

import android.os.Parcel
import android.os.Parcelable

/**
 * One saved sticker of a pack: the name of its image file in the pack's folder. The model package
 * names it Sticker.
 */
data class StickerItem(@JvmField var imageFile: String = "") : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageFile)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StickerItem> {
            override fun createFromParcel(parcel: Parcel) = StickerItem(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<StickerItem>(size)
        }
    }
}
