/*
 * Models where channel content was opened from as a sealed Parcelable hierarchy that can be
 * written to a Parcel. Four singletons mirror the public OpeningLocation values and are reached
 * through fromExternal. DEEPLINK is used for path launches, and INNER_DEEPLINK wraps another
 * location. Every singleton's Creator returns the existing object, so identity survives a parcel
 * round trip.
 */
package com.melvivik.sdk.channels.main.features.channel.content.external

import android.os.Parcel
import android.os.Parcelable

/**
 * name is fixed by each subclass constructor and is never written to the Parcel; it comes back
 * with whichever object or class is recreated.
 */
sealed class OpeningLocationInternal(
    val name: String
) : Parcelable {
    object HOME : OpeningLocationInternal("HOME") {
        @JvmField
        val CREATOR: Parcelable.Creator<HOME> = Creator()

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The object has no state, so this int carries no information; the Creator reads and
            // discards it so both sides consume the same four bytes.
            out.writeInt(1)
        }

        class Creator : Parcelable.Creator<HOME> {
            override fun createFromParcel(parcel: Parcel): HOME {
                parcel.readInt()
                // Returning the singleton instead of a new instance keeps reference equality and
                // when-branches working after unparceling.
                return HOME
            }

            override fun newArray(size: kotlin.Int): Array<HOME?> {
                return arrayOfNulls(size)
            }
        }
    }

    object STUDYL2 : OpeningLocationInternal("STUDYL2") {
        @JvmField
        val CREATOR: Parcelable.Creator<STUDYL2> = Creator()

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class Creator : Parcelable.Creator<STUDYL2> {
            override fun createFromParcel(parcel: Parcel): STUDYL2 {
                parcel.readInt()
                return STUDYL2
            }

            override fun newArray(size: kotlin.Int): Array<STUDYL2?> {
                return arrayOfNulls(size)
            }
        }
    }

    object LIBRARY : OpeningLocationInternal("LIBRARY") {
        @JvmField
        val CREATOR: Parcelable.Creator<LIBRARY> = Creator()

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class Creator : Parcelable.Creator<LIBRARY> {
            override fun createFromParcel(parcel: Parcel): LIBRARY {
                parcel.readInt()
                return LIBRARY
            }

            override fun newArray(size: kotlin.Int): Array<LIBRARY?> {
                return arrayOfNulls(size)
            }
        }
    }

    object EREADER : OpeningLocationInternal("EREADER") {
        @JvmField
        val CREATOR: Parcelable.Creator<EREADER> = Creator()

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class Creator : Parcelable.Creator<EREADER> {
            override fun createFromParcel(parcel: Parcel): EREADER {
                parcel.readInt()
                return EREADER
            }

            override fun newArray(size: kotlin.Int): Array<EREADER?> {
                return arrayOfNulls(size)
            }
        }
    }

    object DEEPLINK : OpeningLocationInternal("DEEPLINK") {
        @JvmField
        val CREATOR: Parcelable.Creator<DEEPLINK> = Creator()

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class Creator : Parcelable.Creator<DEEPLINK> {
            override fun createFromParcel(parcel: Parcel): DEEPLINK {
                parcel.readInt()
                return DEEPLINK
            }

            override fun newArray(size: kotlin.Int): Array<DEEPLINK?> {
                return arrayOfNulls(size)
            }
        }
    }

    class INNER_DEEPLINK(
        val linkedLocation: OpeningLocationInternal
    ) : OpeningLocationInternal("INNER_DEEPLINK") {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // writeParcelable records the wrapped object's class name before its contents, so any
            // subclass can be nested, including another INNER_DEEPLINK.
            out.writeParcelable(linkedLocation, flags)
        }

        companion object CREATOR : Parcelable.Creator<INNER_DEEPLINK> {
            override fun createFromParcel(parcel: Parcel): INNER_DEEPLINK {
                // The class loader is needed to resolve the recorded subclass; the !! throws if
                // the Parcel yields null.
                return INNER_DEEPLINK(parcel.readParcelable<OpeningLocationInternal>(INNER_DEEPLINK::class.java.classLoader)!!)
            }

            override fun newArray(size: kotlin.Int): Array<INNER_DEEPLINK?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * Because this when is exhaustive over the enum, a new OpeningLocation value will not
         * compile until it gets a branch; DEEPLINK and INNER_DEEPLINK have no public counterpart.
         */
        fun fromExternal(location: OpeningLocation): OpeningLocationInternal {
            return when (location) {
                OpeningLocation.HOME -> OpeningLocationInternal.HOME
                OpeningLocation.STUDYL2 -> OpeningLocationInternal.STUDYL2
                OpeningLocation.LIBRARY -> OpeningLocationInternal.LIBRARY
                OpeningLocation.EREADER -> OpeningLocationInternal.EREADER
            }
        }
    }
}
