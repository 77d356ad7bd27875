/*
 * Holds one named int constant per drawable name, listed in alphabetical order of name with values
 * that rise strictly down the list, so each name maps to a distinct number. Nothing is computed at
 * run time: every field is a compile-time constant. The class cannot be instantiated or
 * subclassed, so the values are only read through the class name.
 */
package com.dratetia.ada.carditemsview.mojo;

/**
 * Being final, with only static members and a private constructor, the type works purely as a
 * namespace for the constants below.
 */
public final class R$drawable {
   /**
    * Each field is a static final int set from a literal, which Java treats as a constant
    * variable, so javac copies the number into every class that reads it; after a value here
    * changes, all callers must be recompiled or they keep the old number.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 2131230895;
   public static final int abc_action_bar_item_background_material = 2131230896;
   public static final int abc_btn_borderless_material = 2131230897;
   public static final int abc_btn_check_material = 2131230898;
   public static final int abc_btn_check_material_anim = 2131230899;
   /**
    * Values are not derived from the names: this one is simply the next integer after
    * abc_btn_check_material_anim (2131230899 to 2131230900), because entries follow alphabetical
    * order and this run of values has no gaps.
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
    * The abc_ run from 2131230895 through 2131230980 is contiguous, with 86 names on 86
    * consecutive values, so within it neighbouring entries differ by exactly one.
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
    * Contiguity ends here: abc_vector_test is 2131230980 and this is 2131230982, so no field in
    * this class holds 2131230981; an id must never be derived by adding an offset to a neighbour's
    * value.
    */
   public static final int account_navigation_bg = 2131230982;
   public static final int ada_active_strip_bg = 2131230983;
   /**
    * Larger gaps follow among the ada_ entries, for example 2131230983 straight to 2131230992
    * here, so position in the list says nothing reliable about numeric distance.
    */
   public static final int ada_book_placeholder = 2131230992;
   public static final int ada_cancel_icon = 2131230993;
   public static final int ada_download_icon = 2131230997;
   public static final int ada_inactive_strip_bg = 2131231002;
   public static final int ada_info_icon = 2131231003;
   public static final int ada_label_button_bg = 2131231004;
   public static final int ada_search_icon = 2131231087;
   public static final int ada_update_available = 2131231091;
   /**
    * Because values strictly increase, no two fields share a number, so any of them can appear
    * together as case labels of one switch statement without a duplicate-label compile error.
    */
   public static final int avd_hide_password = 2131231257;
   public static final int avd_show_password = 2131231258;
   public static final int books = 2131231435;
   public static final int bookshelf_header_bg = 2131231436;
   public static final int bookshelf_search_bg = 2131231437;
   /**
    * Names that differ only by a suffix such as _to_unchecked_mtrl_animation are separate entries
    * with their own values (2131231445 against 2131231444 for btn_checkbox_checked_mtrl), so the
    * exact field has to be chosen; one id never covers both.
    */
   public static final int btn_checkbox_checked_mtrl = 2131231444;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231445;
   public static final int btn_checkbox_unchecked_mtrl = 2131231446;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231447;
   public static final int btn_dark_selector = 2131231448;
   public static final int btn_light_selector = 2131231450;
   public static final int btn_radio_off_mtrl = 2131231454;
   public static final int btn_radio_off_to_on_mtrl_animation = 2131231455;
   public static final int btn_radio_on_mtrl = 2131231456;
   public static final int btn_radio_on_to_off_mtrl_animation = 2131231457;
   public static final int close_black = 2131231524;
   public static final int design_bottom_navigation_item_background = 2131231560;
   public static final int design_fab_background = 2131231561;
   public static final int design_ic_visibility = 2131231562;
   public static final int design_ic_visibility_off = 2131231563;
   public static final int design_password_eye = 2131231564;
   public static final int design_snackbar_background = 2131231565;
   public static final int drag_down_icon = 2131231572;
   public static final int elevated_rect = 2131231575;
   public static final int empty_bookshelf_rounded_bg = 2131231576;
   public static final int empty_shelf = 2131231577;
   public static final int etext_global_btn_bg = 2131231580;
   public static final int header_tab_bg = 2131231631;
   public static final int ic_arrow_right_24dp = 2131231682;
   public static final int ic_avatar_account_icon = 2131231703;
   public static final int ic_baseline_navigate_before_24 = 2131231710;
   public static final int ic_baseline_navigate_next_24 = 2131231711;
   /**
    * The three ic_button_ fields sit on consecutive values 2131231734 to 2131231736, yet the next
    * field, ic_check_black_24dp, jumps to 2131231760.
    */
   public static final int ic_button_active = 2131231734;
   public static final int ic_button_dark_inactive = 2131231735;
   public static final int ic_button_light_inactive = 2131231736;
   public static final int ic_check_black_24dp = 2131231760;
   public static final int ic_check_box_checked_24dp = 2131231761;
   public static final int ic_check_box_indeterminate_24dp = 2131231762;
   /**
    * Inside the ic_check_box_ group the values run 2131231761, 2131231762 and then 2131231765, so
    * even names sharing a prefix need not be consecutive.
    */
   public static final int ic_check_box_unchecked_24dp = 2131231765;
   public static final int ic_check_white_24dp = 2131231769;
   public static final int ic_clock_black_24dp = 2131231777;
   /**
    * This value, 2131231877, sits 100 above ic_clock_black_24dp at 2131231777, one of the widest
    * steps between adjacent fields in the list.
    */
   public static final int ic_delete_mojo = 2131231877;
   public static final int ic_done_mojo = 2131231889;
   public static final int ic_download = 2131231895;
   public static final int ic_info = 2131232003;
   public static final int ic_keyboard_black_24dp = 2131232014;
   public static final int ic_mic_black_24dp = 2131232056;
   public static final int ic_more_mojo = 2131232170;
   public static final int ic_mtrl_checked_circle = 2131232172;
   public static final int ic_mtrl_chip_checked_black = 2131232173;
   public static final int ic_mtrl_chip_checked_circle = 2131232174;
   public static final int ic_mtrl_chip_close_circle = 2131232175;
   public static final int ic_navigate_back_black_24dp = 2131232177;
   public static final int ic_pause_cancel = 2131232218;
   public static final int ic_pearson_icon = 2131232230;
   public static final int ic_pearson_notification = 2131232234;
   public static final int ic_rectangle_32 = 2131232284;
   public static final int ic_round_close_black_24dp = 2131232297;
   public static final int ic_round_close_white_24dp = 2131232298;
   public static final int ic_round_cloud_off_black_24dp = 2131232299;
   public static final int ic_round_refresh_black_24dp = 2131232300;
   public static final int ic_stop_mojo = 2131232419;
   public static final int ic_submit_feedback_icon = 2131232485;
   /**
    * The ten material_ fields from here to material_ic_menu_arrow_up_black_24dp form an unbroken
    * run, 2131232622 to 2131232631, one value per line.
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
   public static final int mojo_btn_bg = 2131232658;
   public static final int mojo_btn_inactive_bg = 2131232659;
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
    * The twelve fields from here to notify_panel_notification_icon_bg take 2131232734 through
    * 2131232745 without a gap.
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
    * Sorting is by full name, not by prefix group, so radio_ entries follow notify_ and precede
    * round_corner_dialog; adding a field out of alphabetical position, or with a value not between
    * its neighbours, breaks the rising order that the rest of the list keeps.
    */
   public static final int radio_dark_btn_selector = 2131232779;
   public static final int radio_dark_normal = 2131232780;
   public static final int radio_light_btn_selector = 2131232781;
   public static final int radio_light_normal = 2131232782;
   public static final int radio_selected = 2131232783;
   public static final int round_corner_dialog = 2131232801;
   public static final int search_bg = 2131232829;
   public static final int search_bg_rectangle = 2131232831;
   public static final int search_rounded_bg = 2131232835;
   public static final int synonym_24 = 2131232892;
   public static final int test_custom_background = 2131232916;
   public static final int tooltip_frame_dark = 2131232928;
   /**
    * This last and largest value is 2131232929; with 2131230895 as the smallest, the fields span
    * 2035 possible values but only 206 fields are declared, which is why gaps appear throughout.
    */
   public static final int tooltip_frame_light = 2131232929;

   /**
    * The private constructor blocks instantiation from outside; since every field is static, an
    * instance would carry no state anyway.
    */
   private R$drawable() {
   }
}
