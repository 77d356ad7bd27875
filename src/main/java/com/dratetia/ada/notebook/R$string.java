/*
 * Maps each named string entry to a fixed int, so other code can refer to an entry through a field
 * name the compiler checks rather than through a bare number. The class holds only these constants
 * and cannot be instantiated, so it has no shared state and no call order to respect. Declarations
 * run in ascending character order of their names, and the values rise strictly along with them,
 * so no two fields share a value. The smallest value is a11y_action_button at 2131951623 and the
 * largest is status_bar_notification_info_overflow at 2131953661.
 */
package com.dratetia.ada.notebook;

/**
 * Each field is static final with a literal initializer, which makes it a constant variable that
 * the Java compiler copies into every class that reads it. A changed number here therefore reaches
 * those classes only when they are recompiled as well. Such constants are also valid switch case
 * labels, and because all values here are distinct, a switch over several of them compiles without
 * duplicate-label errors.
 */
public final class R$string {
    /**
     * Values are not consecutive even within one prefix: this field is 2131951623, but the next
     * field, a11y_add_note, is 2131951627, four higher. Code must never reach a neighbouring entry
     * by adding an offset to one of these values.
     */
    public static final int a11y_action_button = 2131951623;
    public static final int a11y_add_note = 2131951627;
    public static final int a11y_affiliate_message = 2131951628;
    /**
     * a11y_affiliate_message is 2131951628 and this field is 2131951630, with 2131951629 held by
     * no field here, so the numbered variants are separate entries whose values cannot be derived
     * from the base one.
     */
    public static final int a11y_affiliate_message_2 = 2131951630;
    public static final int a11y_affiliate_message_3 = 2131951631;
    public static final int a11y_back = 2131951643;
    public static final int a11y_close = 2131951651;
    public static final int a11y_delete_notes = 2131951663;
    public static final int a11y_export_notes = 2131951675;
    public static final int a11y_note_card = 2131951707;
    public static final int a11y_pdf_download_message = 2131951710;
    public static final int a11y_update_tags = 2131951787;
    public static final int a11y_voice_input = 2131951795;
    /**
     * Unlike the a11y_ group, the 27 abc_ fields form an unbroken run from 2131951799 through
     * 2131951825, each one above the field before it.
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
     * Values jump from 2131951825 at the end of the abc_ group to 2131951888 here, and they also
     * skip inside this group (2131951896, then 2131951900, then 2131951902). Value order follows
     * name order, but the spacing is irregular.
     */
    public static final int action_apply = 2131951888;
    public static final int action_cancel = 2131951892;
    public static final int action_create = 2131951893;
    public static final int action_delete = 2131951894;
    public static final int action_edit = 2131951895;
    public static final int action_export = 2131951896;
    public static final int action_save = 2131951900;
    public static final int action_undo = 2131951902;
    /**
     * The ally_ names sort after action_ because 'l' follows 'c', so this group sits here rather
     * than beside a11y_. Its first value, 2131952025, continues the rising sequence.
     */
    public static final int ally_appy_disabled = 2131952025;
    public static final int ally_chapter_heading = 2131952027;
    public static final int ally_double_tap_message = 2131952036;
    public static final int ally_highlighted_image = 2131952042;
    public static final int ally_highlighted_mathmlimage = 2131952043;
    public static final int ally_highlighted_video = 2131952044;
    public static final int ally_note_selected = 2131952046;
    public static final int ally_notebook_filter_collapse = 2131952047;
    public static final int ally_notebook_filter_count = 2131952048;
    public static final int ally_notebook_filter_disabled = 2131952049;
    public static final int ally_notebook_filter_expand = 2131952050;
    public static final int ally_notebook_navigate_close = 2131952051;
    public static final int ally_notebook_selection_state = 2131952052;
    public static final int ally_reset_filter_disabled = 2131952054;
    public static final int ally_save_button = 2131952055;
    public static final int ally_save_button_updated = 2131952056;
    public static final int ally_tag_close = 2131952074;
    public static final int ally_tag_close_updated = 2131952075;
    public static final int ally_video_play_icon = 2131952078;
    /**
     * From here to item_view_role_description the fields share no prefix but keep the same name
     * and value order: appbar_scrolling_view_behavior at 2131952091 comes before back at
     * 2131952301.
     */
    public static final int appbar_scrolling_view_behavior = 2131952091;
    public static final int back = 2131952301;
    public static final int bottom_sheet_behavior = 2131952331;
    /**
     * bottom_sheet_behavior comes before this field because the underscore sorts before 's' in
     * character order, and their values, 2131952331 and 2131952337, keep that same order.
     */
    public static final int bottomsheet_action_expand_halfway = 2131952337;
    public static final int character_counter_content_description = 2131952360;
    public static final int character_counter_overflowed_content_description = 2131952361;
    public static final int character_counter_pattern = 2131952362;
    public static final int chip_text = 2131952428;
    public static final int clear_text_end_icon_content_description = 2131952493;
    public static final int close = 2131952494;
    /**
     * create_new_tag (2131952580) and create_new_tag_message (2131952581) are adjacent values.
     * However, create_note_note_hint at 2131952584 is followed by create_note_tags_header at
     * 2131952586, so names that belong together are not guaranteed adjacent values.
     */
    public static final int create_new_tag = 2131952580;
    public static final int create_new_tag_message = 2131952581;
    public static final int create_note_highlight_header = 2131952582;
    public static final int create_note_note_header = 2131952583;
    public static final int create_note_note_hint = 2131952584;
    public static final int create_note_tags_header = 2131952586;
    public static final int create_note_text_hint = 2131952587;
    public static final int create_note_title_header = 2131952589;
    public static final int create_note_title_hint = 2131952590;
    public static final int create_note_title_no_chapter = 2131952591;
    public static final int create_note_title_select_chapter = 2131952592;
    public static final int create_tag = 2131952594;
    public static final int create_tag_hint = 2131952595;
    public static final int create_tag_label = 2131952596;
    public static final int error_icon_content_description = 2131952720;
    public static final int exposed_dropdown_menu_content_description = 2131952750;
    public static final int fab_transformation_scrim_behavior = 2131952752;
    public static final int fab_transformation_sheet_behavior = 2131952753;
    public static final int hide_bottom_view_on_scroll_behavior = 2131952825;
    public static final int icon_content_description = 2131952856;
    public static final int item_view_role_description = 2131952891;
    /**
     * The 15 material_ fields are contiguous, running from 2131953089 through 2131953103.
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
    /**
     * The 63 mojo_ fields run without a gap from 2131953134 to 2131953196, each placed purely by
     * the character order of its exact name.
     */
    public static final int mojo_noebook_tags_title = 2131953134;
    public static final int mojo_notebook_chapter_count = 2131953135;
    public static final int mojo_notebook_chapter_description = 2131953136;
    public static final int mojo_notebook_chapters_filter_count = 2131953137;
    public static final int mojo_notebook_chapters_text = 2131953138;
    public static final int mojo_notebook_color_text = 2131953139;
    public static final int mojo_notebook_colors_filter_count = 2131953140;
    public static final int mojo_notebook_colors_text = 2131953141;
    public static final int mojo_notebook_create = 2131953142;
    public static final int mojo_notebook_create_mode = 2131953143;
    public static final int mojo_notebook_create_note_text_hint = 2131953144;
    public static final int mojo_notebook_create_note_title_chapter = 2131953145;
    public static final int mojo_notebook_delete_all_notes = 2131953146;
    public static final int mojo_notebook_delete_confirmation = 2131953147;
    public static final int mojo_notebook_delete_confirmation_all_notes = 2131953148;
    public static final int mojo_notebook_delete_confirmation_selected_notes = 2131953149;
    public static final int mojo_notebook_delete_description = 2131953150;
    public static final int mojo_notebook_delete_note = 2131953151;
    public static final int mojo_notebook_delete_selected_notes = 2131953152;
    public static final int mojo_notebook_delete_title_toolbar = 2131953153;
    public static final int mojo_notebook_edit_mode = 2131953154;
    public static final int mojo_notebook_edit_note = 2131953155;
    public static final int mojo_notebook_empty_description = 2131953156;
    public static final int mojo_notebook_empty_filter_description = 2131953157;
    public static final int mojo_notebook_empty_filter_title = 2131953158;
    public static final int mojo_notebook_empty_title = 2131953159;
    public static final int mojo_notebook_filter = 2131953160;
    public static final int mojo_notebook_filter_chapter = 2131953161;
    public static final int mojo_notebook_filter_chapter_count = 2131953162;
    public static final int mojo_notebook_filter_color_count = 2131953163;
    public static final int mojo_notebook_filter_colors = 2131953164;
    public static final int mojo_notebook_filter_empty_state = 2131953165;
    public static final int mojo_notebook_filter_from_the_instructor = 2131953166;
    public static final int mojo_notebook_filter_note_blank = 2131953167;
    public static final int mojo_notebook_filter_other_notes = 2131953168;
    public static final int mojo_notebook_filter_tags = 2131953169;
    public static final int mojo_notebook_new_note = 2131953170;
    public static final int mojo_notebook_note_all_selected_text = 2131953171;
    public static final int mojo_notebook_note_delete_description = 2131953172;
    public static final int mojo_notebook_note_delete_description_update = 2131953173;
    public static final int mojo_notebook_note_delete_title = 2131953174;
    public static final int mojo_notebook_note_delete_title_update = 2131953175;
    public static final int mojo_notebook_note_selected_count_text = 2131953176;
    public static final int mojo_notebook_note_selected_text = 2131953177;
    public static final int mojo_notebook_note_toast_update = 2131953178;
    public static final int mojo_notebook_notes_saved = 2131953179;
    public static final int mojo_notebook_onboarding_tag_description = 2131953180;
    public static final int mojo_notebook_onboarding_tag_title = 2131953181;
    /**
     * The double underscore in this name sorts before the 'h' of
     * mojo_notebook_tag_hash_append_text, and their values, 2131953182 and 2131953183, agree with
     * that order.
     */
    public static final int mojo_notebook_tag__edit_text_hint = 2131953182;
    public static final int mojo_notebook_tag_hash_append_text = 2131953183;
    public static final int mojo_notebook_tag_text = 2131953184;
    public static final int mojo_notebook_tags_description = 2131953185;
    public static final int mojo_notebook_tags_text = 2131953186;
    public static final int mojo_notebook_title_all_notes = 2131953187;
    public static final int mojo_notebook_title_filtered_notes = 2131953188;
    public static final int mojo_notebook_title_no_notes = 2131953189;
    public static final int mojo_notebook_toast_message_all_notes_deleted = 2131953190;
    public static final int mojo_notebook_toast_message_delete = 2131953191;
    public static final int mojo_notebook_toast_message_notes_deleted = 2131953192;
    public static final int mojo_notebook_toast_message_notes_snackbar = 2131953193;
    public static final int mojo_notebook_view_in_content = 2131953194;
    public static final int mojo_notobook_empty_state_text = 2131953195;
    public static final int mojo_notobook_title = 2131953196;
    /**
     * The 35 mtrl_ fields are contiguous, from 2131953224 through 2131953258.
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
    /**
     * The five mtrl_picker_range_header_ fields take the consecutive values 2131953243 through
     * 2131953247.
     */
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
     * note_count is 2131953314 while note_navigate_icon is 2131953318, so the three values between
     * them belong to no field here.
     */
    public static final int note_count = 2131953314;
    public static final int note_navigate_icon = 2131953318;
    public static final int note_tag_count = 2131953319;
    public static final int note_tags = 2131953320;
    /**
     * notebook_ names sort after the note_ names because '_' precedes 'b', and notes_count sorts
     * after both. The values follow the same order: note_tags is 2131953320, this field is
     * 2131953323 and notes_count is 2131953384.
     */
    public static final int notebook_add_new_note = 2131953323;
    public static final int notebook_add_new_note_toast = 2131953324;
    public static final int notebook_clear_filter_text = 2131953325;
    public static final int notebook_delete_message_select_all = 2131953326;
    public static final int notebook_empty_state_header = 2131953327;
    public static final int notebook_empty_state_message = 2131953328;
    /**
     * The twelve notebook_export_ fields occupy 2131953329 through 2131953340 in name order, from
     * notebook_export_pdf_available to notebook_export_status_message.
     */
    public static final int notebook_export_pdf_available = 2131953329;
    public static final int notebook_export_pdf_create = 2131953330;
    public static final int notebook_export_pdf_download = 2131953331;
    public static final int notebook_export_pdf_error = 2131953332;
    public static final int notebook_export_pdf_error_mojo = 2131953333;
    public static final int notebook_export_pdf_error_retry_mojo = 2131953334;
    public static final int notebook_export_pdf_initialize = 2131953335;
    public static final int notebook_export_pdf_initialize_mojo = 2131953336;
    public static final int notebook_export_pdf_initialize_title_mojo = 2131953337;
    public static final int notebook_export_pdf_making = 2131953338;
    public static final int notebook_export_share_via = 2131953339;
    public static final int notebook_export_status_message = 2131953340;
    public static final int notebook_filter_applied = 2131953341;
    public static final int notebook_filter_chapter_notes = 2131953342;
    public static final int notebook_filter_empty_message = 2131953343;
    public static final int notebook_filter_empty_state_header = 2131953344;
    public static final int notebook_filter_empty_state_message = 2131953345;
    public static final int notebook_filter_from_the_instructor = 2131953346;
    public static final int notebook_filter_item = 2131953347;
    public static final int notebook_filter_navigate_back = 2131953348;
    public static final int notebook_filter_no_highlight = 2131953349;
    public static final int notebook_filter_no_tags = 2131953350;
    public static final int notebook_filter_not_applied = 2131953351;
    public static final int notebook_filter_section_all = 2131953352;
    public static final int notebook_filter_section_chapters = 2131953353;
    public static final int notebook_filter_section_highlights = 2131953354;
    public static final int notebook_filter_section_tags = 2131953355;
    public static final int notebook_filter_title = 2131953356;
    public static final int notebook_from_instructor = 2131953357;
    public static final int notebook_highlighted_note_blue = 2131953358;
    public static final int notebook_highlighted_note_green = 2131953359;
    public static final int notebook_highlighted_note_pink = 2131953360;
    public static final int notebook_highlighted_note_yellow = 2131953361;
    public static final int notebook_hyperlink = 2131953362;
    public static final int notebook_no_highlights = 2131953363;
    public static final int notebook_no_notes_created = 2131953364;
    /**
     * Between notebook_no_notes_created at 2131953364 and this field at 2131953367, two values are
     * skipped. It is the only break in the notebook_ run, whose values otherwise step by one from
     * 2131953323 to 2131953382.
     */
    public static final int notebook_reset_filter_text = 2131953367;
    public static final int notebook_toolbar_action_cancel = 2131953368;
    public static final int notebook_toolbar_action_delete = 2131953369;
    public static final int notebook_toolbar_action_edit_tag = 2131953370;
    public static final int notebook_toolbar_action_export = 2131953371;
    public static final int notebook_toolbar_action_filter = 2131953372;
    public static final int notebook_toolbar_action_more_options = 2131953373;
    public static final int notebook_toolbar_action_select_all = 2131953374;
    /**
     * This field, at 2131953375, follows the seven notebook_toolbar_action_ fields because 'c'
     * sorts after 'a'.
     */
    public static final int notebook_toolbar_chapter_notes = 2131953375;
    public static final int notebook_toolbar_message_select_all = 2131953376;
    public static final int notebook_tour_action = 2131953377;
    public static final int notebook_tour_description = 2131953378;
    public static final int notebook_tour_title = 2131953379;
    public static final int notebook_update_note_toast = 2131953380;
    public static final int notebook_your_note = 2131953381;
    public static final int notebook_your_notes = 2131953382;
    public static final int notes_count = 2131953384;
    /**
     * This field and the four path_password_ fields after it are consecutive, from 2131953415 to
     * 2131953419.
     */
    public static final int password_toggle_content_description = 2131953415;
    public static final int path_password_eye = 2131953416;
    public static final int path_password_eye_mask_strike_through = 2131953417;
    public static final int path_password_eye_mask_visible = 2131953418;
    public static final int path_password_strike_through = 2131953419;
    /**
     * The last two fields are 70 apart, at 2131953591 and 2131953661, with no field in between.
     * The second of them holds the largest value in the class.
     */
    public static final int search_menu_title = 2131953591;
    public static final int status_bar_notification_info_overflow = 2131953661;

    /**
     * The private constructor is the only constructor, so no outside code can create an instance.
     * Because every member is static, an instance would carry nothing anyway.
     */
    private R$string() {}
}
