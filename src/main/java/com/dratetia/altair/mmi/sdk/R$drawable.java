/*
 * Holds the integer identifiers of drawable resources as named constants, one per field, for code
 * that loads or assigns an image by identifier rather than by file. Nothing here runs at runtime
 * beyond constant lookup: each field is a compile-time constant, so the Java compiler copies its
 * value into every class that reads it. A class compiled against an older value keeps that old
 * number until it is recompiled. All 457 values strictly increase in declaration order, so no two
 * fields share an identifier, but the sequence has gaps and must not be treated as a dense range.
 */
package com.dratetia.altair.mmi.sdk;

/**
 * Final with only static members and a private constructor, so it serves purely as a namespace for
 * constants. Each field is public static final int with a literal initializer, which makes it a
 * constant expression. It may therefore appear in switch case labels and annotation arguments, and
 * reads are resolved at compile time rather than through this class at runtime.
 */
public final class R$drawable {
    /**
     * The abc_ constants on the lines below form one unbroken run: the first is 2131230895 and the
     * last, abc_vector_test, is 2131230980, which is 86 fields with 86 consecutive values. Even
     * so, code should name each field rather than derive one from another by offset, because the
     * runs in the rest of the class are not all contiguous.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230895;
    public static final int abc_action_bar_item_background_material = 2131230896;
    public static final int abc_btn_borderless_material = 2131230897;
    public static final int abc_btn_check_material = 2131230898;
    public static final int abc_btn_check_material_anim = 2131230899;
    /**
     * The _000 and _015 pairs here, like the _00001/_00012 and _000/_005 pairs further on, are
     * separate identifiers. Their values differ by exactly one, 2131230900 and 2131230901, so
     * nothing in the number encodes the numeric suffix in the name.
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
     * Continues the consecutive run at 2131230981. The next field jumps to 2131231172, a gap of
     * 191, so a loop that walks identifiers by incrementing from here would reach values that no
     * field in this class declares.
     */
    public static final int above_shadow = 2131230981;
    /**
     * The aquila_ constants from here through aquila_video_question_placeholder run consecutively
     * from 2131231172 to 2131231198, 27 values. Theme variants do not share a fixed spacing. The
     * filled progress family has dark at 2131231172, light at 2131231176 and sepia at 2131231177.
     * The empty family has dark 2131231173, light 2131231174 and sepia 2131231175. Choosing a
     * variant by theme therefore has to map to each named field explicitly, not add a per-theme
     * offset.
     */
    public static final int aquila_bg_flashcard_progress_dark = 2131231172;
    public static final int aquila_bg_flashcard_progress_empty_dark = 2131231173;
    public static final int aquila_bg_flashcard_progress_empty_light = 2131231174;
    public static final int aquila_bg_flashcard_progress_empty_sepia = 2131231175;
    public static final int aquila_bg_flashcard_progress_light = 2131231176;
    public static final int aquila_bg_flashcard_progress_sepia = 2131231177;
    public static final int aquila_bg_video_hotspot_pin = 2131231178;
    public static final int aquila_bg_view_question = 2131231179;
    public static final int aquila_bg_white_skip = 2131231180;
    public static final int aquila_bg_yellow_selected = 2131231181;
    public static final int aquila_bg_yellow_submit = 2131231182;
    public static final int aquila_flashcard_border_black = 2131231183;
    public static final int aquila_flashcard_border_white = 2131231184;
    public static final int aquila_flashcard_focus_dark = 2131231185;
    public static final int aquila_flashcard_focus_light = 2131231186;
    public static final int aquila_ic_concept_check = 2131231187;
    public static final int aquila_ic_flashcard_navigation_next_dark = 2131231188;
    public static final int aquila_ic_flashcard_navigation_next_light = 2131231189;
    public static final int aquila_ic_flashcard_navigation_next_sepia = 2131231190;
    public static final int aquila_ic_flashcard_navigation_prev_dark = 2131231191;
    public static final int aquila_ic_flashcard_navigation_prev_light = 2131231192;
    public static final int aquila_ic_flashcard_navigation_prev_sepia = 2131231193;
    public static final int aquila_ic_mojo_shuffle = 2131231194;
    public static final int aquila_ic_video_player_startover_52dp = 2131231195;
    public static final int aquila_tooltip_arrow = 2131231196;
    public static final int aquila_video_objective_dot = 2131231197;
    public static final int aquila_video_question_placeholder = 2131231198;
    /**
     * The audio_player_ values below are not contiguous: audio_player_beta_btn_mojo_light is
     * 2131231224 and the next field, audio_player_down_arrow_mojo, is 2131231226. No field in this
     * class holds 2131231225, so a shared prefix is no guarantee of an unbroken range.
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
    /**
     * A hide and show pair with adjacent values, 2131231257 and 2131231258. They are still
     * independent identifiers, and swapping a reference from one to the other changes which
     * resource is resolved, not any state held here.
     */
    public static final int avd_hide_password = 2131231257;
    public static final int avd_show_password = 2131231258;
    public static final int below_shadow = 2131231271;
    /**
     * The bg_ constants below have several gaps. For example, bg_blue_action_button is 2131231279
     * and bg_blue_action_default is 2131231283, and bg_mojo_audio_timer at 2131231330 is followed
     * by bg_studytools_action_button_frame at 2131231406. Counting or indexing these by arithmetic
     * would land on identifiers that are not declared here.
     */
    public static final int bg_aquila_flashcard_darkblue_button = 2131231272;
    public static final int bg_aquila_flashcard_lightblue_button = 2131231273;
    public static final int bg_aquila_flashcard_plum_button = 2131231274;
    public static final int bg_aquila_flashcard_red_button = 2131231275;
    public static final int bg_audio_player_variable_speed = 2131231276;
    public static final int bg_audio_player_variable_speed_mojo_dark = 2131231277;
    public static final int bg_audio_player_variable_speed_mojo_light = 2131231278;
    public static final int bg_blue_action_button = 2131231279;
    public static final int bg_blue_action_default = 2131231283;
    public static final int bg_blue_action_focused = 2131231284;
    public static final int bg_blue_action_selected = 2131231287;
    public static final int bg_cover_card = 2131231295;
    public static final int bg_detail_card = 2131231297;
    public static final int bg_green_action_button = 2131231298;
    public static final int bg_green_action_button_light = 2131231299;
    public static final int bg_green_action_default = 2131231300;
    public static final int bg_green_action_selected = 2131231301;
    public static final int bg_hotspot_card = 2131231303;
    public static final int bg_hotspot_pin = 2131231304;
    public static final int bg_image_id_correct_choice_frame = 2131231305;
    public static final int bg_image_id_default_choice_frame = 2131231306;
    public static final int bg_image_id_incorrect_choice_frame = 2131231307;
    public static final int bg_image_id_selected_choice_frame = 2131231308;
    /**
     * bg_know_it and its dark, light and sepia variants have four consecutive values, 2131231316
     * to 2131231319. This is the one family here where alphabetical order puts the unsuffixed
     * field first, then dark, light, sepia. Do not rely on that ordering elsewhere; in the aquila_
     * family above the same suffixes sit at different distances.
     */
    public static final int bg_know_it = 2131231316;
    public static final int bg_know_it_dark = 2131231317;
    public static final int bg_know_it_light = 2131231318;
    public static final int bg_know_it_sepia = 2131231319;
    /**
     * The match card states come as rectangle and _oval pairs, for example correct 2131231320 and
     * correct_oval 2131231321. bg_match_card_selected at 2131231326 has no _oval partner among
     * these fields, so code that builds the oval form for every state has no field to use for
     * selected.
     */
    public static final int bg_match_card_correct = 2131231320;
    public static final int bg_match_card_correct_oval = 2131231321;
    public static final int bg_match_card_default = 2131231322;
    public static final int bg_match_card_default_oval = 2131231323;
    public static final int bg_match_card_incorrect = 2131231324;
    public static final int bg_match_card_incorrect_oval = 2131231325;
    public static final int bg_match_card_selected = 2131231326;
    public static final int bg_mojo_audio_timer = 2131231330;
    public static final int bg_studytools_action_button_frame = 2131231406;
    public static final int bg_studytools_dashboard_item = 2131231407;
    public static final int bg_studytools_matching_points = 2131231408;
    public static final int bg_studytools_matching_summary_banner = 2131231409;
    public static final int bg_studytools_prepare_progressbar = 2131231410;
    public static final int bg_survey_action_button_frame = 2131231411;
    public static final int bg_tap_flip_toast = 2131231413;
    public static final int bg_tiny_quiz_card_correct = 2131231414;
    public static final int bg_tiny_quiz_card_incorrect = 2131231415;
    public static final int bg_video_mcq_progress = 2131231419;
    public static final int bg_video_option_item = 2131231420;
    public static final int browser_progress_background = 2131231443;
    /**
     * Checkbox and radio identifiers each come as two static states and two transition entries.
     * The radio group runs 2131231454 to 2131231457 and sits 7 above the last checkbox value,
     * 2131231447, so the two groups are not adjacent.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231444;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231445;
    public static final int btn_checkbox_unchecked_mtrl = 2131231446;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231447;
    public static final int btn_radio_off_mtrl = 2131231454;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231455;
    public static final int btn_radio_on_mtrl = 2131231456;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231457;
    public static final int choice_item_highlight = 2131231499;
    /**
     * The common_ constants from here to common_google_signin_btn_text_light_normal_background run
     * consecutively from 2131231532 to 2131231550, 19 values. Icon and text forms each carry dark,
     * light and disabled variants, plus focused, normal and normal_background where present.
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
     * The design_ constants run from 2131231560 to 2131231565. divider on the line after them is
     * 2131231567, skipping 2131231566.
     */
    public static final int design_bottom_navigation_item_background = 2131231560;
    public static final int design_fab_background = 2131231561;
    public static final int design_ic_visibility = 2131231562;
    public static final int design_ic_visibility_off = 2131231563;
    public static final int design_password_eye = 2131231564;
    public static final int design_snackbar_background = 2131231565;
    public static final int divider = 2131231567;
    /**
     * The exo_ constants run consecutively from 2131231582 to 2131231592, 11 values, covering
     * transport, repeat and shuffle controls plus exo_edit_mode_logo. The three repeat_ modes are
     * separate identifiers, so code cycling through repeat modes has to switch on them by name.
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
    /**
     * Two constants with adjacent values, 2131231621 and 2131231622, separated from the exo_ run
     * by a gap of 29.
     */
    public static final int googleg_disabled_color_18 = 2131231621;
    public static final int googleg_standard_color_18 = 2131231622;
    /**
     * The ic_ constants from here to ic_wide_arrow_up_8dp make up the largest block, ending at
     * 2131232577. It contains many gaps, for instance ic_close_black_24dp 2131231783,
     * ic_close_pink_24dp 2131231789 and ic_close_white_24dp 2131231794. The animated pulse entries
     * come as a base constant followed by _1_24dp, _2_24dp and _3_24dp at consecutive values,
     * 2131231660 to 2131231663 and again 2131231664 to 2131231667 for the purple set.
     */
    public static final int ic_animated_pulse = 2131231660;
    public static final int ic_animated_pulse_1_24dp = 2131231661;
    public static final int ic_animated_pulse_2_24dp = 2131231662;
    public static final int ic_animated_pulse_3_24dp = 2131231663;
    public static final int ic_animated_pulse_purple = 2131231664;
    public static final int ic_animated_pulse_purple_1_24dp = 2131231665;
    public static final int ic_animated_pulse_purple_2_24dp = 2131231666;
    public static final int ic_animated_pulse_purple_3_24dp = 2131231667;
    public static final int ic_aquila_audio_icon_black_active_24dp = 2131231668;
    public static final int ic_aquila_audio_icon_black_inactive_24dp = 2131231669;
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
     * The seekbar thumb fields for mojo come in dark, light and sepia at 2131231695 to 2131231697.
     * The tablet versions follow at 2131231699 to 2131231701, leaving 2131231698 undeclared here.
     * A tablet variant is therefore its phone value plus 4, but only by coincidence of this list,
     * so reference the field by name.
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
    public static final int ic_chapter_keyterms_24dp = 2131231757;
    public static final int ic_chapterlist_white_18dp = 2131231758;
    public static final int ic_circle_blue = 2131231773;
    public static final int ic_circle_grey = 2131231774;
    public static final int ic_circle_purple = 2131231775;
    public static final int ic_close_black_24dp = 2131231783;
    public static final int ic_close_pink_24dp = 2131231789;
    public static final int ic_close_white_24dp = 2131231794;
    public static final int ic_collapse_black_24dp = 2131231804;
    public static final int ic_collapse_grey_20dp = 2131231805;
    public static final int ic_collapse_mojo = 2131231806;
    public static final int ic_correct_circle_32dp = 2131231859;
    public static final int ic_correct_green_24dp = 2131231860;
    public static final int ic_correct_sign_circular_small = 2131231862;
    public static final int ic_default_chapter_thumbnail = 2131231874;
    public static final int ic_done_white_24dp = 2131231890;
    public static final int ic_exit_fullscreen_white_18dp = 2131231904;
    public static final int ic_expand_black_24dp = 2131231907;
    public static final int ic_expand_mojo_dark = 2131231909;
    public static final int ic_expand_mojo_light = 2131231910;
    public static final int ic_flashcard_audio_active_24dp = 2131231920;
    public static final int ic_flashcard_audio_inactive_24dp = 2131231921;
    public static final int ic_flashcard_correct = 2131231922;
    public static final int ic_flashcard_cover_statelist_24dp = 2131231923;
    public static final int ic_flashcard_detail_statelist_24dp = 2131231924;
    public static final int ic_flashcard_flip = 2131231925;
    public static final int ic_flashcard_flip_default_24dp = 2131231926;
    public static final int ic_flashcard_flip_enabled_24dp = 2131231927;
    public static final int ic_flashcard_mojo_favourites_dark = 2131231928;
    public static final int ic_flashcard_mojo_favourites_light = 2131231929;
    public static final int ic_flashcard_mojo_global_favourites_light = 2131231930;
    public static final int ic_flashcard_review_star = 2131231931;
    public static final int ic_flashcard_shuffle = 2131231932;
    public static final int ic_flashcard_shuffle_off = 2131231933;
    public static final int ic_flashcard_shuffle_on = 2131231934;
    public static final int ic_forward_10_white_48dp = 2131231958;
    public static final int ic_fullscreen_white_18dp = 2131231960;
    public static final int ic_green_check_mark = 2131231967;
    public static final int ic_image_id_zoom_48dp = 2131231989;
    public static final int ic_image_long_alt_24dp = 2131231990;
    public static final int ic_image_placeholder_gray_36dp = 2131231991;
    public static final int ic_image_scale_marker_18dp = 2131231992;
    public static final int ic_image_viewer_collapse_16dp = 2131231993;
    public static final int ic_image_viewer_expand_16dp = 2131231994;
    public static final int ic_incorrect = 2131231995;
    public static final int ic_incorrect_circle_32dp = 2131231998;
    public static final int ic_incorrect_red_24dp = 2131231999;
    public static final int ic_incorrect_sign_circular_small = 2131232001;
    public static final int ic_information_18 = 2131232007;
    public static final int ic_keyterms_24dp = 2131232016;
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
    public static final int ic_multimedia_24dp = 2131232176;
    public static final int ic_navigate_next_black_24dp = 2131232178;
    public static final int ic_navigate_next_grey_24dp = 2131232179;
    public static final int ic_navigate_previous_black_24dp = 2131232180;
    public static final int ic_navigate_previous_grey_24dp = 2131232181;
    public static final int ic_notification_book_48dp = 2131232197;
    public static final int ic_notification_forward_10_36dp = 2131232198;
    public static final int ic_notification_pause_36dp = 2131232199;
    public static final int ic_notification_play_36dp = 2131232200;
    public static final int ic_notification_replay_10_36dp = 2131232201;
    public static final int ic_oval_small = 2131232204;
    public static final int ic_pause = 2131232214;
    public static final int ic_pause_blue_24dp = 2131232216;
    public static final int ic_pause_blue_48dp = 2131232217;
    /**
     * The mojo pause icons alternate plain and _beta per theme: dark 2131232219, dark_beta
     * 2131232220, light 2131232221, light_beta 2131232222, sepia 2131232223, sepia_beta
     * 2131232224. The play icons further down follow the same pattern from 2131232243 to
     * 2131232248. A theme and beta choice still has to resolve to one named field in each case.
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
    public static final int ic_pearson_books_36dp = 2131232229;
    public static final int ic_placeholder = 2131232236;
    public static final int ic_play_arrow_white_24dp = 2131232239;
    public static final int ic_play_blue_48dp = 2131232241;
    public static final int ic_play_mojo_dark_48dp = 2131232243;
    public static final int ic_play_mojo_dark_beta_48dp = 2131232244;
    public static final int ic_play_mojo_light_48dp = 2131232245;
    public static final int ic_play_mojo_light_beta_48dp = 2131232246;
    public static final int ic_play_mojo_sepia_48dp = 2131232247;
    public static final int ic_play_mojo_sepia_beta_48dp = 2131232248;
    public static final int ic_play_purple_48dp = 2131232249;
    public static final int ic_replay_10_white_48dp = 2131232287;
    public static final int ic_ruler_lines_146dp = 2131232302;
    /**
     * The star constants run consecutively from 2131232407 to 2131232417. Filled and unfilled
     * forms exist in several colors, and ic_star_statelist_24dp sits in the middle of the run at
     * 2131232412.
     */
    public static final int ic_star_blue_filled = 2131232407;
    public static final int ic_star_fill_24dp = 2131232408;
    public static final int ic_star_filled_24dp = 2131232409;
    public static final int ic_star_outline_24dp = 2131232410;
    public static final int ic_star_plum_filled = 2131232411;
    public static final int ic_star_statelist_24dp = 2131232412;
    public static final int ic_star_unfilled_black_24dp = 2131232413;
    public static final int ic_star_unfilled_blue_24dp = 2131232414;
    public static final int ic_star_unfilled_plum_24dp = 2131232415;
    public static final int ic_star_unfilled_white_24dp = 2131232416;
    public static final int ic_star_white_filled = 2131232417;
    /**
     * The ic_studytools_ constants run consecutively from 2131232470 to 2131232484, 15 values.
     * Correct and incorrect signs are 2131232470 and 2131232478, with the dashboard and flashcard
     * entries between them.
     */
    public static final int ic_studytools_correct_sign_18dp = 2131232470;
    public static final int ic_studytools_dashboard_card = 2131232471;
    public static final int ic_studytools_dashboard_matching = 2131232472;
    public static final int ic_studytools_flashcard_flip = 2131232473;
    public static final int ic_studytools_flashcard_flip_default_24dp = 2131232474;
    public static final int ic_studytools_flashcard_flip_enabled_24dp = 2131232475;
    public static final int ic_studytools_flashcard_shuffle_24dp = 2131232476;
    public static final int ic_studytools_flashcard_shuffle_enabled_24dp = 2131232477;
    public static final int ic_studytools_incorrect_sign_18dp = 2131232478;
    public static final int ic_studytools_matching_hat_purple_18dp = 2131232479;
    public static final int ic_studytools_matching_hat_white_24dp = 2131232480;
    public static final int ic_studytools_points_dust_white_14dp = 2131232481;
    public static final int ic_studytools_skip_circular = 2131232482;
    public static final int ic_studytools_star_18dp = 2131232483;
    public static final int ic_studytools_star_with_border_36dp = 2131232484;
    public static final int ic_timebar_scrubber = 2131232521;
    public static final int ic_timeline_bubble = 2131232522;
    public static final int ic_timeline_title_bg_active = 2131232523;
    public static final int ic_timeline_title_bg_inactive = 2131232524;
    public static final int ic_transcript_24dp = 2131232530;
    public static final int ic_uca_forward_white_24dp = 2131232534;
    public static final int ic_uca_rewind_white_24dp = 2131232535;
    public static final int ic_video_mcq_placeholder = 2131232558;
    /**
     * The video play and pause icons come in filled and plain forms, for example pause filled
     * 2131232560 and pause 2131232561. Replay exists only as filled black and filled white,
     * 2131232572 and 2131232573.
     */
    public static final int ic_video_pause_filled_white_48dp = 2131232560;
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
    public static final int ic_wide_arrow_up_8dp = 2131232577;
    /**
     * The mmi_thin_ constants run consecutively from 2131232638 to 2131232642, five values. The
     * first is 61 above ic_wide_arrow_up_8dp, the last ic_ entry.
     */
    public static final int mmi_thin_cardboard_grey = 2131232638;
    public static final int mmi_thin_keyboard_arrow_down_black = 2131232639;
    public static final int mmi_thin_pause_white = 2131232640;
    public static final int mmi_thin_play_arrow_white = 2131232641;
    public static final int mmi_thin_uca_cancel = 2131232642;
    /**
     * The mini player border has dark, light and sepia at consecutive values, 2131232670 to
     * 2131232672. The vertical seek bar popover background that follows has only dark and light,
     * 2131232697 and 2131232698, so a sepia lookup has no field of its own here.
     */
    public static final int mojo_mini_player_border_dark = 2131232670;
    public static final int mojo_mini_player_border_light = 2131232671;
    public static final int mojo_mini_player_border_sepia = 2131232672;
    public static final int mojo_vertical_seek_bar_popover_bg_dark = 2131232697;
    public static final int mojo_vertical_seek_bar_popover_bg_light = 2131232698;
    /**
     * The mtrl_ constants run consecutively from 2131232705 to 2131232713, nine values.
     * navigation_empty_icon follows at 2131232715, skipping one.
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
     * The notification_ and notify_ constants run consecutively from 2131232734 to 2131232745, 12
     * values. The low and normal backgrounds each have their own normal or pressed variants.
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
    /**
     * Three progress toolbar constants with consecutive values, 2131232771 to 2131232773, giving
     * separate identifiers for the in-progress, complete and empty forms.
     */
    public static final int progress_toolbar = 2131232771;
    public static final int progress_toolbar_complete = 2131232772;
    public static final int progress_toolbar_empty = 2131232773;
    public static final int shadow_gradient_bottom = 2131232848;
    public static final int shadow_gradient_top = 2131232849;
    public static final int survey_circular_bullet = 2131232891;
    public static final int test_custom_background = 2131232916;
    /**
     * The tinyquiz_mcq_ button constants for correct, default and incorrect run from 2131232923 to
     * 2131232925. Unlike the bg_tiny_quiz_card_ pair above, they include a default state.
     */
    public static final int tinyquiz_mcq_correct_answer_button = 2131232923;
    public static final int tinyquiz_mcq_default_button = 2131232924;
    public static final int tinyquiz_mcq_incorrect_answer_button = 2131232925;
    /**
     * The tooltip frames and top corners run consecutively from 2131232928 to 2131232932. The top
     * corner has dark, light and sepia, while the tooltip frame has only dark and light.
     */
    public static final int tooltip_frame_dark = 2131232928;
    public static final int tooltip_frame_light = 2131232929;
    public static final int top_corner_dark = 2131232930;
    public static final int top_corner_light = 2131232931;
    public static final int top_corner_sepia = 2131232932;
    /**
     * The last three constants, 2131232934 to 2131232936, are the highest values in the class. Any
     * new constant added to keep the ascending order would need a larger value, and it would still
     * reach already-compiled readers only after they are recompiled, because the values are
     * inlined.
     */
    public static final int uca_seekbar_progress = 2131232934;
    public static final int uca_seekbar_thumb_default = 2131232935;
    public static final int uca_seekbar_thumb_enabled = 2131232936;

    /**
     * Private and empty, so no instance can be created from outside; the static fields are the
     * class's only public surface.
     */
    private R$drawable() {
    }
}
