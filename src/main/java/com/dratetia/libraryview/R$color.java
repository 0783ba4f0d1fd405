/*
 * Lists the integer IDs of the color resources used by the library view screens. Code turns an ID
 * into an actual color through the Android resource APIs, so these numbers name colors but do not
 * encode them. The field names are the only link from code to each resource, and renaming one
 * breaks every reference to it.
 */
package com.dratetia.libraryview;

public final class R$color {
	public static final int ada_title = 2131099765;

	public static final int archive_etext_book_color = 2131100003;

	public static final int book_cover_overlay = 2131100231;

	public static final int carousel_stroke_color = 2131100276;

	public static final int course_item_bg_color = 2131100529;

	public static final int course_item_select_bg_color = 2131100530;

	public static final int dark_text = 2131100548;

	public static final int inactive_color = 2131100764;

	public static final int inactive_warning_text_color = 2131100765;

	public static final int indigo = 2131100767;

	public static final int info_card_gradient_end = 2131100769;

	public static final int info_card_gradient_start = 2131100770;

	/**
	 * The name loader_defalut stands as spelled, and code must refer to it by exactly this name.
	 */
	public static final int loader_defalut = 2131100802;

	public static final int loader_selected = 2131100803;

	public static final int mojo_bg_white = 2131101647;

	public static final int mojo_card_dark_btn_active_text_color = 2131101664;

	public static final int mojo_dark_grey = 2131101683;

	public static final int mojo_text_color = 2131102225;

	public static final int new_indigo = 2131102369;

	public static final int dratetia_aqua_book_info_action = 2131102433;

	public static final int dratetia_aqua_close_text_color = 2131102434;

	public static final int dratetia_aqua_text_color = 2131102441;

	public static final int popup_text_pink = 2131102450;

	public static final int pure_white = 2131102483;

	public static final int see_all_text_color = 2131102561;
	/**
	 * The private constructor blocks instantiation; the class only groups constants.
	 */
	private R$color() {}
}
