/*
 * Models an image with pins placed on it and makes the whole tree Parcelable so it can travel
 * through Android Parcels. Each type writes its fields in a fixed order in writeToParcel, and its
 * CREATOR reads them back in exactly that order. Pin, Location and Annotation are written inline
 * through their own writeToParcel, not through writeParcelable, so no class name is stored for
 * them. Nullable lists are encoded as a 0 or 1 presence flag, then a size, then the elements. Any
 * change to one side's field order must be mirrored on the other side.
 */
package com.dratetia.aquila.media.gallery.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.SimpleMediaItem

data class Hotspot(
    val id: String,
    val type: String? = "hotspot",
    val title: String,
    val longDescription: String? = null,
    val displayTitle: List<Content>? = null,
    val image: SimpleMediaItem,
    val pins: List<Pin>
) : Parcelable {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Hotspot> {
            override fun createFromParcel(parcel: Parcel): Hotspot {
                // Arguments follow the write order: id, type, title, longDescription,
                // displayTitle, image, pins. The !! on id, title and image makes reading throw if
                // the parcel holds null there.
                return Hotspot(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else {
                            // For example, flag 1 and size 2 followed by two Content parcelables
                            // give a two-element list. Size 0 makes the range 0..-1 empty, so the
                            // result is an empty list, not null.
                            val size = parcel.readInt()
                            (0..size - 1).fold(ArrayList<Content>(size), { al, _ -> al.add(parcel.readParcelable<Content>(Hotspot::class.java.classLoader)!!); al })
                        },
                        parcel.readParcelable<SimpleMediaItem>(Hotspot::class.java.classLoader)!!,
                        (0..parcel.readInt() - 1).fold(ArrayList<Pin>(), { al, _ -> al.add(Pin.CREATOR.createFromParcel(parcel)); al })
                )
            }

            override fun newArray(size: Int): Array<Hotspot?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(longDescription)
        // The flag is what keeps a null list distinct from an empty one after unparcelling.
        if (displayTitle == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(displayTitle.size)
            displayTitle.forEach { dest.writeParcelable(it, flags) }
        }
        dest.writeParcelable(image, flags)
        dest.writeInt(pins.size)
        // Pins are written inline, so the reader must use Pin.CREATOR directly rather than
        // readParcelable.
        pins.forEach { it.writeToParcel(dest, flags) }
    }

    override fun describeContents(): Int = 0

    data class Pin(
        val title: String? = "",
        val location: Location,
        val accessibleDescription: String? = null,
        val annotation: Annotation?) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Pin> {
                override fun createFromParcel(parcel: Parcel): Pin {
                    return Pin(
                            parcel.readString(),
                            Location.CREATOR.createFromParcel(parcel),
                            parcel.readString(),
                            if (parcel.readInt() == 0) null else Annotation.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<Pin?> = arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            location.writeToParcel(dest, flags)
            dest.writeString(accessibleDescription)
            if (annotation == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                annotation.writeToParcel(dest, flags)
            }
        }

        override fun describeContents(): Int = 0

        /**
         * Replaces the data-class toString and shows only the title and the pin coordinates.
         */
        override fun toString(): String {
            return "Pin: ${title} (${location.x} x ${location.y})"
        }

        internal val x: Int get() = location.x
        internal val y: Int get() = location.y
        /**
         * rX and rY are declared in the body, so they are left out of equals, hashCode, copy and
         * the parcel. A pin read from a parcel starts with both at 0f.
         */
        internal var rX: Float = 0f
        internal var rY: Float = 0f
    }

    data class Location(val x: Int, val y: Int) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Location> {
                override fun createFromParcel(parcel: Parcel): Location {
                    // Reads x then y, matching the order used in writeToParcel.
                    return Location(parcel.readInt(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<Location?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(x)
            dest.writeInt(y)
        }

        override fun describeContents(): Int = 0
    }

    data class Annotation(
            val displayTitle: List<Content>? = null,
            val description: List<Content>? = null) : Parcelable {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Annotation> {
                override fun createFromParcel(parcel: Parcel): Annotation {
                    // Two independent flag, size and elements blocks are read, displayTitle first
                    // and then description.
                    return Annotation(
                            if (parcel.readInt() == 0) null else {
                                val size = parcel.readInt()
                                (0..size - 1).fold(ArrayList<Content>(size), { al, _ -> al.add(parcel.readParcelable<Content>(Annotation::class.java.classLoader)!!); al })
                            },
                            if (parcel.readInt() == 0) null else {
                                val size = parcel.readInt()
                                (0..size - 1).fold(ArrayList<Content>(size), { al, _ -> al.add(parcel.readParcelable<Content>(Annotation::class.java.classLoader)!!); al })
                            })
                }

                override fun newArray(size: Int): Array<Annotation?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (displayTitle == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(displayTitle.size)
                displayTitle.forEach { dest.writeParcelable(it, flags) }
            }
            // Description must come after displayTitle because createFromParcel reads the blocks
            // in that order.
            if (description == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(description.size)
                description.forEach { dest.writeParcelable(it, flags) }
            }
        }

        override fun describeContents(): Int = 0
    }
}
