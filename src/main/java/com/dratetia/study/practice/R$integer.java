/*
 * Holds 21 public static final int constants, each set to a literal, and a private constructor
 * that prevents instances. The values rise line by line from 2131427328 to 2131427448 in ASCII
 * order of name. Callers read them by name.
 */
package com.dratetia.study.practice;

public final class R$integer {
    /**
     * The smallest value here, 2131427328, is 61231 above the largest in R$id (2131366097). No
     * value in this class equals one in that class.
     */
    public static final int abc_config_activityDefaultDur = 2131427328;
    public static final int abc_config_activityShortDur = 2131427329;
    public static final int app_bar_elevation_anim_duration = 2131427330;
    public static final int bottom_sheet_slide_duration = 2131427351;
    public static final int cancel_button_image_alpha = 2131427352;
    public static final int config_tooltipAnimTime = 2131427359;
    public static final int design_snackbar_text_max_lines = 2131427365;
    public static final int design_tab_indicator_anim_duration_ms = 2131427366;
    public static final int hide_password_duration = 2131427370;
    public static final int mtrl_badge_max_character_count = 2131427412;
    public static final int mtrl_btn_anim_delay_ms = 2131427413;
    public static final int mtrl_btn_anim_duration_ms = 2131427414;
    public static final int mtrl_calendar_header_orientation = 2131427415;
    public static final int mtrl_calendar_selection_text_lines = 2131427416;
    public static final int mtrl_calendar_year_selector_span = 2131427417;
    public static final int mtrl_card_anim_delay_ms = 2131427418;
    public static final int mtrl_card_anim_duration_ms = 2131427419;
    public static final int mtrl_chip_anim_duration = 2131427420;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131427429;
    public static final int show_password_duration = 2131427447;
    /**
     * The largest value here, 2131427448. As with R$id, these are compile-time constants, so a
     * changed number reaches callers only once they are recompiled.
     */
    public static final int status_bar_notification_info_maxnum = 2131427448;

    /**
     * Private and empty, so the class is never instantiated and acts only as a holder for the
     * constants.
     */
    private R$integer() {
    }
}
