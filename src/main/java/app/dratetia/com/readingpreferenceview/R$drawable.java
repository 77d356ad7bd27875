/*
 * Holds a flat table of public static final int constants, one per drawable name, with no methods
 * and no instance state. Code elsewhere refers to a drawable by reading the field of that name and
 * passing the number on, so nothing here runs and no call order applies. Names are listed in
 * alphabetical order and the values climb in that same order, from 2131230895 to 2131232929, so
 * every value is distinct. Because each field is a constant variable, Java lets classes that
 * reference it copy the value when they are built, so changing a number here does not reach
 * classes that are not rebuilt.
 */
package app.dratetia.com.readingpreferenceview;

/**
 * Declared final with only a private constructor, so it serves purely as a namespace of static
 * values: it cannot be subclassed or instantiated from outside, and since every field is final
 * there is no mutable state to share.
 */
public final class R$drawable {
    /**
     * Lowest value in the table. Every later field is strictly larger than the one above it, so no
     * two names share a value and mapping a number back to its name is one-to-one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230895;
    public static final int abc_action_bar_item_background_material = 2131230896;
    public static final int abc_btn_borderless_material = 2131230897;
    public static final int abc_btn_check_material = 2131230898;
    /**
     * Numbering is not contiguous: abc_btn_check_material is 2131230898 but this field is
     * 2131230900, so 2131230899 belongs to no name here. Never compute a neighbouring drawable by
     * adding one; always reference the field by name.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230900;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230901;
    public static final int abc_btn_colored_material = 2131230902;
    public static final int abc_btn_default_mtrl_shape = 2131230903;
    public static final int abc_btn_radio_material = 2131230904;
    /**
     * Same skip as the check-button pair: abc_btn_radio_material is 2131230904 and this is
     * 2131230906, so the _000 and _015 fields cannot be reached from the base field by a fixed
     * offset.
     */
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
    /**
     * Full and half stars each come in 16dp, 36dp and 48dp, six separate constants; picking a size
     * means picking a field, because 2131230928, 2131230929 and 2131230930 only follow name order.
     */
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
     * Start of the ada_reading_pref_ block. The previous value, abc_vector_test, is 2131230980, so
     * the 27 numbers from 2131230981 to 2131231007 carry no name here. Inside this block the
     * values have no gaps: 79 fields from 2131231008 to 2131231086, since 2131231008 + 78 =
     * 2131231086.
     */
    public static final int ada_reading_pref_background = 2131231008;
    public static final int ada_reading_pref_black_background = 2131231009;
    /**
     * Button drawables come in selected and unselected pairs for black, sepia and white, so
     * showing a state is a two-way choice per theme; sepia alone also has a selected_background
     * field, giving it one more entry than the other two.
     */
    public static final int ada_reading_pref_btn_black_selected = 2131231010;
    public static final int ada_reading_pref_btn_black_unselected = 2131231011;
    public static final int ada_reading_pref_btn_sepia_selected = 2131231012;
    public static final int ada_reading_pref_btn_sepia_selected_background = 2131231013;
    public static final int ada_reading_pref_btn_sepia_unselected = 2131231014;
    public static final int ada_reading_pref_btn_white_selected = 2131231015;
    public static final int ada_reading_pref_btn_white_unselected = 2131231016;
    public static final int ada_reading_pref_char_case_black_selected_background = 2131231017;
    public static final int ada_reading_pref_char_case_white_selected_background = 2131231018;
    public static final int ada_reading_pref_char_case_white_un_selected_background = 2131231019;
    public static final int ada_reading_pref_dark_mode_background_light = 2131231020;
    public static final int ada_reading_pref_dark_mode_background_sepia = 2131231021;
    public static final int ada_reading_pref_dark_mode_selected_background = 2131231022;
    public static final int ada_reading_pref_ic_big_a = 2131231023;
    public static final int ada_reading_pref_ic_big_a_black = 2131231024;
    public static final int ada_reading_pref_ic_big_a_red = 2131231025;
    public static final int ada_reading_pref_ic_big_a_white = 2131231026;
    public static final int ada_reading_pref_ic_check = 2131231027;
    public static final int ada_reading_pref_ic_check_white = 2131231028;
    public static final int ada_reading_pref_ic_close = 2131231029;
    public static final int ada_reading_pref_ic_close_24_black = 2131231030;
    public static final int ada_reading_pref_ic_close_24_red = 2131231031;
    public static final int ada_reading_pref_ic_close_24_white = 2131231032;
    public static final int ada_reading_pref_ic_little_a = 2131231033;
    public static final int ada_reading_pref_ic_little_a_black = 2131231034;
    public static final int ada_reading_pref_ic_little_a_red = 2131231035;
    public static final int ada_reading_pref_ic_little_a_white = 2131231036;
    /**
     * Size fields come in large, medium and small, each in black, grey and white, nine constants
     * whose values follow name order rather than size: large_black is 2131231037, medium_black
     * 2131231043 and small_black 2131231061.
     */
    public static final int ada_reading_pref_large_black = 2131231037;
    public static final int ada_reading_pref_large_grey = 2131231038;
    public static final int ada_reading_pref_large_white = 2131231039;
    public static final int ada_reading_pref_light_mode_background_dark = 2131231040;
    public static final int ada_reading_pref_light_mode_background_sepia = 2131231041;
    public static final int ada_reading_pref_light_mode_selected_background = 2131231042;
    public static final int ada_reading_pref_medium_black = 2131231043;
    public static final int ada_reading_pref_medium_grey = 2131231044;
    public static final int ada_reading_pref_medium_white = 2131231045;
    public static final int ada_reading_pref_round_rectangle_dark_background = 2131231046;
    public static final int ada_reading_pref_round_rectangle_sepia_background = 2131231047;
    public static final int ada_reading_pref_round_rectangle_white_background = 2131231048;
    /**
     * Seekbar thumbs have plain fields for black, sepia and white plus separate tint fields for
     * the same three themes; alphabetical order interleaves them, so the plain white thumb is
     * 2131231054, not next to the plain sepia thumb at 2131231050.
     */
    public static final int ada_reading_pref_seekbar_thumb_black = 2131231049;
    public static final int ada_reading_pref_seekbar_thumb_sepia = 2131231050;
    public static final int ada_reading_pref_seekbar_thumb_tint_black = 2131231051;
    public static final int ada_reading_pref_seekbar_thumb_tint_sepia = 2131231052;
    public static final int ada_reading_pref_seekbar_thumb_tint_white = 2131231053;
    public static final int ada_reading_pref_seekbar_thumb_white = 2131231054;
    public static final int ada_reading_pref_sepia_background = 2131231055;
    public static final int ada_reading_pref_sepia_mode_background_dark = 2131231056;
    public static final int ada_reading_pref_sepia_mode_background_light = 2131231057;
    public static final int ada_reading_pref_sepia_mode_selected_background = 2131231058;
    public static final int ada_reading_pref_sepia_selected = 2131231059;
    public static final int ada_reading_pref_small_a_black = 2131231060;
    public static final int ada_reading_pref_small_black = 2131231061;
    public static final int ada_reading_pref_small_grey = 2131231062;
    public static final int ada_reading_pref_small_white = 2131231063;
    /**
     * Switch fields are not a uniform set per theme: only sepia has track_checked, track_unchecked
     * and track_selector, while black and white have just thumb and thumb_layer, so code must not
     * assume the same suffixes exist for every theme.
     */
    public static final int ada_reading_pref_switch_black_thumb = 2131231064;
    public static final int ada_reading_pref_switch_black_thumb_layer = 2131231065;
    public static final int ada_reading_pref_switch_dark_thumb = 2131231066;
    public static final int ada_reading_pref_switch_dark_thumb_layer = 2131231067;
    public static final int ada_reading_pref_switch_dark_thumb_selector = 2131231068;
    public static final int ada_reading_pref_switch_dark_track = 2131231069;
    public static final int ada_reading_pref_switch_default_thumb_layer = 2131231070;
    public static final int ada_reading_pref_switch_default_thumb_selector = 2131231071;
    public static final int ada_reading_pref_switch_default_track = 2131231072;
    public static final int ada_reading_pref_switch_gradient_thumb = 2131231073;
    public static final int ada_reading_pref_switch_light_thumb = 2131231074;
    public static final int ada_reading_pref_switch_sepia_thumb = 2131231075;
    public static final int ada_reading_pref_switch_sepia_thumb_layer = 2131231076;
    public static final int ada_reading_pref_switch_sepia_thumb_selector = 2131231077;
    public static final int ada_reading_pref_switch_sepia_track = 2131231078;
    public static final int ada_reading_pref_switch_sepia_track_checked = 2131231079;
    public static final int ada_reading_pref_switch_sepia_track_selector = 2131231080;
    public static final int ada_reading_pref_switch_sepia_track_unchecked = 2131231081;
    public static final int ada_reading_pref_switch_white_thumb = 2131231082;
    public static final int ada_reading_pref_switch_white_thumb_layer = 2131231083;
    public static final int ada_reading_pref_tick_icon_black = 2131231084;
    public static final int ada_reading_pref_tick_icon_blue = 2131231085;
    public static final int ada_reading_pref_white_background = 2131231086;
    /**
     * Values jump from 2131231086 at the end of the ada_reading_pref_ block to 2131231475 here,
     * another unnamed range; the two char_radio fields themselves are consecutive.
     */
    public static final int char_radio_color_selector_default = 2131231475;
    public static final int char_radio_selector_default = 2131231476;
    public static final int ic_black_theme_close = 2131231713;

    /**
     * ic_close is 2131231778 and ic_close_24_black is 2131231780, so even names that differ only
     * by a suffix are not one apart.
     */
    public static final int ic_close = 2131231778;
    public static final int ic_close_24_black = 2131231780;
    /**
     * Color-mode icons exist as ic_color_mode_ with dark, light and sepia, and as
     * ic_colormode_*_selection with dark, sepia and white; the two sets use different theme words,
     * light versus white, so a theme-to-field mapping has to be written separately for each set.
     */
    public static final int ic_color_mode_dark = 2131231808;
    public static final int ic_color_mode_light = 2131231809;
    public static final int ic_color_mode_sepia = 2131231810;
    public static final int ic_colormode_dark_selection = 2131231811;
    public static final int ic_colormode_sepia_selection = 2131231812;
    public static final int ic_colormode_white_selection = 2131231813;
    public static final int ic_font_option_selected_bg_black = 2131231942;
    public static final int ic_font_option_selected_bg_default = 2131231943;
    public static final int ic_font_option_selected_bg_sepia = 2131231944;
    public static final int ic_font_option_unselected_bg_black = 2131231945;
    public static final int ic_font_option_unselected_bg_default = 2131231946;
    public static final int ic_font_option_unselected_bg_sepia = 2131231947;
    public static final int ic_font_tick = 2131231948;
    public static final int ic_font_tick_black = 2131231949;
    public static final int ic_font_tick_sepia = 2131231950;
    public static final int ic_fontcase_selected_bg_black = 2131231952;
    public static final int ic_fontcase_selected_bg_default = 2131231953;
    public static final int ic_fontcase_selected_bg_sepia = 2131231954;
    public static final int ic_fontcase_unselected_bg_black = 2131231955;
    public static final int ic_fontcase_unselected_bg_default = 2131231956;
    public static final int ic_fontcase_unselected_bg_sepia = 2131231957;
    /**
     * Line-spacing fields cross three themes (black, default, sepia) with selected and unselected
     * states, for the background and for each spacing icon; every group of three runs in that
     * theme order, for example the selected backgrounds are 2131232022, 2131232023 and 2131232024.
     */
    public static final int ic_line_spacing_selected_bg_black = 2131232022;
    public static final int ic_line_spacing_selected_bg_default = 2131232023;
    public static final int ic_line_spacing_selected_bg_sepia = 2131232024;
    public static final int ic_line_spacing_three_selected_black = 2131232025;
    public static final int ic_line_spacing_three_selected_default = 2131232026;
    public static final int ic_line_spacing_three_selected_sepia = 2131232027;
    public static final int ic_line_spacing_three_unselected_black = 2131232028;
    public static final int ic_line_spacing_three_unselected_default = 2131232029;
    public static final int ic_line_spacing_three_unselected_sepia = 2131232030;
    public static final int ic_line_spacing_two_selected_black = 2131232031;
    public static final int ic_line_spacing_two_selected_default = 2131232032;
    public static final int ic_line_spacing_two_selected_sepia = 2131232033;
    public static final int ic_line_spacing_two_unselected_black = 2131232034;
    public static final int ic_line_spacing_two_unselected_default = 2131232035;
    public static final int ic_line_spacing_two_unselected_sepia = 2131232036;
    public static final int ic_line_spacing_unselected_bg_black = 2131232037;
    public static final int ic_line_spacing_unselected_bg_default = 2131232038;
    public static final int ic_line_spacing_unselected_bg_sepia = 2131232039;
    /**
     * The first spacing option is spelled ic_linespace_one_ rather than ic_line_spacing_one_, so a
     * lookup keyed on the ic_line_spacing_ prefix would not find these six fields.
     */
    public static final int ic_linespace_one_selected_black = 2131232040;
    public static final int ic_linespace_one_selected_default = 2131232041;
    public static final int ic_linespace_one_selected_sepia = 2131232042;
    public static final int ic_linespace_one_unselected_black = 2131232043;
    public static final int ic_linespace_one_unselected_default = 2131232044;
    public static final int ic_linespace_one_unselected_sepia = 2131232045;
    /**
     * ic_selection_theme carries no theme suffix, unlike the _black, _sepia and _white fields that
     * follow it at 2131232345 to 2131232347.
     */
    public static final int ic_selection_theme = 2131232344;

    public static final int ic_selection_theme_black = 2131232345;
    public static final int ic_selection_theme_sepia = 2131232346;
    public static final int ic_selection_theme_white = 2131232347;
    public static final int ic_test_file = 2131232516;
    public static final int ic_theme_black = 2131232517;
    public static final int ic_theme_sepia = 2131232518;
    public static final int ic_theme_white = 2131232519;
    /**
     * The mojo_ fields give the black and white themes each a back, large_txt, progress,
     * progress_fill, small_txt and thumb drawable, but sepia only a thumb, so a sepia lookup for
     * the other five has no matching field.
     */
    public static final int mojo_black_theme_back = 2131232645;
    public static final int mojo_black_theme_large_txt = 2131232646;
    public static final int mojo_black_theme_progress = 2131232647;
    public static final int mojo_black_theme_progress_fill = 2131232648;
    public static final int mojo_black_theme_small_txt = 2131232649;
    public static final int mojo_black_theme_thumb = 2131232650;
    public static final int mojo_colormode_black = 2131232661;

    public static final int mojo_colormode_sepia = 2131232662;
    public static final int mojo_colormode_white = 2131232663;
    public static final int mojo_sepia_theme_thumb = 2131232688;
    public static final int mojo_white_theme_back = 2131232699;
    public static final int mojo_white_theme_large_txt = 2131232700;
    public static final int mojo_white_theme_progress = 2131232701;
    public static final int mojo_white_theme_progress_fill = 2131232702;
    public static final int mojo_white_theme_small_txt = 2131232703;
    public static final int mojo_white_theme_thumb = 2131232704;
    /**
     * The notification_ and notify_ fields form one run of twelve consecutive values, 2131232734
     * to 2131232745.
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
     * The two tooltip frames hold the highest values, 2131232928 and 2131232929, and close the
     * alphabetical order.
     */
    public static final int tooltip_frame_dark = 2131232928;
    public static final int tooltip_frame_light = 2131232929;
    /**
     * The only constructor is private and empty, so no instance can be made from outside and every
     * field is read through the class name.
     */
    private R$drawable() {
    }
}
