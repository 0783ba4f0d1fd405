package com.dratetia.ada.notebook;

public final class R {
    public static final class layout {
        public static final int fragment_note_create_edit = 2131558820;
        public static final int fragment_note_delete = 2131558821;
        public static final int tabitem_text_layout = 2131559154;
        public static final int view_mojo_notebook_empty_state = 2131559308;
        public static final int view_mojo_notebook_filter_empty_state = 2131559315;
        public static final int view_notebook_item_header = 2131559335;

        public static final int view_mojo_notebook = 2131559303;
        public static final int view_mojo_notebook_toolbar = 2131559318;
        public static final int view_mojo_notebook_filter_dropdown_list = 2131559314;
        public static final int view_mojo_notebook_filter_colors = 2131559312;
        public static final int view_mojo_notebook_filter_colors_item = 2131559313;
        public static final int view_mojo_notebook_filter_chapter = 2131559310;
        public static final int view_mojo_notebook_filter_chapter_item = 2131559311;
        public static final int view_mojo_notebook_snackbar = 2131559317;
        public static final int view_mojo_notebook_item_header = 2131559316;
        public static final int view_mojo_old_note_card = 2131559319;
        public static final int view_mojo_note_highlight = 2131559301;
        public static final int view_mojo_note_editor = 2131559300;
        public static final int view_mojo_notebook_export = 2131559309;
        public static final int view_mojo_notebook_delete_state = 2131559307;
        public static final int view_mojo_notebook_chapter_list = 2131559305;
        public static final int view_mojo_notebook_chapter_item = 2131559304;
        public static final int view_mojo_notebook_chapter_list_item = 2131559306;
        public static final int view_mojo_note_single_item = 2131559302;
        public static final int view_notebook_tour_popup = 2131559337;

        public static final int view_note_highlight_image = 2131559331;
        public static final int view_note_highlight_text = 2131559332;
        public static final int view_note_link_popover = 2131559333;
        public static final int view_note_popup = 2131559334;
        public static final int view_notebook_markdown_editor = 2131559336;

        private layout() {}
    }

    public static final class plurals {
        public static final int note_selection_count = 2131886100;
        public static final int notebook_deletion_count = 2131886101;
        public static final int notebook_filter_your_notes = 2131886102;
        public static final int notebook_notes_count = 2131886103;
        public static final int notebook_toolbar_action_filter_count = 2131886104;

        private plurals() {}
    }

    public static final class string {
        // Actions
        public static final int action_cancel = 2132017516;
        public static final int action_export = 2132017520;
        public static final int action_undo = 2132017527;
        public static final int action_apply = 2132017512;
        public static final int action_edit = 2132017519;
        
        // Affiliate / Accessibility
        public static final int a11y_affiliate_message = 2132017162;
        public static final int a11y_affiliate_message_3 = 2132017164;
        public static final int a11y_pdf_download_message = 2132017284;
        public static final int a11y_notebook_chapter_title = 2132017274;
        public static final int a11y_notebook_filter_select = 2132017277;
        public static final int a11y_notebook_filter_expanded = 2132017276;
        public static final int a11y_notebook_filter_collapsed = 2132017275;

        // Ally Strings
        public static final int ally_double_tap_message = 2132017925;
        public static final int ally_filter_item_selected_tick = 2132017928;
        public static final int ally_highlighted_image = 2132017932;
        public static final int ally_highlighted_video = 2132017934;
        public static final int ally_highlighted_mathmlimage = 2132017933;
        public static final int ally_video_play_icon = 2132017980;
        public static final int ally_notebook_filter_collapse = 2132017939;
        public static final int ally_notebook_filter_expand = 2132017942;

        // Editor Strings
        public static final int create_new_tag = 2132018679;
        public static final int create_new_tag_message = 2132018680;
        public static final int create_tag = 2132018693;
        public static final int create_tag_hint = 2132018694;
        public static final int create_tag_label = 2132018695;
        public static final int create_note_title_select_chapter = 2132018691;

        // Markdown Editor
        public static final int notebook_markdown_editor_tab_text = 2132019840;
        public static final int notebook_markdown_editor_tab_visual = 2132019841;
        public static final int ally_save_button_updated = 2132017948;
        public static final int ally_tag_close_updated = 2132017979;

        // MOJO Notebook Strings
        public static final int mojo_notebook_edit_note = 2132019550;
        public static final int mojo_notebook_view_note = 2132019596;
        public static final int mojo_notebook_tags_text = 2132019586;
        public static final int mojo_notebook_empty_title = 2132019554;
        public static final int create_note_title_header = 2132018688;
        public static final int mojo_notebook_filter_chapter = 2132019556;
        public static final int mojo_notebook_chapters_text = 2132019533;
        public static final int create_note_note_header = 2132018682;
        public static final int mojo_notebook_create_note_text_hint = 2132019539;
        public static final int create_note_note_hint = 2132018683;
        public static final int notebook_markdown_editor_share_note = 2132019839;
        public static final int notebook_markdown_editor_unshare_note = 2132019842;
        public static final int mojo_notebook_note_all_selected_text = 2132019569;
        public static final int notebook_filter_title = 2132019832;
        public static final int notebook_filter_no_tags = 2132019826;
        public static final int notebook_filter_chapter_notes = 2132019818;
        public static final int mojo_notebook_title_no_notes = 2132019589;
        public static final int notebook_no_notes_created = 2132019844;
        public static final int notebook_empty_state_message = 2132019804;
        public static final int notebook_empty_state_header = 2132019803;
        public static final int mojo_notebook_empty_description = 2132019551;
        public static final int mojo_notebook_empty_filter_title = 2132019553;
        public static final int mojo_notebook_empty_filter_description = 2132019552;
        public static final int mojo_notobook_empty_state_text = 2132019597;
        public static final int mojo_notebook_old_note_card_title = 2132019578;
        public static final int mojo_notebook_old_note_description = 2132019579;
        public static final int mojo_notebook_delete_title_toolbar = 2132019548;
        public static final int notebook_toolbar_message_select_all = 2132019856;
        public static final int mojo_notebook_note_selected_count_text = 2132019574;
        public static final int mojo_notebook_delete_description = 2132019545;
        public static final int mojo_notebook_note_selected_text = 2132019575;
        public static final int notebook_delete_message_select_all = 2132019802;
        public static final int note_count = 2132019789;
        public static final int mojo_notebook_chapter_description = 2132019531;
        public static final int mojo_notebook_delete_selected_notes = 2132019547;
        public static final int mojo_notebook_delete_confirmation = 2132019542;
        public static final int note_tags = 2132019795;
        public static final int mojo_notebook_delete_confirmation_selected_notes = 2132019544;
        public static final int mojo_notebook_delete_confirmation_all_notes = 2132019543;
        public static final int mojo_notebook_delete_all_notes = 2132019541;
        public static final int notes_count = 2132019864;
        public static final int mojo_notebook_toast_message_notes_deleted = 2132019592;
        public static final int mojo_noebook_tags_title = 2132019529;
        public static final int mojo_notebook_title_all_notes = 2132019587;
        public static final int mojo_notebook_title_filtered_notes = 2132019588;
        public static final int note_tag_count = 2132019794;
        public static final int notebook_from_instructor = 2132019833;
        public static final int mojo_notebook_filter_tags = 2132019564;
        public static final int mojo_notebook_view_in_content = 2132019594;
        public static final int mojo_notebook_view_instructor_note = 2132019595;
        public static final int a11y_action_button = 2132017160;
        public static final int mojo_notebook_notes_saved = 2132019577;
        public static final int mojo_notebook_create_note_title_chapter = 2132019540;
        public static final int mojo_notebook_colors_text = 2132019536;
        public static final int notebook_export_pdf_available = 2132019805;
        public static final int mojo_notebook_got_it = 2132019565;
        public static final int notebook_export_status_message = 2132019816;
        public static final int a11y_note_card = 2132017273;
        public static final int a11y_chapter_highlight_note_tags_message = 2132017197;
        public static final int mojo_notebook_toast_message_notes_snackbar = 2132019593;
        public static final int mojo_notebook_tag_hash_append_text = 2132019583;
        public static final int mojo_notebook_note_toast_update = 2132019576;
        public static final int notebook_tour_description = 2132019858;
        public static final int mojo_notebook_colors_filter_count = 2132019535;
        public static final int a11y_notebook_highlight = 2132017278;

        public static final int mojo_notobook_title = 2132019598;
        public static final int a11y_add_note = 2132017161;
        public static final int a11y_delete_notes = 2132017224;
        public static final int a11y_notebook_tag = 2132017281;
        public static final int a11y_update_tags = 2132017388;
        public static final int a11y_export_notes = 2132017236;
        public static final int mojo_notebook_filter = 2132019555;
        public static final int mojo_notebook_create = 2132019537;
        public static final int action_create = 2132017517;
        public static final int action_delete = 2132017518;
        public static final int action_save = 2132017525;
        public static final int mojo_notebook_filter_note_blank = 2132019562;
        public static final int mojo_notebook_new_note = 2132019568;
        public static final int mojo_notebook_tag__edit_text_hint = 2132019582;
        public static final int create_note_text_hint = 2132018686;
        public static final int a11y_notebook_highlighted = 2132017279;
        public static final int a11y_notebook_note = 2132017280;
        public static final int mojo_notebook_note_delete_title = 2132019572;
        public static final int ally_act_on_note = 2132017904;
        public static final int a11y_affiliate_message_2 = 2132017163;
        public static final int a11y_legacy_message_card = 2132017263;
        public static final int ally_appy_disabled = 2132017906;
        public static final int ally_chapter_heading = 2132017916;
        public static final int ally_note_selected = 2132017936;
        public static final int ally_notebook_create_notes = 2132017937;
        public static final int ally_notebook_export_notes = 2132017938;
        public static final int ally_notebook_filter_count = 2132017940;
        public static final int ally_notebook_filter_disabled = 2132017941;
        public static final int ally_notebook_navigate_close = 2132017943;
        public static final int ally_notebook_selection_state = 2132017944;
        public static final int ally_reset_filter_disabled = 2132017946;
        public static final int ally_save_button = 2132017947;
        public static final int ally_tag_close = 2132017978;
        public static final int create_note_highlight_header = 2132018681;
        public static final int create_note_tags_header = 2132018685;
        public static final int create_note_title_hint = 2132018689;
        public static final int create_note_title_no_chapter = 2132018690;
        public static final int mojo_notebook_chapter_count = 2132019530;
        public static final int mojo_notebook_chapters_filter_count = 2132019532;
        public static final int mojo_notebook_color_text = 2132019534;
        public static final int mojo_notebook_create_mode = 2132019538;
        public static final int mojo_notebook_delete_note = 2132019546;
        public static final int mojo_notebook_edit_mode = 2132019549;
        public static final int mojo_notebook_filter_chapter_count = 2132019557;
        public static final int mojo_notebook_filter_color_count = 2132019558;
        public static final int mojo_notebook_filter_colors = 2132019559;
        public static final int mojo_notebook_filter_empty_state = 2132019560;
        public static final int mojo_notebook_filter_from_the_instructor = 2132019561;
        public static final int mojo_notebook_filter_other_notes = 2132019563;
        public static final int mojo_notebook_header_legacy_notes = 2132019566;
        public static final int mojo_notebook_header_new_notes = 2132019567;
        public static final int mojo_notebook_note_delete_description = 2132019570;
        public static final int mojo_notebook_note_delete_description_update = 2132019571;
        public static final int mojo_notebook_note_delete_title_update = 2132019573;
        public static final int mojo_notebook_onboarding_tag_description = 2132019580;
        public static final int mojo_notebook_onboarding_tag_title = 2132019581;
        public static final int mojo_notebook_tag_text = 2132019584;
        public static final int mojo_notebook_tags_description = 2132019585;
        public static final int mojo_notebook_toast_message_all_notes_deleted = 2132019590;
        public static final int mojo_notebook_toast_message_delete = 2132019591;
        public static final int note_navigate_icon = 2132019793;
        public static final int notebook_add_new_note = 2132019798;
        public static final int notebook_add_new_note_toast = 2132019799;
        public static final int notebook_clear_filter_text = 2132019800;
        public static final int notebook_clear_text = 2132019801;
        public static final int notebook_export_pdf_create = 2132019806;
        public static final int notebook_export_pdf_download = 2132019807;
        public static final int notebook_export_pdf_error = 2132019808;
        public static final int notebook_export_pdf_error_mojo = 2132019809;
        public static final int notebook_export_pdf_error_retry_mojo = 2132019810;
        public static final int notebook_export_pdf_initialize = 2132019811;
        public static final int notebook_export_pdf_initialize_mojo = 2132019812;
        public static final int notebook_export_pdf_initialize_title_mojo = 2132019813;
        public static final int notebook_export_pdf_making = 2132019814;
        public static final int notebook_export_share_via = 2132019815;
        public static final int notebook_filter_applied = 2132019817;
        public static final int notebook_filter_empty_message = 2132019819;
        public static final int notebook_filter_empty_state_header = 2132019820;
        public static final int notebook_filter_empty_state_message = 2132019821;
        public static final int notebook_filter_from_the_instructor = 2132019822;
        public static final int notebook_filter_item = 2132019823;
        public static final int notebook_filter_navigate_back = 2132019824;
        public static final int notebook_filter_no_highlight = 2132019825;
        public static final int notebook_filter_not_applied = 2132019827;
        public static final int notebook_filter_section_all = 2132019828;
        public static final int notebook_filter_section_chapters = 2132019829;
        public static final int notebook_filter_section_highlights = 2132019830;
        public static final int notebook_filter_section_tags = 2132019831;
        public static final int notebook_highlighted_note_blue = 2132019834;
        public static final int notebook_highlighted_note_green = 2132019835;
        public static final int notebook_highlighted_note_pink = 2132019836;
        public static final int notebook_highlighted_note_yellow = 2132019837;
        public static final int notebook_hyperlink = 2132019838;
        public static final int notebook_no_highlights = 2132019843;
        public static final int notebook_reset_filter_text = 2132019847;
        public static final int notebook_toolbar_action_cancel = 2132019848;
        public static final int notebook_toolbar_action_delete = 2132019849;
        public static final int notebook_toolbar_action_edit_tag = 2132019850;
        public static final int notebook_toolbar_action_export = 2132019851;
        public static final int notebook_toolbar_action_filter = 2132019852;
        public static final int notebook_toolbar_action_more_options = 2132019853;
        public static final int notebook_toolbar_action_select_all = 2132019854;
        public static final int notebook_toolbar_chapter_notes = 2132019855;
        public static final int notebook_tour_action = 2132019857;
        public static final int notebook_tour_title = 2132019859;
        public static final int notebook_update_note_toast = 2132019860;
        public static final int notebook_your_note = 2132019861;
        public static final int notebook_your_notes = 2132019862;

        private string() {}
    }

    public static final class style {
        public static final int HideCursorDropletTheme = 2132084554;
        public static final int TabTextAppearance = 2132085921;
        public static final int NotebookActionIcon = 2132085367;
        public static final int NotebookActionIcon_Editor = 2132085368;
        public static final int NotebookTheme = 2132085373;
        public static final int NotebookThemeTablet = 2132085374;
        public static final int NotebookToolbarMenuAnchor = 2132085375;
        public static final int NotebookViewer = 2132085376;

        private style() {}
    }
}
