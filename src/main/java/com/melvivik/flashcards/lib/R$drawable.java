/*
 * Holds one public int constant per name and nothing else: no methods run and no state changes
 * after class loading. Callers read a value through the class name, such as R$drawable.ic_add,
 * instead of writing the raw number. The values rise strictly from the first field to the last, so
 * no two fields share a number.
 */
package com.melvivik.flashcards.lib;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor
 * instantiated, so every use goes through its static fields.
 */
public final class R$drawable {
    /**
     * Every field is static final and set from an int literal, which makes it a compile-time
     * constant. Java copies such a value into each class that refers to it when that class is
     * compiled. If a number here changes, already compiled callers keep the old number until they
     * are compiled again. Because all values are distinct, the fields can also serve together as
     * case labels in one switch.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230895;
    public static final int abc_action_bar_item_background_material = 2131230896;
    public static final int abc_btn_borderless_material = 2131230897;
    public static final int abc_btn_check_material = 2131230898;
    public static final int abc_btn_check_material_anim = 2131230899;
    /**
     * The suffixes 000 and 015 in these two names have nothing to do with their values, which
     * differ by only 1 (2131230900 and 2131230901).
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
     * Likewise, the suffixes 00001 and 00012 do not give the gap between the values: 2131230908
     * and 2131230909 are adjacent.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230908;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230909;
    public static final int abc_cab_background_internal_bg = 2131230910;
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
     * The values are not dense. The jump from abc_vector_test (2131230980) to this field
     * (2131231257) is 277. No ID can be worked out from another by adding an offset, and stepping
     * through a numeric range does not visit only names declared here.
     */
    public static final int avd_hide_password = 2131231257;
    public static final int avd_show_password = 2131231258;
    public static final int background_add = 2131231260;
    public static final int background_custom_input_layout = 2131231263;
    public static final int background_custom_input_layout_error = 2131231264;
    public static final int background_custom_input_layout_focus = 2131231265;
    /**
     * Another jump: from background_custom_input_layout_focus (2131231265) to this field
     * (2131231444) is 179. Neighbouring names are therefore no promise of neighbouring values.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231444;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231445;
    public static final int btn_checkbox_unchecked_mtrl = 2131231446;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231447;
    public static final int btn_radio_off_mtrl = 2131231454;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231455;
    public static final int btn_radio_on_mtrl = 2131231456;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231457;
    public static final int button_background = 2131231462;
    public static final int button_delete_background = 2131231465;
    public static final int button_white_background = 2131231473;
    public static final int color_cursor = 2131231531;
    public static final int design_bottom_navigation_item_background = 2131231560;
    public static final int design_fab_background = 2131231561;
    public static final int design_ic_visibility = 2131231562;
    public static final int design_ic_visibility_off = 2131231563;
    public static final int design_password_eye = 2131231564;
    public static final int design_snackbar_background = 2131231565;
    public static final int ic_add = 2131231646;
    public static final int ic_bg_delete = 2131231712;
    public static final int ic_clock_black_24dp = 2131231777;
    public static final int ic_close_button = 2131231784;
    public static final int ic_create_deck = 2131231865;
    /**
     * These three delete names hold 2131231875, 2131231876 and 2131231878. No field here holds
     * 2131231877, so even closely related names can leave a hole between them.
     */
    public static final int ic_delete = 2131231875;
    public static final int ic_delete_modals = 2131231876;
    public static final int ic_delete_screen = 2131231878;
    public static final int ic_divider = 2131231881;
    public static final int ic_dropdown = 2131231896;
    public static final int ic_keyboard_black_24dp = 2131232014;
    public static final int ic_mtrl_checked_circle = 2131232172;
    public static final int ic_mtrl_chip_checked_black = 2131232173;
    public static final int ic_mtrl_chip_checked_circle = 2131232174;
    public static final int ic_mtrl_chip_close_circle = 2131232175;
    public static final int ic_prep_delete_icon = 2131232252;
    public static final int ic_switch = 2131232503;
    public static final int ic_switch_dissabled = 2131232504;
    public static final int icon_remove = 2131232587;
    public static final int icon_warning = 2131232588;
    public static final int img_underline = 2131232594;
    /**
     * This field and the nine after it hold the ten consecutive values 2131232622 through
     * 2131232631. Code should still look each one up by name rather than count from the first,
     * since other runs in this class are broken by gaps.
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
    /**
     * The twelve names from here to notify_panel_notification_icon_bg hold the consecutive values
     * 2131232734 through 2131232745. As elsewhere, being consecutive is a fact of these numbers,
     * not a rule the class enforces.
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
     * The order stays strictly rising down to the last field (2131232929). Within this class, a
     * reverse lookup from a number to its field name therefore finds at most one match.
     */
    public static final int progress = 2131232769;
    public static final int round = 2131232799;
    public static final int round_disabled = 2131232805;
    public static final int spinner_dissabled_background = 2131232878;
    public static final int spinner_item_selected = 2131232879;
    public static final int test_custom_background = 2131232916;
    public static final int tooltip_frame_dark = 2131232928;
    public static final int tooltip_frame_light = 2131232929;

    /**
     * The empty private constructor means no instance of this class can exist, which suits a class
     * whose only members are static constants.
     */
    private R$drawable() {
    }
}
