/*
 * Holds a flat table of named int constants that other code reads by static field access; no
 * method computes or changes them. Most are compile-time constants set in their declarations, so
 * javac copies their values into any class that reads them. Three are blank finals set in the
 * static initializer, so they are read from this class at run time, and that read also triggers
 * its initialization. The class cannot be instantiated or subclassed, so the fields are its whole
 * surface. The shown values rise as the field names rise in ASCII order, and no two fields share a
 * value.
 */
package com.dratetia.ada.notebook;

/**
 * Being final with only a private constructor, the class works purely as a namespace: callers
 * write R$dimen.name and never hold an instance, and no subclass can add or shadow constants.
 */
public final class R$dimen {
    /**
     * Values start at 2131167051, and through this run each next field is one higher: this field
     * is 2131167051, the next is 2131167052, and so on up to 2131167151 on the field before the
     * two blank finals. Inserting a field here and keeping that pattern would mean shifting every
     * later value. Any class compiled against the old values keeps them until it is recompiled,
     * because these are constant variables that javac inlines.
     */
    public static final int mojo_noetbook_margin_bottom = 2131167051;
    public static final int mojo_notebook_add_button_text_size = 2131167052;
    public static final int mojo_notebook_back_icon_margin = 2131167053;
    public static final int mojo_notebook_chapter_checked_margin_end = 2131167054;
    public static final int mojo_notebook_chapter_list_view_margin_top = 2131167055;
    public static final int mojo_notebook_checkable_view_height = 2131167056;
    public static final int mojo_notebook_checkable_view_weight = 2131167057;
    /**
     * Height and width fields of one name stem sit side by side only because of the sort order, as
     * here with 2131167058 and 2131167059; nothing in the class ties the two values together.
     */
    public static final int mojo_notebook_circular_progressbar_height = 2131167058;
    public static final int mojo_notebook_circular_progressbar_width = 2131167059;
    public static final int mojo_notebook_clear_filter_button_radius = 2131167060;
    public static final int mojo_notebook_close_icon_height = 2131167061;
    public static final int mojo_notebook_close_icon_width = 2131167062;
    public static final int mojo_notebook_colors_highlight_image_margin_start = 2131167063;
    public static final int mojo_notebook_colors_highlight_image_padding = 2131167064;
    public static final int mojo_notebook_create_btn_margin = 2131167065;
    public static final int mojo_notebook_create_button_radius = 2131167066;
    public static final int mojo_notebook_delete_back_icon_padding = 2131167067;
    public static final int mojo_notebook_delete_button_radius = 2131167068;
    public static final int mojo_notebook_delete_margin_top = 2131167069;
    public static final int mojo_notebook_delete_title_toolbar_text_size = 2131167070;
    public static final int mojo_notebook_edit_bar_margin = 2131167071;
    public static final int mojo_notebook_edit_close_button_height = 2131167072;
    public static final int mojo_notebook_edit_close_button_weight = 2131167073;
    public static final int mojo_notebook_edit_mode_margin_top = 2131167074;
    public static final int mojo_notebook_edit_mode_padding = 2131167075;
    public static final int mojo_notebook_edit_title_text_size = 2131167076;
    public static final int mojo_notebook_edit_toolbar_margin_bottom = 2131167077;
    public static final int mojo_notebook_edit_toolbar_margin_top = 2131167078;
    public static final int mojo_notebook_empty_margin_top = 2131167079;
    public static final int mojo_notebook_empty_padding = 2131167080;
    public static final int mojo_notebook_empty_title_text_size = 2131167081;
    public static final int mojo_notebook_expand_icon_height = 2131167082;
    public static final int mojo_notebook_expand_icon_margin_end = 2131167083;
    public static final int mojo_notebook_expand_icon_width = 2131167084;
    public static final int mojo_notebook_export_circular_progressbar_height = 2131167085;
    public static final int mojo_notebook_export_circular_progressbar_width = 2131167086;
    public static final int mojo_notebook_export_note_margin_end = 2131167087;
    public static final int mojo_notebook_export_padding = 2131167088;
    public static final int mojo_notebook_filter_apply_button_radius = 2131167089;
    public static final int mojo_notebook_filter_apply_text_size = 2131167090;
    public static final int mojo_notebook_filter_border_height = 2131167091;
    public static final int mojo_notebook_filter_chapter_title_padding_start = 2131167092;
    public static final int mojo_notebook_filter_chapter_title_text_size = 2131167093;
    public static final int mojo_notebook_filter_checkable_padding = 2131167094;
    public static final int mojo_notebook_filter_clear_text_size = 2131167095;
    public static final int mojo_notebook_filter_colors_title_padding_start = 2131167096;
    public static final int mojo_notebook_filter_count_padding = 2131167097;
    public static final int mojo_notebook_filter_count_text_size = 2131167098;
    public static final int mojo_notebook_filter_drawable_padding = 2131167099;
    public static final int mojo_notebook_filter_dropdown_padding = 2131167100;
    public static final int mojo_notebook_filter_empty_title_text_size = 2131167101;
    public static final int mojo_notebook_filter_margin = 2131167102;
    public static final int mojo_notebook_filter_padding = 2131167103;
    public static final int mojo_notebook_filter_title_padding_end = 2131167104;
    public static final int mojo_notebook_filter_toolbar_height = 2131167105;
    public static final int mojo_notebook_filter_toolbar_radius = 2131167106;
    public static final int mojo_notebook_filter_view_height = 2131167107;
    /**
     * A worked check of the one-per-field run: this field is 57 declarations after the first one
     * and holds 2131167051 + 57 = 2131167108.
     */
    public static final int mojo_notebook_guideline_begin = 2131167108;
    public static final int mojo_notebook_hash_height = 2131167109;
    public static final int mojo_notebook_hash_width = 2131167110;
    public static final int mojo_notebook_highlight_content_padding = 2131167111;
    public static final int mojo_notebook_highlight_margin_top = 2131167112;
    public static final int mojo_notebook_highlight_padding_end = 2131167113;
    public static final int mojo_notebook_highlight_padding_start = 2131167114;
    public static final int mojo_notebook_highlight_text_size = 2131167115;
    public static final int mojo_notebook_highlight_view_margin_top = 2131167116;
    public static final int mojo_notebook_highlighted_image_padding = 2131167117;
    public static final int mojo_notebook_icon_note_height = 2131167118;
    public static final int mojo_notebook_icon_note_margin_right = 2131167119;
    public static final int mojo_notebook_icon_note_width = 2131167120;
    public static final int mojo_notebook_item_header_padding = 2131167121;
    public static final int mojo_notebook_legacy_message_card_min_width = 2131167122;
    public static final int mojo_notebook_margin = 2131167123;
    public static final int mojo_notebook_margin_5dp = 2131167124;
    public static final int mojo_notebook_margin_export_status_image = 2131167125;
    public static final int mojo_notebook_message_chapter_text_drawable_padding = 2131167126;
    public static final int mojo_notebook_message_chapter_text_margin_top = 2131167127;
    public static final int mojo_notebook_message_chapter_text_padding_bottom = 2131167128;
    public static final int mojo_notebook_message_chapter_text_padding_start = 2131167129;
    public static final int mojo_notebook_note_card_content_margin_top = 2131167130;
    public static final int mojo_notebook_note_card_content_text_size = 2131167131;
    public static final int mojo_notebook_note_card_elevation = 2131167132;
    public static final int mojo_notebook_note_card_margin = 2131167133;
    public static final int mojo_notebook_note_card_padding = 2131167134;
    public static final int mojo_notebook_note_card_radius = 2131167135;
    public static final int mojo_notebook_note_card_rounded_corner_radius = 2131167136;
    public static final int mojo_notebook_note_card_title_drawable_padding = 2131167137;
    public static final int mojo_notebook_note_card_title_text_size = 2131167138;
    public static final int mojo_notebook_note_delete_description_text_size = 2131167139;
    public static final int mojo_notebook_note_delete_margin_8dp = 2131167140;
    public static final int mojo_notebook_note_delete_margin_divider = 2131167141;
    public static final int mojo_notebook_note_delete_margin_top = 2131167142;
    public static final int mojo_notebook_note_delete_title_text_size = 2131167143;
    public static final int mojo_notebook_note_editor_edit_text_radius = 2131167144;
    public static final int mojo_notebook_note_editor_margin_top = 2131167145;
    public static final int mojo_notebook_note_editor_padding_top = 2131167146;
    public static final int mojo_notebook_note_highlight_content_padding = 2131167147;
    public static final int mojo_notebook_note_selected_count_text_size = 2131167148;
    public static final int mojo_notebook_note_selection_margin_start = 2131167149;
    public static final int mojo_notebook_note_selector_count_margin_start = 2131167150;
    public static final int mojo_notebook_note_selector_count_padding = 2131167151;
    /**
     * Declared without an initializer, this is a blank final and not a constant variable, so
     * readers load it from this class at run time instead of inlining it. The static initializer
     * gives it 2131167152, which fills the gap between 2131167151 on the line above and 2131167154
     * two lines below, keeping the sequence unbroken.
     */
    public static final int mojo_notebook_notes_chapter_text_size;
    /**
     * Also a blank final; it gets 2131167153 in the static initializer. Until that block runs the
     * field reads as 0, which only code running while this class is still initializing could
     * observe, since the block does nothing before its assignments.
     */
    public static final int mojo_notebook_notes_root_header_text_size;
    /**
     * The run of consecutive values resumes here at 2131167154 and continues one per field up to
     * 2131167177 on the last field of this prefix group.
     */
    public static final int mojo_notebook_padding = 2131167154;
    public static final int mojo_notebook_padding_10dp = 2131167155;
    public static final int mojo_notebook_popup_menu_option_text_size = 2131167156;
    public static final int mojo_notebook_progressbar_height = 2131167157;
    public static final int mojo_notebook_progressbar_width = 2131167158;
    public static final int mojo_notebook_rdcolor_height = 2131167159;
    public static final int mojo_notebook_rdcolor_weight = 2131167160;
    public static final int mojo_notebook_save_button_radius = 2131167161;
    public static final int mojo_notebook_snackbar_padding = 2131167162;
    public static final int mojo_notebook_tag_list_margin_top = 2131167163;
    public static final int mojo_notebook_tags_title_padding_start_end = 2131167164;
    public static final int mojo_notebook_tags_title_padding_top_bottom = 2131167165;
    public static final int mojo_notebook_title_height = 2131167166;
    public static final int mojo_notebook_title_padding = 2131167167;
    public static final int mojo_notebook_title_text_size = 2131167168;
    public static final int mojo_notebook_toolbar_circular_progressbar_height = 2131167169;
    public static final int mojo_notebook_toolbar_circular_progressbar_width = 2131167170;
    public static final int mojo_notebook_toolbar_margin = 2131167171;
    public static final int mojo_notebook_toolbar_margin_end = 2131167172;
    public static final int mojo_notebook_toolbar_margin_start = 2131167173;
    public static final int mojo_notebook_toolbar_text_size = 2131167174;
    public static final int mojo_notebook_view_margin = 2131167175;
    public static final int mojo_notebook_view_padding = 2131167176;
    public static final int mojo_notebook_weight = 2131167177;
    /**
     * Here the sequence jumps from 2131167177 to 2131167207, so the 29 values between them belong
     * to no field in this class; sort order alone does not make values consecutive.
     */
    public static final int moojo_notebook_height = 2131167207;
    /**
     * A larger jump follows, from 2131167207 to 2131167461, leaving 253 values that no field here
     * holds. After that, the one-per-field run resumes through 2131167533.
     */
    public static final int non_mojo_notebook_empty_state_image_height = 2131167461;
    public static final int note_card_bottom_margin = 2131167462;
    public static final int note_card_elevation = 2131167463;
    public static final int note_card_header_text = 2131167464;
    public static final int note_card_img_select_dimen = 2131167465;
    public static final int note_card_label_text = 2131167466;
    public static final int note_card_left_margin = 2131167467;
    public static final int note_card_right_margin = 2131167468;
    public static final int note_card_selected_arrow = 2131167469;
    public static final int note_card_tag_height = 2131167470;
    public static final int note_card_tag_padding = 2131167471;
    public static final int note_card_tag_text = 2131167472;
    public static final int note_card_top_margin = 2131167473;
    public static final int note_card_view_corner_radius = 2131167474;
    public static final int notebook_action_icon_height = 2131167475;
    public static final int notebook_action_icon_width = 2131167476;
    public static final int notebook_actionbar_cornerRadius = 2131167477;
    public static final int notebook_actionbar_height = 2131167478;
    public static final int notebook_chapter_list_item_image_height = 2131167479;
    public static final int notebook_chapter_list_item_image_padding = 2131167480;
    public static final int notebook_chapter_list_item_image_width = 2131167481;
    public static final int notebook_chapter_list_item_text_size = 2131167482;
    public static final int notebook_chapter_list_toolbar_text_size = 2131167483;
    public static final int notebook_cta_button_card_padding_top_bottom = 2131167484;
    public static final int notebook_cta_button_padding_start_end = 2131167485;
    public static final int notebook_cta_button_padding_top_bottom = 2131167486;
    public static final int notebook_editor_action_icon_height = 2131167487;
    public static final int notebook_editor_action_icon_width = 2131167488;
    public static final int notebook_editor_field_text_size = 2131167489;
    public static final int notebook_editor_highlight_image_max_height = 2131167490;
    public static final int notebook_editor_label_text_size = 2131167491;
    public static final int notebook_editor_suggestions_item_spacing = 2131167492;
    public static final int notebook_export_text_size = 2131167493;
    public static final int notebook_filter_count_text_size = 2131167494;
    public static final int notebook_filter_empty_text_size = 2131167495;
    public static final int notebook_filter_emptymessage_text_size = 2131167496;
    public static final int notebook_filter_header_text_size = 2131167497;
    public static final int notebook_filter_title_text_size = 2131167498;
    public static final int notebook_highlight_image_height = 2131167499;
    public static final int notebook_highlight_image_large_max_height = 2131167500;
    public static final int notebook_highlight_image_max_height = 2131167501;
    public static final int notebook_highlight_image_max_width = 2131167502;
    public static final int notebook_highlight_image_width = 2131167503;
    public static final int notebook_highlight_label_text_size = 2131167504;
    public static final int notebook_highlight_margin_left = 2131167505;
    public static final int notebook_highlight_margin_top = 2131167506;
    public static final int notebook_highlight_mathml_image_large_max_height = 2131167507;
    public static final int notebook_highlight_mathml_image_large_max_width = 2131167508;
    public static final int notebook_highlight_mathml_image_max_height = 2131167509;
    public static final int notebook_highlight_mathml_image_max_width = 2131167510;
    public static final int notebook_highlight_padding = 2131167511;
    public static final int notebook_highlighttext_label_text_size = 2131167512;
    public static final int notebook_instructor_drawable_padding = 2131167513;
    public static final int notebook_tag_list_create_tag_button_height = 2131167514;
    public static final int notebook_tag_list_create_tag_layout_height = 2131167515;
    public static final int notebook_tag_list_create_tag_message_text_size = 2131167516;
    public static final int notebook_tag_list_create_tag_text_size = 2131167517;
    public static final int notebook_tag_list_edit_tag_text_size = 2131167518;
    public static final int notebook_tag_list_item_height = 2131167519;
    public static final int notebook_tag_list_item_tag_count_text_size = 2131167520;
    public static final int notebook_tag_list_item_text_size = 2131167521;
    public static final int notebook_tag_list_note_selection_text_size = 2131167522;
    public static final int notebook_tag_popover_item_text_size = 2131167523;
    public static final int notebook_text_size_large = 2131167524;
    public static final int notebook_text_size_medium = 2131167525;
    public static final int notebook_text_size_small = 2131167526;
    public static final int notebook_text_size_ultra_large = 2131167527;
    public static final int notebook_text_size_x_large = 2131167528;
    public static final int notebook_text_size_x_small = 2131167529;
    public static final int notebook_toolbar_text_size = 2131167530;
    public static final int notebook_viewer_field_text_size = 2131167531;
    public static final int notebook_viewer_height = 2131167532;
    public static final int notebook_viewer_label_text_size = 2131167533;
    /**
     * A third blank final, set to 2131167534 in the static initializer. That value is the next one
     * after 2131167533 above, so this field continues the run even though its value is not written
     * on this line.
     */
    public static final int notecard_filter_arrow_padding;
    /**
     * The last group jumps to 2131168270 and is not consecutive: 2131168270, 2131168272,
     * 2131168277, 2131168278, 2131168280, 2131168281 and 2131168283 skip 271, 273 to 276, 279 and
     * 282. The values still rise with the names in ASCII order, so snackBar sorts after small
     * because m comes before n.
     */
    public static final int text_large = 2131168270;
    public static final int text_medium = 2131168272;
    public static final int text_small = 2131168277;
    public static final int text_snackBar = 2131168278;
    public static final int text_ultra_large = 2131168280;
    public static final int text_very_small = 2131168281;
    public static final int text_x_large = 2131168283;

    /**
     * Private and empty, so nothing outside can create an instance, and the constants are
     * reachable only as static fields.
     */
    private R$dimen() {
    }

    static {
        // Runs once, when the class is initialized, and only assigns the three blank finals. The
        // compile-time constants above already hold their values before it runs, since constant
        // fields are initialized first. Because these three are not constants, reading any of them
        // from another class triggers this block if it has not yet run, whereas reading an inlined
        // field does not touch the class at all.
        mojo_notebook_notes_chapter_text_size = 2131167152;
        mojo_notebook_notes_root_header_text_size = 2131167153;
        // Assigned last, though its declaration sits near the end of the field list. The order of
        // these three assignments makes no difference, because none of them reads another.
        notecard_filter_arrow_padding = 2131167534;
    }
}
