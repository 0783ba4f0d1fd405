/*
 * Holds a set of reading display settings as mutable properties and carries them across Android
 * Parcels. writeToParcel writes two ints, fifteen flag bytes and three ints. The Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in exactly that order, so
 * the two methods must always change together.
 */
package app.dratetia.com.readingpreferenceview.model

import android.os.Parcel
import android.os.Parcelable

class PreferenceConfig() : Parcelable {
    /**
     * These defaults only apply to an instance built with the empty constructor, because the
     * Parcel constructor overwrites every field.
     */
    var fontSize: Int = 1
    var lineSpacing: Int = 0
    var bold: Boolean = false
    var italic: Boolean = false
    var underline: Boolean = false
    var nightMode: Boolean = false
    var justified: Boolean = false
    var autoScroll: Boolean = false
    var pageTurnAnimation: Boolean = false
    var showHeader: Boolean = true
    var hyphenation: Boolean = false
    var dyslexiaFont: Boolean = false
    var keepScreenOn: Boolean = false
    var highContrast: Boolean = false
    var tapToTurn: Boolean = false
    var verticalScroll: Boolean = false
    var showProgress: Boolean = false
    var marginTop: Int = 0
    var marginBottom: Int = 0
    var marginSide: Int = 0

    /**
     * Reads are positional, with no keys. If a field is added, dropped or moved here but not in
     * writeToParcel, every later read shifts. For example, skipping the italic read would load the
     * underline byte into italic.
     */
    constructor(parcel: Parcel) : this() {
        fontSize = parcel.readInt()
        lineSpacing = parcel.readInt()
        // Any nonzero byte reads as true, and only zero reads as false.
        bold = parcel.readByte() != 0.toByte()
        italic = parcel.readByte() != 0.toByte()
        underline = parcel.readByte() != 0.toByte()
        nightMode = parcel.readByte() != 0.toByte()
        justified = parcel.readByte() != 0.toByte()
        autoScroll = parcel.readByte() != 0.toByte()
        pageTurnAnimation = parcel.readByte() != 0.toByte()
        showHeader = parcel.readByte() != 0.toByte()
        hyphenation = parcel.readByte() != 0.toByte()
        dyslexiaFont = parcel.readByte() != 0.toByte()
        keepScreenOn = parcel.readByte() != 0.toByte()
        highContrast = parcel.readByte() != 0.toByte()
        tapToTurn = parcel.readByte() != 0.toByte()
        verticalScroll = parcel.readByte() != 0.toByte()
        showProgress = parcel.readByte() != 0.toByte()
        marginTop = parcel.readInt()
        marginBottom = parcel.readInt()
        marginSide = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fontSize)
        parcel.writeInt(lineSpacing)
        // Each flag takes one byte, written as 1 for true and 0 for false, which the constructor
        // decodes with its nonzero test.
        parcel.writeByte(if (bold) 1 else 0)
        parcel.writeByte(if (italic) 1 else 0)
        parcel.writeByte(if (underline) 1 else 0)
        parcel.writeByte(if (nightMode) 1 else 0)
        parcel.writeByte(if (justified) 1 else 0)
        parcel.writeByte(if (autoScroll) 1 else 0)
        parcel.writeByte(if (pageTurnAnimation) 1 else 0)
        parcel.writeByte(if (showHeader) 1 else 0)
        parcel.writeByte(if (hyphenation) 1 else 0)
        parcel.writeByte(if (dyslexiaFont) 1 else 0)
        parcel.writeByte(if (keepScreenOn) 1 else 0)
        parcel.writeByte(if (highContrast) 1 else 0)
        parcel.writeByte(if (tapToTurn) 1 else 0)
        parcel.writeByte(if (verticalScroll) 1 else 0)
        parcel.writeByte(if (showProgress) 1 else 0)
        parcel.writeInt(marginTop)
        parcel.writeInt(marginBottom)
        parcel.writeInt(marginSide)
    }

    /**
     * Returns zero because the parcel holds only ints and bytes and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreferenceConfig> {
        override fun createFromParcel(parcel: Parcel): PreferenceConfig {
            return PreferenceConfig(parcel)
        }

        /**
         * Returns an array of the requested length with every slot null, as Parcelable.Creator
         * requires for typed arrays.
         */
        override fun newArray(size: Int): Array<PreferenceConfig?> {
            return arrayOfNulls(size)
        }
    }
}
