/*
 * Holds a fixed table of public int constants, one per name, and nothing else: there is no method
 * and no mutable state, so callers only read a field and pass the number on. Most fields carry
 * their value in the declaration, which makes them compile-time constants that javac copies into
 * every caller. The rest are declared blank and filled once by the static block at the bottom, so
 * reads of those go through the field at run time and first trigger initialization of this class.
 * Values are neither contiguous nor always in declaration order, so code must use the names rather
 * than compute numbers.
 */
package com.dratetia.aquila.basics;

/**
 * Being final, the class cannot be subclassed, and its only constructor is private, so no outside
 * code can create an instance; every member is static and is reached as R$string.name.
 */
public final class R$string {
   /**
    * Capitalised because the lowercase spelling is the Java keyword continue and would not compile
    * as a field name; 2131951616 is the lowest value here, and the next field jumps to 2131951639.
    */
   public static final int Continue = 2131951616;
   public static final int a11y_audio_playback_speed_changed = 2131951639;
   public static final int a11y_audio_player_view = 2131951640;
   public static final int a11y_audio_pulse_animation = 2131951641;
   public static final int a11y_audio_transcript = 2131951642;
   public static final int a11y_back = 2131951643;
   /**
    * Declared without an initializer, so it is not a constant variable: the static block assigns
    * 2131951645, between a11y_back (2131951643) and a11y_cards_are_shuffled (2131951648). Callers
    * read it at run time, and Java rejects such a field as a switch case label, so compare it with
    * if/else instead.
    */
   public static final int a11y_card_is_flipped;
   public static final int a11y_cards_are_flipped_to_definition;
   public static final int a11y_cards_are_flipped_to_term;
   /**
    * Declared with its value, so a caller compiled against this class keeps 2131951648 in its own
    * class file; changing the number here has no effect on that caller until it is recompiled as
    * well.
    */
   public static final int a11y_cards_are_shuffled = 2131951648;
   public static final int a11y_change_playback_speed = 2131951649;
   public static final int a11y_chapter_list_item = 2131951650;
   /**
    * Blank like the card fields above; the static block gives it 2131951651, one above
    * a11y_chapter_list_item and one below a11y_collapse, so inline and static-assigned fields
    * share a single numeric run.
    */
   public static final int a11y_close;
   public static final int a11y_collapse = 2131951652;
   /**
    * a11y_collapse is 2131951652 but this is 2131951664, so neighbouring names do not differ by
    * one, and no value can be found by adding an offset to another.
    */
   public static final int a11y_disable_captions = 2131951664;
   public static final int a11y_enable_captions = 2131951671;
   public static final int a11y_expand = 2131951672;
   public static final int a11y_expand_audio = 2131951673;
   public static final int a11y_fast_forward = 2131951677;
   public static final int a11y_flashcard_audio_active;
   public static final int a11y_flashcard_audio_inactive;
   public static final int a11y_flashcard_definition;
   public static final int a11y_flashcard_do_not_know_it = 2131951684;
   public static final int a11y_flashcard_favorited;
   /**
    * a11y_flashcard_favorited (2131951685, set in the static block) and this field (2131951686,
    * inline) differ only in spelling yet hold different numbers, so using one in place of the
    * other selects a different entry.
    */
   public static final int a11y_flashcard_favourite = 2131951686;
   public static final int a11y_flashcard_feedback_container;
   public static final int a11y_flashcard_know_it = 2131951688;
   public static final int a11y_flashcard_not_favorited;
   public static final int a11y_flashcard_review = 2131951690;
   public static final int a11y_flashcard_tap_to_flip_toast = 2131951691;
   public static final int a11y_flashcard_term;
   /**
    * Both guided-example fields here are blank and receive 2131951693 and 2131951694 in the static
    * block; the similarly named guided_example_scroll_up further down is a separate inline
    * constant, 2131952816.
    */
   public static final int a11y_guided_example_position;
   public static final int a11y_guided_example_scroll_up;
   public static final int a11y_image_viewer_show_less_button = 2131951695;
   public static final int a11y_image_viewer_show_more_button = 2131951696;
   public static final int a11y_next_track = 2131951705;
   public static final int a11y_pause = 2131951709;
   public static final int a11y_play = 2131951711;
   public static final int a11y_playlist_info = 2131951712;
   public static final int a11y_points = 2131951713;
   public static final int a11y_previous_track = 2131951715;
   public static final int a11y_replay = 2131951720;
   public static final int a11y_rewind = 2131951721;
   public static final int a11y_stop = 2131951724;
   /**
    * Static-assigned as 2131951771, after which a11y_uca_pause jumps to 2131951777, another gap
    * that rules out arithmetic between neighbours.
    */
   public static final int a11y_survey_tap_to_continue;
   public static final int a11y_uca_pause = 2131951777;
   public static final int a11y_uca_play = 2131951778;
   public static final int a11y_uca_seekbar_position = 2131951779;
   public static final int a11y_uca_seekbar_position_state = 2131951780;
   public static final int a11y_uca_seekbar_state_complete = 2131951781;
   /**
    * a11y_uca_seekbar_state_complete is 2131951781 and this is 2131951782; the names differ by one
    * letter but are separate constants with separate values.
    */
   public static final int a11y_uca_seekbar_state_completed = 2131951782;
   public static final int a11y_uca_seekbar_state_paused = 2131951783;
   public static final int a11y_uca_seekbar_state_played = 2131951784;
   public static final int a11y_uca_seekbar_state_playing = 2131951785;
   public static final int a11y_uca_seekbar_state_undefined = 2131951786;
   public static final int a11y_video_change_captions = 2131951788;
   public static final int a11y_video_change_speed = 2131951789;
   /**
    * Not interchangeable with a11y_disable_captions: this holds 2131951790 and that one
    * 2131951664.
    */
   public static final int a11y_video_disable_captions = 2131951790;
   public static final int a11y_video_enable_captions = 2131951791;
   public static final int a11y_video_thumbnail = 2131951792;
   public static final int a11y_video_title = 2131951793;
   /**
    * From here to abc_toolbar_collapse_description the 27 fields run without a gap from 2131951799
    * to 2131951825, so in this stretch declaration order does match numeric order.
    */
   public static final int abc_action_bar_home_description = 2131951799;
   public static final int abc_action_bar_up_description = 2131951800;
   public static final int abc_action_menu_overflow_description = 2131951801;
   public static final int abc_action_mode_done = 2131951802;
   public static final int abc_activity_chooser_view_see_all = 2131951803;
   public static final int abc_activitychooserview_choose_application = 2131951804;
   public static final int abc_capital_off = 2131951805;
   public static final int abc_capital_on = 2131951806;
   public static final int abc_menu_alt_shortcut_label = 2131951807;
   public static final int abc_menu_ctrl_shortcut_label = 2131951808;
   public static final int abc_menu_delete_shortcut_label = 2131951809;
   public static final int abc_menu_enter_shortcut_label = 2131951810;
   public static final int abc_menu_function_shortcut_label = 2131951811;
   public static final int abc_menu_meta_shortcut_label = 2131951812;
   public static final int abc_menu_shift_shortcut_label = 2131951813;
   public static final int abc_menu_space_shortcut_label = 2131951814;
   public static final int abc_menu_sym_shortcut_label = 2131951815;
   public static final int abc_prepend_shortcut_label = 2131951816;
   public static final int abc_search_hint = 2131951817;
   public static final int abc_searchview_description_clear = 2131951818;
   public static final int abc_searchview_description_query = 2131951819;
   public static final int abc_searchview_description_search = 2131951820;
   public static final int abc_searchview_description_submit = 2131951821;
   public static final int abc_searchview_description_voice = 2131951822;
   public static final int abc_shareactionprovider_share_with = 2131951823;
   public static final int abc_shareactionprovider_share_with_application = 2131951824;
   public static final int abc_toolbar_collapse_description = 2131951825;
   /**
    * After 2131951825 on the line above, this field is 2131952028, a jump of 203 with nothing
    * declared in between.
    */
   public static final int ally_chapter_image = 2131952028;
   public static final int ally_chapter_key_terms = 2131952029;
   public static final int ally_chapter_media = 2131952030;
   public static final int ally_header_indicator = 2131952041;
   public static final int amazon_polly_audio_playlist_info = 2131952082;
   public static final int amazon_polly_audio_playlist_info_title = 2131952083;
   public static final int amazon_polly_audio_playlist_text_title = 2131952084;
   public static final int and = 2131952085;
   public static final int appbar_scrolling_view_behavior = 2131952091;
   public static final int aquila_card_count = 2131952145;
   /**
    * The four aquila_flashcard_mojo fields are blank and get 2131952146 to 2131952149 in the
    * static block, filling the space between aquila_card_count (2131952145) and
    * aquila_progress_bar_close (2131952150).
    */
   public static final int aquila_flashcard_mojo_flip;
   public static final int aquila_flashcard_mojo_got_it;
   public static final int aquila_flashcard_mojo_needs_work;
   public static final int aquila_flashcard_mojo_of;
   public static final int aquila_progress_bar_close = 2131952150;
   public static final int aquila_progress_bar_next_item = 2131952151;
   public static final int aquila_progress_bar_previous_item = 2131952152;
   public static final int audio_buffering = 2131952188;
   public static final int audio_collapsed_talk_back = 2131952189;
   public static final int audio_default_artist = 2131952190;
   public static final int audio_default_time = 2131952191;
   public static final int audio_default_title = 2131952192;
   public static final int audio_expanded_talk_back = 2131952194;
   public static final int audio_info_positive_button_title = 2131952195;
   public static final int audio_loading = 2131952196;
   public static final int audio_notification_now_playing = 2131952197;
   public static final int audio_notification_paused = 2131952198;
   public static final int audio_now_playing = 2131952199;
   /**
    * audio_pause (2131952200), a11y_pause (2131951709) and pause (2131953420) are three distinct
    * constants; choosing by a shared word in the name gives a different number each time.
    */
   public static final int audio_pause = 2131952200;
   public static final int audio_paused = 2131952201;
   public static final int audio_paused_talk_back = 2131952202;
   public static final int audio_play = 2131952203;
   public static final int audio_play_again = 2131952204;
   public static final int audio_play_talk_back = 2131952205;
   public static final int audio_playback_speed_format = 2131952206;
   public static final int audio_player_close = 2131952207;
   public static final int audio_player_expand = 2131952208;
   public static final int audio_player_minimise = 2131952209;
   public static final int audio_playing_talk_back = 2131952210;
   public static final int audio_playlist_expanding = 2131952211;
   public static final int audio_playlist_header = 2131952212;
   public static final int audio_progress_bar = 2131952213;
   public static final int audio_replay = 2131952214;
   public static final int audio_skip_backward = 2131952215;
   public static final int audio_skip_forward = 2131952216;
   public static final int audio_timer_format = 2131952217;
   /**
    * audio_timer_format is 2131952217 and this is 2131952219, so 2131952218 belongs to no field in
    * this class.
    */
   public static final int audio_track_title = 2131952219;
   public static final int begin = 2131952305;
   public static final int bottom_sheet_behavior = 2131952331;
   /**
    * Assigned 2131952340 in the static block, which is higher than buffering (2131952338) declared
    * after it, so a later field need not hold a larger number and any range check or binary search
    * by declaration order would go wrong here.
    */
   public static final int button;
   public static final int buffering = 2131952338;
   public static final int cancel = 2131952346;
   public static final int captions = 2131952350;
   public static final int chapter_favourites_default = 2131952356;
   public static final int chapter_header_default = 2131952357;
   public static final int chapter_last_reviewed = 2131952358;
   public static final int chapter_not_yet_reviewed = 2131952359;
   public static final int character_counter_content_description = 2131952360;
   public static final int character_counter_overflowed_content_description = 2131952361;
   public static final int character_counter_pattern = 2131952362;
   public static final int chip_text = 2131952428;
   public static final int clear_text_end_icon_content_description = 2131952493;
   public static final int close = 2131952494;
   /**
    * The common_google_play_services fields run without gaps from 2131952510 to 2131952524 and are
    * followed directly by common_open_on_phone at 2131952525.
    */
   public static final int common_google_play_services_enable_button = 2131952510;
   public static final int common_google_play_services_enable_text = 2131952511;
   public static final int common_google_play_services_enable_title = 2131952512;
   public static final int common_google_play_services_install_button = 2131952513;
   public static final int common_google_play_services_install_text = 2131952514;
   public static final int common_google_play_services_install_title = 2131952515;
   public static final int common_google_play_services_notification_channel_name = 2131952516;
   public static final int common_google_play_services_notification_ticker = 2131952517;
   public static final int common_google_play_services_unknown_issue = 2131952518;
   public static final int common_google_play_services_unsupported_text = 2131952519;
   public static final int common_google_play_services_update_button = 2131952520;
   public static final int common_google_play_services_update_text = 2131952521;
   public static final int common_google_play_services_update_title = 2131952522;
   public static final int common_google_play_services_updating_text = 2131952523;
   public static final int common_google_play_services_wear_update_text = 2131952524;
   public static final int common_open_on_phone = 2131952525;
   public static final int common_signin_button_text = 2131952526;
   public static final int common_signin_button_text_long = 2131952527;
   /**
    * correct (2131952566) and incorrect (2131952881) are both blank and set in the static block,
    * and they lie far apart, so neither can be reached from the other.
    */
   public static final int correct;
   public static final int done = 2131952662;
   public static final int empty_tracks = 2131952704;
   public static final int error_icon_content_description = 2131952720;
   public static final int error_video_media_playback = 2131952730;
   public static final int error_video_media_playback_unknown = 2131952731;
   /**
    * These eleven exo_controls fields form an unbroken run from 2131952737 to 2131952747.
    */
   public static final int exo_controls_fastforward_description = 2131952737;
   public static final int exo_controls_next_description = 2131952738;
   public static final int exo_controls_pause_description = 2131952739;
   public static final int exo_controls_play_description = 2131952740;
   public static final int exo_controls_previous_description = 2131952741;
   public static final int exo_controls_repeat_all_description = 2131952742;
   public static final int exo_controls_repeat_off_description = 2131952743;
   public static final int exo_controls_repeat_one_description = 2131952744;
   public static final int exo_controls_rewind_description = 2131952745;
   public static final int exo_controls_shuffle_description = 2131952746;
   public static final int exo_controls_stop_description = 2131952747;
   public static final int exposed_dropdown_menu_content_description = 2131952750;
   public static final int fab_transformation_scrim_behavior = 2131952752;
   public static final int fab_transformation_sheet_behavior = 2131952753;
   /**
    * flashcard itself is blank and gets 2131952780 in the static block, while the flashcard_
    * fields after it are inline and continue at 2131952781 to 2131952786.
    */
   public static final int flashcard;
   public static final int flashcard_do_not_know_it = 2131952781;
   public static final int flashcard_flip_all = 2131952782;
   public static final int flashcard_know_it = 2131952783;
   public static final int flashcard_review = 2131952784;
   public static final int flashcard_shuffle = 2131952785;
   public static final int flashcard_tap_to_flip_toast = 2131952786;
   public static final int graph_invalid_numeric_entry;
   /**
    * guided_example_header is static-assigned 2131952815 but guided_example_scroll_up beside it is
    * inline at 2131952816, so whether a field is a compile-time constant cannot be told from its
    * neighbours.
    */
   public static final int guided_example_header;
   public static final int guided_example_scroll_up = 2131952816;
   public static final int hide_bottom_view_on_scroll_behavior = 2131952825;
   public static final int icon_content_description = 2131952856;
   public static final int image_list_accessibility = 2131952867;
   public static final int image_slider_accessibility = 2131952868;
   public static final int image_viewer_hide_caption = 2131952869;
   public static final int image_viewer_long_alt = 2131952870;
   public static final int image_viewer_scale_marker = 2131952871;
   public static final int image_viewer_show_caption = 2131952872;
   public static final int image_viewer_show_less = 2131952873;
   public static final int image_viewer_show_more = 2131952874;
   public static final int image_viewer_transcript = 2131952875;
   public static final int incorrect;
   public static final int loading = 2131953072;
   public static final int mojo_audio_player_beta_label = 2131953124;
   public static final int mtrl_badge_numberless_content_description = 2131953224;
   public static final int mtrl_chip_close_icon_content_description = 2131953225;
   /**
    * mtrl_chip_close_icon_content_description is 2131953225 and this is 2131953227; no field here
    * holds 2131953226.
    */
   public static final int mtrl_exceed_max_badge_number_suffix = 2131953227;
   /**
    * The 31 mtrl_picker fields run without a gap from 2131953228 to 2131953258.
    */
   public static final int mtrl_picker_a11y_next_month = 2131953228;
   public static final int mtrl_picker_a11y_prev_month = 2131953229;
   public static final int mtrl_picker_announce_current_selection = 2131953230;
   public static final int mtrl_picker_cancel = 2131953231;
   public static final int mtrl_picker_confirm = 2131953232;
   public static final int mtrl_picker_date_header_selected = 2131953233;
   public static final int mtrl_picker_date_header_title = 2131953234;
   public static final int mtrl_picker_date_header_unselected = 2131953235;
   public static final int mtrl_picker_day_of_week_column_header = 2131953236;
   public static final int mtrl_picker_invalid_format = 2131953237;
   public static final int mtrl_picker_invalid_format_example = 2131953238;
   public static final int mtrl_picker_invalid_format_use = 2131953239;
   public static final int mtrl_picker_invalid_range = 2131953240;
   public static final int mtrl_picker_navigate_to_year_description = 2131953241;
   public static final int mtrl_picker_out_of_range = 2131953242;
   public static final int mtrl_picker_range_header_only_end_selected = 2131953243;
   public static final int mtrl_picker_range_header_only_start_selected = 2131953244;
   public static final int mtrl_picker_range_header_selected = 2131953245;
   public static final int mtrl_picker_range_header_title = 2131953246;
   public static final int mtrl_picker_range_header_unselected = 2131953247;
   public static final int mtrl_picker_save = 2131953248;
   public static final int mtrl_picker_text_input_date_hint = 2131953249;
   public static final int mtrl_picker_text_input_date_range_end_hint = 2131953250;
   public static final int mtrl_picker_text_input_date_range_start_hint = 2131953251;
   public static final int mtrl_picker_text_input_day_abbr = 2131953252;
   public static final int mtrl_picker_text_input_month_abbr = 2131953253;
   public static final int mtrl_picker_text_input_year_abbr = 2131953254;
   public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131953255;
   public static final int mtrl_picker_toggle_to_day_selection = 2131953256;
   public static final int mtrl_picker_toggle_to_text_input_mode = 2131953257;
   public static final int mtrl_picker_toggle_to_year_selection = 2131953258;
   /**
    * Blank and assigned 2131953287, while previous is an inline 2131953454; a read of next
    * triggers initialization of this class, but a read of previous is compiled to the literal and
    * does not.
    */
   public static final int next;
   public static final int ok = 2131953394;
   public static final int password_toggle_content_description = 2131953415;
   public static final int path_password_eye = 2131953416;
   public static final int path_password_eye_mask_strike_through = 2131953417;
   public static final int path_password_eye_mask_visible = 2131953418;
   public static final int path_password_strike_through = 2131953419;
   /**
    * pause (2131953420) and paused (2131953421) are adjacent values under near-identical names.
    */
   public static final int pause = 2131953420;
   public static final int paused = 2131953421;
   public static final int play = 2131953433;
   /**
    * The digits in these names are part of the identifiers only; the five fields simply hold
    * consecutive values 2131953434 to 2131953438.
    */
   public static final int playback_speed_1_25x = 2131953434;
   public static final int playback_speed_1_5x = 2131953435;
   public static final int playback_speed_double = 2131953436;
   public static final int playback_speed_half = 2131953437;
   public static final int playback_speed_normal = 2131953438;
   public static final int practice_more = 2131953447;
   public static final int previous = 2131953454;
   /**
    * replay (2131953538), audio_replay (2131952214), a11y_replay (2131951720) and video_replay
    * (2131954055) are four separate constants.
    */
   public static final int replay = 2131953538;
   public static final int resume = 2131953543;
   public static final int search_menu_title = 2131953591;
   public static final int selected = 2131953620;
   public static final int skip = 2131953646;
   public static final int speed = 2131953657;
   public static final int status_bar_notification_info_overflow = 2131953661;
   public static final int stop = 2131953664;
   public static final int submit = 2131953811;
   public static final int summary = 2131953829;
   /**
    * From here to survey_total the values are unbroken, 2131953837 to 2131953848, yet blank and
    * inline fields alternate: survey_exit is inline at 2131953838 between two static-assigned
    * neighbours.
    */
   public static final int survey_choice_position;
   public static final int survey_exit = 2131953838;
   public static final int survey_likert_choice_description;
   public static final int survey_likert_choice_feedback;
   public static final int survey_likert_choice_frequency;
   public static final int survey_likert_score_range;
   public static final int survey_likert_score_range_paragraph_format;
   public static final int survey_restart = 2131953844;
   public static final int survey_results = 2131953845;
   public static final int survey_review_answers;
   /**
    * survey_summary (2131953847, static-assigned) and summary (2131953829, inline) are distinct
    * values.
    */
   public static final int survey_summary;
   public static final int survey_total = 2131953848;
   public static final int tagmanager_preview_dialog_button = 2131953859;
   public static final int tagmanager_preview_dialog_message = 2131953860;
   public static final int tagmanager_preview_dialog_title = 2131953861;
   public static final int try_again = 2131953934;
   public static final int uca_tag_view = 2131953941;
   /**
    * The eight video_accessibility fields run without a gap from 2131954022 to 2131954029.
    */
   public static final int video_accessibility_close_full_screen_view = 2131954022;
   public static final int video_accessibility_current_duration = 2131954023;
   public static final int video_accessibility_forward_10_seconds = 2131954024;
   public static final int video_accessibility_open_full_screen_view = 2131954025;
   public static final int video_accessibility_replay = 2131954026;
   public static final int video_accessibility_rewind_10_seconds = 2131954027;
   public static final int video_accessibility_seekbar = 2131954028;
   public static final int video_accessibility_total_duration = 2131954029;
   public static final int video_change_speed = 2131954030;
   public static final int video_default_time = 2131954032;
   public static final int video_mcq_disabled = 2131954036;
   public static final int video_option_audio = 2131954045;
   public static final int video_option_item = 2131954046;
   public static final int video_option_speed = 2131954047;
   public static final int video_option_subtitle_cc = 2131954048;
   public static final int video_overlay = 2131954049;
   public static final int video_player_audio_description_default = 2131954052;
   public static final int video_player_caption_default = 2131954053;
   public static final int video_replay = 2131954055;
   public static final int video_restart = 2131954056;
   /**
    * video_resume (2131954057) is separate from resume (2131953543) and from video_resume_from
    * (2131954058).
    */
   public static final int video_resume = 2131954057;
   public static final int video_resume_from = 2131954058;
   public static final int video_settings = 2131954059;
   public static final int video_thumbnail = 2131954060;
   public static final int video_toggle_caption = 2131954061;
   /**
    * 2131954063 is the largest value in the table, so every field here lies between this and
    * Continue at 2131951616.
    */
   public static final int video_view_question = 2131954063;

   static {
      // Runs once, when the class is initialized, which happens on the first read of any field
      // assigned here; Java requires each blank final above to be assigned exactly once in this
      // block, or the class does not compile.
      a11y_card_is_flipped = 2131951645;
      a11y_cards_are_flipped_to_definition = 2131951646;
      a11y_cards_are_flipped_to_term = 2131951647;
      a11y_close = 2131951651;
      a11y_flashcard_audio_active = 2131951681;
      a11y_flashcard_audio_inactive = 2131951682;
      a11y_flashcard_definition = 2131951683;
      a11y_flashcard_favorited = 2131951685;
      a11y_flashcard_feedback_container = 2131951687;
      a11y_flashcard_not_favorited = 2131951689;
      a11y_flashcard_term = 2131951692;
      a11y_guided_example_position = 2131951693;
      a11y_guided_example_scroll_up = 2131951694;
      a11y_survey_tap_to_continue = 2131951771;
      aquila_flashcard_mojo_flip = 2131952146;
      aquila_flashcard_mojo_got_it = 2131952147;
      aquila_flashcard_mojo_needs_work = 2131952148;
      aquila_flashcard_mojo_of = 2131952149;
      button = 2131952340;
      correct = 2131952566;
      flashcard = 2131952780;
      graph_invalid_numeric_entry = 2131952813;
      guided_example_header = 2131952815;
      incorrect = 2131952881;
      next = 2131953287;
      survey_choice_position = 2131953837;
      survey_likert_choice_description = 2131953839;
      survey_likert_choice_feedback = 2131953840;
      survey_likert_choice_frequency = 2131953841;
      survey_likert_score_range = 2131953842;
      survey_likert_score_range_paragraph_format = 2131953843;
      survey_review_answers = 2131953846;
      survey_summary = 2131953847;
   }

   /**
    * Private and empty, and the only constructor, so no code outside this class can create an
    * instance; there is no per-instance state to hold, since every field is static.
    */
   private R$string() {
   }
}
