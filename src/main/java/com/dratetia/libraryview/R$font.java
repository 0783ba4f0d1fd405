/*
 * Holds the resource IDs of the font files that the library views use. Code gets a typeface by
 * passing one of these IDs to the Android resource APIs.
 */
package com.dratetia.libraryview;

public final class R$font {
	public static final int hind_bold = 2131296265;

	public static final int hind_medium = 2131296267;

	public static final int hind_regular = 2131296268;

	public static final int hind_semibold = 2131296269;

	public static final int sf_pro_bold = 2131296277;

	public static final int sf_pro_regular = 2131296278;

	public static final int sf_pro_semibold = 2131296283;

	public static final int tt_commons_bold = 2131296290;

	public static final int ttcommons_demibold = 2131296295;

	public static final int ttcommons_medium = 2131296296;
	/**
	 * The private constructor makes the class a pure constant holder.
	 */
	private R$font() {}
}
