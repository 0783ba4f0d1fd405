/*
 * Lists the integer IDs of the layout resources for the library view fragments, bottom sheets,
 * list items and sort dialog. Code passes an ID to a layout inflater to build the view tree, then
 * reaches the child views inside it through the IDs in R$id.
 */
package com.dratetia.libraryview;

public final class R$layout {
	public static final int fragment_carousel_library_view = 2131558777;

	public static final int fragment_library_view = 2131558815;

	public static final int fragment_library_view_bottomsheet = 2131558816;

	public static final int fragment_sort_item_dialog = 2131558831;

	public static final int layout_library_view_action_item = 2131558897;

	public static final int layout_library_view_bottomsheet_item = 2131558898;

	public static final int layout_library_view_item = 2131558899;

	public static final int layout_section_title = 2131558916;

	public static final int layout_sort_action_item = 2131558919;

	public static final int layout_your_etextbook_library_item = 2131558922;

	public static final int layout_your_etextbook_library_no_mapped_channel_item = 2131558923;
	/**
	 * The private constructor prevents instances of this constant holder.
	 */
	private R$layout() {}
}
