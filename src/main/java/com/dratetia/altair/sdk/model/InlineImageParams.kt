/*
 * Carries an inline image's content, resolved URL, alt text, and a width and height parsed from
 * optional text. The Parcel constructor passes the five stored strings back through the primary
 * constructor, so the URL is resolved again and the text is parsed again. It then overwrites
 * height and width with the parceled ints.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable
import app.content.view.CiteLogger
import app.content.view.ImageUtils

class InlineImageParams(val content: String, url: String?, private val widthText: String?, private val heightText: String?, val altText: String) : Parcelable {
	private val logTag = "InlineImageParams"

	val url = ImageUtils.resolveUrl(url)

	var height = 0
		private set

	var width = 0
		private set

	/**
	 * Missing text gives -1. Unparsable text is logged and stops parsing. With heightText "abc",
	 * height stays 0 and width is never parsed, so it also stays 0.
	 */
	init {
		try {
			height = if (heightText != null)
				Integer.parseInt(heightText)
			else
				-1
			width = if (widthText != null)
				Integer.parseInt(widthText)
			else
				-1
		} catch (e: NumberFormatException) {
			CiteLogger.logThrowable(logTag, "Exception", e)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(content)
		parcel.writeString(url)
		parcel.writeString(widthText)
		parcel.writeString(heightText)
		parcel.writeString(altText)
		parcel.writeInt(height)
		parcel.writeInt(width)
	}

	constructor(parcel: Parcel) : this(
			parcel.readString() ?: "",
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString() ?: ""
	) {
		// Overwrites what init just derived, so the parceled numbers take precedence over the
		// re-parsed text.
		height = parcel.readInt()
		width = parcel.readInt()
	}

	companion object {
		@JvmField val CREATOR = object : Parcelable.Creator<InlineImageParams> {
			override fun createFromParcel(parcel: Parcel): InlineImageParams {
				return InlineImageParams(parcel)
			}

			override fun newArray(size: Int): Array<InlineImageParams?> {
				return arrayOfNulls(size)
			}
		}
	}
}
