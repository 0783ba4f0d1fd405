package com.dratetia.study;

public final class R {

    public static final class anim {
        public static final int abc_fade_in = 2130771968;
        public static final int abc_fade_out = 2130771969;
        public static final int abc_grow_fade_in_from_bottom = 2130771970;
        public static final int abc_popup_enter = 2130771971;
        public static final int abc_popup_exit = 2130771972;
        public static final int abc_shrink_fade_out_from_bottom = 2130771973;
        public static final int abc_slide_in_bottom = 2130771974;
        public static final int abc_slide_in_top = 2130771975;
        public static final int abc_slide_out_bottom = 2130771976;
        public static final int abc_slide_out_top = 2130771977;
        public static final int abc_tooltip_enter = 2130771978;
        public static final int abc_tooltip_exit = 2130771979;
        public static final int aquila_dispose_center = 2130771983;
        public static final int aquila_elastic_center = 2130771984;
        public static final int aquila_fade_in = 2130771985;
        public static final int aquila_fade_out = 2130771986;
        public static final int aquila_overshoot_center = 2130771987;
        public static final int aquila_show_down_center = 2130771988;
        public static final int aquila_show_up_center = 2130771989;
        public static final int aquila_slide_in_left = 2130771990;
        public static final int aquila_slide_in_right = 2130771991;
        public static final int aquila_slide_out_left = 2130771992;
        public static final int aquila_slide_out_right = 2130771993;
        public static final int aquila_slide_top = 2130771994;
        public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771995;
        public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771996;
        public static final int btn_checkbox_to_checked_icon_null_animation = 2130771997;
        public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771998;
        public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771999;
        public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130772000;
        public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772001;
        public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772002;
        public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772003;
        public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772004;
        public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772005;
        public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772006;
        public static final int design_bottom_sheet_slide_in = 2130772007;
        public static final int design_bottom_sheet_slide_out = 2130772008;
        public static final int design_snackbar_in = 2130772009;
        public static final int design_snackbar_out = 2130772010;
        public static final int fragment_fast_out_extra_slow_in = 2130772016;
        public static final int mtrl_bottom_sheet_slide_in = 2130772031;
        public static final int mtrl_bottom_sheet_slide_out = 2130772032;
        public static final int mtrl_card_lowers_interpolator = 2130772033;
        public static final int study_fade_in_animation = 2130772057;
        public static final int study_match_anim_slide_in_left = 2130772058;
        public static final int study_match_anim_slide_in_right = 2130772059;
        public static final int study_match_anim_slide_out_left = 2130772060;
        public static final int study_match_anim_slide_out_right = 2130772061;
        public static final int study_match_slide_in_right = 2130772062;
        public static final int study_slide_in_left = 2130772063;
        public static final int study_slide_in_right = 2130772064;
        public static final int study_slide_out_left = 2130772065;
        public static final int study_slide_out_right = 2130772066;
        public static final int sudy_tinder_animation_left_up = 2130772067;
        public static final int sudy_tinder_animation_right_up = 2130772068;

        private anim() {
        }
    }

    public static final class animator {
        public static final int design_appbar_state_list_animator = 2130837510;
        public static final int design_fab_hide_motion_spec = 2130837511;
        public static final int design_fab_show_motion_spec = 2130837512;
        public static final int fragment_close_enter = 2130837513;
        public static final int fragment_close_exit = 2130837514;
        public static final int fragment_fade_enter = 2130837515;
        public static final int fragment_fade_exit = 2130837516;
        public static final int fragment_open_enter = 2130837517;
        public static final int fragment_open_exit = 2130837518;
        public static final int mtrl_btn_state_list_anim = 2130837531;
        public static final int mtrl_btn_unelevated_state_list_anim = 2130837532;
        public static final int mtrl_card_state_list_anim = 2130837533;
        public static final int mtrl_chip_state_list_anim = 2130837534;
        public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837535;
        public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2130837536;
        public static final int mtrl_extended_fab_hide_motion_spec = 2130837537;
        public static final int mtrl_extended_fab_show_motion_spec = 2130837538;
        public static final int mtrl_extended_fab_state_list_animator = 2130837539;
        public static final int mtrl_fab_hide_motion_spec = 2130837540;
        public static final int mtrl_fab_show_motion_spec = 2130837541;
        public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837542;
        public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837543;

        private animator() {
        }
    }

    public static final class array {
        public static final int com_google_android_gms_fonts_certs = 2130903042;
        public static final int com_google_android_gms_fonts_certs_dev = 2130903043;
        public static final int com_google_android_gms_fonts_certs_prod = 2130903044;
        public static final int preloaded_fonts = 2130903053;

        private array() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int abc_config_actionMenuItemAllCaps = 2131034113;
        public static final int is_tablet = 2131034119;
        public static final int mtrl_btn_textappearance_all_caps = 2131034120;

        private bool() {
        }
    }
}
