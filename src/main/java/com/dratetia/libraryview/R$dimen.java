/*
 * Gives integer IDs for the dimension resources of the library views, such as carousel sizes,
 * margins, radii and text sizes. Code resolves an ID to a size through the Android resource APIs,
 * for example as pixels for the current screen density.
 */
package com.dratetia.libraryview;

public final class R$dimen {
	public static final int auth_home_side_margin = 2131165726;

	/**
	 * Each value is an identifier, not a size; adding or comparing two of these numbers gives no
	 * dimension.
	 */
	public static final int card_container_radius = 2131165818;

	public static final int carousel_corner_radius = 2131165833;

	public static final int carousel_download_text_size = 2131165834;

	public static final int carousel_header_margin = 2131165835;

	public static final int carousel_height = 2131165836;

	public static final int carousel_padding_start = 2131165837;

	public static final int carousel_stroke_padding = 2131165838;

	public static final int carousel_stroke_width = 2131165839;

	public static final int carousel_width = 2131165840;

	public static final int exam_ready_end_margin = 2131166189;

	public static final int library_view_study_prep_bg_dimension = 2131166468;

	public static final int margin_16 = 2131166871;

	public static final int margin_8dp = 2131166899;

	public static final int mojo_card_min_height = 2131167018;

	public static final int mojo_card_min_width = 2131167019;

	public static final int mojo_header_text_size = 2131167043;

	public static final int popup_width = 2131167628;

	public static final int radius_12dp = 2131167680;

	public static final int radius_3dp = 2131167681;

	public static final int see_all_download_text_size = 2131167884;

	public static final int sort_popup_width = 2131167908;
	/**
	 * The private constructor prevents instances, leaving only the static constants.
	 */
	private R$dimen() {}
}
