/*
 * Holds the resource ID of the boolean resource isTablet, which code reads through the Android
 * resource system.
 */
package com.dratetia.libraryview;

public final class R$bool {
	public static final int isTablet = 2131034117;
	private R$bool() {}
}
