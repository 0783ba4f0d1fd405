/*
 * Holds an ordered list of child elements and copies it across an Android Parcel after the Element
 * base part. The children are written as a generic list and read back with Element's class loader.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WorkedExampleDivElement extends Element {
	
	private List<Element> children = new ArrayList<Element>();
	
	public WorkedExampleDivElement() {
	}
	
	public List<Element> getChildren() {
		return children;
	}

	@Override
	public int getViewType() {
		// A fixed view-type code that does not depend on the children.
		return 1033;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// leave out a reference to this element so parceling does not recurse into itself
		List<Element> elements = new ArrayList<Element>(this.children);
		elements.remove(this);
		dest.writeList(elements);
	}

	protected WorkedExampleDivElement(Parcel in) {
		super(in);
		// A fresh list replaces the initializer's list, and readList appends into it.
		this.children = new ArrayList<Element>();
		in.readList(this.children, Element.class.getClassLoader());
	}

	public static final Parcelable.Creator<WorkedExampleDivElement> CREATOR = new Parcelable.Creator<WorkedExampleDivElement>() {
		@Override
		public WorkedExampleDivElement createFromParcel(Parcel source) {
			return new WorkedExampleDivElement(source);
		}

		@Override
		public WorkedExampleDivElement[] newArray(int size) {
			return new WorkedExampleDivElement[size];
		}
	};
}
