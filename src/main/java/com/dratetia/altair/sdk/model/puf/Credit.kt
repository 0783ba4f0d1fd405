package com.dratetia.altair.sdk.model.puf

import android.os.Parcel
import android.os.Parcelable

data class Credit(
    val authorGroup: List<AuthorGroup>,
    val copyrightHolder: String,
    val copyrightYear: String,
    val edition: String,
    val publisherLocation: String,
    val publisherName: String,
    val title: List<Title>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // The count comes first so the reader knows how many entries follow; two author groups
            // give the int 2 and then four strings.
            writeInt(authorGroup.size)
            authorGroup.forEach {
                // Entries are written without a class header, so the reader has to call the nested
                // CREATOR itself rather than a generic readParcelable.
                it.writeToParcel(out, flags)
            }
            writeString(copyrightHolder)
            writeString(copyrightYear)
            writeString(edition)
            writeString(publisherLocation)
            writeString(publisherName)
            writeInt(title.size)
            title.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    data class AuthorGroup(val fullName: String, val affiliation: String) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeString(fullName)
                writeString(affiliation)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AuthorGroup> = AuthorGroupCreator()
        }

        class AuthorGroupCreator : Parcelable.Creator<AuthorGroup> {
            override fun createFromParcel(parcel: Parcel): AuthorGroup {
                with(parcel) {
                    // Reads fullName then affiliation, the order writeToParcel writes them; a null
                    // string from the parcel makes the !! throw.
                    return AuthorGroup(readString()!!, readString()!!.toString())
                }
            }

            override fun newArray(size: Int): Array<AuthorGroup?> = arrayOfNulls(size)
        }
    }

    data class Title(val type: String, val text: String) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeString(type)
                writeString(text)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Title> = TitleCreator()
        }

        class TitleCreator : Parcelable.Creator<Title> {
            override fun createFromParcel(parcel: Parcel): Title {
                with(parcel) {
                    // Reads type then text, in the order they were written.
                    return Title(readString()!!, readString()!!)
                }
            }

            override fun newArray(size: Int): Array<Title?> = arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Credit> = CreditCreator()
    }

    class CreditCreator : Parcelable.Creator<Credit> {
        override fun createFromParcel(parcel: Parcel): Credit {
            with(parcel) {
                // Reads everything in exactly the order writeToParcel wrote it. Any change to one
                // side must be made to the other, or later fields will read the wrong bytes.
                val authorGroupSize = readInt()
                // The list is sized to the read count up front; a count of 0 skips the loop and
                // gives an empty list.
                val authorGroups = ArrayList<AuthorGroup>(authorGroupSize)
                for (i in 0 until authorGroupSize) {
                    authorGroups.add(AuthorGroup.CREATOR.createFromParcel(parcel))
                }
                val copyrightHolder = readString()!!
                val copyrightYear = readString()!!
                val edition = readString()!!
                val publisherLocation = readString()!!
                val publisherName = readString()!!
                val titleSize = readInt()
                val titles = ArrayList<Title>(titleSize)
                for (i in 0 until titleSize) {
                    titles.add(Title.CREATOR.createFromParcel(parcel))
                }
                return Credit(
                    authorGroups,
                    copyrightHolder,
                    copyrightYear,
                    edition,
                    publisherLocation,
                    publisherName,
                    titles
                )
            }
        }

        override fun newArray(size: Int): Array<Credit?> = arrayOfNulls(size)
    }
}
