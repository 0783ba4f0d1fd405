/*
 * Lists integer IDs for the drawable resources used by the library views: backgrounds, icons,
 * placeholders and shapes. Code loads each image or shape by passing its ID to the Android
 * resource APIs, and the number gives no clue to its content.
 */
package com.dratetia.libraryview;

public final class R$drawable {
	/**
	 * Because these are compile-time constants, they can serve as case labels in a switch
	 * statement, unlike values that are not constant.
	 */
	public static final int ada_book_placeholder = 2131231166;

	public static final int archive_etextbook_icon = 2131231352;

	public static final int card_container_bg = 2131231761;

	public static final int card_regular_bg = 2131231762;

	public static final int card_regular_bg_small = 2131231763;

	public static final int card_selection_bg = 2131231764;

	public static final int circular_progress_bar = 2131231793;

	public static final int circular_shape = 2131231794;

	/**
	 * The ic_ fields form an icon family. For example, ic_info_audiobook and ic_info_download sit
	 * next to each other here, but nothing in this class ties them to any particular view.
	 */
	public static final int ic_circle_remove = 2131232398;

	public static final int ic_close_btn = 2131232415;

	public static final int ic_info_ai_study = 2131232788;

	public static final int ic_info_audiobook = 2131232789;

	public static final int ic_info_delete = 2131232791;

	public static final int ic_info_download = 2131232792;

	public static final int ic_info_flashcard = 2131232793;

	public static final int ic_info_posts = 2131232796;

	public static final int ic_info_studyhelp = 2131232797;

	public static final int ic_more_horizontal = 2131232980;

	public static final int ic_sort_switch = 2131233406;

	public static final int ic_study_prep_default_avatar = 2131233470;

	public static final int ic_title_gradient = 2131233562;

	public static final int info_bottomsheet_background = 2131233696;

	public static final int mojo_btn_bg = 2131233781;

	public static final int mojo_new_btn_bg = 2131233793;

	public static final int dratetia_aqua_ic_check = 2131234049;

	public static final int popup_divider = 2131234060;

	public static final int select_checkbox = 2131234174;

	public static final int sort_bottom_sheet_shape = 2131234235;

	public static final int tooltip_bg = 2131234351;

	public static final int unselect_checkbox = 2131234366;
	/**
	 * The private constructor keeps callers from creating instances.
	 */
	private R$drawable() {}
}
