/*
 * Holds a flat table of named int constants and nothing else. No method reads, writes or combines
 * them, so each name simply yields its fixed number to whatever code refers to it. The fields are
 * listed in alphabetical order of name, and their values rise in that same order, so every value
 * in the table is distinct. Each field is a compile-time constant, which matters to anyone who
 * edits a value: other classes that name a field have the number copied into them when they are
 * compiled, and they keep the old number until they are compiled again.
 */
package com.dratetia.aquila.media;

/**
 * Serves only as a namespace for the constants below, each reached statically as R$drawable plus
 * the field name. Being final, it cannot be subclassed, so no other type can add members under
 * this name. Reading one of these fields from elsewhere does not cause this class to be
 * initialized, because a constant variable is resolved when the reading class is compiled, not
 * when it runs.
 */
public final class R$drawable {
    /**
     * Each field is a static final int with a literal initializer, so Java treats it as a constant
     * variable that may serve as a switch case label. If two fields shared a value, code comparing
     * against them could not tell them apart, and a switch using both as labels would not compile.
     * The 86 fields from here through abc_vector_test step by exactly one each, from 2131230895 up
     * to 2131230980 (2131230980 minus 2131230895 plus 1 gives 86).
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
     * Values are not consecutive across the whole table: this field jumps from 2131230980 just
     * above to 2131231178. Two lines down, 2131231181 follows 2131231179. Counting up from one
     * field to reach another therefore only works inside an unbroken run, such as the one that
     * ends just above. Only ascending order and distinctness hold everywhere.
     */
    public static final int aquila_bg_video_hotspot_pin = 2131231178;
    public static final int aquila_bg_view_question = 2131231179;
    public static final int aquila_bg_yellow_selected = 2131231181;
    public static final int aquila_bg_yellow_submit = 2131231182;
    public static final int aquila_ic_concept_check = 2131231187;
    public static final int aquila_ic_video_player_startover_52dp = 2131231195;
    public static final int aquila_tooltip_arrow = 2131231196;
    public static final int aquila_video_objective_dot = 2131231197;
    public static final int aquila_video_question_placeholder = 2131231198;
    /**
     * These four fields hold 2131231221 to 2131231224, and the next field skips to 2131231226.
     * From there, the twelve fields through audio_playlist_info_button_bg form another unbroken
     * run ending at 2131231238.
     */
    public static final int audio_player_beta_btn_global_app_dark = 2131231221;
    public static final int audio_player_beta_btn_global_app_light = 2131231222;
    public static final int audio_player_beta_btn_mojo_dark = 2131231223;
    public static final int audio_player_beta_btn_mojo_light = 2131231224;
    public static final int audio_player_down_arrow_mojo = 2131231226;
    public static final int audio_player_seekbar_progress_beta_dark = 2131231227;
    public static final int audio_player_seekbar_progress_beta_light = 2131231228;
    public static final int audio_player_seekbar_progress_dark = 2131231229;
    public static final int audio_player_seekbar_progress_global_app_beta_dark = 2131231230;
    public static final int audio_player_seekbar_progress_global_app_beta_light = 2131231231;
    public static final int audio_player_seekbar_progress_light = 2131231232;
    public static final int audio_player_seekbar_progress_mojo_beta_dark = 2131231233;
    public static final int audio_player_seekbar_progress_mojo_beta_light = 2131231234;
    public static final int audio_player_seekbar_progress_mojo_dark = 2131231235;
    public static final int audio_player_seekbar_progress_mojo_light = 2131231236;
    public static final int audio_player_view_bg = 2131231237;
    public static final int audio_playlist_info_button_bg = 2131231238;
    public static final int avd_hide_password = 2131231257;
    public static final int avd_show_password = 2131231258;
    public static final int bg_audio_player_variable_speed = 2131231276;
    /**
     * Variants whose names differ only by a dark or light suffix are separate constants with
     * separate values, 2131231277 and 2131231278 here. Nothing in the table links one to its
     * partner, so code that picks between them has to name each field explicitly.
     */
    public static final int bg_audio_player_variable_speed_mojo_dark = 2131231277;
    public static final int bg_audio_player_variable_speed_mojo_light = 2131231278;
    public static final int bg_blue_action_button = 2131231279;
    public static final int bg_blue_action_default = 2131231283;
    public static final int bg_blue_action_focused = 2131231284;
    public static final int bg_blue_action_selected = 2131231287;
    public static final int bg_green_action_button = 2131231298;
    public static final int bg_green_action_button_light = 2131231299;
    public static final int bg_green_action_default = 2131231300;
    public static final int bg_green_action_selected = 2131231301;
    public static final int bg_hotspot_card = 2131231303;
    public static final int bg_hotspot_pin = 2131231304;
    public static final int bg_mojo_audio_timer = 2131231330;
    public static final int bg_video_option_item = 2131231420;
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
     * The nineteen fields from here through the one ending in text_light_normal_background form an
     * unbroken run from 2131231532 to 2131231550 (2131231550 minus 2131231532 plus 1 gives 19).
     * The field after that run starts again at 2131231560.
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
     * Six consecutive values, 2131231560 to 2131231565, each one more than the field above it.
     */
    public static final int design_bottom_navigation_item_background = 2131231560;
    public static final int design_fab_background = 2131231561;
    public static final int design_ic_visibility = 2131231562;
    public static final int design_ic_visibility_off = 2131231563;
    public static final int design_password_eye = 2131231564;
    public static final int design_snackbar_background = 2131231565;
    public static final int divider = 2131231567;
    /**
     * Eleven fields with consecutive values from 2131231582 to 2131231592 (2131231592 minus
     * 2131231582 plus 1 gives 11), kept in alphabetical order like the rest of the table.
     */
    public static final int exo_controls_fastforward = 2131231582;
    public static final int exo_controls_next = 2131231583;
    public static final int exo_controls_pause = 2131231584;
    public static final int exo_controls_play = 2131231585;
    public static final int exo_controls_previous = 2131231586;
    public static final int exo_controls_repeat_all = 2131231587;
    public static final int exo_controls_repeat_off = 2131231588;
    public static final int exo_controls_repeat_one = 2131231589;
    public static final int exo_controls_rewind = 2131231590;
    public static final int exo_controls_shuffle = 2131231591;
    public static final int exo_edit_mode_logo = 2131231592;
    public static final int googleg_disabled_color_18 = 2131231621;
    public static final int googleg_standard_color_18 = 2131231622;
    /**
     * Eight consecutive values, 2131231660 to 2131231667, cover two groups of four. The groups
     * differ only by the purple part of their names, and the plain group takes the lower four
     * numbers because it sorts first.
     */
    public static final int ic_animated_pulse = 2131231660;
    public static final int ic_animated_pulse_1_24dp = 2131231661;
    public static final int ic_animated_pulse_2_24dp = 2131231662;
    public static final int ic_animated_pulse_3_24dp = 2131231663;
    public static final int ic_animated_pulse_purple = 2131231664;
    public static final int ic_animated_pulse_purple_1_24dp = 2131231665;
    public static final int ic_animated_pulse_purple_2_24dp = 2131231666;
    public static final int ic_animated_pulse_purple_3_24dp = 2131231667;
    public static final int ic_arrow_back_black_24dp = 2131231675;
    public static final int ic_arrow_back_white_24dp = 2131231676;
    public static final int ic_audio_arrow_down_black_24dp = 2131231687;
    public static final int ic_audio_playlist_item_play_dark_14dp = 2131231689;
    public static final int ic_audio_playlist_item_play_light_14dp = 2131231690;
    public static final int ic_audio_seekbar_thumb_beta_dark_15dp = 2131231691;
    public static final int ic_audio_seekbar_thumb_beta_light_15dp = 2131231692;
    public static final int ic_audio_seekbar_thumb_dark_15dp = 2131231693;
    public static final int ic_audio_seekbar_thumb_light_15dp = 2131231694;
    /**
     * The dark, light and sepia set here takes three consecutive values, 2131231695 to 2131231697.
     * The tablet set two lines below takes 2131231699 to 2131231701. No field in this table holds
     * 2131231698.
     */
    public static final int ic_audio_seekbar_thumb_mojo_dark = 2131231695;
    public static final int ic_audio_seekbar_thumb_mojo_light = 2131231696;
    public static final int ic_audio_seekbar_thumb_mojo_sepia = 2131231697;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_dark = 2131231699;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_light = 2131231700;
    public static final int ic_audio_tablet_seekbar_thumb_mojo_sepia = 2131231701;
    public static final int ic_cardboard_grey_48dp = 2131231746;
    public static final int ic_cardboard_white_24dp = 2131231747;
    public static final int ic_cardboard_white_36dp = 2131231748;
    public static final int ic_chapterlist_white_18dp = 2131231758;
    public static final int ic_circle_blue = 2131231773;
    public static final int ic_circle_grey = 2131231774;
    public static final int ic_circle_purple = 2131231775;
    public static final int ic_close_black_24dp = 2131231783;
    public static final int ic_close_white_24dp = 2131231794;
    public static final int ic_collapse_black_24dp = 2131231804;
    public static final int ic_collapse_mojo = 2131231806;
    /**
     * Values here jump from 2131231806 on the line above to 2131231890, again without affecting
     * order or distinctness.
     */
    public static final int ic_done_white_24dp = 2131231890;
    public static final int ic_exit_fullscreen_white_18dp = 2131231904;
    public static final int ic_expand_black_24dp = 2131231907;
    public static final int ic_expand_mojo_dark = 2131231909;
    public static final int ic_expand_mojo_light = 2131231910;
    public static final int ic_forward_10_white_48dp = 2131231958;
    public static final int ic_fullscreen_white_18dp = 2131231960;
    public static final int ic_image_long_alt_24dp = 2131231990;
    public static final int ic_image_placeholder_gray_36dp = 2131231991;
    public static final int ic_image_scale_marker_18dp = 2131231992;
    public static final int ic_image_viewer_collapse_16dp = 2131231993;
    public static final int ic_image_viewer_expand_16dp = 2131231994;
    public static final int ic_information_18 = 2131232007;
    public static final int ic_long_description_white_24dp = 2131232047;
    public static final int ic_mojo_audio_close_icon = 2131232071;
    public static final int ic_mojo_audio_expand_icon = 2131232072;
    public static final int ic_mojo_audio_playlist_bar_dark = 2131232073;
    public static final int ic_mojo_audio_playlist_bar_light = 2131232074;
    public static final int ic_mojo_audio_pulse_animation_dark = 2131232075;
    public static final int ic_mojo_audio_pulse_animation_light = 2131232076;
    public static final int ic_mojo_popover_pointer_dark = 2131232155;
    public static final int ic_mojo_popover_pointer_light = 2131232156;
    public static final int ic_mtrl_checked_circle = 2131232172;
    public static final int ic_mtrl_chip_checked_black = 2131232173;
    public static final int ic_mtrl_chip_checked_circle = 2131232174;
    public static final int ic_mtrl_chip_close_circle = 2131232175;
    public static final int ic_notification_book_48dp = 2131232197;
    public static final int ic_notification_forward_10_36dp = 2131232198;
    public static final int ic_notification_pause_36dp = 2131232199;
    public static final int ic_notification_play_36dp = 2131232200;
    public static final int ic_notification_replay_10_36dp = 2131232201;
    public static final int ic_pause = 2131232214;
    public static final int ic_pause_blue_24dp = 2131232216;
    public static final int ic_pause_blue_48dp = 2131232217;
    /**
     * The six fields from here through the sepia beta entry run from 2131232219 to 2131232224.
     * There is one field for each pairing of dark, light or sepia with and without beta, and each
     * pairing has its own value.
     */
    public static final int ic_pause_mojo_dark_48dp = 2131232219;
    public static final int ic_pause_mojo_dark_beta_48dp = 2131232220;
    public static final int ic_pause_mojo_light_48dp = 2131232221;
    public static final int ic_pause_mojo_light_beta_48dp = 2131232222;
    public static final int ic_pause_mojo_sepia_48dp = 2131232223;
    public static final int ic_pause_mojo_sepia_beta_48dp = 2131232224;
    public static final int ic_pause_purple_24dp = 2131232225;
    public static final int ic_pause_purple_48dp = 2131232226;
    public static final int ic_pause_white_24dp = 2131232227;
    public static final int ic_pause_white_48dp = 2131232228;
    public static final int ic_placeholder = 2131232236;
    public static final int ic_play_arrow_white_24dp = 2131232239;
    public static final int ic_play_blue_48dp = 2131232241;
    /**
     * The matching play set runs from 2131232243 to 2131232248 in the same dark, light and sepia
     * order as the pause set above. A field in one set is always exactly 24 higher than its pause
     * partner; for example, 2131232243 minus 2131232219 gives 24.
     */
    public static final int ic_play_mojo_dark_48dp = 2131232243;
    public static final int ic_play_mojo_dark_beta_48dp = 2131232244;
    public static final int ic_play_mojo_light_48dp = 2131232245;
    public static final int ic_play_mojo_light_beta_48dp = 2131232246;
    public static final int ic_play_mojo_sepia_48dp = 2131232247;
    public static final int ic_play_mojo_sepia_beta_48dp = 2131232248;
    public static final int ic_play_purple_48dp = 2131232249;
    public static final int ic_replay_10_white_48dp = 2131232287;
    /**
     * The largest single step in the table falls here, from 2131232287 on the line above to
     * 2131232521. Ascending order still holds across it.
     */
    public static final int ic_timebar_scrubber = 2131232521;
    public static final int ic_transcript_24dp = 2131232530;
    public static final int ic_uca_forward_white_24dp = 2131232534;
    public static final int ic_uca_rewind_white_24dp = 2131232535;
    public static final int ic_video_pause_white_48dp = 2131232561;
    public static final int ic_video_play_filled_white_48dp = 2131232563;
    public static final int ic_video_play_white_48dp = 2131232564;
    public static final int ic_video_player_backward_48dp = 2131232565;
    public static final int ic_video_player_close_18dp = 2131232566;
    public static final int ic_video_player_forward_48dp = 2131232567;
    public static final int ic_video_player_settings_audio_white_20dp = 2131232568;
    public static final int ic_video_player_settings_caption_white_18dp = 2131232569;
    public static final int ic_video_player_settings_speed_white_18dp = 2131232570;
    public static final int ic_video_player_settings_white_24dp = 2131232571;
    public static final int ic_video_replay_filled_black_48dp = 2131232572;
    public static final int ic_video_replay_filled_white_48dp = 2131232573;
    public static final int mojo_mini_player_border_dark = 2131232670;
    public static final int mojo_mini_player_border_light = 2131232671;
    public static final int mojo_mini_player_border_sepia = 2131232672;
    public static final int mojo_vertical_seek_bar_popover_bg_dark = 2131232697;
    public static final int mojo_vertical_seek_bar_popover_bg_light = 2131232698;
    /**
     * Nine consecutive values, 2131232705 to 2131232713, one per field down to the line before
     * navigation_empty_icon.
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
     * Twelve consecutive values, 2131232734 to 2131232745 (2131232745 minus 2131232734 plus 1
     * gives 12), ending at the field just before the value jumps to 2131232757.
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
    public static final int pearson_logo = 2131232757;
    public static final int progress_toolbar = 2131232771;
    public static final int progress_toolbar_complete = 2131232772;
    public static final int progress_toolbar_empty = 2131232773;
    public static final int shadow_gradient_bottom = 2131232848;
    public static final int shadow_gradient_top = 2131232849;
    public static final int test_custom_background = 2131232916;
    public static final int tooltip_frame_dark = 2131232928;
    public static final int tooltip_frame_light = 2131232929;
    public static final int top_corner_dark = 2131232930;
    public static final int top_corner_light = 2131232931;
    public static final int top_corner_sepia = 2131232932;
    /**
     * The last three fields hold 2131232934 to 2131232936. The value 2131232936 is the largest in
     * the table and sits 16250711 below the int maximum of 2147483647. An int literal above that
     * maximum would fail to compile rather than wrap around.
     */
    public static final int uca_seekbar_progress = 2131232934;
    public static final int uca_seekbar_thumb_default = 2131232935;
    public static final int uca_seekbar_thumb_enabled = 2131232936;

    /**
     * As the only constructor, it is private with an empty body, so no code outside this class can
     * create an instance, and no code inside does. Every constant above is used without any
     * object.
     */
    private R$drawable() {
    }
}
