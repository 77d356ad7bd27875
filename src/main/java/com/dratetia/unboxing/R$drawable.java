/*
 * Holds a table of named int constants and nothing else. Each public static final field binds one
 * name to a fixed integer, and there are no methods and no shared mutable state. Every value is
 * distinct, and the values strictly increase in declaration order while the names run in plain
 * character order, so the table reads the same sorted by name or by number.
 */
package com.dratetia.unboxing;

/**
 * Because each field is a compile-time constant with a literal initializer, javac copies the value
 * into any class that reads it, so changing a number here does not reach already compiled readers
 * until they are rebuilt as well.
 */
public final class R$drawable {
	/**
	 * From this field through abc_vector_test the values rise by exactly one per field: 2131230895
	 * to 2131230980 gives 86 values for 86 fields.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230895;
	public static final int abc_action_bar_item_background_material = 2131230896;
	public static final int abc_btn_borderless_material = 2131230897;
	public static final int abc_btn_check_material = 2131230898;
	public static final int abc_btn_check_material_anim = 2131230899;
	/**
	 * The numeric suffixes in these names are only text; the ids just follow declaration order,
	 * 2131230900 and then 2131230901.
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
	 * The suffixes 00001 and 00012 differ by 11, but the values are adjacent, 2131230908 and
	 * 2131230909, so no id can be worked out from the digits in a name.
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
	/**
	 * In each _dark/_light pair in this run, the _dark value is one below its _light twin, for
	 * example 2131230935 and 2131230936, because "dark" sorts before "light".
	 */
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
	/**
	 * The same dark-before-light ordering holds for the three text_select_handle pairs, which take
	 * 2131230969 through 2131230974.
	 */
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
	/**
	 * This is the end of the contiguous run; the next field jumps to 2131231257.
	 */
	public static final int abc_vector_test = 2131230980;
	/**
	 * The gap from 2131230980 to 2131231257 is 277. The values keep increasing but skip numbers,
	 * so code must not derive one constant by adding an offset to another.
	 */
	public static final int avd_hide_password = 2131231257;
	public static final int avd_show_password = 2131231258;
	public static final int bg_coach_mark_circle = 2131231290;
	public static final int bg_coach_mark_rounded_corner = 2131231291;
	public static final int bg_rounded_corner = 2131231366;
	public static final int bg_unboxing = 2131231416;
	public static final int bg_unboxing_item = 2131231418;
	/**
	 * The four btn_checkbox values are contiguous, 2131231444 to 2131231447, and
	 * btn_radio_off_mtrl then starts 7 higher, at 2131231454.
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
	 * This entry sorts ahead of the chromebook_ names because '_' (95) comes before 'b' (98) in
	 * character order, and its value, 2131231502, is likewise one below chromebook_ipad_icon.
	 */
	public static final int chrome_book_rectangle_bg = 2131231502;
	public static final int chromebook_ipad_icon = 2131231503;
	public static final int chromebook_iphone_icon = 2131231504;
	public static final int chromebook_mac_icon = 2131231505;
	public static final int chromebook_mac_small_icon = 2131231506;
	public static final int design_bottom_navigation_item_background = 2131231560;
	public static final int design_fab_background = 2131231561;
	public static final int design_ic_visibility = 2131231562;
	public static final int design_ic_visibility_off = 2131231563;
	public static final int design_password_eye = 2131231564;
	public static final int design_snackbar_background = 2131231565;
	/**
	 * The next field, ic_coach_mark_close_18dp, is 13 higher, at 2131231798, so neighbouring names
	 * need not have neighbouring numbers.
	 */
	public static final int ic_close_icon = 2131231785;
	public static final int ic_coach_mark_close_18dp = 2131231798;
	public static final int ic_coach_mark_close_dark_theme = 2131231799;
	public static final int ic_coach_mark_close_default_theme = 2131231800;
	public static final int ic_coach_mark_close_sepia_theme = 2131231801;
	/**
	 * After 2131232070 the sequence skips 94 values, to 2131232164 for
	 * ic_mojo_unboxing_bkgd_first.
	 */
	public static final int ic_mojo_action_bkgd = 2131232070;
	public static final int ic_mojo_unboxing_bkgd_first = 2131232164;
	public static final int ic_mojo_unboxing_chromebook_bkgd = 2131232167;
	public static final int ic_mtrl_checked_circle = 2131232172;
	public static final int ic_mtrl_chip_checked_black = 2131232173;
	public static final int ic_mtrl_chip_checked_circle = 2131232174;
	public static final int ic_mtrl_chip_close_circle = 2131232175;
	/**
	 * These three ic_unboxing_ values, 2131232542, 2131232546 and 2131232548, are spaced 4 and
	 * then 2 apart.
	 */
	public static final int ic_unboxing_close_18dp = 2131232542;
	public static final int ic_unboxing_selected_indicator = 2131232546;
	public static final int ic_unboxing_unselected_indicator = 2131232548;
	public static final int mojo_unboxing_second = 2131232694;
	public static final int mojo_unboxing_second_right = 2131232695;
	public static final int mtrl_dialog_background = 2131232705;
	public static final int mtrl_dropdown_arrow = 2131232706;
	public static final int mtrl_ic_arrow_drop_down = 2131232707;
	public static final int mtrl_ic_arrow_drop_up = 2131232708;
	public static final int mtrl_ic_cancel = 2131232709;
	public static final int mtrl_ic_error = 2131232710;
	public static final int mtrl_popupmenu_background = 2131232711;
	public static final int mtrl_popupmenu_background_dark = 2131232712;
	public static final int mtrl_tabs_default_indicator = 2131232713;
	/**
	 * This value is 2 above mtrl_tabs_default_indicator at 2131232713, so 2131232714 is not bound
	 * to any name in this class.
	 */
	public static final int navigation_empty_icon = 2131232715;
	public static final int next_background_dark_theme = 2131232716;
	public static final int next_background_default_theme = 2131232717;
	public static final int next_background_sepia_theme = 2131232718;
	/**
	 * Twelve notification-prefixed fields from here take the contiguous range 2131232734 to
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
	 * The step from 2131232745 up to 2131232916 is 171.
	 */
	public static final int test_custom_background = 2131232916;
	public static final int tooltip_frame_dark = 2131232928;
	/**
	 * This is the largest value in the class. Since no two fields share a number, a reverse map
	 * from value to name built from these fields would have no collisions.
	 */
	public static final int tooltip_frame_light = 2131232929;

	/**
	 * The only constructor is private and no code in the class calls it, so no instance is ever
	 * created and the fields are reached only through the class name.
	 */
	private R$drawable() {
	}
}
