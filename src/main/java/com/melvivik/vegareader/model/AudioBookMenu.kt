/*
 * Holds audio player menu settings (two toggles, playback speed and skip option) and carries them
 * through an Android Parcel. Speed and skip are stored as enum constant names, defaulting to
 * NORMAL and PARAGRAPH. The parcel constructor reads fields in the same order writeToParcel writes
 * them, and CREATOR rebuilds instances through that constructor.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import app.audio.player.PlaybackSpeed
import app.audio.player.SkipOption

class AudioBookMenu() : Parcelable {

    var isSyleVikToggleEnabled: Boolean = false
        get() = field
        set(value) {
            field = value
        }
    var isPauseAtEndToggleEnabled: Boolean = true
        get() = field
        set(value) {
            field = value
        }

    var speed: String = PlaybackSpeed.NORMAL.name
        get() = field
        set(value) {
            field = value
        }
    var skipAudio: String = SkipOption.PARAGRAPH.name
        get() = field
        set(value) {
            field = value
        }

    /**
     * Reading out of write order would give bytes and strings to the wrong fields. A null string
     * falls back to the default name.
     */
    constructor(parcel: Parcel) : this() {
        // Any nonzero byte reads as true, matching the 1 or 0 written.
        isSyleVikToggleEnabled = parcel.readByte() != 0.toByte()
        isPauseAtEndToggleEnabled = parcel.readByte() != 0.toByte()
        speed = parcel.readString() ?: PlaybackSpeed.NORMAL.name
        skipAudio = parcel.readString() ?: SkipOption.PARAGRAPH.name
    }

    /**
     * The two toggles are written first, followed by speed and skipAudio.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSyleVikToggleEnabled) 1 else 0)
        parcel.writeByte(if (isPauseAtEndToggleEnabled) 1 else 0)
        parcel.writeString(speed)
        parcel.writeString(skipAudio)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AudioBookMenu> {
        override fun createFromParcel(parcel: Parcel): AudioBookMenu {
            return AudioBookMenu(parcel)
        }

        override fun newArray(size: Int): Array<AudioBookMenu?> {
            return arrayOfNulls(size)
        }
    }


}
