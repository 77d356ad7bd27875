/*
 * Supplies the fixed numeric handles that the rest of the app uses to name its string resources,
 * with no methods and no mutable state of its own. Each field is read statically, so no setup or
 * call order applies and nothing is computed at run time. Names appear in character order, with
 * uppercase before underscore and underscore before lowercase, and the values rise in that same
 * order, with gaps between some neighbours. The private constructor leaves the static fields as
 * the only way to use the class.
 */
package com.dratetia.study;

/**
 * Holds the integer handles for string resources in package com.dratetia.study, one static final
 * int per string name. Code passes these to resource lookups such as getString or setText; the
 * number identifies the entry, while the text itself lives in the resource tables. Each value
 * follows the Android 0xPPTTEEEE layout: package byte, type byte, 16-bit entry index. For example,
 * Continue is 2131951616, which is 0x7F130000: package 0x7F, type 0x13, entry 0. Every constant
 * here shares that 0x7F13 prefix, so they all belong to one resource type. Because the fields are
 * compile-time constants, calling code may have the numbers copied in directly. A value changed
 * here alone would then disagree with that code and with the packaged resource table, so the
 * values must stay in step with the build that produced them.
 */
public final class R$string {
    /**
     * Subtracting this value, 2131951616, from any constant in the class gives that constant's
     * entry index. The field sorts first because capital C comes before every lowercase letter in
     * character order. Since the top byte is 0x7F, which is below 0x80, every handle here is a
     * positive int, and signed comparisons order them the same way unsigned ones would.
     */
    public static final int Continue = 2131951616;

    /**
     * This is entry 13 (2131951629 minus 2131951616), or 0x7F13000D. The index jumps from 0 to 13
     * between the first two fields, so code must not step through handles by adding one or assume
     * that neighbouring names have neighbouring numbers. A number that matches no table entry
     * makes a lookup such as Resources.getString throw Resources.NotFoundException.
     */
    public static final int a11y_affiliate_message_1 = 2131951629;

    /**
     * This is entry 23, or 0x17. From here through a11y_collapse the values run from 2131951639 to
     * 2131951652 (entries 23 to 36, 0x17 to 0x24). They go up by one per field, except for a step
     * of two from a11y_back (2131951643) to a11y_card_is_flipped (2131951645).
     */
    public static final int a11y_audio_playback_speed_changed = 2131951639;

    public static final int a11y_audio_player_view = 2131951640;

    public static final int a11y_audio_pulse_animation = 2131951641;

    public static final int a11y_audio_transcript = 2131951642;

    public static final int a11y_back = 2131951643;

    public static final int a11y_card_is_flipped = 2131951645;

    public static final int a11y_cards_are_flipped_to_definition = 2131951646;

    public static final int a11y_cards_are_flipped_to_term = 2131951647;

    public static final int a11y_cards_are_shuffled = 2131951648;

    public static final int a11y_change_playback_speed = 2131951649;

    public static final int a11y_chapter_list_item = 2131951650;

    public static final int a11y_close = 2131951651;

    public static final int a11y_collapse = 2131951652;

    /**
     * This is entry 46, or 0x7F13002E. It follows a11y_collapse (entry 36) with a step of ten, one
     * of the wider jumps in the a11y_ run.
     */
    public static final int a11y_create_new_deck = 2131951662;

    public static final int a11y_disable_captions = 2131951664;

    public static final int a11y_enable_captions = 2131951671;

    public static final int a11y_expand = 2131951672;

    public static final int a11y_expand_audio = 2131951673;

    public static final int a11y_fast_forward = 2131951677;

    public static final int a11y_flashcard_audio_active = 2131951681;

    public static final int a11y_flashcard_audio_inactive = 2131951682;

    public static final int a11y_flashcard_definition = 2131951683;

    public static final int a11y_flashcard_do_not_know_it = 2131951684;

    public static final int a11y_flashcard_favorited = 2131951685;

    public static final int a11y_flashcard_favourite = 2131951686;

    public static final int a11y_flashcard_feedback_container = 2131951687;

    public static final int a11y_flashcard_know_it = 2131951688;

    public static final int a11y_flashcard_not_favorited = 2131951689;

    public static final int a11y_flashcard_review = 2131951690;

    public static final int a11y_flashcard_tap_to_flip_toast = 2131951691;

    public static final int a11y_flashcard_term = 2131951692;

    public static final int a11y_guided_example_position = 2131951693;

    public static final int a11y_guided_example_scroll_up = 2131951694;

    public static final int a11y_image_viewer_show_less_button = 2131951695;

    /**
     * This is entry 80, or 0x50. The next field, a11y_next_track at 2131951705 (entry 89), is nine
     * steps further on. Sorted position and numeric distance are unrelated beyond order.
     */
    public static final int a11y_image_viewer_show_more_button = 2131951696;

    public static final int a11y_next_track = 2131951705;

    /**
     * Each of these fields is a compile-time constant expression, so it can serve as a case label
     * in a switch over a resource id. An example is distinguishing a11y_pause (2131951709) from
     * a11y_play (2131951711).
     */
    public static final int a11y_pause = 2131951709;

    /**
     * For a worked split of a handle, take 2131951711, which is 0x7F13005F. Then value >>> 24
     * gives 0x7F, (value >>> 16) & 0xFF gives the type byte 0x13, and value & 0xFFFF gives entry
     * 95.
     */
    public static final int a11y_play = 2131951711;

    public static final int a11y_playlist_info = 2131951712;

    public static final int a11y_points = 2131951713;

    public static final int a11y_previous_track = 2131951715;

    public static final int a11y_replay = 2131951720;

    public static final int a11y_rewind = 2131951721;

    public static final int a11y_stop = 2131951724;

    public static final int a11y_study_action_button = 2131951725;

    public static final int a11y_study_action_collapse = 2131951726;

    public static final int a11y_study_action_expand = 2131951727;

    public static final int a11y_study_add_flashcard = 2131951728;

    public static final int a11y_study_affiliate_message_2 = 2131951729;

    public static final int a11y_study_card_header_term_action_disabled = 2131951730;

    public static final int a11y_study_card_list_filter_dialog_favorites = 2131951731;

    public static final int a11y_study_card_list_filter_dialog_key_terms = 2131951732;

    public static final int a11y_study_correct_answer = 2131951733;

    public static final int a11y_study_correct_term = 2131951734;

    public static final int a11y_study_correct_terms = 2131951735;

    public static final int a11y_study_create_flashcard = 2131951736;

    public static final int a11y_study_deck_item_progress_description = 2131951737;

    public static final int a11y_study_edit_deck = 2131951738;

    public static final int a11y_study_favorite = 2131951739;

    public static final int a11y_study_feedback_announcement = 2131951740;

    /**
     * This is entry 135, or 0x87. The previous field, a11y_study_feedback_announcement at
     * 2131951740, is entry 124 (0x7C), so the step here is eleven.
     */
    public static final int a11y_study_incorrect_answer = 2131951751;

    public static final int a11y_study_incorrect_terms = 2131951752;

    public static final int a11y_study_keep_it_up = 2131951753;

    public static final int a11y_study_match_2_selected = 2131951754;

    public static final int a11y_study_match_2_unselected = 2131951755;

    public static final int a11y_study_match_correct_selection = 2131951756;

    public static final int a11y_study_match_incorrect_selection = 2131951757;

    public static final int a11y_study_match_percentage_text = 2131951758;

    public static final int a11y_study_match_progress_text = 2131951759;

    public static final int a11y_study_match_selected = 2131951760;

    public static final int a11y_study_match_summary_done = 2131951761;

    public static final int a11y_study_match_summary_feedback_msg_label = 2131951762;

    public static final int a11y_study_match_summary_practice_again = 2131951763;

    public static final int a11y_study_mcq_correct_answer = 2131951764;

    public static final int a11y_study_mcq_feedback_announcement = 2131951765;

    public static final int a11y_study_mcq_incorrect_answer = 2131951766;

    public static final int a11y_study_stick_with_it = 2131951767;

    public static final int a11y_study_terms_from_session = 2131951768;

    public static final int a11y_study_text_input_feedback_announcement = 2131951769;

    public static final int a11y_study_un_favorite = 2131951770;

    public static final int a11y_survey_tap_to_continue = 2131951771;

    /**
     * This is entry 161, or 0xA1. The a11y_uca_ fields run without gaps from 2131951777 to
     * 2131951786, ten handles whose entries run from 161 to 170.
     */
    public static final int a11y_uca_pause = 2131951777;

    public static final int a11y_uca_play = 2131951778;

    public static final int a11y_uca_seekbar_position = 2131951779;

    public static final int a11y_uca_seekbar_position_state = 2131951780;

    public static final int a11y_uca_seekbar_state_complete = 2131951781;

    public static final int a11y_uca_seekbar_state_completed = 2131951782;

    public static final int a11y_uca_seekbar_state_paused = 2131951783;

    public static final int a11y_uca_seekbar_state_played = 2131951784;

    public static final int a11y_uca_seekbar_state_playing = 2131951785;

    public static final int a11y_uca_seekbar_state_undefined = 2131951786;

    public static final int a11y_video_change_captions = 2131951788;

    public static final int a11y_video_change_speed = 2131951789;

    public static final int a11y_video_disable_captions = 2131951790;

    public static final int a11y_video_enable_captions = 2131951791;

    public static final int a11y_video_thumbnail = 2131951792;

    public static final int a11y_video_title = 2131951793;

    /**
     * This is entry 183, or 0xB7. The abc_ run spans 2131951799 to 2131951825 (entries 183 to 209,
     * 0xB7 to 0xD1) with every step equal to one, so these 27 handles form one unbroken block.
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
     * This is entry 376, or 0x178. It comes 167 entries after abc_toolbar_collapse_description
     * (entry 209), which is the largest jump so far in the listing.
     */
    public static final int add_another = 2131951992;

    public static final int add_deck = 2131951994;

    public static final int add_to_deck = 2131952001;

    /**
     * This is entry 412, or 0x19C. The ally_ fields sort far from the a11y_ fields because the
     * digit 1 (0x31) comes before every letter. As a result all a11y_ names precede abc_, and
     * ally_ lands after add_to_deck.
     */
    public static final int ally_chapter_image = 2131952028;

    public static final int ally_chapter_key_terms = 2131952029;

    public static final int ally_chapter_media = 2131952030;

    public static final int ally_header_indicator = 2131952041;

    public static final int ally_study_button = 2131952067;

    public static final int ally_study_double_tap_message = 2131952068;

    public static final int ally_study_incorrect_announcement = 2131952071;

    public static final int ally_study_mcq_incorrect_announcement = 2131952072;

    public static final int ally_study_text_input_incorrect_announcement = 2131952073;

    public static final int amazon_polly_audio_playlist_info = 2131952082;

    public static final int amazon_polly_audio_playlist_info_title = 2131952083;

    public static final int amazon_polly_audio_playlist_text_title = 2131952084;

    /**
     * This is entry 469, or 0x1D5. The word "and" is not a reserved word in Java, so it is a legal
     * field name just as it stands.
     */
    public static final int and = 2131952085;

    public static final int appbar_scrolling_view_behavior = 2131952091;

    public static final int application_error = 2131952092;

    /**
     * This is entry 529, or 0x211. The aquila_ fields run from 2131952145 to 2131952152 without
     * gaps, eight consecutive entries.
     */
    public static final int aquila_card_count = 2131952145;

    public static final int aquila_flashcard_mojo_flip = 2131952146;

    public static final int aquila_flashcard_mojo_got_it = 2131952147;

    public static final int aquila_flashcard_mojo_needs_work = 2131952148;

    public static final int aquila_flashcard_mojo_of = 2131952149;

    public static final int aquila_progress_bar_close = 2131952150;

    public static final int aquila_progress_bar_next_item = 2131952151;

    public static final int aquila_progress_bar_previous_item = 2131952152;

    public static final int astrixText = 2131952186;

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

    public static final int audio_track_title = 2131952219;

    public static final int backLabel_createCard = 2131952302;

    public static final int begin = 2131952305;

    /**
     * This field, 2131952331, sorts before bottomsheet_action_expand_halfway (2131952337). That is
     * because underscore (0x5F) comes before the letter s, even though both names begin with the
     * same word.
     */
    public static final int bottom_sheet_behavior = 2131952331;

    public static final int bottomsheet_action_expand_halfway = 2131952337;

    public static final int buffering = 2131952338;

    public static final int button = 2131952340;

    public static final int button_close = 2131952341;

    public static final int button_delete = 2131952342;

    public static final int button_next = 2131952343;

    public static final int button_save = 2131952344;

    /**
     * This is entry 730, or 0x2DA. It is two entries after button_save (2131952344, entry 728).
     */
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
     * This is entry 894, or 0x37E. The common_ fields run from 2131952510 to 2131952527 without
     * gaps, eighteen consecutive entries ending at 0x38F.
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

    public static final int contentDescription_backRequired = 2131952539;

    public static final int contentDescription_deleteCard = 2131952540;

    public static final int contentDescription_deleteDeck = 2131952541;

    public static final int contentDescription_deleteFlashcard = 2131952542;

    public static final int contentDescription_flip = 2131952543;

    public static final int contentDescription_frontRequired = 2131952544;

    public static final int contentDescription_required = 2131952545;

    public static final int correct = 2131952566;

    /**
     * Uppercase T (0x54) sorts before lowercase n (0x6E), so createDeck_Title (2131952575)
     * precedes createDeck_name (2131952576). Both then come before create_a_new... (2131952577),
     * because D sorts before underscore.
     */
    public static final int createDeck_Title = 2131952575;

    public static final int createDeck_name = 2131952576;

    public static final int create_a_new_custom_flashcard_deck_to_nstudy_we_ll_keep_track_of_your_progress = 2131952577;

    public static final int create_flashcard = 2131952579;

    public static final int customEditTextLayout_contentDescriptionClearButton = 2131952597;

    public static final int customEditTextLayout_errorMessage = 2131952598;

    public static final int data_error = 2131952612;

    /**
     * deleteCard_titleText (2131952622) precedes delete_card (2131952627) by the same rule.
     * Capital C (0x43) sorts before underscore (0x5F), whatever the rest of each name says.
     */
    public static final int deleteCard_titleText = 2131952622;

    public static final int delete_card = 2131952627;

    public static final int delete_deck = 2131952630;

    public static final int delete_deck_heading_text = 2131952631;

    public static final int delete_flashcard = 2131952633;

    public static final int delete_subtext = 2131952638;

    public static final int done = 2131952662;

    public static final int editDeck_title = 2131952689;

    public static final int edit_flashcard = 2131952690;

    public static final int empty_tracks = 2131952704;

    public static final int error_icon_content_description = 2131952720;

    public static final int error_pls_try_again = 2131952727;

    public static final int error_video_media_playback = 2131952730;

    public static final int error_video_media_playback_unknown = 2131952731;

    /**
     * This is entry 1121, or 0x461. The exo_controls_ fields run from 2131952737 to 2131952747
     * without gaps, eleven entries ending at 0x46B.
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
     * This is entry 1138, or 0x472. It is two entries after fab_transformation_sheet_behavior
     * (2131952753).
     */
    public static final int failed = 2131952754;

    public static final int flashcard = 2131952780;

    public static final int flashcard_do_not_know_it = 2131952781;

    public static final int flashcard_flip_all = 2131952782;

    public static final int flashcard_know_it = 2131952783;

    public static final int flashcard_review = 2131952784;

    public static final int flashcard_shuffle = 2131952785;

    public static final int flashcard_tap_to_flip_toast = 2131952786;

    public static final int fragCard_backPlaceHolderText = 2131952793;

    public static final int fragCard_placeHolderFront = 2131952794;

    public static final int frontLabel_createCard = 2131952795;

    public static final int graph_invalid_numeric_entry = 2131952813;

    public static final int guided_example_header = 2131952815;

    public static final int guided_example_scroll_up = 2131952816;

    public static final int hide_bottom_view_on_scroll_behavior = 2131952825;

    public static final int icon_content_description = 2131952856;

    public static final int image_viewer_hide_caption = 2131952869;

    public static final int image_viewer_long_alt = 2131952870;

    public static final int image_viewer_scale_marker = 2131952871;

    public static final int image_viewer_show_caption = 2131952872;

    public static final int image_viewer_show_less = 2131952873;

    public static final int image_viewer_show_more = 2131952874;

    public static final int image_viewer_transcript = 2131952875;

    public static final int incorrect = 2131952881;

    public static final int internet_disconnected = 2131952886;

    public static final int item_view_role_description = 2131952891;

    /**
     * This is entry 1456, or 0x5B0. It follows item_view_role_description (2131952891, entry 1275)
     * with a step of 181.
     */
    public static final int loading = 2131953072;

    /**
     * This is entry 1473, or 0x5C1. The material_ fields run from 2131953089 to 2131953103 without
     * gaps, fifteen consecutive entries.
     */
    public static final int material_clock_display_divider = 2131953089;

    public static final int material_clock_toggle_content_description = 2131953090;

    public static final int material_hour_selection = 2131953091;

    public static final int material_hour_suffix = 2131953092;

    public static final int material_minute_selection = 2131953093;

    public static final int material_minute_suffix = 2131953094;

    public static final int material_slider_range_end = 2131953095;

    public static final int material_slider_range_start = 2131953096;

    public static final int material_timepicker_am = 2131953097;

    public static final int material_timepicker_clock_mode_description = 2131953098;

    public static final int material_timepicker_hour = 2131953099;

    public static final int material_timepicker_minute = 2131953100;

    public static final int material_timepicker_pm = 2131953101;

    public static final int material_timepicker_select_time = 2131953102;

    public static final int material_timepicker_text_input_mode_description = 2131953103;

    public static final int mojo_audio_player_beta_label = 2131953124;

    /**
     * This is entry 1608, or 0x648. The mtrl_ fields run from 2131953224 to 2131953258 with every
     * step equal to one, 35 consecutive handles ending at 0x66A.
     */
    public static final int mtrl_badge_numberless_content_description = 2131953224;

    public static final int mtrl_chip_close_icon_content_description = 2131953225;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131953226;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131953227;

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
     * This is entry 1651, or 0x673. It follows mtrl_picker_toggle_to_year_selection (entry 1642)
     * with a step of nine.
     */
    public static final int my_deck = 2131953267;

    public static final int nav_app_bar_navigate_up_description = 2131953271;

    public static final int nav_app_bar_open_drawer_description = 2131953272;

    public static final int next = 2131953287;

    public static final int no_internet_connection = 2131953300;

    /**
     * This is entry 1778, or 0x6F2. It comes 94 entries after no_internet_connection (2131953300,
     * entry 1684).
     */
    public static final int ok = 2131953394;

    public static final int password_toggle_content_description = 2131953415;

    public static final int path_password_eye = 2131953416;

    public static final int path_password_eye_mask_strike_through = 2131953417;

    public static final int path_password_eye_mask_visible = 2131953418;

    public static final int path_password_strike_through = 2131953419;

    public static final int pause = 2131953420;

    public static final int paused = 2131953421;

    public static final int play = 2131953433;

    /**
     * This is entry 1818, or 0x71A. The five playback_speed_ fields run from 2131953434 to
     * 2131953438 without gaps. A Java identifier cannot contain a dot, so the name uses only
     * letters, digits and underscores.
     */
    public static final int playback_speed_1_25x = 2131953434;

    public static final int playback_speed_1_5x = 2131953435;

    public static final int playback_speed_double = 2131953436;

    public static final int playback_speed_half = 2131953437;

    public static final int playback_speed_normal = 2131953438;

    public static final int practice_more = 2131953447;

    public static final int previous = 2131953454;

    public static final int radio_button = 2131953486;

    public static final int replay = 2131953538;

    public static final int resume = 2131953543;

    public static final int retry = 2131953544;

    public static final int save_and_close = 2131953561;

    public static final int search_menu_title = 2131953591;

    public static final int selected = 2131953620;

    public static final int server_error = 2131953621;

    public static final int skip = 2131953646;

    public static final int speed = 2131953657;

    public static final int status_bar_notification_info_overflow = 2131953661;

    public static final int stop = 2131953664;

    /**
     * This is entry 2051, or 0x803. The index has passed 0x800, but it still fits in the 16-bit
     * entry field, which holds values up to 65535, so the 0x7F13 prefix is unchanged.
     */
    public static final int study_card_header_action_all = 2131953667;

    public static final int study_card_header_action_favorite = 2131953668;

    public static final int study_card_header_action_favorites = 2131953669;

    public static final int study_card_header_all_cards = 2131953670;

    public static final int study_card_header_all_items = 2131953671;

    public static final int study_card_header_all_terms = 2131953672;

    public static final int study_card_list_filter_all_cards = 2131953673;

    public static final int study_card_list_filter_all_items = 2131953674;

    public static final int study_card_list_filter_all_key_terms = 2131953675;

    public static final int study_card_list_filter_favorites_only = 2131953676;

    public static final int study_card_list_header_most_recent_create_flashcard = 2131953677;

    public static final int study_card_list_header_most_recent_match = 2131953678;

    public static final int study_card_list_header_most_recent_practice = 2131953679;

    public static final int study_card_list_header_most_recent_score = 2131953680;

    public static final int study_card_list_header_most_recent_score_correct_message = 2131953681;

    public static final int study_card_list_header_most_recent_score_message = 2131953682;

    public static final int study_card_list_header_most_recent_view_all = 2131953683;

    public static final int study_card_list_practice_title_text = 2131953684;

    public static final int study_card_list_title_text = 2131953685;

    public static final int study_correct_terms = 2131953686;

    public static final int study_deck_collapse_text = 2131953687;

    public static final int study_deck_custom = 2131953688;

    public static final int study_deck_expand_text = 2131953689;

    public static final int study_deck_item_card_count = 2131953690;

    public static final int study_deck_key_terms = 2131953691;

    public static final int study_deck_left_off = 2131953692;

    public static final int study_deck_list_empty_description_text = 2131953693;

    public static final int study_deck_list_empty_text = 2131953694;

    public static final int study_deck_list_empty_title_text = 2131953695;

    public static final int study_deck_list_title = 2131953696;

    public static final int study_deck_practice_questions = 2131953697;

    public static final int study_flashcard_view_review = 2131953698;

    public static final int study_incorrect_terms = 2131953721;

    public static final int study_linear_progress_bar_learned = 2131953722;

    public static final int study_linear_progress_bar_not_seen = 2131953723;

    public static final int study_linear_progress_bar_started = 2131953724;

    /**
     * This is entry 2109, or 0x83D. The study_ fields from study_card_header_action_all (entry
     * 2051) through study_text_input_type_the_answer (entry 2146) rise by one each, apart from one
     * step of 23 from study_flashcard_view_review to study_incorrect_terms.
     */
    public static final int study_match_summary_correct = 2131953725;

    public static final int study_match_summary_done = 2131953726;

    public static final int study_match_summary_feedback_msg_label = 2131953727;

    public static final int study_match_summary_incorrect = 2131953728;

    public static final int study_match_summary_keep_it_up = 2131953729;

    public static final int study_match_summary_practice_again = 2131953730;

    public static final int study_match_summary_well_done = 2131953731;

    public static final int study_mcq_choose_term = 2131953732;

    public static final int study_mcq_next = 2131953733;

    /**
     * The double underscore sorts this field (2131953734) before
     * study_practice_favourite_incorrect (2131953735). The second underscore (0x5F) comes before
     * f.
     */
    public static final int study_practice__misspelled = 2131953734;

    public static final int study_practice_favourite_incorrect = 2131953735;

    public static final int study_practice_next_item = 2131953736;

    public static final int study_practice_score_text = 2131953737;

    public static final int study_practice_status_complete = 2131953738;

    public static final int study_practice_submit = 2131953739;

    public static final int study_practice_summary_header_correct = 2131953740;

    public static final int study_practice_summary_header_done = 2131953741;

    public static final int study_practice_summary_header_incorrect = 2131953742;

    public static final int study_practice_summary_incorrect = 2131953743;

    /**
     * This field (2131953744) follows study_practice_summary_incorrect (2131953743). Comparing
     * "prac" with "prat" puts c before t, so names are ordered purely by characters, not by how
     * they read.
     */
    public static final int study_pratice_summary_header_stick_with_it = 2131953744;

    public static final int study_pratice_summary_items_count = 2131953745;

    public static final int study_pratice_summary_terms_to_practice = 2131953746;

    public static final int study_pratice_summary_terms_you_know = 2131953747;

    public static final int study_prep_text_input_skip = 2131953748;

    public static final int study_progress_header_of = 2131953749;

    public static final int study_summary_correct_terms_count = 2131953750;

    public static final int study_summary_title_match = 2131953751;

    public static final int study_summary_title_practice = 2131953752;

    public static final int study_terms_from_session = 2131953753;

    public static final int study_text_input_answer = 2131953754;

    public static final int study_text_input_correct_term = 2131953755;

    public static final int study_text_input_i_misspelled = 2131953756;

    public static final int study_text_input_name_that_term = 2131953757;

    public static final int study_text_input_next = 2131953758;

    public static final int study_text_input_successful = 2131953759;

    public static final int study_text_input_text_correct = 2131953760;

    public static final int study_text_input_text_incorrect = 2131953761;

    public static final int study_text_input_type_the_answer = 2131953762;

    /**
     * subText_spinner (2131953808) precedes submit (2131953811) because capital T sorts before
     * lowercase m. subtext_cardBack (2131953824) comes after both, since lowercase t sorts after
     * m.
     */
    public static final int subText_spinner = 2131953808;

    public static final int submit = 2131953811;

    public static final int subtext_cardBack = 2131953824;

    public static final int subtext_cardFront = 2131953825;

    public static final int summary = 2131953829;

    /**
     * This is entry 2221, or 0x8AD. The survey_ fields run from 2131953837 to 2131953848 without
     * gaps, twelve consecutive entries.
     */
    public static final int survey_choice_position = 2131953837;

    public static final int survey_exit = 2131953838;

    public static final int survey_likert_choice_description = 2131953839;

    public static final int survey_likert_choice_feedback = 2131953840;

    public static final int survey_likert_choice_frequency = 2131953841;

    public static final int survey_likert_score_range = 2131953842;

    public static final int survey_likert_score_range_paragraph_format = 2131953843;

    public static final int survey_restart = 2131953844;

    public static final int survey_results = 2131953845;

    public static final int survey_review_answers = 2131953846;

    public static final int survey_summary = 2131953847;

    public static final int survey_total = 2131953848;

    public static final int tagmanager_preview_dialog_button = 2131953859;

    public static final int tagmanager_preview_dialog_message = 2131953860;

    public static final int tagmanager_preview_dialog_title = 2131953861;

    /**
     * This is entry 2318, or 0x90E. It is 57 entries after tagmanager_preview_dialog_title
     * (2131953861, entry 2261).
     */
    public static final int try_again = 2131953934;

    /**
     * This is entry 2379, or 0x94B. It follows try_again with a step of 61, one of the wider gaps
     * near the end of the range.
     */
    public static final int unknown_error = 2131953995;

    /**
     * This is entry 2406, or 0x966. The video_accessibility_ fields run from 2131954022 to
     * 2131954029 without gaps, eight consecutive entries.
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

    public static final int video_resume = 2131954057;

    public static final int video_resume_from = 2131954058;

    public static final int video_settings = 2131954059;

    public static final int video_thumbnail = 2131954060;

    public static final int video_toggle_caption = 2131954061;

    /**
     * This is the highest value in the class, 2131954063, or 0x7F13098F with entry 2447. It is
     * still well under Integer.MAX_VALUE (2147483647), so no handle here overflows or turns
     * negative.
     */
    public static final int video_view_question = 2131954063;

    /**
     * With the constructor private and the class final, no instance or subclass can exist. Code
     * reaches the fields only through the class name, and nothing inside the class runs beyond
     * setting its constants.
     */
    private R$string() {
    }
}
