/*
 * Holds int identifiers for string resources, one static field per resource name, read through
 * Android's R-class convention. Most fields get their value where they are declared, so each is a
 * compile-time constant that the compiler copies into any class that reads it. Eighteen fields are
 * blank finals given their values in the static initializer, so readers load them from this class
 * at run time, and the first such read initializes the class. No field can change after
 * initialization, and the class is never instantiated.
 */
package app.dratetia.com.readingpreferenceview;

/**
 * Being final with only a private constructor, the class cannot be subclassed or instantiated and
 * serves only as a namespace for its static ints.
 */
public final class R$string {
    /**
     * Initialized here, so this is a constant expression: a class compiled against it keeps the
     * literal 2132017403 in its own bytecode, and changing the number here has no effect on that
     * class until it is recompiled.
     */
    public static final int abc_action_bar_home_description = 2132017403;
    public static final int abc_action_bar_up_description = 2132017404;
    public static final int abc_action_menu_overflow_description = 2132017405;
    public static final int abc_action_mode_done = 2132017406;
    public static final int abc_activity_chooser_view_see_all = 2132017407;
    public static final int abc_activitychooserview_choose_application = 2132017408;
    public static final int abc_capital_off = 2132017409;
    public static final int abc_capital_on = 2132017410;
    public static final int abc_menu_alt_shortcut_label = 2132017411;
    public static final int abc_menu_ctrl_shortcut_label = 2132017412;
    public static final int abc_menu_delete_shortcut_label = 2132017413;
    public static final int abc_menu_enter_shortcut_label = 2132017414;
    public static final int abc_menu_function_shortcut_label = 2132017415;
    public static final int abc_menu_meta_shortcut_label = 2132017416;
    public static final int abc_menu_shift_shortcut_label = 2132017417;
    public static final int abc_menu_space_shortcut_label = 2132017418;
    public static final int abc_menu_sym_shortcut_label = 2132017419;
    public static final int abc_prepend_shortcut_label = 2132017420;
    public static final int abc_search_hint = 2132017421;
    public static final int abc_searchview_description_clear = 2132017422;
    public static final int abc_searchview_description_query = 2132017423;
    public static final int abc_searchview_description_search = 2132017424;
    public static final int abc_searchview_description_submit = 2132017425;
    public static final int abc_searchview_description_voice = 2132017426;
    public static final int abc_shareactionprovider_share_with = 2132017427;
    public static final int abc_shareactionprovider_share_with_application = 2132017428;
    public static final int abc_toolbar_collapse_description = 2132017429;
    /**
     * Blank final: Java requires exactly one assignment to it in the static block below, or
     * compilation fails. It is not a constant expression, so unlike
     * abc_action_bar_home_description it cannot serve as a switch case label or an annotation
     * value.
     */
    public static final int accessibility_arial;
    /**
     * Both field forms share one name run: accessibility_all_caps is a constant with 2132017434,
     * while accessibility_arial above receives 2132017435 only in the static block. A field's name
     * or position does not tell which form it has, so check its declaration before using it in a
     * constant context.
     */
    public static final int accessibility_all_caps = 2132017434;
    public static final int accessibility_close_panel;
    public static final int accessibility_dark_selected;
    public static final int accessibility_dark_unselected;
    public static final int accessibility_default;
    public static final int accessibility_display_settings = 2132017449;
    public static final int accessibility_double_page = 2132017451;
    public static final int accessibility_extended_spacing = 2132017454;
    public static final int accessibility_fit_to_page = 2132017455;
    public static final int accessibility_fit_to_width = 2132017456;
    public static final int accessibility_light_selected;
    public static final int accessibility_light_unselected;
    public static final int accessibility_sans;
    public static final int accessibility_medium_spacing = 2132017463;
    public static final int accessibility_scroll_page = 2132017466;
    public static final int accessibility_sentence_case = 2132017468;
    public static final int accessibility_sepia_selected;
    public static final int accessibility_sepia_unselected;
    public static final int accessibility_show_highlights = 2132017471;
    public static final int accessibility_show_hotspot = 2132017472;
    public static final int accessibility_single_page = 2132017473;
    public static final int accessibility_standard_spacing = 2132017474;
    public static final int accessibility_swipe_page = 2132017477;
    public static final int accessibility_times_new_roman;
    public static final int accessibility_verdana;
    public static final int accessibility_zoom_in = 2132017492;
    public static final int accessibility_zoom_out = 2132017493;
    /**
     * Values rise through this group but skip numbers: ada_reading_pref_font_size is 2132017549
     * and the next field, ada_reading_pref_large_font, is 2132017551, so no field here holds
     * 2132017550. Never compute one identifier from another by offset.
     */
    public static final int ada_reading_pref_black = 2132017541;
    public static final int ada_reading_pref_black_theme = 2132017542;
    public static final int ada_reading_pref_character_case = 2132017543;
    public static final int ada_reading_pref_close_content_desc = 2132017544;
    public static final int ada_reading_pref_color_mode_title = 2132017545;
    public static final int ada_reading_pref_dark_text = 2132017546;
    public static final int ada_reading_pref_font = 2132017547;
    public static final int ada_reading_pref_font_option = 2132017548;
    public static final int ada_reading_pref_font_size = 2132017549;
    public static final int ada_reading_pref_large_font = 2132017551;
    public static final int ada_reading_pref_light_text = 2132017552;
    public static final int ada_reading_pref_radio_btn_sepia = 2132017553;
    public static final int ada_reading_pref_radio_btn_white = 2132017554;
    public static final int ada_reading_pref_sepia = 2132017555;
    public static final int ada_reading_pref_sepia_text = 2132017556;
    public static final int ada_reading_pref_sepia_theme = 2132017557;
    public static final int ada_reading_pref_small_font = 2132017558;
    public static final int ada_reading_pref_text_scale = 2132017559;
    public static final int ada_reading_pref_title = 2132017560;
    public static final int ada_reading_pref_white = 2132017561;
    public static final int ada_reading_pref_white_theme = 2132017562;
    public static final int ada_reading_preference_abcd_small = 2132017563;
    public static final int ada_reading_preference_accessibility_capital_letters = 2132017564;
    public static final int ada_reading_preference_accessibility_line_spacing_large = 2132017565;
    public static final int ada_reading_preference_accessibility_line_spacing_medium = 2132017566;
    public static final int ada_reading_preference_accessibility_line_spacing_small = 2132017567;
    public static final int ada_reading_preference_accessibility_small_letters = 2132017568;
    public static final int ada_reading_preference_capital_abcd = 2132017569;
    public static final int ada_reading_preference_font_sassoon_sans = 2132017570;
    public static final int ada_reading_preference_line_spacing = 2132017571;
    /**
     * A field's value can be far from its neighbours: this one is 2132017905, several hundred
     * above the preceding ada_reading_preference_line_spacing at 2132017571, so numeric distance
     * says nothing about naming.
     */
    public static final int ally_ada_font_size_change = 2132017905;
    public static final int app_name = 2132017997;
    public static final int beta = 2132018302;
    public static final int button_selected_state;
    public static final int button_un_selected_state;
    public static final int color_mode_prev_text = 2132018541;
    public static final int double_page = 2132018789;
    public static final int mojo_color_mode = 2132019516;
    public static final int mojo_display_settings = 2132019519;
    public static final int mojo_fit_to_page = 2132019525;
    public static final int mojo_fit_to_width = 2132019526;
    public static final int mojo_show_highlights = 2132019602;
    /**
     * Declared between mojo_show_highlights and mojo_show_hotspot, yet its static-block value
     * 2132019608, like mojo_text_zoom's 2132019609, is higher than mojo_show_hotspot's 2132019603,
     * so declaration order does not follow numeric order.
     */
    public static final int mojo_text_size;
    public static final int mojo_text_zoom;
    public static final int mojo_show_hotspot = 2132019603;
    public static final int mojo_visibility_text = 2132019613;
    public static final int page_display = 2132019888;
    public static final int page_progression = 2132019890;
    public static final int scroll = 2132020262;
    public static final int search_menu_title = 2132020300;
    /**
     * Blank final like the other state labels; selected_state becomes 2132020376 and
     * un_selected_state 2132020931, both distinct from the button_ variants at 2132018356 and
     * 2132018358.
     */
    public static final int selected_state;
    public static final int single_page = 2132020412;
    public static final int status_bar_notification_info_overflow = 2132020447;
    public static final int swipe = 2132020795;
    public static final int un_selected_state;

    static {
        // Runs once, during class initialization and in textual order, before any reader sees
        // these fields; until it finishes, a blank final would read as 0 only from code running
        // inside this initialization. Each blank final declared above gets its one assignment
        // here, so adding such a field needs a matching line, and deleting a line here stops
        // compilation.
        accessibility_arial = 2132017435;
        accessibility_close_panel = 2132017443;
        accessibility_dark_selected = 2132017446;
        accessibility_dark_unselected = 2132017447;
        accessibility_default = 2132017448;
        accessibility_light_selected = 2132017460;
        accessibility_light_unselected = 2132017461;
        accessibility_sans = 2132017465;
        accessibility_sepia_selected = 2132017469;
        accessibility_sepia_unselected = 2132017470;
        accessibility_times_new_roman = 2132017478;
        accessibility_verdana = 2132017484;
        button_selected_state = 2132018356;
        button_un_selected_state = 2132018358;
        mojo_text_size = 2132019608;
        mojo_text_zoom = 2132019609;
        selected_state = 2132020376;
        un_selected_state = 2132020931;
    }

    /**
     * Private and empty, so no code outside this class can create an instance; all use goes
     * through the static fields.
     */
    private R$string() {
    }
}
