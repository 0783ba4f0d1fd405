package com.dratetia.aquila.common.data;

import android.os.Parcelable;

/**
 * An interactive's content document as the interactive views show it (a timeline): its id, title
 * and caption.
 */
public interface DataItem extends Parcelable {

    String id();

    String title();

    String caption();
}
