/*
 * Declares a fixed table of named int constants in one final class that is never instantiated;
 * code reads the fields statically by name, as in R$id.searchInputView. The class has no methods,
 * no mutable state and no required call order. Each field is a static final int set from a
 * literal, which makes it a constant variable in Java, so references to it are compiled in as the
 * literal value itself. Changing a number here therefore only takes effect in code that is
 * recompiled against the changed class.
 */
package com.dratetia.ada.search2;

/**
 * Final and holding nothing but static constants, so there is no instance state and no subclass
 * can add any. Callers use R$id.name directly and never create an object.
 */
public final class R$id {
    /**
     * Because this is a compile-time constant, it can appear in a switch case label. Two case
     * labels in the same switch must not name fields whose values are equal, or that switch will
     * not compile.
     */
    public static final int BOTTOM_END = 2131361794;
    /**
     * BOTTOM_START is 2131361796, two above BOTTOM_END at 2131361794, and no field in this class
     * holds 2131361795. Values are not contiguous, so never derive one field from a neighbour by
     * adding an offset; always read the named field.
     */
    public static final int BOTTOM_START = 2131361796;
    public static final int NO_DEBUG = 2131361800;
    /**
     * SHOW_ALL (2131361805) and showAll further down (2131364215) are separate fields with
     * different values, because Java identifiers are case-sensitive. Using the wrong casing
     * compiles cleanly but selects the other number.
     */
    public static final int SHOW_ALL = 2131361805;
    public static final int SHOW_PATH = 2131361806;
    public static final int SHOW_PROGRESS = 2131361807;
    public static final int TOP_END = 2131361811;
    public static final int TOP_START = 2131361813;
    /**
     * All literals in this class lie between 2131361794 (BOTTOM_END) and 2131364948
     * (zero_corner_chip). Both fit inside int, whose maximum is 2147483647, so no value here is
     * negative and none overflows.
     */
    public static final int accelerate = 2131361817;
    public static final int accessibility_action_clickable_span = 2131361819;
    /**
     * The accessibility_custom_action_* fields take consecutive values in the lexical order of
     * their names, not in the numeric order of their suffixes. For example, _0 is 2131361820, _1
     * is 2131361821 and _10 is 2131361822. Computing the field for action n as _0 + n therefore
     * gives the wrong field for most n: _0 + 2 yields 2131361822, which is _10, not _2.
     */
    public static final int accessibility_custom_action_0 = 2131361820;
    public static final int accessibility_custom_action_1 = 2131361821;
    /**
     * _10 comes directly after _1 (2131361821), and _11 through _19 continue one by one up to
     * 2131361831, all before _2.
     */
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
     * _2 is 2131361832, which is twelve above _0 rather than two, because the ten fields _10 to
     * _19 sort between _1 and _2.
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
     * _3 is 2131361843. It follows _29 (2131361842) and is followed by _30 and _31, again in
     * lexical order.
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
     * _9 at 2131361851 closes the block. The 32 fields from _0 to _31 fill exactly the range
     * 2131361820 to 2131361851, and each of those values is held by one of them.
     */
    public static final int accessibility_custom_action_9 = 2131361851;
    /**
     * action0 is 2131361860, nine above accessibility_custom_action_9. The values between those
     * two are held by no field in this class.
     */
    public static final int action0 = 2131361860;
    public static final int action_all = 2131361863;
    public static final int action_bar = 2131361866;
    public static final int action_bar_activity_content = 2131361867;
    public static final int action_bar_container = 2131361868;
    public static final int action_bar_root = 2131361869;
    public static final int action_bar_spinner = 2131361870;
    public static final int action_bar_subtitle = 2131361871;
    public static final int action_bar_title = 2131361872;
    /**
     * action_chapter (2131361875) and action_container (2131361876) are consecutive, but the
     * action_* names further on skip values: action_note is 2131361906 and action_text is
     * 2131361928.
     */
    public static final int action_chapter = 2131361875;
    public static final int action_container = 2131361876;
    public static final int action_content = 2131361877;
    public static final int action_context_bar = 2131361878;
    public static final int action_divider = 2131361880;
    public static final int action_figure = 2131361885;
    public static final int action_glossary = 2131361887;
    public static final int action_image = 2131361890;
    public static final int action_interactive = 2131361891;
    public static final int action_menu_divider = 2131361898;
    public static final int action_menu_presenter = 2131361899;
    public static final int action_mode_bar = 2131361901;
    public static final int action_mode_bar_stub = 2131361902;
    public static final int action_mode_close_button = 2131361903;
    public static final int action_note = 2131361906;
    public static final int action_open_in_book = 2131361907;
    public static final int action_open_inline = 2131361908;
    public static final int action_text = 2131361928;
    public static final int action_video = 2131361937;
    public static final int actions = 2131361940;
    public static final int activity_chooser_view_content = 2131361945;
    public static final int add = 2131361962;
    public static final int alertTitle = 2131361979;
    public static final int aligned = 2131361980;
    public static final int always = 2131361989;
    public static final int animateToEnd = 2131361991;
    public static final int animateToStart = 2131361992;
    public static final int asConfigured = 2131362036;
    public static final int async = 2131362057;
    public static final int auto = 2131362088;
    public static final int autoComplete = 2131362089;
    public static final int autoCompleteToEnd = 2131362090;
    public static final int autoCompleteToStart = 2131362091;
    public static final int backButton = 2131362096;
    public static final int barrier = 2131362110;
    public static final int baseline = 2131362112;
    public static final int beginning = 2131362115;
    public static final int blocking = 2131362121;
    public static final int bottom = 2131362161;
    public static final int bounce = 2131362183;
    public static final int buttonPanel = 2131362226;
    public static final int cancel_action = 2131362238;
    public static final int cancel_button = 2131362239;
    public static final int center = 2131362268;
    public static final int chain = 2131362271;
    public static final int chapterTitle = 2131362286;
    /**
     * checkbox (2131362351) and checked (2131362352) are adjacent, and chip starts at 2131362354,
     * so 2131362353 appears on no field.
     */
    public static final int checkbox = 2131362351;
    public static final int checked = 2131362352;
    /**
     * chip, chip1, chip2, chip3 and chip_group hold the five consecutive values 2131362354 to
     * 2131362358. chipN is still not safely chip + N, since that relationship holds here only
     * because the names happen to sort that way.
     */
    public static final int chip = 2131362354;
    public static final int chip1 = 2131362355;
    public static final int chip2 = 2131362356;
    public static final int chip3 = 2131362357;
    public static final int chip_group = 2131362358;
    public static final int chronometer = 2131362372;
    public static final int circle_center = 2131362376;
    /**
     * clearAll, clearAllHistory, clearQuery and clear_text hold 2131362391 to 2131362394 in name
     * order. Uppercase letters sort before the underscore, which places clearQuery ahead of
     * clear_text.
     */
    public static final int clearAll = 2131362391;
    public static final int clearAllHistory = 2131362392;
    public static final int clearQuery = 2131362393;
    public static final int clear_text = 2131362394;
    public static final int clockwise = 2131362398;
    public static final int close = 2131362399;
    public static final int closeButton = 2131362403;
    public static final int collapseActionView = 2131362427;
    public static final int compTitle = 2131362463;
    public static final int confirm_button = 2131362474;
    public static final int container = 2131362486;
    public static final int content = 2131362487;
    public static final int contentPanel = 2131362490;
    public static final int contentText = 2131362492;
    public static final int contentTypeText = 2131362494;
    public static final int contiguous = 2131362503;
    public static final int coordinator = 2131362510;
    public static final int cos = 2131362517;
    public static final int counterclockwise = 2131362520;
    public static final int currentFilter = 2131362543;
    public static final int currentFilterWithCount = 2131362544;
    public static final int custom = 2131362546;
    public static final int customPanel = 2131362558;
    public static final int cut = 2131362562;
    public static final int date_picker_actions = 2131362571;
    public static final int decelerate = 2131362574;
    public static final int decelerateAndComplete = 2131362575;
    public static final int decor_content_parent = 2131362581;
    public static final int default_activity_button = 2131362584;
    public static final int deltaRelative = 2131362603;
    public static final int design_bottom_sheet = 2131362614;
    public static final int design_menu_item_action_area = 2131362615;
    public static final int design_menu_item_action_area_stub = 2131362616;
    public static final int design_menu_item_text = 2131362617;
    public static final int design_navigation_view = 2131362618;
    public static final int dialog_button = 2131362622;
    public static final int disableHome = 2131362625;
    public static final int disjoint = 2131362628;
    /**
     * The drag* fields are not consecutive: dragDown is 2131362682 and dragEnd is 2131362684, and
     * dragLeft is 2131362686 after a gap at 2131362685. Look up each direction by its own field.
     */
    public static final int dragDown = 2131362682;
    public static final int dragEnd = 2131362684;
    public static final int dragLeft = 2131362686;
    public static final int dragRight = 2131362687;
    public static final int dragStart = 2131362688;
    public static final int dragUp = 2131362689;
    public static final int dropdown_menu = 2131362692;
    public static final int easeIn = 2131362696;
    public static final int easeInOut = 2131362697;
    public static final int easeOut = 2131362698;
    public static final int edit_query = 2131362705;
    public static final int elastic = 2131362713;
    /**
     * The empty* fields have a gap of 13 between emptyImageBg (2131362732) and emptyTextSubTitle
     * (2131362745). Code iterating the range between them would hit values held by no field in
     * this class.
     */
    public static final int emptyIllustration = 2131362730;
    public static final int emptyImage = 2131362731;
    public static final int emptyImageBg = 2131362732;
    public static final int emptyTextSubTitle = 2131362745;
    public static final int emptyTextTitle = 2131362746;
    public static final int end = 2131362752;
    public static final int endToStart = 2131362754;
    public static final int end_padder = 2131362755;
    /**
     * errorStateDescription, errorStateLayout, errorStateProgress and errorStateTitle hold
     * 2131362763 to 2131362766 in name order.
     */
    public static final int errorStateDescription = 2131362763;
    public static final int errorStateLayout = 2131362764;
    public static final int errorStateProgress = 2131362765;
    public static final int errorStateTitle = 2131362766;
    public static final int expand = 2131362794;
    public static final int expand_activities_button = 2131362801;
    public static final int expanded_menu = 2131362806;
    public static final int fade = 2131362815;
    public static final int figure_parent_bg = 2131362859;
    public static final int fill = 2131362862;
    public static final int filled = 2131362866;
    /**
     * The filter* fields run from filterContainer at 2131362867 to filterSelector at 2131362874,
     * but 2131362869 and 2131362870 appear on no field.
     */
    public static final int filterContainer = 2131362867;
    public static final int filterDivider = 2131362868;
    public static final int filterLable = 2131362871;
    public static final int filterLayout = 2131362872;
    public static final int filterResetButton = 2131362873;
    public static final int filterSelector = 2131362874;
    public static final int fixed = 2131362900;
    public static final int flip = 2131362928;
    public static final int floating = 2131362929;
    public static final int forever = 2131362946;
    public static final int fragment_container_view_tag = 2131362966;
    public static final int ghost_view = 2131362983;
    public static final int ghost_view_holder = 2131362984;
    public static final int gone = 2131362993;
    public static final int group_divider = 2131363022;
    public static final int guideline = 2131363028;
    public static final int headerText = 2131363049;
    public static final int header_title = 2131363058;
    public static final int height = 2131363060;
    public static final int highlightLayout = 2131363070;
    public static final int hihglighTxt = 2131363079;
    public static final int historyDivider = 2131363082;
    public static final int home = 2131363084;
    public static final int homeAsUp = 2131363085;
    public static final int honorRequest = 2131363091;
    public static final int icon = 2131363113;
    public static final int icon_group = 2131363114;
    public static final int ifRoom = 2131363116;
    public static final int ignore = 2131363117;
    public static final int ignoreRequest = 2131363118;
    public static final int image = 2131363121;
    public static final int imageCaption = 2131363122;
    public static final int info = 2131363206;
    public static final int inputFilterContainer = 2131363216;
    public static final int inputparentbg = 2131363220;
    public static final int invisible = 2131363233;
    public static final int inward = 2131363234;
    public static final int italic = 2131363235;
    public static final int itemType = 2131363239;
    public static final int item_touch_helper_previous_elevation = 2131363240;
    public static final int jumpToEnd = 2131363264;
    public static final int jumpToStart = 2131363265;
    public static final int label = 2131363357;
    public static final int labeled = 2131363363;
    public static final int layout = 2131363376;
    public static final int left = 2131363416;
    public static final int leftToRight = 2131363418;
    /**
     * line1 is 2131363432 and line3 is 2131363433. The digits in these names do not match the gap
     * between their values.
     */
    public static final int line1 = 2131363432;
    public static final int line3 = 2131363433;
    public static final int linear = 2131363438;
    public static final int listMode = 2131363450;
    public static final int list_item = 2131363452;
    public static final int masked = 2131363484;
    /**
     * material_clock_display through material_value_index occupy the 19 consecutive values
     * 2131363498 to 2131363516 in name order. Adding or removing one of these names would shift
     * each later value if the numbers were reassigned.
     */
    public static final int material_clock_display = 2131363498;
    public static final int material_clock_face = 2131363499;
    public static final int material_clock_hand = 2131363500;
    public static final int material_clock_period_am_button = 2131363501;
    public static final int material_clock_period_pm_button = 2131363502;
    public static final int material_clock_period_toggle = 2131363503;
    public static final int material_hour_text_input = 2131363504;
    public static final int material_hour_tv = 2131363505;
    public static final int material_label = 2131363506;
    public static final int material_minute_text_input = 2131363507;
    public static final int material_minute_tv = 2131363508;
    public static final int material_textinput_timepicker = 2131363509;
    public static final int material_timepicker_cancel_button = 2131363510;
    public static final int material_timepicker_container = 2131363511;
    public static final int material_timepicker_edit_text = 2131363512;
    public static final int material_timepicker_mode_button = 2131363513;
    public static final int material_timepicker_ok_button = 2131363514;
    public static final int material_timepicker_view = 2131363515;
    public static final int material_value_index = 2131363516;
    public static final int media_actions = 2131363525;
    public static final int message = 2131363538;
    public static final int middle = 2131363553;
    public static final int mini = 2131363555;
    public static final int minimize = 2131363559;
    public static final int month_grid = 2131363583;
    public static final int month_navigation_bar = 2131363584;
    public static final int month_navigation_fragment_toggle = 2131363585;
    public static final int month_navigation_next = 2131363586;
    public static final int month_navigation_previous = 2131363587;
    public static final int month_title = 2131363588;
    public static final int moreTxt = 2131363590;
    public static final int motion_base = 2131363591;
    /**
     * The mtrl_* fields fill 23 consecutive values, from 2131363592 (mtrl_anchor_parent) to
     * 2131363614 (mtrl_view_tag_bottom_padding).
     */
    public static final int mtrl_anchor_parent = 2131363592;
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
    public static final int mtrl_motion_snapshot_view = 2131363604;
    public static final int mtrl_picker_fullscreen = 2131363605;
    public static final int mtrl_picker_header = 2131363606;
    public static final int mtrl_picker_header_selection_text = 2131363607;
    public static final int mtrl_picker_header_title_and_selection = 2131363608;
    public static final int mtrl_picker_header_toggle = 2131363609;
    public static final int mtrl_picker_text_input_date = 2131363610;
    public static final int mtrl_picker_text_input_range_end = 2131363611;
    public static final int mtrl_picker_text_input_range_start = 2131363612;
    public static final int mtrl_picker_title_text = 2131363613;
    public static final int mtrl_view_tag_bottom_padding = 2131363614;
    public static final int multiply = 2131363619;
    public static final int navigation_header_container = 2131363636;
    /**
     * networkStateErrorDescription through networkStateProgress hold 2131363637 to 2131363640, and
     * never follows directly at 2131363641.
     */
    public static final int networkStateErrorDescription = 2131363637;
    public static final int networkStateErrorText = 2131363638;
    public static final int networkStateLayout = 2131363639;
    public static final int networkStateProgress = 2131363640;
    public static final int never = 2131363641;
    public static final int none = 2131363666;
    public static final int normal = 2131363667;
    public static final int noteTxt = 2131363692;
    public static final int notification_background = 2131363709;
    public static final int notification_main_column = 2131363710;
    public static final int notification_main_column_container = 2131363711;
    public static final int off = 2131363714;
    public static final int on = 2131363718;
    public static final int options = 2131363734;
    public static final int outline = 2131363737;
    public static final int outward = 2131363738;
    public static final int overlay = 2131363742;
    public static final int packed = 2131363746;
    public static final int pageText = 2131363756;
    public static final int parallax = 2131363759;
    public static final int parent = 2131363760;
    /**
     * parentBG (2131363761) and parentBg (2131363762) are two fields that differ only in letter
     * case. Each keeps its own value, so swapping the spelling silently selects the other number.
     */
    public static final int parentBG = 2131363761;
    public static final int parentBg = 2131363762;
    public static final int parentPanel = 2131363766;
    public static final int parentRelative = 2131363767;
    public static final int parent_matrix = 2131363771;
    public static final int password_toggle = 2131363788;
    public static final int path = 2131363790;
    public static final int pathRelative = 2131363791;
    public static final int percent = 2131363797;
    public static final int pin = 2131363811;
    public static final int position = 2131363841;
    public static final int postLayout = 2131363842;
    public static final int progress_circular = 2131363905;
    public static final int progress_horizontal = 2131363908;
    public static final int queryInput = 2131363915;
    public static final int radio = 2131363941;
    public static final int rectangles = 2131363989;
    public static final int recyclerview = 2131363993;
    public static final int reverseSawtooth = 2131364020;
    public static final int right = 2131364025;
    public static final int rightToLeft = 2131364027;
    public static final int right_icon = 2131364029;
    public static final int right_side = 2131364030;
    /**
     * rounded (2131364058) is listed before root_container (2131364053) even though its value is
     * higher. Source order is not numeric order, so a binary search over values taken in
     * declaration order is not valid.
     */
    public static final int rounded = 2131364058;
    public static final int root_container = 2131364053;
    public static final int row_index_key = 2131364060;
    public static final int save_non_transition_alpha = 2131364122;
    public static final int save_overlay_view = 2131364123;
    public static final int sawtooth = 2131364125;
    public static final int scale = 2131364126;
    public static final int screen = 2131364132;
    public static final int scrollIndicatorDown = 2131364136;
    public static final int scrollIndicatorUp = 2131364137;
    public static final int scrollView = 2131364139;
    public static final int scrollable = 2131364143;
    /**
     * searchDividerBottom through searchResultsView hold the seven consecutive values 2131364159
     * to 2131364165. The search_* fields that follow start at 2131364167 after a gap.
     */
    public static final int searchDividerBottom = 2131364159;
    public static final int searchDividerMiddle = 2131364160;
    public static final int searchDividerTop = 2131364161;
    public static final int searchFiltersRecycleView = 2131364162;
    public static final int searchHistory = 2131364163;
    public static final int searchInputView = 2131364164;
    public static final int searchResultsView = 2131364165;
    /**
     * The search_* fields skip 2131364169 and 2131364174, so search_button is 2131364170 and
     * search_history_icon is 2131364175.
     */
    public static final int search_badge = 2131364167;
    public static final int search_bar = 2131364168;
    public static final int search_button = 2131364170;
    public static final int search_close_btn = 2131364171;
    public static final int search_edit_frame = 2131364172;
    public static final int search_go_btn = 2131364173;
    public static final int search_history_icon = 2131364175;
    public static final int search_history_title = 2131364176;
    public static final int search_mag_icon = 2131364177;
    public static final int search_plate = 2131364178;
    public static final int search_src_text = 2131364179;
    public static final int search_voice_btn = 2131364180;
    public static final int select_dialog_listview = 2131364193;
    public static final int selected = 2131364195;
    public static final int selection_type = 2131364198;
    public static final int shortcut = 2131364214;
    /**
     * showAll is distinct from SHOW_ALL near the top of the class. The show* fields also skip
     * values: showCustom is 2131364218 and showHome is 2131364223.
     */
    public static final int showAll = 2131364215;
    public static final int showCustom = 2131364218;
    public static final int showHome = 2131364223;
    public static final int showTitle = 2131364227;
    public static final int sin = 2131364256;
    public static final int slide = 2131364264;
    public static final int snackbar_action = 2131364279;
    public static final int snackbar_text = 2131364280;
    public static final int spacer = 2131364289;
    public static final int spline = 2131364302;
    public static final int split_action_bar = 2131364303;
    public static final int spread = 2131364304;
    public static final int spread_inside = 2131364305;
    public static final int square = 2131364306;
    public static final int src_atop = 2131364307;
    public static final int src_in = 2131364308;
    public static final int src_over = 2131364309;
    public static final int standard = 2131364311;
    public static final int start = 2131364313;
    public static final int startHorizontal = 2131364315;
    public static final int startToEnd = 2131364317;
    public static final int startVertical = 2131364318;
    public static final int staticLayout = 2131364320;
    public static final int staticPostLayout = 2131364321;
    public static final int status_bar_latest_event_content = 2131364323;
    public static final int stop = 2131364326;
    public static final int stretch = 2131364327;
    public static final int submenuarrow = 2131364350;
    public static final int submit_area = 2131364359;
    public static final int tabMode = 2131364405;
    public static final int tagLayout = 2131364428;
    public static final int tagList = 2131364429;
    /**
     * The tag_* fields run from 2131364431 to 2131364441 with gaps at 2131364435, 2131364437 and
     * 2131364438, so there are eight fields across eleven values.
     */
    public static final int tag_accessibility_actions = 2131364431;
    public static final int tag_accessibility_clickable_spans = 2131364432;
    public static final int tag_accessibility_heading = 2131364433;
    public static final int tag_accessibility_pane_title = 2131364434;
    public static final int tag_screen_reader_focusable = 2131364436;
    public static final int tag_transition_group = 2131364439;
    public static final int tag_unhandled_key_event_manager = 2131364440;
    public static final int tag_unhandled_key_listeners = 2131364441;
    /**
     * The four test_* fields hold 2131364461 to 2131364464, directly followed by text at
     * 2131364465.
     */
    public static final int test_checkbox_android_button_tint = 2131364461;
    public static final int test_checkbox_app_button_tint = 2131364462;
    public static final int test_radiobutton_android_button_tint = 2131364463;
    public static final int test_radiobutton_app_button_tint = 2131364464;
    public static final int text = 2131364465;
    public static final int text2 = 2131364466;
    public static final int textSpacerNoButtons = 2131364482;
    public static final int textSpacerNoTitle = 2131364483;
    /**
     * text_input_end_icon (2131364501) and text_input_error_icon (2131364502) are adjacent, but
     * text_input_start_icon jumps to 2131364506.
     */
    public static final int text_input_end_icon = 2131364501;
    public static final int text_input_error_icon = 2131364502;
    public static final int text_input_start_icon = 2131364506;
    /**
     * The textinput_* fields skip 2131364512 between textinput_counter (2131364511) and
     * textinput_error (2131364513).
     */
    public static final int textinput_counter = 2131364511;
    public static final int textinput_error = 2131364513;
    public static final int textinput_helper_text = 2131364514;
    public static final int textinput_placeholder = 2131364515;
    public static final int textinput_prefix_text = 2131364516;
    public static final int textinput_suffix_text = 2131364517;
    public static final int thumbnail = 2131364522;
    public static final int time = 2131364530;
    public static final int tintView = 2131364543;
    public static final int title = 2131364547;
    public static final int titleDividerNoCustom = 2131364550;
    public static final int titleLayout = 2131364553;
    public static final int title_template = 2131364565;
    public static final int top = 2131364597;
    public static final int topPanel = 2131364599;
    public static final int touch_outside = 2131364606;
    /**
     * The transition_* fields hold the five consecutive values 2131364620 to 2131364624.
     */
    public static final int transition_current_scene = 2131364620;
    public static final int transition_layout_save = 2131364621;
    public static final int transition_position = 2131364622;
    public static final int transition_scene_layoutid_cache = 2131364623;
    public static final int transition_transform = 2131364624;
    public static final int triangle = 2131364628;
    /**
     * unchecked at 2131364788 comes 160 above triangle (2131364628). That whole span is held by no
     * field in this class.
     */
    public static final int unchecked = 2131364788;
    public static final int uniform = 2131364798;
    public static final int unlabeled = 2131364799;
    public static final int up = 2131364800;
    public static final int useLogo = 2131364807;
    public static final int video_parent_bg = 2131364853;
    public static final int view_offset_helper = 2131364890;
    public static final int visible = 2131364897;
    public static final int visible_removing_fragment_view_tag = 2131364898;
    public static final int voiceInputButton = 2131364905;
    /**
     * The welcome* fields hold the five consecutive values 2131364917 to 2131364921.
     */
    public static final int welcomeIllustration = 2131364917;
    public static final int welcomeImage = 2131364918;
    public static final int welcomeImageBg = 2131364919;
    public static final int welcomeTextSubTitle = 2131364920;
    public static final int welcomeTextTitle = 2131364921;
    public static final int width = 2131364927;
    public static final int withText = 2131364928;
    public static final int withinBounds = 2131364929;
    public static final int wrap = 2131364932;
    public static final int wrap_content = 2131364933;
    /**
     * At 2131364948, zero_corner_chip is the highest value in this class and still below the int
     * maximum of 2147483647.
     */
    public static final int zero_corner_chip = 2131364948;

    /**
     * The private constructor, together with the final class, means the only use of this class is
     * static access to its constants.
     */
    private R$id() {
    }
}
