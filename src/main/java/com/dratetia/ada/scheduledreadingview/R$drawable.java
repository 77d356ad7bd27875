/*
 * Gives each drawable resource name a fixed int id, the value that Android resource lookups such
 * as Resources.getDrawable or ContextCompat.getDrawable accept. The class holds only public static
 * final int fields and a private constructor, so it keeps no state and callers read the constants
 * directly. Each field is a compile-time constant, and Java inlines such constants into every
 * class that reads them, so a changed value reaches callers only after they are recompiled. Every
 * value is distinct, and the values rise in the order the names are listed.
 */
package com.dratetia.ada.scheduledreadingview;

/**
 * A plain int carries no resource type, so passing one of these where a layout or string id is
 * expected compiles without complaint; the type system cannot tell the kinds of id apart.
 */
public final class R$drawable {
    /**
     * From here through abc_vector_test the entries form one unbroken run of 86 names on
     * consecutive values, from 0x7f0800af to 0x7f080104, since 0x104 minus 0xaf is 0x55, or 85
     * steps.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f0800af;
    public static final int abc_action_bar_item_background_material = 0x7f0800b0;
    public static final int abc_btn_borderless_material = 0x7f0800b1;
    public static final int abc_btn_check_material = 0x7f0800b2;
    public static final int abc_btn_check_material_anim = 0x7f0800b3;
    /**
     * The numeric suffixes such as _000 and _015, and _00001 and _00012 below, are part of each
     * name, so each suffixed entry is its own resource with its own id and not an index that code
     * can compute from.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0800b4;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0800b5;
    public static final int abc_btn_colored_material = 0x7f0800b6;
    public static final int abc_btn_default_mtrl_shape = 0x7f0800b7;
    public static final int abc_btn_radio_material = 0x7f0800b8;
    public static final int abc_btn_radio_material_anim = 0x7f0800b9;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0800ba;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0800bb;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0800bc;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0800bd;
    public static final int abc_cab_background_internal_bg = 0x7f0800be;
    public static final int abc_cab_background_top_material = 0x7f0800bf;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f0800c0;
    public static final int abc_control_background_material = 0x7f0800c1;
    public static final int abc_dialog_material_background = 0x7f0800c2;
    public static final int abc_edit_text_material = 0x7f0800c3;
    public static final int abc_ic_ab_back_material = 0x7f0800c4;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0800c5;
    public static final int abc_ic_clear_material = 0x7f0800c6;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0800c7;
    public static final int abc_ic_go_search_api_material = 0x7f0800c8;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0800c9;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0800ca;
    public static final int abc_ic_menu_overflow_material = 0x7f0800cb;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0800cc;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0800cd;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0800ce;
    public static final int abc_ic_search_api_material = 0x7f0800cf;
    public static final int abc_ic_star_black_16dp = 0x7f0800d0;
    public static final int abc_ic_star_black_36dp = 0x7f0800d1;
    public static final int abc_ic_star_black_48dp = 0x7f0800d2;
    public static final int abc_ic_star_half_black_16dp = 0x7f0800d3;
    public static final int abc_ic_star_half_black_36dp = 0x7f0800d4;
    public static final int abc_ic_star_half_black_48dp = 0x7f0800d5;
    public static final int abc_ic_voice_search_api_material = 0x7f0800d6;
    public static final int abc_item_background_holo_dark = 0x7f0800d7;
    public static final int abc_item_background_holo_light = 0x7f0800d8;
    public static final int abc_list_divider_material = 0x7f0800d9;
    public static final int abc_list_divider_mtrl_alpha = 0x7f0800da;
    public static final int abc_list_focused_holo = 0x7f0800db;
    public static final int abc_list_longpressed_holo = 0x7f0800dc;
    public static final int abc_list_pressed_holo_dark = 0x7f0800dd;
    public static final int abc_list_pressed_holo_light = 0x7f0800de;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f0800df;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0800e0;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f0800e1;
    public static final int abc_list_selector_disabled_holo_light = 0x7f0800e2;
    public static final int abc_list_selector_holo_dark = 0x7f0800e3;
    public static final int abc_list_selector_holo_light = 0x7f0800e4;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0800e5;
    public static final int abc_popup_background_mtrl_mult = 0x7f0800e6;
    public static final int abc_ratingbar_indicator_material = 0x7f0800e7;
    public static final int abc_ratingbar_material = 0x7f0800e8;
    public static final int abc_ratingbar_small_material = 0x7f0800e9;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0800ea;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0800eb;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0800ec;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0800ed;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f0800ee;
    public static final int abc_seekbar_thumb_material = 0x7f0800ef;
    public static final int abc_seekbar_tick_mark_material = 0x7f0800f0;
    public static final int abc_seekbar_track_material = 0x7f0800f1;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f0800f2;
    public static final int abc_spinner_textfield_background_material = 0x7f0800f3;
    public static final int abc_switch_thumb_material = 0x7f0800f4;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0800f5;
    public static final int abc_tab_indicator_material = 0x7f0800f6;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800f7;
    public static final int abc_text_cursor_material = 0x7f0800f8;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f0800f9;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f0800fa;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f0800fb;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f0800fc;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f0800fd;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f0800fe;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800ff;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080100;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080101;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080102;
    public static final int abc_textfield_search_material = 0x7f080103;
    public static final int abc_vector_test = 0x7f080104;
    /**
     * After abc_vector_test at 0x7f080104 the next value jumps to 0x7f080219, so an id cannot be
     * reached by adding one to its neighbour's value and has to be taken from its named field.
     */
    public static final int avd_hide_password = 0x7f080219;
    public static final int avd_show_password = 0x7f08021a;
    /**
     * The four checkbox entries are consecutive, 0x7f0802d4 to 0x7f0802d7, but the radio entries
     * start at 0x7f0802de, six values further on, so checkbox and radio ids share no fixed offset.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0802d4;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0802d5;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0802d6;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0802d7;
    public static final int btn_radio_off_mtrl = 0x7f0802de;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0802df;
    public static final int btn_radio_on_mtrl = 0x7f0802e0;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0802e1;
    /**
     * Fields appear in ascending name order and their values rise with them; for example,
     * date_circle at 0x7f080342 lies below design_bottom_navigation_item_background at 0x7f080348.
     */
    public static final int date_circle = 0x7f080342;
    public static final int design_bottom_navigation_item_background = 0x7f080348;
    /**
     * The six design_ entries, from design_bottom_navigation_item_background to
     * design_snackbar_background, run consecutively from 0x7f080348 to 0x7f08034d.
     */
    public static final int design_fab_background = 0x7f080349;
    public static final int design_ic_visibility = 0x7f08034a;
    public static final int design_ic_visibility_off = 0x7f08034b;
    public static final int design_password_eye = 0x7f08034c;
    public static final int design_snackbar_background = 0x7f08034d;
    public static final int dot = 0x7f080352;
    public static final int exp_collapse_ic = 0x7f080369;
    public static final int exp_corner_radius = 0x7f08036a;
    public static final int exp_expand_ic = 0x7f08036b;
    /**
     * The four ic_mtrl_ entries occupy 0x7f0805ac to 0x7f0805af, after a gap of 577 values from
     * exp_expand_ic at 0x7f08036b.
     */
    public static final int ic_mtrl_checked_circle = 0x7f0805ac;
    public static final int ic_mtrl_chip_checked_black = 0x7f0805ad;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0805ae;
    public static final int ic_mtrl_chip_close_circle = 0x7f0805af;
    /**
     * mtrl_dialog_background through mtrl_tabs_default_indicator run consecutively from 0x7f0807c1
     * to 0x7f0807c9; navigation_empty_icon then skips 0x7f0807ca.
     */
    public static final int mtrl_dialog_background = 0x7f0807c1;
    public static final int mtrl_dropdown_arrow = 0x7f0807c2;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0807c3;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0807c4;
    public static final int mtrl_ic_cancel = 0x7f0807c5;
    public static final int mtrl_ic_error = 0x7f0807c6;
    public static final int mtrl_popupmenu_background = 0x7f0807c7;
    public static final int mtrl_popupmenu_background_dark = 0x7f0807c8;
    public static final int mtrl_tabs_default_indicator = 0x7f0807c9;
    public static final int navigation_empty_icon = 0x7f0807cb;
    /**
     * The notification entries fill 0x7f0807de to 0x7f0807e9 without a gap, twelve ids in all.
     */
    public static final int notification_action_background = 0x7f0807de;
    public static final int notification_bg = 0x7f0807df;
    public static final int notification_bg_low = 0x7f0807e0;
    public static final int notification_bg_low_normal = 0x7f0807e1;
    public static final int notification_bg_low_pressed = 0x7f0807e2;
    public static final int notification_bg_normal = 0x7f0807e3;
    public static final int notification_bg_normal_pressed = 0x7f0807e4;
    public static final int notification_icon_background = 0x7f0807e5;
    public static final int notification_template_icon_bg = 0x7f0807e6;
    public static final int notification_template_icon_low_bg = 0x7f0807e7;
    public static final int notification_tile_bg = 0x7f0807e8;
    public static final int notify_panel_notification_icon_bg = 0x7f0807e9;
    public static final int prev_arrow = 0x7f0807ff;
    public static final int tab_background = 0x7f08087d;
    public static final int tab_background_selected = 0x7f08087e;
    public static final int tab_button = 0x7f08087f;
    /**
     * tab_layout_background at 0x7f08088a and tab_layout_selector at 0x7f08088c are two apart, so
     * even adjacent names need not have adjacent values.
     */
    public static final int tab_layout_background = 0x7f08088a;
    public static final int tab_layout_selector = 0x7f08088c;
    public static final int tab_shadow = 0x7f08088d;
    public static final int test_custom_background = 0x7f080894;
    /**
     * tooltip_frame_dark and tooltip_frame_light close the list at 0x7f0808a0 and 0x7f0808a1, the
     * highest values in the class.
     */
    public static final int tooltip_frame_dark = 0x7f0808a0;
    public static final int tooltip_frame_light = 0x7f0808a1;

    /**
     * The empty private constructor stops other classes from creating instances, and because it is
     * the only constructor, no subclass could call it either.
     */
    private R$drawable() {
    }
}
