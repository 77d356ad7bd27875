/*
 * Holds named int constants for drawable resources, one per field, so other code can pass a fixed
 * identifier instead of a literal number. Every field is public static final and set to a
 * constant, so the Java compiler copies each value into any class that reads it, and a caller
 * built against older values keeps them until it is recompiled. The class holds no state and needs
 * no call order. Its private constructor leaves the static fields as the only way to use it.
 * Values rise in declaration order but skip ranges, so no id can be derived from a neighbor.
 */
package com.melvivik.vegareader.scrubber;

/**
 * The class is final and has a private constructor, so it can be neither subclassed nor
 * instantiated, and fields are read as R$drawable.name. Because each value is a compile-time
 * constant, the fields can serve as case labels in a switch over an int id.
 */
public final class R$drawable {

	/**
	 * From here to abc_vector_test the values run without gaps: 2131230895 up to 2131230980 is a
	 * span of 85, which covers these 86 fields, each one greater than the last.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230895;
	public static final int abc_action_bar_item_background_material = 2131230896;
	public static final int abc_btn_borderless_material = 2131230897;
	public static final int abc_btn_check_material = 2131230898;
	public static final int abc_btn_check_material_anim = 2131230899;
	/**
	 * The 000 and 015 suffixes belong to the names only: the two values are 2131230900 and
	 * 2131230901, one apart, so no number can be computed from the suffix.
	 */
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
	/**
	 * The five abc_scrubber fields take the consecutive values 2131230954 to 2131230958. They sit
	 * inside the gap-free block that opens the class, unlike the scrubber-named groups further
	 * down.
	 */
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
	 * A gap opens here. abc_vector_test is 2131230980 and this field is 2131231257, a difference
	 * of 277 between adjacent fields, so stepping through ids by adding one would reach values
	 * this class does not declare.
	 */
	public static final int avd_hide_password = 2131231257;
	public static final int avd_show_password = 2131231258;
	public static final int bg_coach_mark_circle = 2131231290;
	public static final int bg_coach_mark_rounded_corner = 2131231291;
	public static final int btn_checkbox_checked_mtrl = 2131231444;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231445;
	public static final int btn_checkbox_unchecked_mtrl = 2131231446;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231447;
	/**
	 * The three btn_ok_background fields share a prefix and hold 2131231451 to 2131231453. Nothing
	 * here ties a value to a theme, so a caller that picks one by a setting must keep its own
	 * mapping from setting to field.
	 */
	public static final int btn_ok_background_dark_theme = 2131231451;
	public static final int btn_ok_background_default_theme = 2131231452;
	public static final int btn_ok_background_sepia_theme = 2131231453;
	public static final int btn_radio_off_mtrl = 2131231454;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131231455;
	public static final int btn_radio_on_mtrl = 2131231456;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131231457;
	public static final int design_bottom_navigation_item_background = 2131231560;
	public static final int design_fab_background = 2131231561;
	public static final int design_ic_visibility = 2131231562;
	public static final int design_ic_visibility_off = 2131231563;
	public static final int design_password_eye = 2131231564;
	public static final int design_snackbar_background = 2131231565;
	public static final int feature_bar_bg_night = 2131231601;
	/**
	 * ic_coach_mark_close_18dp at 2131231798 comes before three suffixed siblings that end at
	 * 2131231801. As elsewhere in the class, declaration order matches ascending value.
	 */
	public static final int ic_coach_mark_close_18dp = 2131231798;
	public static final int ic_coach_mark_close_dark_theme = 2131231799;
	public static final int ic_coach_mark_close_default_theme = 2131231800;
	public static final int ic_coach_mark_close_sepia_theme = 2131231801;
	public static final int ic_mtrl_checked_circle = 2131232172;
	public static final int ic_mtrl_chip_checked_black = 2131232173;
	public static final int ic_mtrl_chip_checked_circle = 2131232174;
	public static final int ic_mtrl_chip_close_circle = 2131232175;
	/**
	 * These three bookmark fields hold 2131232305 to 2131232307, and the next field starts at
	 * 2131232312. The jump of five means the bookmark and history fields do not form one unbroken
	 * range.
	 */
	public static final int ic_scrubber_bookmark_dark_theme = 2131232305;
	public static final int ic_scrubber_bookmark_default_theme = 2131232306;
	public static final int ic_scrubber_bookmark_sepia_theme = 2131232307;
	public static final int ic_scrubber_history_dark = 2131232312;
	public static final int ic_scrubber_history_default = 2131232313;
	public static final int ic_scrubber_history_scroll_dark_state = 2131232314;
	public static final int ic_scrubber_history_scroll_default_state = 2131232315;
	public static final int ic_scrubber_thumb_dark = 2131232316;
	public static final int ic_scrubber_thumb_default = 2131232317;
	/**
	 * The ic_scrubber_v2 fields run from 2131232318 to 2131232334. They skip values between
	 * ic_scrubber_v2_bookmark_black (2131232319) and the chapter flag marker (2131232323), so the
	 * group is not one contiguous block.
	 */
	public static final int ic_scrubber_v2_bookmark = 2131232318;
	public static final int ic_scrubber_v2_bookmark_black = 2131232319;
	public static final int ic_scrubber_v2_chapter_flag_right_marker_black = 2131232323;
	public static final int ic_scrubber_v2_history_default = 2131232324;
	public static final int ic_scrubber_v2_history_default_black = 2131232325;
	public static final int ic_scrubber_v2_history_over_bookmark = 2131232326;
	public static final int ic_scrubber_v2_history_over_bookmark_black = 2131232327;
	public static final int ic_scrubber_v2_history_scroll_state_black = 2131232328;
	public static final int ic_scrubber_v2_history_scroll_state_sepia = 2131232329;
	public static final int ic_scrubber_v2_history_scroll_state_white = 2131232330;
	public static final int ic_scrubber_v2_thumb_default = 2131232331;
	public static final int ic_scrubber_v2_thumb_default_black = 2131232332;
	public static final int ic_scrubber_v2_thumb_over_bookmark = 2131232333;
	public static final int ic_scrubber_v2_thumb_over_bookmark_black = 2131232334;
	/**
	 * The three striped line fields hold 2131232420 to 2131232422, which are consecutive, and only
	 * the suffix tells them apart.
	 */
	public static final int ic_striped_line_dark = 2131232420;
	public static final int ic_striped_line_sepia = 2131232421;
	public static final int ic_striped_line_white = 2131232422;
	/**
	 * marker holds 2131232612. Its neighbors are 2131232422 before and 2131232623 after, so it
	 * stands alone between two wide gaps and is reached only by name.
	 */
	public static final int marker = 2131232612;
	public static final int material_ic_calendar_black_24dp = 2131232623;
	public static final int material_ic_clear_black_24dp = 2131232624;
	public static final int material_ic_edit_black_24dp = 2131232625;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232626;
	/**
	 * The value jumps by three here, from 2131232626 on the field above to 2131232629. This is one
	 * of several places where fields adjacent in the listing are not adjacent in value.
	 */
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
	 * The three next_background fields hold 2131232716 to 2131232718, directly after
	 * navigation_empty_icon at 2131232715. They are picked by name just like the btn_ok_background
	 * triple.
	 */
	public static final int next_background_dark_theme = 2131232716;
	public static final int next_background_default_theme = 2131232717;
	public static final int next_background_sepia_theme = 2131232718;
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
	 * The three scrubber fields here hold 2131232826 to 2131232828, and their values are unrelated
	 * to the ic_scrubber groups declared earlier.
	 */
	public static final int scrubber_left_arrow = 2131232826;
	public static final int scrubber_pagelable_background = 2131232827;
	public static final int scrubber_right_arrow = 2131232828;
	/**
	 * This field is declared like every other one, whatever its name suggests, and because it is
	 * public, removing it breaks any class that refers to it.
	 */
	public static final int test_custom_background = 2131232916;
	/**
	 * The last two fields, 2131232928 and 2131232929, hold the highest values in the class. A
	 * range check from the first field to these would also accept the undeclared values in the
	 * gaps.
	 */
	public static final int tooltip_frame_dark = 2131232928;
	public static final int tooltip_frame_light = 2131232929;

	/**
	 * The constructor is private and empty, and it exists only to block instances. With no
	 * instance possible, the class has no per-object state.
	 */
	private R$drawable() {
	}
}
