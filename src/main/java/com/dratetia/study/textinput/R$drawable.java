/*
 * Holds a fixed table of named int identifiers and nothing else: each field is a public static
 * final int set from a literal, and other code reads these names instead of writing raw numbers.
 * There are no methods and no changing state, so there is no call order to keep. Values rise
 * strictly from top to bottom, from 2131230895 to 2131232929, and no two fields share a number.
 * Each field is a compile-time constant, so Java copies its value into every class that reads it,
 * and a changed number only reaches those callers once they are recompiled.
 */
package com.dratetia.study.textinput;

/**
 * Being final, and having only a private constructor, the class can be neither subclassed nor
 * instantiated, so it is used only through its static fields, as in R$drawable.divider. The dollar
 * sign is a legal identifier character in Java, so this is an ordinary top-level class name.
 */
public final class R$drawable {
    /**
     * Private and empty, so new R$drawable() does not compile outside this class; an instance
     * would carry no data anyway, since every field is static.
     */
    private R$drawable() {
    }

    /**
     * Each field is a constant variable in the Java sense, so it can serve as a switch case label,
     * such as case R$drawable.abc_ab_share_pack_mtrl_alpha:, and its value is folded into callers
     * at compile time. This first field holds the smallest value in the table, 2131230895.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230895;

    /**
     * In this first run the values go up by exactly one per field: 2131230895, 2131230896,
     * 2131230897 and so on, through 2131230980 on abc_vector_test, which makes 86 fields with 86
     * consecutive numbers.
     */
    public static final int abc_action_bar_item_background_material = 2131230896;

    public static final int abc_btn_borderless_material = 2131230897;

    public static final int abc_btn_check_material = 2131230898;

    public static final int abc_btn_check_material_anim = 2131230899;

    /**
     * Suffixes such as _000 and _015 are only part of each field name; these are separate
     * constants with separate values, 2131230900 and 2131230901, not one field with an index.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230900;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230901;

    public static final int abc_btn_colored_material = 2131230902;

    public static final int abc_btn_default_mtrl_shape = 2131230903;

    public static final int abc_btn_radio_material = 2131230904;

    public static final int abc_btn_radio_material_anim = 2131230905;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230906;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230907;

    /**
     * These two names differ only in their numeric suffix and take the adjacent values 2131230908
     * and 2131230909; nothing in this class ties the suffix to the value.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230908;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230909;

    public static final int abc_cab_background_internal_bg = 2131230910;

    /**
     * Fields are listed in alphabetical order of name, and the values rise in that same order, so
     * a name's place in the list also shows where its number falls next to its neighbours.
     */
    public static final int abc_cab_background_top_material = 2131230911;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230912;

    public static final int abc_control_background_material = 2131230913;

    public static final int abc_dialog_material_background = 2131230914;

    public static final int abc_edit_text_material = 2131230915;

    public static final int abc_ic_ab_back_material = 2131230916;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230917;

    public static final int abc_ic_clear_material = 2131230918;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230919;

    public static final int abc_ic_go_search_api_material = 2131230920;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230921;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230922;

    public static final int abc_ic_menu_overflow_material = 2131230923;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230924;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230925;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230926;

    public static final int abc_ic_search_api_material = 2131230927;

    public static final int abc_ic_star_black_16dp = 2131230928;

    public static final int abc_ic_star_black_36dp = 2131230929;

    public static final int abc_ic_star_black_48dp = 2131230930;

    public static final int abc_ic_star_half_black_16dp = 2131230931;

    public static final int abc_ic_star_half_black_36dp = 2131230932;

    public static final int abc_ic_star_half_black_48dp = 2131230933;

    public static final int abc_ic_voice_search_api_material = 2131230934;

    public static final int abc_item_background_holo_dark = 2131230935;

    public static final int abc_item_background_holo_light = 2131230936;

    public static final int abc_list_divider_material = 2131230937;

    public static final int abc_list_divider_mtrl_alpha = 2131230938;

    public static final int abc_list_focused_holo = 2131230939;

    public static final int abc_list_longpressed_holo = 2131230940;

    public static final int abc_list_pressed_holo_dark = 2131230941;

    public static final int abc_list_pressed_holo_light = 2131230942;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230943;

    public static final int abc_list_selector_background_transition_holo_light = 2131230944;

    public static final int abc_list_selector_disabled_holo_dark = 2131230945;

    public static final int abc_list_selector_disabled_holo_light = 2131230946;

    public static final int abc_list_selector_holo_dark = 2131230947;

    public static final int abc_list_selector_holo_light = 2131230948;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230949;

    public static final int abc_popup_background_mtrl_mult = 2131230950;

    public static final int abc_ratingbar_indicator_material = 2131230951;

    public static final int abc_ratingbar_material = 2131230952;

    public static final int abc_ratingbar_small_material = 2131230953;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230954;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230955;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230956;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230957;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230958;

    public static final int abc_seekbar_thumb_material = 2131230959;

    public static final int abc_seekbar_tick_mark_material = 2131230960;

    public static final int abc_seekbar_track_material = 2131230961;

    public static final int abc_spinner_mtrl_am_alpha = 2131230962;

    public static final int abc_spinner_textfield_background_material = 2131230963;

    public static final int abc_switch_thumb_material = 2131230964;

    public static final int abc_switch_track_mtrl_alpha = 2131230965;

    public static final int abc_tab_indicator_material = 2131230966;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230967;

    public static final int abc_text_cursor_material = 2131230968;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131230969;

    public static final int abc_text_select_handle_left_mtrl_light = 2131230970;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230971;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131230972;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131230973;

    public static final int abc_text_select_handle_right_mtrl_light = 2131230974;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230975;

    public static final int abc_textfield_default_mtrl_alpha = 2131230976;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230977;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230978;

    public static final int abc_textfield_search_material = 2131230979;

    public static final int abc_vector_test = 2131230980;

    /**
     * The run of consecutive values breaks here: 2131231178 minus 2131230980 is 198, so the
     * numbers in between belong to no field in this table. Neighbouring names can be far apart, so
     * one identifier can't be worked out from another by adding an offset.
     */
    public static final int aquila_bg_video_hotspot_pin = 2131231178;

    public static final int aquila_bg_view_question = 2131231179;

    /**
     * Another small gap: 2131231179 is followed by 2131231181, so 2131231180 belongs to no field
     * shown here.
     */
    public static final int aquila_bg_yellow_selected = 2131231181;

    public static final int aquila_bg_yellow_submit = 2131231182;

    public static final int aquila_ic_concept_check = 2131231187;

    /**
     * Gaps also occur between names with the same prefix: going from 2131231187 to 2131231195
     * skips seven values.
     */
    public static final int aquila_ic_video_player_startover_52dp = 2131231195;

    public static final int aquila_tooltip_arrow = 2131231196;

    public static final int aquila_video_objective_dot = 2131231197;

    public static final int aquila_video_question_placeholder = 2131231198;

    /**
     * The values jump by 59, from 2131231198 to 2131231257.
     */
    public static final int avd_hide_password = 2131231257;

    public static final int avd_show_password = 2131231258;

    /**
     * The bg_blue_action fields run without a gap from 2131231279 to 2131231289, eleven fields in
     * all, while the bg_green_action fields after them start at 2131231298.
     */
    public static final int bg_blue_action_button = 2131231279;

    public static final int bg_blue_action_button_dark = 2131231280;

    public static final int bg_blue_action_button_light = 2131231281;

    public static final int bg_blue_action_button_sepia = 2131231282;

    public static final int bg_blue_action_default = 2131231283;

    public static final int bg_blue_action_focused = 2131231284;

    public static final int bg_blue_action_focused_dark = 2131231285;

    public static final int bg_blue_action_focused_sepia = 2131231286;

    public static final int bg_blue_action_selected = 2131231287;

    public static final int bg_blue_action_selected_dark = 2131231288;

    public static final int bg_blue_action_selected_sepia = 2131231289;

    public static final int bg_green_action_button = 2131231298;

    public static final int bg_green_action_button_light = 2131231299;

    public static final int bg_green_action_default = 2131231300;

    public static final int bg_green_action_selected = 2131231301;

    /**
     * The seven bg_input_layout fields take the consecutive values 2131231309 to 2131231315.
     */
    public static final int bg_input_layout = 2131231309;

    public static final int bg_input_layout_dark = 2131231310;

    public static final int bg_input_layout_error = 2131231311;

    public static final int bg_input_layout_error_dark = 2131231312;

    public static final int bg_input_layout_error_sepia = 2131231313;

    public static final int bg_input_layout_focus = 2131231314;

    public static final int bg_input_layout_sepia = 2131231315;

    public static final int bg_misspelled_button_dark = 2131231327;

    public static final int bg_misspelled_button_light = 2131231328;

    public static final int bg_misspelled_button_sepia = 2131231329;

    /**
     * These two fields take 2131231404 and 2131231405, a jump of 75 from the 2131231329 just
     * above.
     */
    public static final int bg_study_text_input_card_default = 2131231404;

    public static final int bg_study_text_input_white_skip = 2131231405;

    public static final int browser_progress_background = 2131231443;

    public static final int btn_checkbox_checked_mtrl = 2131231444;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231445;

    public static final int btn_checkbox_unchecked_mtrl = 2131231446;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231447;

    public static final int btn_radio_off_mtrl = 2131231454;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231455;

    public static final int btn_radio_on_mtrl = 2131231456;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231457;

    /**
     * The common_ fields form one unbroken block of 19 values, from 2131231532 to 2131231550.
     */
    public static final int common_full_open_on_phone = 2131231532;

    public static final int common_google_signin_btn_icon_dark = 2131231533;

    public static final int common_google_signin_btn_icon_dark_focused = 2131231534;

    public static final int common_google_signin_btn_icon_dark_normal = 2131231535;

    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231536;

    public static final int common_google_signin_btn_icon_disabled = 2131231537;

    public static final int common_google_signin_btn_icon_light = 2131231538;

    public static final int common_google_signin_btn_icon_light_focused = 2131231539;

    public static final int common_google_signin_btn_icon_light_normal = 2131231540;

    public static final int common_google_signin_btn_icon_light_normal_background = 2131231541;

    public static final int common_google_signin_btn_text_dark = 2131231542;

    public static final int common_google_signin_btn_text_dark_focused = 2131231543;

    public static final int common_google_signin_btn_text_dark_normal = 2131231544;

    public static final int common_google_signin_btn_text_dark_normal_background = 2131231545;

    public static final int common_google_signin_btn_text_disabled = 2131231546;

    public static final int common_google_signin_btn_text_light = 2131231547;

    public static final int common_google_signin_btn_text_light_focused = 2131231548;

    public static final int common_google_signin_btn_text_light_normal = 2131231549;

    public static final int common_google_signin_btn_text_light_normal_background = 2131231550;

    /**
     * The design_ fields take six consecutive values, from 2131231560 to 2131231565.
     */
    public static final int design_bottom_navigation_item_background = 2131231560;

    public static final int design_fab_background = 2131231561;

    public static final int design_ic_visibility = 2131231562;

    public static final int design_ic_visibility_off = 2131231563;

    public static final int design_password_eye = 2131231564;

    public static final int design_snackbar_background = 2131231565;

    /**
     * The value 2131231566 is skipped, so divider sits at 2131231567.
     */
    public static final int divider = 2131231567;

    public static final int googleg_disabled_color_18 = 2131231621;

    public static final int googleg_standard_color_18 = 2131231622;

    public static final int ic_arrow_back_black_24dp = 2131231675;

    public static final int ic_arrow_back_white_24dp = 2131231676;

    public static final int ic_card_background = 2131231740;

    public static final int ic_card_background_dark = 2131231741;

    public static final int ic_card_background_sepia = 2131231742;

    public static final int ic_clock_black_24dp = 2131231777;

    public static final int ic_close_black_24dp = 2131231783;

    /**
     * Values spread further apart from here: 2131231991 and the next field's 2131232014 are 23
     * apart.
     */
    public static final int ic_image_placeholder_gray_36dp = 2131231991;

    public static final int ic_keyboard_black_24dp = 2131232014;

    public static final int ic_mtrl_checked_circle = 2131232172;

    public static final int ic_mtrl_chip_checked_black = 2131232173;

    public static final int ic_mtrl_chip_checked_circle = 2131232174;

    public static final int ic_mtrl_chip_close_circle = 2131232175;

    /**
     * The ic_study_text_input_ fields take six consecutive values, from 2131232464 to 2131232469.
     */
    public static final int ic_study_text_input_correct = 2131232464;

    public static final int ic_study_text_input_correct_dark = 2131232465;

    public static final int ic_study_text_input_correct_fill_24dp = 2131232466;

    public static final int ic_study_text_input_incorrect = 2131232467;

    public static final int ic_study_text_input_incorrect_dark = 2131232468;

    public static final int ic_study_text_input_incorrect_fill_24dp = 2131232469;

    public static final int ic_video_play_filled_white_48dp = 2131232563;

    public static final int ic_video_replay_filled_black_48dp = 2131232572;

    public static final int ic_video_replay_filled_white_48dp = 2131232573;

    /**
     * The material_ fields take ten consecutive values, from 2131232622 to 2131232631.
     */
    public static final int material_cursor_drawable = 2131232622;

    public static final int material_ic_calendar_black_24dp = 2131232623;

    public static final int material_ic_clear_black_24dp = 2131232624;

    public static final int material_ic_edit_black_24dp = 2131232625;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232626;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131232627;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131232628;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232629;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131232630;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131232631;

    /**
     * The mtrl_ fields take nine consecutive values, from 2131232705 to 2131232713.
     */
    public static final int mtrl_dialog_background = 2131232705;

    public static final int mtrl_dropdown_arrow = 2131232706;

    public static final int mtrl_ic_arrow_drop_down = 2131232707;

    public static final int mtrl_ic_arrow_drop_up = 2131232708;

    public static final int mtrl_ic_cancel = 2131232709;

    public static final int mtrl_ic_error = 2131232710;

    public static final int mtrl_popupmenu_background = 2131232711;

    public static final int mtrl_popupmenu_background_dark = 2131232712;

    public static final int mtrl_tabs_default_indicator = 2131232713;

    public static final int navigation_empty_icon = 2131232715;

    public static final int nosize_edittext_bubble = 2131232728;

    /**
     * The notification_ and notify_ fields take twelve consecutive values, from 2131232734 to
     * 2131232745.
     */
    public static final int notification_action_background = 2131232734;

    public static final int notification_bg = 2131232735;

    public static final int notification_bg_low = 2131232736;

    public static final int notification_bg_low_normal = 2131232737;

    public static final int notification_bg_low_pressed = 2131232738;

    public static final int notification_bg_normal = 2131232739;

    public static final int notification_bg_normal_pressed = 2131232740;

    public static final int notification_icon_background = 2131232741;

    public static final int notification_template_icon_bg = 2131232742;

    public static final int notification_template_icon_low_bg = 2131232743;

    public static final int notification_tile_bg = 2131232744;

    public static final int notify_panel_notification_icon_bg = 2131232745;

    /**
     * The progress_toolbar fields take three consecutive values, from 2131232771 to 2131232773.
     */
    public static final int progress_toolbar = 2131232771;

    public static final int progress_toolbar_complete = 2131232772;

    public static final int progress_toolbar_empty = 2131232773;

    public static final int shadow_gradient_bottom = 2131232848;

    public static final int shadow_gradient_top = 2131232849;

    public static final int test_custom_background = 2131232916;

    public static final int tooltip_frame_dark = 2131232928;

    /**
     * The table closes on its largest value, 2131232929. Nothing in the class checks the order or
     * the uniqueness of the values, so both hold only because each literal is written that way.
     */
    public static final int tooltip_frame_light = 2131232929;
}
