/*
 * Holds a video container element's seven strings (kind, src, alt, caption, content, caption6 and
 * uri) and copies all of them across an Android Parcel after the Element base part. Setters store
 * values unchanged. getCaption5 reads back caption6.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDivElement extends Element {
	
	private String src;
	private String alt;
	private String caption;
	private String kind;
	private String content;
	
	public VideoDivElement() {
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int getViewType() {
		// A fixed view-type code, independent of the strings this element holds.
		return 1041;
	}

	public String getSrc() {
		return src;
	}

	public String getAlt() {
		return alt;
	}
	
	public String getCaption() {
		return caption;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no special objects such as file descriptors.
		return 0;
	}

	
	public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The write order (kind, src, alt, caption, content, caption6, uri) differs from the field
		// declaration order, and the constructor reads this same sequence. A new field must go in
		// at the same position in both methods.
		dest.writeString(this.kind);
		dest.writeString(this.src);
		dest.writeString(this.alt);
		dest.writeString(this.caption);
		dest.writeString(this.content);
		dest.writeString(this.caption6);
		dest.writeString(this.uri);
	}

	protected VideoDivElement(Parcel in) {
		super(in);
		// readString returns null for any string that was written as null.
		this.kind = in.readString();
		this.src = in.readString();
		this.alt = in.readString();
		this.caption = in.readString();
		this.content = in.readString();
		this.caption6 = in.readString();
		this.uri = in.readString();
	}

	public static final Parcelable.Creator<VideoDivElement> CREATOR = new Parcelable.Creator<VideoDivElement>() {
		@Override
		public VideoDivElement createFromParcel(Parcel source) {
			// Delegates to the protected Parcel constructor; newArray returns an array of nulls.
			return new VideoDivElement(source);
		}

		@Override
		public VideoDivElement[] newArray(int size) {
			return new VideoDivElement[size];
		}
	};

	// Members the parsers and the reader set and read on this element.
	private String caption6;
	private String uri;

	public void setCaption6(String caption6) {
		this.caption6 = caption6;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/** The container's data-duration (which the parser sets as caption6): the clip's duration the reader's launcher hands the player. */
	public String getCaption5() {
		// Despite its name, this returns caption6; the class has no caption5 field.
		return caption6;
	}
}
