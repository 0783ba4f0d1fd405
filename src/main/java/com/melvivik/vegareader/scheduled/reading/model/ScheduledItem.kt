/*
 * Models a nested tree that can be carried through an Android Parcel. A ScheduledItem holds
 * ReadingGroups, each group holds Resource entries, and each resource holds an Assignment and a
 * list of Children, each with its own Assignment. In every class, writeToParcel writes fields in
 * the same order that its Parcel constructor reads them. Lists go through writeTypedList and
 * createTypedArrayList with the child's CREATOR, and single objects go through writeParcelable and
 * readParcelable. Adding or moving a field means changing both sides in step.
 */
package com.melvivik.vegareader.scheduled.reading.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument constructor leaves every property at its default, and callers fill the public
 * mutable properties directly.
 */
class ScheduledItem() : Parcelable {
    var status: String? = null
    var message: String? = null
    var readingGroups: List<ReadingGroups>? = null
    var assignmentsCount: Int = 0
    var correlationId: String? = null

    /**
     * Reads in the order writeToParcel writes: status, message, groups, count, correlationId.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readString()
        message = parcel.readString()
        // A null list written by writeTypedList comes back as null rather than empty, so a missing
        // list stays distinguishable from an empty one.
        readingGroups = parcel.createTypedArrayList(ReadingGroups.CREATOR)
        assignmentsCount = parcel.readInt()
        correlationId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(message)
        parcel.writeTypedList(readingGroups)
        parcel.writeInt(assignmentsCount)
        parcel.writeString(correlationId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it compile to the static CREATOR field that Parcelable
     * requires. The nested classes repeat this pattern.
     */
    companion object CREATOR : Parcelable.Creator<ScheduledItem> {

        override fun createFromParcel(parcel: Parcel): ScheduledItem {
            return ScheduledItem(parcel)
        }

        override fun newArray(size: Int): Array<ScheduledItem?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * One group of the tree; its fourteen fields are read back in the order that writeToParcel
     * below writes them.
     */
    class ReadingGroups() : Parcelable {
        var dueDateStr: String? = null
        var dueDate: Long = 0
        var externalId: String? = null
        var status: String? = null
        var learningContextId: String? = null
        var released: Boolean = false
        var inProgress: Boolean = false
        var launchUri: String? = null
        var assignmentDueDate: String? = null
        var version: Int = 0
        var resource: List<Resource>? = null
        var bookId: String? = null
        var title: String? = null
        var dueInformations: String? = null

        constructor(parcel: Parcel) : this() {
            dueDateStr = parcel.readString()
            dueDate = parcel.readLong()
            externalId = parcel.readString()
            status = parcel.readString()
            learningContextId = parcel.readString()
            // Booleans are stored as a single byte, 1 or 0; any nonzero byte reads back as true.
            released = parcel.readByte() != 0.toByte()
            inProgress = parcel.readByte() != 0.toByte()
            launchUri = parcel.readString()
            assignmentDueDate = parcel.readString()
            version = parcel.readInt()
            // Each Resource in the list is rebuilt through Resource.CREATOR, which recurses into
            // its Assignment and Children.
            resource = parcel.createTypedArrayList(Resource.CREATOR)
            bookId = parcel.readString()
            title = parcel.readString()
            dueInformations = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(dueDateStr)
            parcel.writeLong(dueDate)
            parcel.writeString(externalId)
            parcel.writeString(status)
            parcel.writeString(learningContextId)
            // Must stay byte-sized to match the readByte calls in the Parcel constructor.
            parcel.writeByte(if (released) 1 else 0)
            parcel.writeByte(if (inProgress) 1 else 0)
            parcel.writeString(launchUri)
            parcel.writeString(assignmentDueDate)
            parcel.writeInt(version)
            parcel.writeTypedList(resource)
            parcel.writeString(bookId)
            parcel.writeString(title)
            parcel.writeString(dueInformations)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ReadingGroups> {
            override fun createFromParcel(parcel: Parcel): ReadingGroups {
                return ReadingGroups(parcel)
            }

            override fun newArray(size: Int): Array<ReadingGroups?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Pairs an optional Assignment with a list of Children, plus metadata and a due date that
     * defaults to 0.
     */
    class Resource() : Parcelable {
        var assignment: Assignment? = null
        var children: List<Children>? = null
        var metadata: String? = null
        var dueDate: Long = 0

        constructor(parcel: Parcel) : this() {
            // readParcelable restores whatever class name writeParcelable recorded, using
            // Assignment's class loader to find it. A null written there reads back as null.
            assignment = parcel.readParcelable(Assignment::class.java.classLoader)
            children = parcel.createTypedArrayList(Children.CREATOR)
            metadata = parcel.readString()
            dueDate = parcel.readLong()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes the class name ahead of the Assignment's data, unlike the typed lists, which
            // store no class names.
            parcel.writeParcelable(assignment, flags)
            parcel.writeTypedList(children)
            parcel.writeString(metadata)
            parcel.writeLong(dueDate)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Resource> {
            override fun createFromParcel(parcel: Parcel): Resource {
                return Resource(parcel)
            }

            override fun newArray(size: Int): Array<Resource?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A leaf under Resource holding its own optional Assignment and a launch URI string.
     */
    class Children() : Parcelable {
        var assignment: Assignment? = null
        var slateLaunchUri: String? = null

        /**
         * Reads the Assignment first and the URI second, matching writeToParcel.
         */
        constructor(parcel: Parcel) : this() {
            assignment = parcel.readParcelable(Assignment::class.java.classLoader)
            slateLaunchUri = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(assignment, flags)
            parcel.writeString(slateLaunchUri)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Children> {
            override fun createFromParcel(parcel: Parcel): Children {
                return Children(parcel)
            }

            override fun newArray(size: Int): Array<Children?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The innermost node, reached from both Resource and Children; released and contentVersion
     * default to false and 0.
     */
    class Assignment() : Parcelable {
        var id: String? = null
        var title: String? = null
        var href: String? = null
        var released: Boolean = false
        var contentVersion: Int = 0
        var parentItemId: String? = null

        /**
         * Reads fields in the same order writeToParcel writes them; released is a single byte here
         * too.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readString()
            title = parcel.readString()
            href = parcel.readString()
            released = parcel.readByte() != 0.toByte()
            contentVersion = parcel.readInt()
            parentItemId = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(title)
            parcel.writeString(href)
            parcel.writeByte(if (released) 1 else 0)
            parcel.writeInt(contentVersion)
            parcel.writeString(parentItemId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Assignment> {
            override fun createFromParcel(parcel: Parcel): Assignment {
                return Assignment(parcel)
            }

            override fun newArray(size: Int): Array<Assignment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
