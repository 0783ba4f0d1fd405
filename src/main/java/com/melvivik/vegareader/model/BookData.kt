/*
 * Carries a book's identity, file paths, table of contents, user location and menu data, and
 * flattens it into an Android Parcel so it can be passed between components. Parcel data is
 * positional: the Parcel constructor must read fields in exactly the order and types that
 * writeToParcel writes them. Any added field has to go into both methods at the same position.
 * bronteToc and contentSelectorMenu are neither written nor read, so after a round trip they are
 * null.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.BronteToc

class BookData() : Parcelable {

    var bookTitle: String = ""
    var bookId: String = ""
    var authorName: String = ""
    var bookPassword: String? = null
    /**
     * -1 is the value when no type has been set or read.
     */
    var bookType: Int = -1
    var thumbnailUrl: String = ""
    var layout: Int = 0
    var citeBookManifestPath: String = ""
    var filePath: String = ""
    var courseId: String = ""
    var userId: String = ""
    var indexId: String?=null
    var bookToc: BookToc?=null
    var printPageInfo: List<PrintPageChildren>?=null
    var isCollectionType: Boolean = false
    var userLastLocation: UserLastLocation? = null
    var bronteToc: BronteToc? = null
    var isSocialAvailable: Boolean = false
    var launchSocialPost: Boolean = false
    var contentSelectorMenu: ContentSelectorMenu?=null
    var langCodePdf: String = ""
    var audioBookMenu: AudioBookMenu? = null
    var productModel: String= ""
    var channelID: String= ""
    var channelType: String= ""

    /**
     * Reads values back in the same sequence writeToParcel wrote them. Most strings fall back to
     * "" when the parcel holds null.
     */
    constructor(parcel: Parcel) : this() {
        bookTitle = parcel.readString() ?:""
        bookId = parcel.readString() ?: ""
        authorName = parcel.readString() ?:""
        // A null password is written as null but read back as "", so a round trip turns null into
        // an empty string.
        bookPassword = parcel.readString() ?: ""
        bookType = parcel.readInt()
        thumbnailUrl = parcel.readString() ?:""
        layout = parcel.readInt()
        citeBookManifestPath = parcel.readString() ?:""
        filePath = parcel.readString() ?:""
        courseId = parcel.readString() ?: ""
        userId = parcel.readString() ?: ""
        // Unlike the neighbouring strings, indexId stays nullable when read.
        indexId = parcel.readString()
        bookToc = parcel.readParcelable(BookToc::class.java.classLoader)
        // Pairs with writeTypedList below. A null list is written as a -1 length and read back as
        // null.
        printPageInfo = parcel.createTypedArrayList(PrintPageChildren.CREATOR)
        // Booleans travel as one byte, where 1 is true and 0 is false. Any nonzero byte reads as
        // true.
        isCollectionType = parcel.readByte() != 0.toByte()
        userLastLocation = parcel.readParcelable(UserLastLocation::class.java.classLoader)
        // langCodePdf sits after userLastLocation in the stream, not in declaration order,
        // matching its write position.
        langCodePdf = parcel.readString()?:""
        isSocialAvailable = parcel.readByte() != 0.toByte()
        launchSocialPost = parcel.readByte() != 0.toByte()
        audioBookMenu = parcel.readParcelable(AudioBookMenu::class.java.classLoader)
        productModel= parcel.readString()?:""
        channelID= parcel.readString()?:""
        channelType= parcel.readString()?:""
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookTitle)
        parcel.writeString(bookId)
        parcel.writeString(authorName)
        parcel.writeString(bookPassword)
        parcel.writeInt(bookType)
        parcel.writeString(thumbnailUrl)
        parcel.writeInt(layout)
        parcel.writeString(citeBookManifestPath)
        parcel.writeString(filePath)
        parcel.writeString(courseId)
        parcel.writeString(userId)
        parcel.writeString(indexId)
        parcel.writeParcelable(bookToc,flags)
        parcel.writeTypedList(printPageInfo)
        parcel.writeByte(if (isCollectionType) 1 else 0)
        parcel.writeParcelable(userLastLocation,flags)
        parcel.writeString(langCodePdf)
        parcel.writeByte(if (isSocialAvailable) 1 else 0)
        parcel.writeByte(if (launchSocialPost) 1 else 0)
        parcel.writeParcelable(audioBookMenu,flags)
        parcel.writeString(productModel)
        parcel.writeString(channelID)
        parcel.writeString(channelType)
    }

    /**
     * Android uses this CREATOR to rebuild instances; newArray returns an array of nulls of the
     * requested size.
     */
    companion object CREATOR : Parcelable.Creator<BookData> {
        override fun createFromParcel(parcel: Parcel): BookData {
            return BookData(parcel)
        }

        override fun newArray(size: Int): Array<BookData?> {
            return arrayOfNulls(size)
        }
    }
}
