/*
 * Maps drawable names to int resource identifiers. Android calls that take a drawable resource ID,
 * such as View.setBackgroundResource or ContextCompat.getDrawable, accept these values. The class
 * holds no state and no behavior: callers read its public static fields through the class name and
 * never create an instance. Every value is distinct, and the values rise in the same order as the
 * field names, so sorting the constants by value or by name gives the same sequence.
 */
package com.dratetia.aries;

/**
 * Declared final, with its only constructor private, so the type can be neither subclassed nor
 * instantiated from outside and acts purely as a namespace for its constants.
 */
public final class R$drawable {
   /**
    * Each field is a static final int with a constant initializer, so javac copies the number into
    * every class that reads it instead of reading the field at run time. A caller compiled against
    * one set of values keeps those numbers until it is recompiled. The fields can also serve as
    * switch case labels. The first 86 fields, from here through abc_vector_test, take the
    * consecutive values 2131230895 to 2131230980.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 2131230895;
   public static final int abc_action_bar_item_background_material = 2131230896;
   public static final int abc_btn_borderless_material = 2131230897;
   public static final int abc_btn_check_material = 2131230898;
   public static final int abc_btn_check_material_anim = 2131230899;
   public static final int abc_btn_check_to_on_mtrl_000 = 2131230900;
   public static final int abc_btn_check_to_on_mtrl_015 = 2131230901;
   public static final int abc_btn_colored_material = 2131230902;
   public static final int abc_btn_default_mtrl_shape = 2131230903;
   public static final int abc_btn_radio_material = 2131230904;
   public static final int abc_btn_radio_material_anim = 2131230905;
   public static final int abc_btn_radio_to_on_mtrl_000 = 2131230906;
   public static final int abc_btn_radio_to_on_mtrl_015 = 2131230907;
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
    * The run of consecutive values breaks here: avd_hide_password is 2131231257, which is 277
    * above abc_vector_test at 2131230980. So an ID can't be found from the previous field by
    * adding one; look up each drawable by its own field. The two avd_ entries themselves are
    * adjacent, at 2131231257 and 2131231258.
    */
   public static final int avd_hide_password = 2131231257;
   public static final int avd_show_password = 2131231258;
   /**
    * Each of the four checkbox entries and four radio entries is a static state or a transition
    * between states. The checkbox values run 2131231444 to 2131231447, and the radio values start
    * at 2131231454, seven above the last checkbox value.
    */
   public static final int btn_checkbox_checked_mtrl = 2131231444;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231445;
   public static final int btn_checkbox_unchecked_mtrl = 2131231446;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231447;
   public static final int btn_radio_off_mtrl = 2131231454;
   public static final int btn_radio_off_to_on_mtrl_animation = 2131231455;
   public static final int btn_radio_on_mtrl = 2131231456;
   public static final int btn_radio_on_to_off_mtrl_animation = 2131231457;
   /**
    * The design_ entries run consecutively from 2131231560 to 2131231565. The visibility pair,
    * design_ic_visibility and design_ic_visibility_off, sits between the background entries and
    * design_password_eye only because of name order.
    */
   public static final int design_bottom_navigation_item_background = 2131231560;
   public static final int design_fab_background = 2131231561;
   public static final int design_ic_visibility = 2131231562;
   public static final int design_ic_visibility_off = 2131231563;
   public static final int design_password_eye = 2131231564;
   public static final int design_snackbar_background = 2131231565;
   /**
    * The prime marks are scattered because ordering follows names, not meaning: double_prime is
    * 2131231571, ic_triple_prime is 2131232531 and prime is 2131232768.
    */
   public static final int double_prime = 2131231571;
   /**
    * The grey, orange and white key sets use the same five suffixes. In the shown values each set
    * is consecutive: grey spans 2131231626 to 2131231630, orange 2131232746 to 2131232750 and
    * white 2131232977 to 2131232981. Within each set, key_background is the lowest value and
    * pressed_more is four above it.
    */
   public static final int grey_key_background = 2131231626;
   public static final int grey_key_background_more = 2131231627;
   public static final int grey_normal = 2131231628;
   public static final int grey_normal_more = 2131231629;
   public static final int grey_pressed_more = 2131231630;
   /**
    * The ic_ entries mix math-notation icons with arrows and correct or incorrect markers, all in
    * name order. The spelling ic_intergral_with_limits is the field name callers must use.
    */
   public static final int ic_arrow_next_enabled = 2131231680;
   public static final int ic_arrow_prev_enabled = 2131231681;
   public static final int ic_backspace_black_24dp = 2131231708;
   public static final int ic_check_circle_black_24dp = 2131231767;
   public static final int ic_correct_small = 2131231863;
   public static final int ic_determinant = 2131231880;
   public static final int ic_double_subscript = 2131231891;
   public static final int ic_double_vector_overbar = 2131231892;
   public static final int ic_fraction = 2131231959;
   public static final int ic_incorrect_small = 2131232002;
   public static final int ic_intergral_with_limits = 2131232011;
   public static final int ic_keyboard_return_black_24dp = 2131232015;
   public static final int ic_matrix = 2131232048;
   public static final int ic_mixed_number_fraction = 2131232059;
   public static final int ic_more_dark = 2131232168;
   public static final int ic_mtrl_checked_circle = 2131232172;
   public static final int ic_mtrl_chip_checked_black = 2131232173;
   public static final int ic_mtrl_chip_checked_circle = 2131232174;
   public static final int ic_mtrl_chip_close_circle = 2131232175;
   public static final int ic_nth_root = 2131232202;
   public static final int ic_shift_black_24dp = 2131232351;
   public static final int ic_square_root = 2131232406;
   public static final int ic_subscript = 2131232486;
   public static final int ic_summation_with_limits = 2131232499;
   public static final int ic_superscript = 2131232500;
   public static final int ic_superscript_subscript = 2131232501;
   public static final int ic_triple_prime = 2131232531;
   public static final int ic_unit_vector = 2131232554;
   public static final int ic_vector_overbar = 2131232557;
   /**
    * The keyboard arrows are not adjacent. Left is 2131232626 and right is 2131232629, so right
    * can't be reached as left plus one.
    */
   public static final int material_ic_calendar_black_24dp = 2131232623;
   public static final int material_ic_clear_black_24dp = 2131232624;
   public static final int material_ic_edit_black_24dp = 2131232625;
   public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232626;
   public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232629;
   public static final int material_ic_menu_arrow_down_black_24dp = 2131232630;
   public static final int material_ic_menu_arrow_up_black_24dp = 2131232631;
   /**
    * The mtrl_ entries are consecutive from 2131232705 to 2131232713. navigation_empty_icon then
    * skips one value and sits at 2131232715.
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
   /**
    * The notification entries and notify_panel_notification_icon_bg run consecutively from
    * 2131232734 to 2131232745. The orange key set continues directly at 2131232746.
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
   public static final int orange_key_background = 2131232746;
   public static final int orange_key_background_more = 2131232747;
   public static final int orange_normal = 2131232748;
   public static final int orange_normal_more = 2131232749;
   public static final int orange_pressed_more = 2131232750;
   /**
    * Here pressed is a bare name, distinct from the grey_pressed_more, orange_pressed_more and
    * white_pressed_more entries. parenthesis and the three popup_ entries fall between the orange
    * key set and prime.
    */
   public static final int parenthesis = 2131232753;
   public static final int popup_key_background = 2131232763;
   public static final int popup_normal = 2131232764;
   public static final int popup_pressed = 2131232765;
   public static final int pressed = 2131232766;
   public static final int prime = 2131232768;
   /**
    * The shadow values 2131232847 to 2131232849 are consecutive. shadow_top_center then skips
    * 2131232850, and the three top entries run 2131232851 to 2131232853.
    */
   public static final int shadow_bottom = 2131232847;
   public static final int shadow_gradient_bottom = 2131232848;
   public static final int shadow_gradient_top = 2131232849;
   public static final int shadow_top_center = 2131232851;
   public static final int shadow_top_left = 2131232852;
   public static final int shadow_top_right = 2131232853;
   public static final int test_custom_background = 2131232916;
   /**
    * As with the holo dark and light list entries above, each dark variant has a lower value than
    * its light partner because of name order. Here the pair is 2131232928 and 2131232929.
    */
   public static final int tooltip_frame_dark = 2131232928;
   public static final int tooltip_frame_light = 2131232929;
   /**
    * The white key set ends the class. white_pressed_more, at 2131232981, is the highest value of
    * all the fields.
    */
   public static final int white_key_background = 2131232977;
   public static final int white_key_background_more = 2131232978;
   public static final int white_normal = 2131232979;
   public static final int white_normal_more = 2131232980;
   public static final int white_pressed_more = 2131232981;

   /**
    * Being the only constructor, this private one with an empty body stops any instance from being
    * created outside the class.
    */
   private R$drawable() {
   }
}
