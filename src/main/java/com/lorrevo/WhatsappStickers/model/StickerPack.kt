/*
 * Holds a sticker pack's metadata and its list of Sticker objects, and lets Android pass a pack
 * between components by writing it to a Parcel and reading it back. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order. The sticker list is stored as
 * a count followed by each sticker's own parcel data. equals and hashCode cover all thirteen
 * properties, so two packs match only when every field, including the sticker list, matches.
 */
package com.lorrevo.WhatsappStickers.model

import android.os.Parcel
import android.os.Parcelable

data class StickerPack(
        @JvmField var identifier: String = "",
        @JvmField var name: String = "",
        @JvmField var publisher: String = "",
        @JvmField var trayImageFile: String = "",
        var publisherEmail: String = "",
        var publisherWebsite: String = "",
        var privacyPolicyWebsite: String = "",
        var licenseAgreementWebsite: String = "",
        var iosAppStoreLink: String = "",
        @JvmField var stickers: ArrayList<Sticker> = ArrayList(),
        var totalSize: Long = 0L,
        var androidPlayStoreLink: String = "",
        var isWhitelisted: Boolean = false,
) : Parcelable {

    override fun toString(): String {
        return "StickerPack(identifier='$identifier', name='$name', publisher='$publisher', trayImageFile='$trayImageFile', publisherEmail='$publisherEmail', publisherWebsite='$publisherWebsite', privacyPolicyWebsite='$privacyPolicyWebsite', licenseAgreementWebsite='$licenseAgreementWebsite', iosAppStoreLink='$iosAppStoreLink', stickers=$stickers, totalSize=$totalSize, androidPlayStoreLink='$androidPlayStoreLink', isWhitelisted=$isWhitelisted)"
    }

    /**
     * Zero means the written data contains no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerPack) return false

        if (identifier != other.identifier) return false
        if (name != other.name) return false
        if (publisher != other.publisher) return false
        if (trayImageFile != other.trayImageFile) return false
        if (publisherEmail != other.publisherEmail) return false
        if (publisherWebsite != other.publisherWebsite) return false
        if (privacyPolicyWebsite != other.privacyPolicyWebsite) return false
        if (licenseAgreementWebsite != other.licenseAgreementWebsite) return false
        if (iosAppStoreLink != other.iosAppStoreLink) return false
        // List equality compares the stickers one by one with Sticker.equals, so the same stickers
        // in a different order are not equal.
        if (stickers != other.stickers) return false
        if (totalSize != other.totalSize) return false
        if (androidPlayStoreLink != other.androidPlayStoreLink) return false
        return isWhitelisted == other.isWhitelisted
    }

    override fun hashCode(): Int {
        // Multiplying by 31 before each addition makes field order matter, so swapped values give
        // different hashes; using the same fields as equals keeps equal packs hashing alike.
        var result = identifier.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + publisher.hashCode()
        result = 31 * result + trayImageFile.hashCode()
        result = 31 * result + publisherEmail.hashCode()
        result = 31 * result + publisherWebsite.hashCode()
        result = 31 * result + privacyPolicyWebsite.hashCode()
        result = 31 * result + licenseAgreementWebsite.hashCode()
        result = 31 * result + iosAppStoreLink.hashCode()
        result = 31 * result + stickers.hashCode()
        result = 31 * result + totalSize.hashCode()
        result = 31 * result + androidPlayStoreLink.hashCode()
        result = 31 * result + (if (isWhitelisted) 1 else 0)
        return result
    }

    /**
     * The write order here is the read order in Creator.createFromParcel; inserting or reordering
     * a field on one side only shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(name)
        parcel.writeString(publisher)
        parcel.writeString(trayImageFile)
        parcel.writeString(publisherEmail)
        parcel.writeString(publisherWebsite)
        parcel.writeString(privacyPolicyWebsite)
        parcel.writeString(licenseAgreementWebsite)
        parcel.writeString(iosAppStoreLink)

        // The count goes first so the reader knows how many stickers to read before totalSize.
        parcel.writeInt(stickers.size)
        stickers.forEach { sticker ->
            sticker.writeToParcel(parcel, flags)
        }

        parcel.writeLong(totalSize)
        parcel.writeString(androidPlayStoreLink)
        // The Boolean is stored as an int of 1 or 0.
        parcel.writeInt(if (isWhitelisted) 1 else 0)
    }

    class Creator : Parcelable.Creator<StickerPack> {
        override fun createFromParcel(parcel: Parcel): StickerPack {
            // Each !! throws if a null string was read; this side writes only non-null Strings.
            val identifier = parcel.readString()!!
            val name = parcel.readString()!!
            val publisher = parcel.readString()!!
            val trayImageFile = parcel.readString()!!
            val publisherEmail = parcel.readString()!!
            val publisherWebsite = parcel.readString()!!
            val privacyPolicyWebsite = parcel.readString()!!
            val licenseAgreementWebsite = parcel.readString()!!
            val iosAppStoreLink = parcel.readString()!!

            val stickerCount = parcel.readInt()
            // The list is sized to the count, and a count of zero gives an empty list.
            val stickers = ArrayList<Sticker>(stickerCount)
            for (i in 0 until stickerCount) {
                stickers.add(Sticker.CREATOR.createFromParcel(parcel))
            }

            val totalSize = parcel.readLong()
            val androidPlayStoreLink = parcel.readString()!!
            // Any non-zero int reads back as true.
            val isWhitelisted = parcel.readInt() != 0

            return StickerPack(identifier, name, publisher, trayImageFile, publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite, iosAppStoreLink, stickers, totalSize, androidPlayStoreLink, isWhitelisted)
        }

        override fun newArray(size: Int): Array<StickerPack?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerPack> = Creator()
    }
}
