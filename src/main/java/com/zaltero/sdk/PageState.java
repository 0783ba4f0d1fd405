/*
 * Serializable record of a page list, with a dirty flag and a timestamp.
 */
package com.zaltero.sdk;

import java.io.Serializable;
import java.util.ArrayList;

class PageState implements Serializable
{
	public boolean dirty = false;
	public long timestamp = 0;
	public ArrayList<Integer> pageList = null;
}
