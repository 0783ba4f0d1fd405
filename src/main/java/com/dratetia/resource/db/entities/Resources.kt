/*
 * A mutable, parcelable record for one resource: book and parent ids, content, download link,
 * local and remote URLs, plus integer flags for download, extraction, role and UI status. Computed
 * properties derive download completion, user downloadability, and whether the link exists or
 * names a zip. Equality matches records on id or, failing that, on a shared non-null remoteUrl,
 * and a constant hash keeps that consistent. writeToParcel and the nested creator move all
 * twenty-one fields in one fixed order, so the two must change together.
 */
package com.dratetia.resource.db.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * With the default resourceDownloadStatus of 1, a freshly built record reports isDownloadCompleted
 * as false.
 */
class Resources(
    var id: Int = 0,
    var bookId: String? = null,
    var content: String? = null,
    var contentType: String? = null,
    var downloadAllowed: Int = -1,
    var downloadLink: String? = null,
    var downloadProgress: Int = -1,
    var fileType: String? = null,
    var label: String? = null,
    var launchBrowser: Int = -1,
    var localUrl: String? = null,
    var pageNo: String? = null,
    var parentId: String? = null,
    var remoteUrl: String? = null,
    var resourceDownloadStatus: Int = 1,
    var resourceExtractionStatus: Int = -11,
    var resourceId: String? = null,
    var resourceRole: Int = -1,
    var resourceUIStatus: Int = 0,
    var size: Float = 0.0f,
    var userDownload: Int = -1
) : Parcelable {

    // A download status of 5 marks a finished download.
    val isDownloadCompleted: Boolean
        get() = resourceDownloadStatus == 5


    /**The user may download this resource unless downloading is disallowed (1)
     * and only when the user download flag is set (1).*/
    val isUserDownloadable: Boolean
        get() {
            if (downloadAllowed == 1) {
                return false
            }

            if (userDownload != 1) {
                return false
            }

            return true
        }

    val hasDownloadLink: Boolean
        @JvmName("hasDownloadLink") get() {
            // True only for a non-null, non-empty link.
            return downloadLink.isNullOrEmpty() == false
        }

    val isZipFile: Boolean
        get() {
            // The suffix check is case-sensitive, so a link ending in ".ZIP" is not treated as a
            // zip.
            return downloadLink.isNullOrEmpty() == false && downloadLink?.endsWith(".zip") == true
        }


    //<editor-fold desc="Parcelable Members">
    override fun equals(other: Any?): Boolean {
        if (other !is Resources) {
            return false
        }

        // Ids 3 and 7 with the same non-null remoteUrl are equal; ids 3 and 7 with null remoteUrls
        // are not. Matching ids are equal whatever the URLs.
        if (this.id != other.id) {
            if (this.remoteUrl == null || this.remoteUrl != other.remoteUrl) {
                return false
            }
        }

        return true
    }

    override fun hashCode(): Int {
        // equals can match on id alone or on remoteUrl alone, so neither field can feed the hash
        // without splitting equal resources; every resource shares one hash value.
        return 0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write here must sit at the same position as its read in createFromParcel, because the
     * parcel carries no field names. Inserting a field in one place only would shift every value
     * after it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(id)
            writeString(bookId)
            writeString(content)
            writeString(contentType)
            writeInt(downloadAllowed)
            writeString(downloadLink)
            writeInt(downloadProgress)
            writeString(fileType)
            writeString(label)
            writeInt(launchBrowser)
            writeString(localUrl)
            writeString(pageNo)
            writeString(parentId)
            writeString(remoteUrl)
            writeInt(resourceDownloadStatus)
            writeInt(resourceExtractionStatus)
            writeString(resourceId)
            writeInt(resourceRole)
            writeInt(resourceUIStatus)
            writeFloat(size)
            writeInt(userDownload)
        }

    }

    companion object ResourcesCompanion {

        @JvmField
        val CREATOR: Parcelable.Creator<Resources> = ResourcesCreator()
    }

    class ResourcesCreator : Parcelable.Creator<Resources> {
        override fun createFromParcel(parcel: Parcel): Resources {
            return with(parcel) {

                Resources(
                    id = this.readInt(),
                    bookId = this.readString(),
                    content = this.readString(),
                    contentType = this.readString(),
                    downloadAllowed = this.readInt(),
                    downloadLink = this.readString(),
                    downloadProgress = this.readInt(),
                    fileType = this.readString(),
                    label = this.readString(),
                    launchBrowser = this.readInt(),
                    localUrl = this.readString(),
                    pageNo = this.readString(),
                    parentId = this.readString(),
                    remoteUrl = this.readString(),
                    resourceDownloadStatus = this.readInt(),
                    resourceExtractionStatus = this.readInt(),
                    resourceId = this.readString(),
                    resourceRole = this.readInt(),
                    resourceUIStatus = this.readInt(),
                    size = this.readFloat(),
                    userDownload = this.readInt()
                )
            }
        }

        /**
         * Returns a typed array of nulls that the framework fills when it unparcels arrays.
         */
        override fun newArray(size: Int): Array<Resources?> {
            return arrayOfNulls<Resources>(size)
        }
    }
    //</editor-fold>
}
