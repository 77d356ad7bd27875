/*
 * Gives each id name a fixed int id, the value a layout assigns to a view and the value that
 * findViewById searches for. The class holds only public static final int fields and a private
 * constructor, so it keeps no state and callers read the constants directly. Java inlines
 * compile-time constants like these into every class that reads them, so a changed value reaches
 * callers only after they are recompiled. An id only identifies: a lookup with one of these values
 * finds a view only if an inflated layout gave some view that same id.
 */
package com.dratetia.ada.scheduledreadingview;

/**
 * Fields appear in order of the character codes of their names, so names starting with an
 * upper-case letter come first, and the values rise in that same order; for example, WeekView at
 * 0x7f0a0016 precedes accessibility_action_clickable_span at 0x7f0a001b.
 */
public final class R$id {
    /**
     * The upper-case spelling of BOTTOM_END, BOTTOM_START, TOP_END and TOP_START only moves them
     * to the front of the ordering, and their values skip by two (0x7f0a0002 and 0x7f0a0004, then
     * 0x7f0a0013 and 0x7f0a0015), so no one of them can be derived from another.
     */
    public static final int BOTTOM_END = 0x7f0a0002;
    public static final int BOTTOM_START = 0x7f0a0004;
    public static final int TOP_END = 0x7f0a0013;
    public static final int TOP_START = 0x7f0a0015;
    public static final int WeekView = 0x7f0a0016;
    public static final int accessibility_action_clickable_span = 0x7f0a001b;
    /**
     * The 32 custom action ids run on consecutive values from 0x7f0a001c to 0x7f0a003b, but in
     * name order, not numeric order: _0 is 0x7f0a001c, _1 is 0x7f0a001d, _10 is 0x7f0a001e, and _2
     * only comes at 0x7f0a0028. To pick one by an index n, code must use a table or switch over
     * these fields, because 0x7f0a001c plus n gives the right id only for n of 0 and 1; n of 2
     * lands on _10.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a001c;
    public static final int accessibility_custom_action_1 = 0x7f0a001d;
    public static final int accessibility_custom_action_10 = 0x7f0a001e;
    public static final int accessibility_custom_action_11 = 0x7f0a001f;
    public static final int accessibility_custom_action_12 = 0x7f0a0020;
    public static final int accessibility_custom_action_13 = 0x7f0a0021;
    public static final int accessibility_custom_action_14 = 0x7f0a0022;
    public static final int accessibility_custom_action_15 = 0x7f0a0023;
    public static final int accessibility_custom_action_16 = 0x7f0a0024;
    public static final int accessibility_custom_action_17 = 0x7f0a0025;
    public static final int accessibility_custom_action_18 = 0x7f0a0026;
    public static final int accessibility_custom_action_19 = 0x7f0a0027;
    public static final int accessibility_custom_action_2 = 0x7f0a0028;
    public static final int accessibility_custom_action_20 = 0x7f0a0029;
    public static final int accessibility_custom_action_21 = 0x7f0a002a;
    public static final int accessibility_custom_action_22 = 0x7f0a002b;
    public static final int accessibility_custom_action_23 = 0x7f0a002c;
    public static final int accessibility_custom_action_24 = 0x7f0a002d;
    public static final int accessibility_custom_action_25 = 0x7f0a002e;
    public static final int accessibility_custom_action_26 = 0x7f0a002f;
    public static final int accessibility_custom_action_27 = 0x7f0a0030;
    public static final int accessibility_custom_action_28 = 0x7f0a0031;
    public static final int accessibility_custom_action_29 = 0x7f0a0032;
    public static final int accessibility_custom_action_3 = 0x7f0a0033;
    public static final int accessibility_custom_action_30 = 0x7f0a0034;
    public static final int accessibility_custom_action_31 = 0x7f0a0035;
    public static final int accessibility_custom_action_4 = 0x7f0a0036;
    public static final int accessibility_custom_action_5 = 0x7f0a0037;
    public static final int accessibility_custom_action_6 = 0x7f0a0038;
    public static final int accessibility_custom_action_7 = 0x7f0a0039;
    public static final int accessibility_custom_action_8 = 0x7f0a003a;
    public static final int accessibility_custom_action_9 = 0x7f0a003b;
    /**
     * The action_bar ids run consecutively from 0x7f0a004a to 0x7f0a0050, but action_container at
     * 0x7f0a0054 and the later action_ ids leave gaps, so the action_ group cannot be walked by
     * incrementing.
     */
    public static final int action_bar = 0x7f0a004a;
    public static final int action_bar_activity_content = 0x7f0a004b;
    public static final int action_bar_container = 0x7f0a004c;
    public static final int action_bar_root = 0x7f0a004d;
    public static final int action_bar_spinner = 0x7f0a004e;
    public static final int action_bar_subtitle = 0x7f0a004f;
    public static final int action_bar_title = 0x7f0a0050;
    public static final int action_container = 0x7f0a0054;
    public static final int action_context_bar = 0x7f0a0056;
    public static final int action_divider = 0x7f0a0058;
    public static final int action_image = 0x7f0a0062;
    public static final int action_menu_divider = 0x7f0a006a;
    public static final int action_menu_presenter = 0x7f0a006b;
    public static final int action_mode_bar = 0x7f0a006d;
    public static final int action_mode_bar_stub = 0x7f0a006e;
    public static final int action_mode_close_button = 0x7f0a006f;
    public static final int action_text = 0x7f0a0088;
    public static final int actions = 0x7f0a0094;
    public static final int activity_chooser_view_content = 0x7f0a0099;
    /**
     * adaMonthView at 0x7f0a00a3 sorts before ada_DayView at 0x7f0a00a6 because 'M' has a lower
     * character code than '_'.
     */
    public static final int adaMonthView = 0x7f0a00a3;
    public static final int ada_DayView = 0x7f0a00a6;
    public static final int add = 0x7f0a00aa;
    public static final int alertTitle = 0x7f0a00bb;
    public static final int async = 0x7f0a0109;
    public static final int auto = 0x7f0a0128;
    public static final int blocking = 0x7f0a0149;
    public static final int bottom = 0x7f0a0171;
    public static final int buttonPanel = 0x7f0a01b2;
    public static final int cancel_button = 0x7f0a01bf;
    public static final int center = 0x7f0a01dc;
    public static final int checkbox = 0x7f0a022f;
    public static final int checked = 0x7f0a0230;
    public static final int chip = 0x7f0a0232;
    public static final int chip_group = 0x7f0a0236;
    public static final int chronometer = 0x7f0a0244;
    /**
     * Names with short prefixes, such as clDay, dayLayout and rvDayItem, follow the same name
     * ordering, so ids that belong together can be far apart; for example, clDay is at 0x7f0a0256
     * and rvDayItem at 0x7f0a08e2.
     */
    public static final int clDay = 0x7f0a0256;
    public static final int clear_text = 0x7f0a025a;
    public static final int confirm_button = 0x7f0a02aa;
    public static final int constrainLayoutChapter = 0x7f0a02b1;
    public static final int container = 0x7f0a02b6;
    public static final int content = 0x7f0a02b7;
    public static final int contentPanel = 0x7f0a02ba;
    public static final int coordinator = 0x7f0a02ce;
    public static final int custom = 0x7f0a02f2;
    public static final int customPanel = 0x7f0a02fe;
    public static final int cut = 0x7f0a0302;
    public static final int date_picker_actions = 0x7f0a030b;
    public static final int dayLayout = 0x7f0a030d;
    public static final int decor_content_parent = 0x7f0a0315;
    public static final int default_activity_button = 0x7f0a0318;
    public static final int design_bottom_sheet = 0x7f0a0336;
    public static final int design_menu_item_action_area = 0x7f0a0337;
    public static final int design_menu_item_action_area_stub = 0x7f0a0338;
    public static final int design_menu_item_text = 0x7f0a0339;
    public static final int design_navigation_view = 0x7f0a033a;
    public static final int dialog_button = 0x7f0a033e;
    public static final int dividerView = 0x7f0a0354;
    public static final int dropdown_menu = 0x7f0a0384;
    public static final int edit_query = 0x7f0a0391;
    public static final int end = 0x7f0a03c0;
    public static final int expand_activities_button = 0x7f0a03f1;
    public static final int expanded_menu = 0x7f0a03f6;
    public static final int fade = 0x7f0a03ff;
    public static final int fill = 0x7f0a042e;
    public static final int filled = 0x7f0a0432;
    public static final int fixed = 0x7f0a0454;
    public static final int forever = 0x7f0a0482;
    public static final int ghost_view = 0x7f0a04a7;
    public static final int ghost_view_holder = 0x7f0a04a8;
    public static final int gone = 0x7f0a04b1;
    public static final int group_divider = 0x7f0a04ce;
    public static final int home = 0x7f0a050c;
    public static final int icon = 0x7f0a0529;
    public static final int icon_group = 0x7f0a052a;
    public static final int image = 0x7f0a0531;
    public static final int imgChapterIndicator = 0x7f0a0558;
    public static final int imgCircle = 0x7f0a0559;
    public static final int imgExpandIndicator = 0x7f0a0563;
    /**
     * imgNext and imgPrev have adjacent values, 0x7f0a0574 and 0x7f0a0575, only because their
     * names sort next to each other; nothing in the class pairs them.
     */
    public static final int imgNext = 0x7f0a0574;
    public static final int imgPrev = 0x7f0a0575;
    public static final int info = 0x7f0a0586;
    public static final int invisible = 0x7f0a05a1;
    public static final int italic = 0x7f0a05a3;
    public static final int item_touch_helper_previous_elevation = 0x7f0a05a8;
    public static final int ivMonthViewItemEventHighLight = 0x7f0a05b5;
    public static final int labeled = 0x7f0a0623;
    public static final int largeLabel = 0x7f0a0624;
    public static final int layoutText = 0x7f0a0649;
    public static final int left = 0x7f0a0658;
    public static final int line1 = 0x7f0a0668;
    public static final int line3 = 0x7f0a0669;
    public static final int listMode = 0x7f0a067a;
    public static final int list_item = 0x7f0a067c;
    public static final int masked = 0x7f0a069c;
    public static final int message = 0x7f0a06d2;
    public static final int mini = 0x7f0a06e3;
    /**
     * month_grid through month_title run consecutively from 0x7f0a06ff to 0x7f0a0704.
     */
    public static final int month_grid = 0x7f0a06ff;
    public static final int month_navigation_bar = 0x7f0a0700;
    public static final int month_navigation_fragment_toggle = 0x7f0a0701;
    public static final int month_navigation_next = 0x7f0a0702;
    public static final int month_navigation_previous = 0x7f0a0703;
    public static final int month_title = 0x7f0a0704;
    public static final int mtrl_calendar_day_selector_frame = 0x7f0a0709;
    public static final int mtrl_calendar_days_of_week = 0x7f0a070a;
    public static final int mtrl_calendar_frame = 0x7f0a070b;
    public static final int mtrl_calendar_main_pane = 0x7f0a070c;
    public static final int mtrl_calendar_months = 0x7f0a070d;
    public static final int mtrl_calendar_selection_frame = 0x7f0a070e;
    public static final int mtrl_calendar_text_input_frame = 0x7f0a070f;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0a0710;
    public static final int mtrl_card_checked_layer_id = 0x7f0a0711;
    public static final int mtrl_child_content_container = 0x7f0a0712;
    /**
     * mtrl_internal_children_alpha_tag at 0x7f0a0713 is followed by mtrl_picker_fullscreen at
     * 0x7f0a0715, so 0x7f0a0714 has no name in this class, while the mtrl_picker_ ids after it are
     * contiguous up to 0x7f0a071d.
     */
    public static final int mtrl_internal_children_alpha_tag = 0x7f0a0713;
    public static final int mtrl_picker_fullscreen = 0x7f0a0715;
    public static final int mtrl_picker_header = 0x7f0a0716;
    public static final int mtrl_picker_header_selection_text = 0x7f0a0717;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0a0718;
    public static final int mtrl_picker_header_toggle = 0x7f0a0719;
    public static final int mtrl_picker_text_input_date = 0x7f0a071a;
    public static final int mtrl_picker_text_input_range_end = 0x7f0a071b;
    public static final int mtrl_picker_text_input_range_start = 0x7f0a071c;
    public static final int mtrl_picker_title_text = 0x7f0a071d;
    public static final int multiply = 0x7f0a0723;
    public static final int navigation_header_container = 0x7f0a0734;
    /**
     * Single-word names such as none, normal, off and on are declared exactly like view ids, each
     * with its own distinct value; this class gives them no other meaning.
     */
    public static final int none = 0x7f0a0752;
    public static final int normal = 0x7f0a0753;
    public static final int notification_background = 0x7f0a077d;
    public static final int notification_main_column = 0x7f0a077e;
    public static final int notification_main_column_container = 0x7f0a077f;
    public static final int off = 0x7f0a0782;
    public static final int on = 0x7f0a0786;
    public static final int outline = 0x7f0a0799;
    public static final int packed = 0x7f0a07a2;
    public static final int parallax = 0x7f0a07af;
    public static final int parent = 0x7f0a07b0;
    public static final int parentPanel = 0x7f0a07b6;
    public static final int parent_matrix = 0x7f0a07bb;
    public static final int password_toggle = 0x7f0a07cc;
    public static final int percent = 0x7f0a07d5;
    public static final int pin = 0x7f0a07e3;
    public static final int progress_circular = 0x7f0a0841;
    public static final int progress_horizontal = 0x7f0a0844;
    public static final int radio = 0x7f0a0865;
    public static final int right = 0x7f0a08b9;
    public static final int right_icon = 0x7f0a08bd;
    public static final int right_side = 0x7f0a08be;
    public static final int root = 0x7f0a08c4;
    public static final int rounded = 0x7f0a08da;
    /**
     * rvDayItem, rvMonthView and rvWeekItem sit at 0x7f0a08e2, 0x7f0a08e6 and 0x7f0a08e8, gaps of
     * four and two, so each must be referenced by its own field.
     */
    public static final int rvDayItem = 0x7f0a08e2;
    public static final int rvMonthView = 0x7f0a08e6;
    public static final int rvWeekItem = 0x7f0a08e8;
    public static final int save_non_transition_alpha = 0x7f0a091a;
    public static final int save_overlay_view = 0x7f0a091b;
    public static final int scale = 0x7f0a091e;
    public static final int screen = 0x7f0a0924;
    public static final int scrollIndicatorDown = 0x7f0a0928;
    public static final int scrollIndicatorUp = 0x7f0a0929;
    public static final int scrollView = 0x7f0a092b;
    public static final int scrollable = 0x7f0a092f;
    public static final int search_badge = 0x7f0a0947;
    public static final int search_bar = 0x7f0a0948;
    public static final int search_button = 0x7f0a094a;
    public static final int search_close_btn = 0x7f0a094b;
    public static final int search_edit_frame = 0x7f0a094c;
    public static final int search_go_btn = 0x7f0a094d;
    public static final int search_mag_icon = 0x7f0a0951;
    public static final int search_plate = 0x7f0a0952;
    public static final int search_src_text = 0x7f0a0953;
    public static final int search_voice_btn = 0x7f0a0954;
    public static final int select_dialog_listview = 0x7f0a0961;
    public static final int selected = 0x7f0a0963;
    public static final int shortcut = 0x7f0a0976;
    public static final int slide = 0x7f0a09a8;
    public static final int smallLabel = 0x7f0a09b3;
    public static final int snackbar_action = 0x7f0a09b7;
    public static final int snackbar_text = 0x7f0a09b8;
    public static final int spacer = 0x7f0a09c1;
    public static final int split_action_bar = 0x7f0a09cf;
    public static final int spread = 0x7f0a09d0;
    public static final int spread_inside = 0x7f0a09d1;
    public static final int src_atop = 0x7f0a09d3;
    public static final int src_in = 0x7f0a09d4;
    public static final int src_over = 0x7f0a09d5;
    public static final int start = 0x7f0a09d9;
    public static final int stretch = 0x7f0a09e7;
    public static final int submenuarrow = 0x7f0a09fe;
    public static final int submit_area = 0x7f0a0a07;
    public static final int tabMode = 0x7f0a0a35;
    public static final int tab_layout = 0x7f0a0a37;
    /**
     * The tag_ entries are ordinary ints that follow the same ordering rule; View.setTag(int,
     * Object) takes resource ids as keys, so a value from this class can serve there as well as in
     * findViewById.
     */
    public static final int tag_accessibility_actions = 0x7f0a0a4f;
    public static final int tag_accessibility_clickable_spans = 0x7f0a0a50;
    public static final int tag_accessibility_heading = 0x7f0a0a51;
    public static final int tag_accessibility_pane_title = 0x7f0a0a52;
    public static final int tag_screen_reader_focusable = 0x7f0a0a54;
    public static final int tag_transition_group = 0x7f0a0a57;
    public static final int tag_unhandled_key_event_manager = 0x7f0a0a58;
    public static final int tag_unhandled_key_listeners = 0x7f0a0a59;
    public static final int test_checkbox_android_button_tint = 0x7f0a0a6d;
    public static final int test_checkbox_app_button_tint = 0x7f0a0a6e;
    public static final int text = 0x7f0a0a71;
    public static final int text2 = 0x7f0a0a72;
    public static final int textSpacerNoButtons = 0x7f0a0a82;
    public static final int textSpacerNoTitle = 0x7f0a0a83;
    public static final int text_input_end_icon = 0x7f0a0a95;
    public static final int text_input_start_icon = 0x7f0a0a9a;
    public static final int textinput_counter = 0x7f0a0a9f;
    public static final int textinput_error = 0x7f0a0aa1;
    public static final int textinput_helper_text = 0x7f0a0aa2;
    public static final int time = 0x7f0a0ab2;
    public static final int title = 0x7f0a0ac3;
    public static final int titleDividerNoCustom = 0x7f0a0ac6;
    public static final int title_template = 0x7f0a0ad5;
    public static final int top = 0x7f0a0af5;
    public static final int topPanel = 0x7f0a0af7;
    public static final int touch_outside = 0x7f0a0afe;
    public static final int transition_current_scene = 0x7f0a0b0c;
    public static final int transition_layout_save = 0x7f0a0b0d;
    public static final int transition_position = 0x7f0a0b0e;
    public static final int transition_scene_layoutid_cache = 0x7f0a0b0f;
    public static final int transition_transform = 0x7f0a0b10;
    /**
     * tvDate, tvDateOnly and tvDayRow are consecutive at 0x7f0a0b1a, 0x7f0a0b1b and 0x7f0a0b1c.
     */
    public static final int tvDate = 0x7f0a0b1a;
    public static final int tvDateOnly = 0x7f0a0b1b;
    public static final int tvDayRow = 0x7f0a0b1c;
    public static final int tvEmpty = 0x7f0a0b23;
    /**
     * The weekday labels follow alphabetical order, not weekday order: tvFri 0x7f0a0b29, tvMon
     * 0x7f0a0b33, tvSat 0x7f0a0b40, tvSun 0x7f0a0b48, tvThu 0x7f0a0b4b, tvTue 0x7f0a0b51, tvWed
     * 0x7f0a0b52. Code that fills them in calendar order must list the seven fields explicitly,
     * because sorting the ids numerically puts Friday first and Wednesday last.
     */
    public static final int tvFri = 0x7f0a0b29;
    public static final int tvMon = 0x7f0a0b33;
    public static final int tvMonthViewItemDayLabel = 0x7f0a0b34;
    public static final int tvSat = 0x7f0a0b40;
    public static final int tvSection = 0x7f0a0b41;
    public static final int tvSun = 0x7f0a0b48;
    public static final int tvThu = 0x7f0a0b4b;
    public static final int tvTitle = 0x7f0a0b4c;
    /**
     * tvToDay keeps its capital D as declared, and its value 0x7f0a0b50 places it after tvTitle
     * and before tvTue because 'o' sorts between 'i' and 'u'.
     */
    public static final int tvToDay = 0x7f0a0b50;
    public static final int tvTue = 0x7f0a0b51;
    public static final int tvWed = 0x7f0a0b52;
    /**
     * tvWeekDate and tvWeekDayMonth are consecutive and close the tv group at 0x7f0a0b54.
     */
    public static final int tvWeekDate = 0x7f0a0b53;
    public static final int tvWeekDayMonth = 0x7f0a0b54;
    /**
     * After the tv ids the values jump from 0x7f0a0b54 to 0x7f0a0bb4 for unchecked, a gap of 0x60,
     * or 96.
     */
    public static final int unchecked = 0x7f0a0bb4;
    public static final int uniform = 0x7f0a0bbe;
    public static final int unlabeled = 0x7f0a0bbf;
    public static final int up = 0x7f0a0bc0;
    /**
     * view_date_item at 0x7f0a0c18 and view_offset_helper at 0x7f0a0c1a differ by two, and wrap
     * and wrap_content at 0x7f0a0c44 and 0x7f0a0c45 hold the highest values in the class.
     */
    public static final int view_date_item = 0x7f0a0c18;
    public static final int view_offset_helper = 0x7f0a0c1a;
    public static final int visible = 0x7f0a0c21;
    public static final int wrap = 0x7f0a0c44;
    public static final int wrap_content = 0x7f0a0c45;

    /**
     * The only constructor is private and empty, so other classes can neither create an instance
     * nor extend the class.
     */
    private R$id() {
    }
}
