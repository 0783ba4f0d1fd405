/*
 * Holds a content element made of two nested elements, a label, text, a caption and an ordered
 * list of child elements, and copies them across an Android Parcel after the Element base part.
 * The Parcel constructor, reached through CREATOR, must read fields in exactly the order
 * writeToParcel writes them. caption5 and url are held only in memory.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UCAElement extends Element {

	private Element firstElement;
	private Element secondElement;
	private String label;
	private String text;
	private String caption;
	private List<Element> children = new ArrayList<Element>();
	
	public UCAElement() {
	}
	
	public List<Element> getChildren() {
		return children;
	}
	
	public void setFirstElement(Element element) {
		this.firstElement = element;
	}
	public void setSecondElement(Element element) {
		this.secondElement = element;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public int getViewType() {
		// A fixed view-type code that does not depend on any field; each element class in this
		// package returns its own distinct code.
		return 1016;
	}
	
	public Element getFirstElement() {
		return firstElement;
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Fields go in this order: children, the two nested elements, then label, text and
		// caption. The constructor reads the same sequence, so a new field must be added at the
		// same position in both methods.
		dest.writeList(children);
		dest.writeParcelable(this.firstElement, flags);
		dest.writeParcelable(this.secondElement, flags);
		dest.writeString(this.label);
		dest.writeString(this.text);
		dest.writeString(this.caption);
	}

	public Element getSecondElement() {
		return secondElement;
	}

	public String getLabel() {
		return label;
	}

	public String getText() {
		return text;
	}

	protected UCAElement(Parcel in) {
		super(in);
		// children already holds the empty list from its field initializer, which runs after
		// super(in) returns, and readList appends into it using Element's class loader.
		in.readList(this.children, Element.class.getClassLoader());
		// A null element written by writeParcelable reads back as null.
		this.firstElement = in.readParcelable(Element.class.getClassLoader());
		this.secondElement = in.readParcelable(Element.class.getClassLoader());
		this.label = in.readString();
		this.text = in.readString();
		this.caption = in.readString();
	}

	public static final Parcelable.Creator<UCAElement> CREATOR = new Parcelable.Creator<UCAElement>() {
		@Override
		public UCAElement createFromParcel(Parcel source) {
			// Delegates to the protected Parcel constructor; newArray returns an array of nulls.
			return new UCAElement(source);
		}

		@Override
		public UCAElement[] newArray(int size) {
			return new UCAElement[size];
		}
	};

	// Members the parsers and the reader set and read on this element.
	private String caption5;
	private String url;

	/**
	 * Neither caption5 nor url is written to the parcel, so an element rebuilt through CREATOR has
	 * both null.
	 */
	public void setCaption5(String caption5) {
		this.caption5 = caption5;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/** The animation's own text, as the reader's launcher reads it. */
	public String getText2() {
		// Returns the same field as getText, so the two always agree.
		return text;
	}
}
