/*
 * Holds a fixed table of named int constants whose names refer to screen parts, such as player
 * controls, chapter and module lists, survey widgets, calendar pickers and search bars, all
 * gathered in one holder that cannot be instantiated. Every field is a public static final int set
 * from a literal, so other code reads it as R$id.name with no object and no lookup at run time.
 * From the first declaration to the last the values rise strictly, so every constant is distinct
 * and any of them can serve as a switch case label or map key without colliding. Nothing here
 * changes state, and no call order applies.
 */
package com.dratetia.aquila.basics;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor
 * instantiated and serves purely as a namespace reached through static field access. Under Java's
 * rules each field is a constant variable, so code that reads one keeps the number itself.
 * Changing a value here therefore does not reach callers that were already compiled until they are
 * rebuilt too.
 */
public final class R$id {
  /**
   * Names are ordered by character code: capitals first, then the underscore, then small letters.
   * That is why the uppercase corner names open the list. The numbers rise with that order, from
   * 2131361794 here to 2131364933 on the last field, each larger than the one before. No two
   * constants share a value, so a switch over them never has duplicate case labels.
   */
  public static final int BOTTOM_END = 2131361794;
  
  /**
   * Values are not consecutive. BOTTOM_END is 2131361794 and this field is 2131361796, so
   * 2131361795 belongs to no field in this class. Code must never step from one identifier to the
   * next by adding one.
   */
  public static final int BOTTOM_START = 2131361796;
  
  public static final int TOP_END = 2131361811;
  
  /**
   * These uppercase corner names are separate from the lowercase top, bottom, start and end fields
   * further down. Java names are case-sensitive, so TOP_START (2131361813) and start (2131364313)
   * are unrelated numbers.
   */
  public static final int TOP_START = 2131361813;
  
  /**
   * This field sits just below the custom-action run that the next field opens. Adding one to its
   * value, 2131361819, gives 2131361820 for accessibility_custom_action_0.
   */
  public static final int accessibility_action_clickable_span = 2131361819;
  
  /**
   * This field opens an unbroken run of 32 values, 2131361820 through 2131361851, one for each
   * suffix from 0 to 31. The run follows the text order of the names, not the numeric suffix: _1
   * is 2131361821, but _10 is 2131361822, and _2 only arrives at 2131361832. The constant for
   * action N therefore cannot be computed as this value plus N; choose the named field instead.
   */
  public static final int accessibility_custom_action_0 = 2131361820;
  
  public static final int accessibility_custom_action_1 = 2131361821;
  
  public static final int accessibility_custom_action_10 = 2131361822;
  
  public static final int accessibility_custom_action_11 = 2131361823;
  
  public static final int accessibility_custom_action_12 = 2131361824;
  
  public static final int accessibility_custom_action_13 = 2131361825;
  
  public static final int accessibility_custom_action_14 = 2131361826;
  
  public static final int accessibility_custom_action_15 = 2131361827;
  
  public static final int accessibility_custom_action_16 = 2131361828;
  
  public static final int accessibility_custom_action_17 = 2131361829;
  
  public static final int accessibility_custom_action_18 = 2131361830;
  
  public static final int accessibility_custom_action_19 = 2131361831;
  
  /**
   * Tracing the text order: after _0, _1 and the ten names _10 to _19 (2131361822 to 2131361831),
   * _2 takes the next number, 2131361832. That is _0 plus 12, not plus 2.
   */
  public static final int accessibility_custom_action_2 = 2131361832;
  
  public static final int accessibility_custom_action_20 = 2131361833;
  
  public static final int accessibility_custom_action_21 = 2131361834;
  
  public static final int accessibility_custom_action_22 = 2131361835;
  
  public static final int accessibility_custom_action_23 = 2131361836;
  
  public static final int accessibility_custom_action_24 = 2131361837;
  
  public static final int accessibility_custom_action_25 = 2131361838;
  
  public static final int accessibility_custom_action_26 = 2131361839;
  
  public static final int accessibility_custom_action_27 = 2131361840;
  
  public static final int accessibility_custom_action_28 = 2131361841;
  
  public static final int accessibility_custom_action_29 = 2131361842;
  
  /**
   * The same pattern repeats here. _29 ends at 2131361842, so _3 is 2131361843. Then _30 and _31
   * take 2131361844 and 2131361845 before _4 resumes at 2131361846.
   */
  public static final int accessibility_custom_action_3 = 2131361843;
  
  public static final int accessibility_custom_action_30 = 2131361844;
  
  public static final int accessibility_custom_action_31 = 2131361845;
  
  public static final int accessibility_custom_action_4 = 2131361846;
  
  public static final int accessibility_custom_action_5 = 2131361847;
  
  public static final int accessibility_custom_action_6 = 2131361848;
  
  public static final int accessibility_custom_action_7 = 2131361849;
  
  public static final int accessibility_custom_action_8 = 2131361850;
  
  /**
   * This field closes the run at 2131361851, which is _0 plus 31. The next field, action, jumps to
   * 2131361859, leaving seven numbers unassigned between them.
   */
  public static final int accessibility_custom_action_9 = 2131361851;
  
  public static final int action = 2131361859;
  
  /**
   * action and action0 differ by one (2131361859, 2131361860) because the shorter name sorts
   * first. The digit 0 also sorts before the underscore, which puts action0 ahead of action_bar.
   */
  public static final int action0 = 2131361860;
  
  /**
   * Seven action_bar names fill 2131361866 to 2131361872 without gaps, in the order bar,
   * activity_content, container, root, spinner, subtitle, title.
   */
  public static final int action_bar = 2131361866;
  
  public static final int action_bar_activity_content = 2131361867;
  
  public static final int action_bar_container = 2131361868;
  
  public static final int action_bar_root = 2131361869;
  
  public static final int action_bar_spinner = 2131361870;
  
  public static final int action_bar_subtitle = 2131361871;
  
  public static final int action_bar_title = 2131361872;
  
  public static final int action_container = 2131361876;
  
  public static final int action_context_bar = 2131361878;
  
  public static final int action_divider = 2131361880;
  
  public static final int action_flip = 2131361886;
  
  public static final int action_image = 2131361890;
  
  public static final int action_long_alt = 2131361892;
  
  public static final int action_long_description = 2131361893;
  
  public static final int action_menu_divider = 2131361898;
  
  public static final int action_menu_presenter = 2131361899;
  
  public static final int action_mode_bar = 2131361901;
  
  public static final int action_mode_bar_stub = 2131361902;
  
  public static final int action_mode_close_button = 2131361903;
  
  public static final int action_next = 2131361905;
  
  public static final int action_previous = 2131361915;
  
  public static final int action_scale_marker = 2131361919;
  
  public static final int action_settings = 2131361922;
  
  public static final int action_shuffle = 2131361923;
  
  public static final int action_text = 2131361928;
  
  public static final int action_transcript = 2131361935;
  
  /**
   * actions (2131361940) comes after every action_ name because the underscore sorts before the
   * small letter s. The two prefixes therefore keep separate numeric ranges.
   */
  public static final int actions = 2131361940;
  
  public static final int activity_chooser_view_content = 2131361945;
  
  public static final int add = 2131361962;
  
  public static final int adjust_height = 2131361969;
  
  public static final int adjust_width = 2131361970;
  
  public static final int alertTitle = 2131361979;
  
  public static final int always = 2131361989;
  
  public static final int animation_image = 2131361993;
  
  /**
   * Eight aquila_video_player names fill 2131362028 to 2131362035 with no gaps. Each landscape
   * variant is exactly one above its plain partner: duration is 2131362028 and duration_landscape
   * 2131362029; position is 2131362030 and position_landscape 2131362031. They remain distinct
   * identifiers and must be referred to by name.
   */
  public static final int aquila_video_player_duration = 2131362028;
  
  public static final int aquila_video_player_duration_landscape = 2131362029;
  
  public static final int aquila_video_player_position = 2131362030;
  
  public static final int aquila_video_player_position_landscape = 2131362031;
  
  public static final int aquila_video_player_progress = 2131362032;
  
  public static final int aquila_video_player_root = 2131362033;
  
  public static final int aquila_video_player_thumbnail = 2131362034;
  
  public static final int aquila_video_player_view = 2131362035;
  
  public static final int async = 2131362057;
  
  public static final int audio = 2131362063;
  
  public static final int audio_control_layout = 2131362065;
  
  public static final int audio_player = 2131362070;
  
  public static final int audio_player_container = 2131362071;
  
  public static final int audio_playlist = 2131362073;
  
  public static final int audio_playlist_view = 2131362076;
  
  public static final int audio_progress = 2131362077;
  
  public static final int audio_progress_bar = 2131362078;
  
  public static final int author_feedback = 2131362087;
  
  public static final int auto = 2131362088;
  
  /**
   * balloon and its five balloon_ variants run without a gap from 2131362101 to 2131362106.
   */
  public static final int balloon = 2131362101;
  
  public static final int balloon_arrow = 2131362102;
  
  public static final int balloon_content = 2131362103;
  
  public static final int balloon_detail = 2131362104;
  
  public static final int balloon_icon = 2131362105;
  
  public static final int balloon_text = 2131362106;
  
  public static final int bar = 2131362108;
  
  public static final int bar_chart_internal = 2131362109;
  
  public static final int beginning = 2131362115;
  
  public static final int betaLabel = 2131362116;
  
  public static final int beta_textView = 2131362117;
  
  public static final int blocking = 2131362121;
  
  /**
   * bottom (2131362161) is its own lowercase constant, unrelated to BOTTOM_END and BOTTOM_START at
   * the top of the class.
   */
  public static final int bottom = 2131362161;
  
  public static final int bottom_container = 2131362175;
  
  public static final int bubble_layout = 2131362223;
  
  public static final int bullet = 2131362224;
  
  public static final int buttonPanel = 2131362226;
  
  public static final int cancel_action = 2131362238;
  
  public static final int cancel_button = 2131362239;
  
  public static final int caption = 2131362241;
  
  public static final int caption_container = 2131362242;
  
  public static final int caption_header = 2131362243;
  
  public static final int caption_header_container = 2131362244;
  
  public static final int caption_scroll_container = 2131362245;
  
  public static final int caption_text = 2131362246;
  
  public static final int card_back = 2131362253;
  
  public static final int card_front = 2131362258;
  
  public static final int card_root = 2131362261;
  
  public static final int center = 2131362268;
  
  /**
   * chapterItemContainer (2131362280) and chapter_item_container (2131362293) are separate
   * constants 13 apart. The same holds for chapterPulseView and chapter_pulse_view (2131362284,
   * 2131362296) and for chapterTitle and chapter_title (2131362286, 2131362298). The two spellings
   * are not interchangeable, because each yields a different number.
   */
  public static final int chapterItemContainer = 2131362280;
  
  public static final int chapterPulseView = 2131362284;
  
  public static final int chapterTitle = 2131362286;
  
  /**
   * Capital letters in the camelCase names sort before the underscore. That is why the chapter_
   * names, 2131362289 to 2131362298, come after chapterTitle.
   */
  public static final int chapter_grid_internal = 2131362289;
  
  public static final int chapter_header = 2131362290;
  
  public static final int chapter_image = 2131362291;
  
  public static final int chapter_item = 2131362292;
  
  public static final int chapter_item_container = 2131362293;
  
  public static final int chapter_list_internal = 2131362294;
  
  public static final int chapter_name = 2131362295;
  
  public static final int chapter_pulse_view = 2131362296;
  
  public static final int chapter_title = 2131362298;
  
  public static final int checkbox = 2131362351;
  
  public static final int checked = 2131362352;
  
  public static final int chip = 2131362354;
  
  public static final int chip_group = 2131362358;
  
  public static final int choice = 2131362359;
  
  public static final int choiceContainer = 2131362361;
  
  /**
   * choiceContainer is 2131362361 and choice_container is 2131362367. The same split between
   * camelCase and underscore spellings applies: using the wrong spelling gives a different
   * identifier.
   */
  public static final int choice_container = 2131362367;
  
  public static final int chronometer = 2131362372;
  
  public static final int circleIndicator = 2131362373;
  
  public static final int clear_text = 2131362394;
  
  public static final int close = 2131362399;
  
  public static final int closeExpandContainer = 2131362404;
  
  public static final int closeIcon = 2131362405;
  
  public static final int collapseActionView = 2131362427;
  
  public static final int collapsedMinimizeIcon = 2131362429;
  
  public static final int collapsed_caption = 2131362430;
  
  public static final int confirm_button = 2131362474;
  
  public static final int container = 2131362486;
  
  public static final int content = 2131362487;
  
  public static final int contentContainer = 2131362488;
  
  public static final int contentPanel = 2131362490;
  
  public static final int content_placeholder = 2131362498;
  
  public static final int content_root = 2131362499;
  
  public static final int contents = 2131362502;
  
  public static final int controlsContainer = 2131362506;
  
  public static final int coordinator = 2131362510;
  
  public static final int correct_image = 2131362514;
  
  public static final int countText = 2131362519;
  
  public static final int custom = 2131362546;
  
  public static final int customPanel = 2131362558;
  
  public static final int cut = 2131362562;
  
  public static final int dark = 2131362564;
  
  public static final int date_picker_actions = 2131362571;
  
  public static final int decor_content_parent = 2131362581;
  
  public static final int default_activity_button = 2131362584;
  
  public static final int description = 2131362609;
  
  public static final int description_container = 2131362610;
  
  public static final int description_scroll = 2131362611;
  
  public static final int description_text = 2131362612;
  
  public static final int design_bottom_sheet = 2131362614;
  
  public static final int design_menu_item_action_area = 2131362615;
  
  public static final int design_menu_item_action_area_stub = 2131362616;
  
  public static final int design_menu_item_text = 2131362617;
  
  public static final int design_navigation_view = 2131362618;
  
  public static final int dialog_button = 2131362622;
  
  public static final int disableHome = 2131362625;
  
  public static final int divider = 2131362633;
  
  public static final int divider_view = 2131362651;
  
  public static final int do_not_know_it = 2131362656;
  
  public static final int dropdown_menu = 2131362692;
  
  public static final int edit_query = 2131362705;
  
  public static final int end = 2131362752;
  
  public static final int end_padder = 2131362755;
  
  public static final int evaluate_container = 2131362772;
  
  public static final int evaluate_text = 2131362773;
  
  public static final int exit_survey = 2131362775;
  
  /**
   * Eighteen exo_ names take the unbroken run 2131362776 to 2131362793, from exo_artwork to
   * exo_subtitles. They land where name order puts them, not beside their counterparts. exo_pause
   * and exo_play are neighbours (2131362784, 2131362785), but exo_next is 2131362782 and exo_prev
   * is 2131362787.
   */
  public static final int exo_artwork = 2131362776;
  
  public static final int exo_content_frame = 2131362777;
  
  public static final int exo_controller = 2131362778;
  
  public static final int exo_controller_placeholder = 2131362779;
  
  public static final int exo_duration = 2131362780;
  
  public static final int exo_ffwd = 2131362781;
  
  public static final int exo_next = 2131362782;
  
  public static final int exo_overlay = 2131362783;
  
  public static final int exo_pause = 2131362784;
  
  public static final int exo_play = 2131362785;
  
  public static final int exo_position = 2131362786;
  
  public static final int exo_prev = 2131362787;
  
  public static final int exo_progress = 2131362788;
  
  public static final int exo_repeat_toggle = 2131362789;
  
  public static final int exo_rew = 2131362790;
  
  public static final int exo_shuffle = 2131362791;
  
  public static final int exo_shutter = 2131362792;
  
  public static final int exo_subtitles = 2131362793;
  
  public static final int expandIcon = 2131362796;
  
  public static final int expand_activities_button = 2131362801;
  
  public static final int expanded_caption = 2131362804;
  
  public static final int expanded_caption_container = 2131362805;
  
  public static final int expanded_menu = 2131362806;
  
  public static final int fade = 2131362815;
  
  public static final int favourite = 2131362816;
  
  public static final int fill = 2131362862;
  
  public static final int fill_and_stroke = 2131362863;
  
  public static final int filled = 2131362866;
  
  public static final int fit = 2131362889;
  
  public static final int fixed = 2131362900;
  
  public static final int fixed_height = 2131362901;
  
  public static final int fixed_width = 2131362902;
  
  public static final int flashcardFocusView = 2131362923;
  
  public static final int footer = 2131362941;
  
  public static final int forever = 2131362946;
  
  public static final int forwardButton = 2131362948;
  
  /**
   * forwardButton and forward_button hold adjacent numbers, 2131362948 and 2131362949, yet they
   * are still two separate identifiers. rewindButton and rewind_button further down follow the
   * same pattern.
   */
  public static final int forward_button = 2131362949;
  
  public static final int fragment_container_view_tag = 2131362966;
  
  public static final int frameFragmentContainer = 2131362969;
  
  /**
   * The three gallery_item names are contiguous: caption 2131362977, hero 2131362978, title
   * 2131362979.
   */
  public static final int gallery_item_caption = 2131362977;
  
  public static final int gallery_item_hero = 2131362978;
  
  public static final int gallery_item_title = 2131362979;
  
  public static final int ghost_view = 2131362983;
  
  public static final int ghost_view_holder = 2131362984;
  
  public static final int gone = 2131362993;
  
  public static final int graph_container = 2131363004;
  
  public static final int graph_title = 2131363007;
  
  public static final int group_divider = 2131363022;
  
  public static final int guided_example_view = 2131363027;
  
  public static final int header = 2131363040;
  
  public static final int headerDivider = 2131363045;
  
  public static final int headerMinimiseIcon = 2131363046;
  
  public static final int height = 2131363060;
  
  public static final int hero = 2131363063;
  
  public static final int hint_card = 2131363081;
  
  public static final int home = 2131363084;
  
  public static final int homeAsUp = 2131363085;
  
  public static final int horizontalSeekBarContainer = 2131363093;
  
  public static final int icon = 2131363113;
  
  public static final int icon_group = 2131363114;
  
  public static final int icon_only = 2131363115;
  
  public static final int ifRoom = 2131363116;
  
  public static final int image = 2131363121;
  
  public static final int imageLightboxViewV2 = 2131363133;
  
  public static final int image_gallery = 2131363150;
  
  public static final int image_list = 2131363151;
  
  public static final int info = 2131363206;
  
  public static final int info_description = 2131363212;
  
  public static final int info_icon = 2131363213;
  
  public static final int info_positive_button = 2131363214;
  
  public static final int info_title = 2131363215;
  
  public static final int input_container = 2131363217;
  
  public static final int intro = 2131363232;
  
  public static final int invisible = 2131363233;
  
  public static final int italic = 2131363235;
  
  public static final int item = 2131363236;
  
  public static final int item_touch_helper_previous_elevation = 2131363240;
  
  public static final int key_terms_count = 2131363353;
  
  public static final int keyterms = 2131363355;
  
  public static final int know_it = 2131363356;
  
  public static final int label = 2131363357;
  
  public static final int label_x_axis = 2131363361;
  
  public static final int label_y_axis = 2131363362;
  
  public static final int labeled = 2131363363;
  
  public static final int largeLabel = 2131363364;
  
  public static final int last_reviewed = 2131363370;
  
  public static final int layoutDuration = 2131363381;
  
  public static final int layoutSeekbarContainer = 2131363396;
  
  public static final int left = 2131363416;
  
  public static final int light = 2131363423;
  
  public static final int line1 = 2131363432;
  
  public static final int line3 = 2131363433;
  
  public static final int line_chart_internal = 2131363436;
  
  public static final int list = 2131363449;
  
  public static final int listMode = 2131363450;
  
  public static final int list_item = 2131363452;
  
  public static final int masked = 2131363484;
  
  public static final int media = 2131363524;
  
  public static final int media_actions = 2131363525;
  
  public static final int media_view = 2131363535;
  
  public static final int message = 2131363538;
  
  public static final int middle = 2131363553;
  
  public static final int mini = 2131363555;
  
  public static final int miniPlayer = 2131363556;
  
  public static final int miniPlayerContainer = 2131363557;
  
  public static final int miniTabletPlayerContainer = 2131363558;
  
  public static final int minimize_player = 2131363560;
  
  /**
   * The three camelCase module names (2131363566 to 2131363568) come before their underscore twins
   * (2131363569 to 2131363571). Each camelCase field sits exactly three below its twin; for
   * example, moduleTitle is 2131363568 and module_title is 2131363571.
   */
  public static final int moduleItemContainer = 2131363566;
  
  public static final int modulePulseView = 2131363567;
  
  public static final int moduleTitle = 2131363568;
  
  public static final int module_item_container = 2131363569;
  
  public static final int module_pulse_view = 2131363570;
  
  public static final int module_title = 2131363571;
  
  public static final int mojoAudioPlayerContainer = 2131363572;
  
  public static final int mojoParentContainer = 2131363578;
  
  public static final int mojoPlayerViewHeader = 2131363579;
  
  public static final int mojoPlaylistRecyclerView = 2131363580;
  
  /**
   * Six month_ names occupy 2131363583 to 2131363588 without a gap.
   */
  public static final int month_grid = 2131363583;
  
  public static final int month_navigation_bar = 2131363584;
  
  public static final int month_navigation_fragment_toggle = 2131363585;
  
  public static final int month_navigation_next = 2131363586;
  
  public static final int month_navigation_previous = 2131363587;
  
  public static final int month_title = 2131363588;
  
  /**
   * Twenty mtrl_ names run from 2131363593 to 2131363613. One number, 2131363604, is skipped
   * between mtrl_internal_children_alpha_tag and mtrl_picker_fullscreen.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131363593;
  
  public static final int mtrl_calendar_days_of_week = 2131363594;
  
  public static final int mtrl_calendar_frame = 2131363595;
  
  public static final int mtrl_calendar_main_pane = 2131363596;
  
  public static final int mtrl_calendar_months = 2131363597;
  
  public static final int mtrl_calendar_selection_frame = 2131363598;
  
  public static final int mtrl_calendar_text_input_frame = 2131363599;
  
  public static final int mtrl_calendar_year_selector_frame = 2131363600;
  
  public static final int mtrl_card_checked_layer_id = 2131363601;
  
  public static final int mtrl_child_content_container = 2131363602;
  
  public static final int mtrl_internal_children_alpha_tag = 2131363603;
  
  public static final int mtrl_picker_fullscreen = 2131363605;
  
  public static final int mtrl_picker_header = 2131363606;
  
  public static final int mtrl_picker_header_selection_text = 2131363607;
  
  public static final int mtrl_picker_header_title_and_selection = 2131363608;
  
  public static final int mtrl_picker_header_toggle = 2131363609;
  
  public static final int mtrl_picker_text_input_date = 2131363610;
  
  public static final int mtrl_picker_text_input_range_end = 2131363611;
  
  public static final int mtrl_picker_text_input_range_start = 2131363612;
  
  public static final int mtrl_picker_title_text = 2131363613;
  
  public static final int multimedia = 2131363616;
  
  public static final int multimedia_count = 2131363617;
  
  public static final int multiply = 2131363619;
  
  public static final int navigationContainer = 2131363633;
  
  public static final int navigation_header_container = 2131363636;
  
  public static final int never = 2131363641;
  
  public static final int nextItem = 2131363646;
  
  public static final int next_image = 2131363653;
  
  public static final int none = 2131363666;
  
  public static final int normal = 2131363667;
  
  /**
   * The three notification_ names take 2131363709 to 2131363711 in a row.
   */
  public static final int notification_background = 2131363709;
  
  public static final int notification_main_column = 2131363710;
  
  public static final int notification_main_column_container = 2131363711;
  
  public static final int off = 2131363714;
  
  public static final int on = 2131363718;
  
  public static final int option_icon = 2131363730;
  
  public static final int option_item = 2131363731;
  
  public static final int option_text = 2131363732;
  
  public static final int outline = 2131363737;
  
  public static final int overlayView = 2131363743;
  
  public static final int overlay_view = 2131363745;
  
  public static final int packed = 2131363746;
  
  public static final int pager = 2131363758;
  
  public static final int parallax = 2131363759;
  
  public static final int parent = 2131363760;
  
  public static final int parentPanel = 2131363766;
  
  public static final int parent_matrix = 2131363771;
  
  public static final int password_toggle = 2131363788;
  
  public static final int pause_button = 2131363792;
  
  public static final int percent = 2131363797;
  
  public static final int pie_chart = 2131363809;
  
  public static final int pin = 2131363811;
  
  public static final int placeholder = 2131363813;
  
  /**
   * Four play-pause names carry four distinct values: playPauseButton 2131363816,
   * play_pause_button 2131363819, playpause 2131363828 and, much later, verticalPlayPauseBtn
   * 2131364831. None of them can stand in for another.
   */
  public static final int playPauseButton = 2131363816;
  
  public static final int playPauseContainer = 2131363817;
  
  public static final int play_button = 2131363818;
  
  public static final int play_pause_button = 2131363819;
  
  public static final int playbackSpeedButton = 2131363820;
  
  public static final int playback_control_layout = 2131363821;
  
  public static final int playback_speed = 2131363822;
  
  /**
   * From playPauseButton through playpause, thirteen names fill 2131363816 to 2131363828 without a
   * gap. Camel and underscore spellings interleave wherever their characters sort.
   */
  public static final int playerControlContainer = 2131363823;
  
  public static final int player_container = 2131363824;
  
  public static final int player_root = 2131363825;
  
  public static final int playlistHeader = 2131363826;
  
  public static final int playlistHeaderContainer = 2131363827;
  
  public static final int playpause = 2131363828;
  
  public static final int popover_parent = 2131363837;
  
  public static final int popover_pointer = 2131363838;
  
  public static final int prevItem = 2131363867;
  
  public static final int previous_image = 2131363879;
  
  public static final int progress = 2131363892;
  
  public static final int progressBar = 2131363893;
  
  public static final int progress_bar_layout = 2131363904;
  
  public static final int progress_circular = 2131363905;
  
  public static final int progress_control = 2131363906;
  
  public static final int progress_horizontal = 2131363908;
  
  public static final int progressbar = 2131363912;
  
  public static final int question = 2131363916;
  
  public static final int question_card = 2131363930;
  
  public static final int radio = 2131363941;
  
  public static final int recycleViewContainer = 2131363990;
  
  public static final int recyclerView = 2131363991;
  
  public static final int relParent = 2131363995;
  
  public static final int restart_survey = 2131364017;
  
  /**
   * rewindButton (2131364022) and rewind_button (2131364023) differ by one and are distinct
   * constants.
   */
  public static final int rewindButton = 2131364022;
  
  public static final int rewind_button = 2131364023;
  
  public static final int right = 2131364025;
  
  public static final int right_icon = 2131364029;
  
  public static final int right_side = 2131364030;
  
  public static final int rippleView = 2131364031;
  
  public static final int root = 2131364036;
  
  public static final int root_container = 2131364053;
  
  public static final int rounded = 2131364058;
  
  public static final int save_non_transition_alpha = 2131364122;
  
  public static final int save_overlay_view = 2131364123;
  
  public static final int scale = 2131364126;
  
  public static final int screen = 2131364132;
  
  /**
   * scrollIndicatorDown (2131364136) sorts before scrollIndicatorUp (2131364137) because D
   * precedes U.
   */
  public static final int scrollIndicatorDown = 2131364136;
  
  public static final int scrollIndicatorUp = 2131364137;
  
  public static final int scrollView = 2131364139;
  
  public static final int scroll_up = 2131364142;
  
  public static final int scrollable = 2131364143;
  
  /**
   * The search_ names are not contiguous. 2131364169 and 2131364174 to 2131364176 belong to no
   * field here, so search_button is 2131364170 while search_bar is 2131364168.
   */
  public static final int search_badge = 2131364167;
  
  public static final int search_bar = 2131364168;
  
  public static final int search_button = 2131364170;
  
  public static final int search_close_btn = 2131364171;
  
  public static final int search_edit_frame = 2131364172;
  
  public static final int search_go_btn = 2131364173;
  
  public static final int search_mag_icon = 2131364177;
  
  public static final int search_plate = 2131364178;
  
  public static final int search_src_text = 2131364179;
  
  public static final int search_voice_btn = 2131364180;
  
  public static final int seek = 2131364186;
  
  public static final int seekBarExpandIcon = 2131364188;
  
  public static final int seekBarParent = 2131364189;
  
  public static final int seek_bar_view = 2131364190;
  
  public static final int select_dialog_listview = 2131364193;
  
  public static final int selected = 2131364195;
  
  public static final int separator = 2131364204;
  
  public static final int shortcut = 2131364214;
  
  public static final int showCustom = 2131364218;
  
  public static final int showHome = 2131364223;
  
  public static final int showTitle = 2131364227;
  
  public static final int show_less = 2131364229;
  
  public static final int show_more = 2131364230;
  
  public static final int show_more_container = 2131364231;
  
  public static final int shuffle = 2131364232;
  
  public static final int slide = 2131364264;
  
  public static final int smallLabel = 2131364275;
  
  public static final int snackbar_action = 2131364279;
  
  public static final int snackbar_text = 2131364280;
  
  public static final int spacer = 2131364289;
  
  public static final int split_action_bar = 2131364303;
  
  public static final int spread = 2131364304;
  
  public static final int spread_inside = 2131364305;
  
  public static final int src_atop = 2131364307;
  
  public static final int src_in = 2131364308;
  
  public static final int src_over = 2131364309;
  
  public static final int standard = 2131364311;
  
  public static final int start = 2131364313;
  
  public static final int status = 2131364322;
  
  public static final int status_bar_latest_event_content = 2131364323;
  
  public static final int stepsIndicator = 2131364325;
  
  public static final int stretch = 2131364327;
  
  public static final int stroke = 2131364328;
  
  public static final int subTitle = 2131364347;
  
  public static final int subheader = 2131364349;
  
  public static final int submenuarrow = 2131364350;
  
  public static final int submit = 2131364355;
  
  public static final int submit_area = 2131364359;
  
  public static final int surface_view = 2131364377;
  
  public static final int survey_author_feedback = 2131364380;
  
  public static final int survey_header_card = 2131364381;
  
  public static final int survey_header_result = 2131364382;
  
  public static final int survey_likert_range = 2131364385;
  
  public static final int survey_likert_total = 2131364386;
  
  public static final int survey_total_subtext = 2131364391;
  
  public static final int tabMode = 2131364405;
  
  public static final int tabs = 2131364421;
  
  /**
   * The tag_ names mostly pack together but skip 2131364435, 2131364437 and 2131364438.
   * tag_screen_reader_focusable is 2131364436 and tag_transition_group is 2131364439.
   */
  public static final int tag_accessibility_actions = 2131364431;
  
  public static final int tag_accessibility_clickable_spans = 2131364432;
  
  public static final int tag_accessibility_heading = 2131364433;
  
  public static final int tag_accessibility_pane_title = 2131364434;
  
  public static final int tag_screen_reader_focusable = 2131364436;
  
  public static final int tag_transition_group = 2131364439;
  
  public static final int tag_unhandled_key_event_manager = 2131364440;
  
  public static final int tag_unhandled_key_listeners = 2131364441;
  
  public static final int tap_flip_toast = 2131364445;
  
  public static final int test_checkbox_android_button_tint = 2131364461;
  
  public static final int test_checkbox_app_button_tint = 2131364462;
  
  public static final int text = 2131364465;
  
  /**
   * text (2131364465) and text2 (2131364466) are neighbours, and textSpacerNoButtons follows at
   * 2131364482. The digit 2 sorts before the capital S, and the capital before the underscore of
   * text_input_end_icon.
   */
  public static final int text2 = 2131364466;
  
  public static final int textSpacerNoButtons = 2131364482;
  
  public static final int textSpacerNoTitle = 2131364483;
  
  public static final int text_input_end_icon = 2131364501;
  
  public static final int text_input_start_icon = 2131364506;
  
  public static final int textinput_counter = 2131364511;
  
  public static final int textinput_error = 2131364513;
  
  public static final int textinput_helper_text = 2131364514;
  
  public static final int texture_view = 2131364518;
  
  public static final int thumbnailView = 2131364525;
  
  public static final int time = 2131364530;
  
  public static final int timeElapsed = 2131364531;
  
  public static final int timeRemaining = 2131364532;
  
  public static final int time_elapsed_text = 2131364534;
  
  public static final int time_remaining_text = 2131364537;
  
  public static final int timer = 2131364541;
  
  public static final int title = 2131364547;
  
  public static final int titleDividerNoCustom = 2131364550;
  
  public static final int title_container = 2131364559;
  
  public static final int title_template = 2131364565;
  
  public static final int title_text = 2131364566;
  
  /**
   * Four toggle names sit at 2131364575 to 2131364578. toggleButton and toggle_button differ by
   * one, and the landscape orientation variant is one above toggle_orientation.
   */
  public static final int toggleButton = 2131364575;
  
  public static final int toggle_button = 2131364576;
  
  public static final int toggle_orientation = 2131364577;
  
  public static final int toggle_orientation_landscape = 2131364578;
  
  public static final int toolbar = 2131364585;
  
  /**
   * toolbarContainer (2131364587) and toolbar_container (2131364591) are four apart and never
   * equal.
   */
  public static final int toolbarContainer = 2131364587;
  
  public static final int toolbar_container = 2131364591;
  
  public static final int toolbar_shadow = 2131364595;
  
  public static final int toolbar_title = 2131364596;
  
  /**
   * top (2131364597) is unrelated to TOP_END and TOP_START at the start of the class; case alone
   * separates these names.
   */
  public static final int top = 2131364597;
  
  public static final int topPanel = 2131364599;
  
  public static final int touch_outside = 2131364606;
  
  /**
   * Nine consecutive numbers, 2131364609 to 2131364617, run from trackItemContainer to transcript.
   * The camelCase track fields come before their underscore twins: trackItemContainer is
   * 2131364609 against track_item_container at 2131364613, and trackTitle is 2131364612 against
   * track_title at 2131364615.
   */
  public static final int trackItemContainer = 2131364609;
  
  public static final int trackPulseView = 2131364610;
  
  public static final int trackTime = 2131364611;
  
  public static final int trackTitle = 2131364612;
  
  public static final int track_item_container = 2131364613;
  
  public static final int track_pulse_view = 2131364614;
  
  public static final int track_title = 2131364615;
  
  public static final int track_title_layout = 2131364616;
  
  public static final int transcript = 2131364617;
  
  /**
   * Five transition_ names fill 2131364620 to 2131364624 in a row.
   */
  public static final int transition_current_scene = 2131364620;
  
  public static final int transition_layout_save = 2131364621;
  
  public static final int transition_position = 2131364622;
  
  public static final int transition_scene_layoutid_cache = 2131364623;
  
  public static final int transition_transform = 2131364624;
  
  /**
   * txtStatus, at 2131364746, follows transition_transform at 2131364624, a gap of 122. No
   * constant here uses the numbers in between.
   */
  public static final int txtStatus = 2131364746;
  
  public static final int ucaView = 2131364778;
  
  public static final int unchecked = 2131364788;
  
  public static final int uniform = 2131364798;
  
  public static final int unlabeled = 2131364799;
  
  public static final int up = 2131364800;
  
  public static final int useLogo = 2131364807;
  
  public static final int value = 2131364818;
  
  public static final int verticalPlayPauseBtn = 2131364831;
  
  public static final int verticalSeekBar = 2131364833;
  
  public static final int verticalSeekBarContainer = 2131364834;
  
  public static final int video = 2131364835;
  
  public static final int videoChapterMarkerGroup = 2131364836;
  
  public static final int videoPlayerProgressBar = 2131364841;
  
  public static final int video_concept_check_pin = 2131364848;
  
  public static final int video_hotspot_view = 2131364851;
  
  /**
   * video_player_seekbar and video_question_card hold consecutive values, 2131364856 and
   * 2131364857.
   */
  public static final int video_player_seekbar = 2131364856;
  
  public static final int video_question_card = 2131364857;
  
  public static final int viewFlipper = 2131364876;
  
  public static final int view_change_button = 2131364886;
  
  public static final int view_offset_helper = 2131364890;
  
  public static final int view_pager = 2131364891;
  
  public static final int visible = 2131364897;
  
  /**
   * visible (2131364897) and visible_removing_fragment_view_tag (2131364898) are adjacent but
   * distinct.
   */
  public static final int visible_removing_fragment_view_tag = 2131364898;
  
  public static final int web_view = 2131364911;
  
  public static final int wide = 2131364926;
  
  public static final int width = 2131364927;
  
  public static final int withText = 2131364928;
  
  public static final int wrap = 2131364932;
  
  /**
   * This is the largest value in the class, 2131364933. With the first at 2131361794, all
   * identifiers lie within a span of 3139 and well inside the positive int range.
   */
  public static final int wrap_content = 2131364933;
  
  /**
   * The constructor is private and empty, so nothing outside the class can create an instance.
   * Nothing inside the class calls it either, which leaves the fields to be read statically.
   */
  private R$id() {}
}
