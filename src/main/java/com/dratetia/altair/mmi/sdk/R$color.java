/*
 * Maps each color resource name to a fixed int id, one public static final int per name, each
 * tagged with @ColorRes. Code that needs a color resource reads these ids through the class name.
 * The class holds no mutable state and no behaviour beyond these constants. Its private
 * constructor means it can never be instantiated. Every value is a positive literal, the values
 * rise strictly from the first field to the last, and no two fields share a value, so each id maps
 * back to exactly one name here.
 */
package com.dratetia.altair.mmi.sdk;

import androidx.annotation.ColorRes;

/**
 * Final with only static members. Being final stops subclassing, and the private constructor at
 * the end stops instantiation, so the fields are reached only as R$color.name. It holds 406
 * constants in total, one every three lines from the first annotation to the last.
 */
public final class R$color {
  @ColorRes
  public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
  
  @ColorRes
  public static final int abc_background_cache_hint_selector_material_light = 2131099649;
  
  @ColorRes
  public static final int abc_btn_colored_borderless_text_material = 2131099650;
  
  @ColorRes
  public static final int abc_btn_colored_text_material = 2131099651;
  
  @ColorRes
  public static final int abc_color_highlight_material = 2131099652;
  
  /**
   * The ids are not dense: abc_color_highlight_material is 2131099652 and this one is 2131099655,
   * a step of three. Neighbouring ids cannot be found by adding one, so look each one up by name.
   */
  @ColorRes
  public static final int abc_hint_foreground_material_dark = 2131099655;
  
  @ColorRes
  public static final int abc_hint_foreground_material_light = 2131099656;
  
  @ColorRes
  public static final int abc_primary_text_disable_only_material_dark = 2131099657;
  
  @ColorRes
  public static final int abc_primary_text_disable_only_material_light = 2131099658;
  
  @ColorRes
  public static final int abc_primary_text_material_dark = 2131099659;
  
  @ColorRes
  public static final int abc_primary_text_material_light = 2131099660;
  
  @ColorRes
  public static final int abc_search_url_text = 2131099661;
  
  @ColorRes
  public static final int abc_search_url_text_normal = 2131099662;
  
  @ColorRes
  public static final int abc_search_url_text_pressed = 2131099663;
  
  @ColorRes
  public static final int abc_search_url_text_selected = 2131099664;
  
  @ColorRes
  public static final int abc_secondary_text_material_dark = 2131099665;
  
  @ColorRes
  public static final int abc_secondary_text_material_light = 2131099666;
  
  @ColorRes
  public static final int abc_tint_btn_checkable = 2131099667;
  
  @ColorRes
  public static final int abc_tint_default = 2131099668;
  
  @ColorRes
  public static final int abc_tint_edittext = 2131099669;
  
  @ColorRes
  public static final int abc_tint_seek_thumb = 2131099670;
  
  @ColorRes
  public static final int abc_tint_spinner = 2131099671;
  
  @ColorRes
  public static final int abc_tint_switch_track = 2131099672;
  
  /**
   * Another gap: abc_tint_switch_track is 2131099672 and this value is 2131099675. The field order
   * still matches the order of the values, so sorted order and numeric order agree here.
   */
  @ColorRes
  public static final int accent_material_dark = 2131099675;
  
  @ColorRes
  public static final int accent_material_light = 2131099676;
  
  /**
   * The jump here is large, from 2131099676 to 2131099809, a difference of 133. "accent" sorts
   * before "androidx" because 'c' comes before 'n', and that order holds for the values too.
   */
  @ColorRes
  public static final int androidx_core_ripple_material_light = 2131099809;
  
  @ColorRes
  public static final int androidx_core_secondary_text_default_material_light = 2131099810;
  
  /**
   * The block of names sharing this prefix runs without a break from 2131099844 to 2131099887.
   * That makes 44 consecutive values for 44 fields, ending at aquila_white_gray. Inserting or
   * removing a name inside such a run would shift every later value, which is why the values are
   * never computed from position.
   */
  @ColorRes
  public static final int aquila_action_background_default = 2131099844;
  
  @ColorRes
  public static final int aquila_action_background_selected = 2131099845;
  
  @ColorRes
  public static final int aquila_activity_background = 2131099846;
  
  @ColorRes
  public static final int aquila_blue_action_background_default = 2131099847;
  
  @ColorRes
  public static final int aquila_blue_action_background_selected = 2131099848;
  
  @ColorRes
  public static final int aquila_concept_check_pin_ripple = 2131099849;
  
  @ColorRes
  public static final int aquila_concept_check_pin_solid = 2131099850;
  
  @ColorRes
  public static final int aquila_concept_check_pin_stroke = 2131099851;
  
  @ColorRes
  public static final int aquila_dark_grey = 2131099852;
  
  @ColorRes
  public static final int aquila_default_divider = 2131099853;
  
  /**
   * Light and dark variants sit next to each other because "dark" sorts before "light". Here that
   * gives 2131099854 and 2131099855. They are separate resources with distinct ids, so a caller
   * picks one explicitly.
   */
  @ColorRes
  public static final int aquila_global_app_theme_dark = 2131099854;
  
  @ColorRes
  public static final int aquila_global_app_theme_light = 2131099855;
  
  @ColorRes
  public static final int aquila_highlight = 2131099856;
  
  @ColorRes
  public static final int aquila_highlight_error = 2131099857;
  
  @ColorRes
  public static final int aquila_highlight_green = 2131099858;
  
  @ColorRes
  public static final int aquila_highlight_tint = 2131099859;
  
  @ColorRes
  public static final int aquila_indigo = 2131099860;
  
  @ColorRes
  public static final int aquila_med_grey = 2131099861;
  
  @ColorRes
  public static final int aquila_plum = 2131099862;
  
  @ColorRes
  public static final int aquila_progress_toolbar_complete = 2131099863;
  
  @ColorRes
  public static final int aquila_progress_toolbar_default = 2131099864;
  
  @ColorRes
  public static final int aquila_progress_toolbar_end = 2131099865;
  
  @ColorRes
  public static final int aquila_progress_toolbar_start = 2131099866;
  
  @ColorRes
  public static final int aquila_purple = 2131099867;
  
  @ColorRes
  public static final int aquila_ripple_color = 2131099868;
  
  @ColorRes
  public static final int aquila_scrim = 2131099869;
  
  @ColorRes
  public static final int aquila_teal_dark = 2131099870;
  
  @ColorRes
  public static final int aquila_teal_light = 2131099871;
  
  @ColorRes
  public static final int aquila_theme_dark = 2131099872;
  
  @ColorRes
  public static final int aquila_theme_dark_highlight = 2131099873;
  
  @ColorRes
  public static final int aquila_theme_dark_text = 2131099874;
  
  @ColorRes
  public static final int aquila_theme_light = 2131099875;
  
  @ColorRes
  public static final int aquila_theme_light_highlight = 2131099876;
  
  @ColorRes
  public static final int aquila_theme_light_text = 2131099877;
  
  @ColorRes
  public static final int aquila_theme_sepia = 2131099878;
  
  @ColorRes
  public static final int aquila_theme_sepia_emboss = 2131099879;
  
  @ColorRes
  public static final int aquila_theme_sepia_highlight = 2131099880;
  
  @ColorRes
  public static final int aquila_theme_sepia_text = 2131099881;
  
  @ColorRes
  public static final int aquila_tinted_white = 2131099882;
  
  @ColorRes
  public static final int aquila_video_question_submit_button = 2131099883;
  
  @ColorRes
  public static final int aquila_view_question_button_text = 2131099884;
  
  @ColorRes
  public static final int aquila_view_tool_tip_text = 2131099885;
  
  @ColorRes
  public static final int aquila_white = 2131099886;
  
  @ColorRes
  public static final int aquila_white_gray = 2131099887;
  
  /**
   * This block runs from 2131099907 to 2131099926: 20 values for 20 fields with no gap. A name
   * that is a prefix of a longer one sorts first, so audio_player_progress (2131099913) comes just
   * before audio_player_progress_line (2131099914).
   */
  @ColorRes
  public static final int audio_player_bg = 2131099907;
  
  @ColorRes
  public static final int audio_player_duration = 2131099908;
  
  @ColorRes
  public static final int audio_player_elapsed_time = 2131099909;
  
  @ColorRes
  public static final int audio_player_highlight = 2131099910;
  
  @ColorRes
  public static final int audio_player_playback_speed_purple_text = 2131099911;
  
  @ColorRes
  public static final int audio_player_playback_speed_text = 2131099912;
  
  @ColorRes
  public static final int audio_player_progress = 2131099913;
  
  @ColorRes
  public static final int audio_player_progress_line = 2131099914;
  
  /**
   * Sorting goes by character, and the name keeps its capital letter as written.
   * audio_player_seekBar_dark (2131099915) precedes audio_player_seekBar_light (2131099916), which
   * precedes audio_player_seekBar_light_amazon_polly (2131099917) by the prefix rule.
   */
  @ColorRes
  public static final int audio_player_seekBar_dark = 2131099915;
  
  @ColorRes
  public static final int audio_player_seekBar_light = 2131099916;
  
  @ColorRes
  public static final int audio_player_seekBar_light_amazon_polly = 2131099917;
  
  @ColorRes
  public static final int audio_player_text = 2131099918;
  
  @ColorRes
  public static final int audio_player_view_bg = 2131099919;
  
  @ColorRes
  public static final int audio_playlist_amazon_polly_highlighted_title = 2131099920;
  
  @ColorRes
  public static final int audio_playlist_bg_color = 2131099921;
  
  @ColorRes
  public static final int audio_playlist_divider = 2131099922;
  
  @ColorRes
  public static final int audio_playlist_highlighted_title = 2131099923;
  
  @ColorRes
  public static final int audio_playlist_title = 2131099924;
  
  @ColorRes
  public static final int audio_playlist_toggle_icon = 2131099925;
  
  @ColorRes
  public static final int audio_popover_divider_bg = 2131099926;
  
  @ColorRes
  public static final int background_floating_material_dark = 2131099939;
  
  @ColorRes
  public static final int background_floating_material_light = 2131099940;
  
  @ColorRes
  public static final int background_material_dark = 2131099941;
  
  @ColorRes
  public static final int background_material_light = 2131099942;
  
  /**
   * beta_audio_player_elapsed_time is 2131099944, a separate id from audio_player_elapsed_time at
   * 2131099909. Code using one does not pick up the other.
   */
  @ColorRes
  public static final int beta_audio_player_elapsed_time = 2131099944;
  
  @ColorRes
  public static final int bg_studytools_dashboard_item = 2131099947;
  
  @ColorRes
  public static final int bg_studytools_dashboard_item_default = 2131099948;
  
  @ColorRes
  public static final int bg_studytools_dashboard_item_disabled = 2131099949;
  
  @ColorRes
  public static final int bg_studytools_dashboard_item_pressed = 2131099950;
  
  @ColorRes
  public static final int bg_video_option_item = 2131099952;
  
  @ColorRes
  public static final int bright_foreground_disabled_material_dark = 2131099973;
  
  @ColorRes
  public static final int bright_foreground_disabled_material_light = 2131099974;
  
  @ColorRes
  public static final int bright_foreground_inverse_material_dark = 2131099975;
  
  @ColorRes
  public static final int bright_foreground_inverse_material_light = 2131099976;
  
  @ColorRes
  public static final int bright_foreground_material_dark = 2131099977;
  
  @ColorRes
  public static final int bright_foreground_material_light = 2131099978;
  
  @ColorRes
  public static final int button_material_dark = 2131099985;
  
  @ColorRes
  public static final int button_material_light = 2131099986;
  
  @ColorRes
  public static final int cardview_dark_background = 2131099992;
  
  @ColorRes
  public static final int cardview_light_background = 2131099993;
  
  @ColorRes
  public static final int cardview_shadow_end_color = 2131099994;
  
  @ColorRes
  public static final int cardview_shadow_start_color = 2131099995;
  
  @ColorRes
  public static final int chapter_header_background = 2131099998;
  
  @ColorRes
  public static final int checkbox_themeable_attribute_color = 2131099999;
  
  /**
   * From circle_progress at 2131100003 the next value, at common_google_signin_btn_text_dark, is
   * 2131100134. That is a gap of 131, so the gaps vary from one to several hundred.
   */
  @ColorRes
  public static final int circle_progress = 2131100003;
  
  /**
   * The names with this prefix take eleven consecutive values, 2131100134 through 2131100144. The
   * base name and its _default, _disabled, _focused and _pressed forms each get their own id.
   */
  @ColorRes
  public static final int common_google_signin_btn_text_dark = 2131100134;
  
  @ColorRes
  public static final int common_google_signin_btn_text_dark_default = 2131100135;
  
  @ColorRes
  public static final int common_google_signin_btn_text_dark_disabled = 2131100136;
  
  @ColorRes
  public static final int common_google_signin_btn_text_dark_focused = 2131100137;
  
  @ColorRes
  public static final int common_google_signin_btn_text_dark_pressed = 2131100138;
  
  @ColorRes
  public static final int common_google_signin_btn_text_light = 2131100139;
  
  @ColorRes
  public static final int common_google_signin_btn_text_light_default = 2131100140;
  
  @ColorRes
  public static final int common_google_signin_btn_text_light_disabled = 2131100141;
  
  @ColorRes
  public static final int common_google_signin_btn_text_light_focused = 2131100142;
  
  @ColorRes
  public static final int common_google_signin_btn_text_light_pressed = 2131100143;
  
  @ColorRes
  public static final int common_google_signin_btn_tint = 2131100144;
  
  /**
   * This block spans 2131100179 to 2131100216 with no gap: 38 values for 38 fields. The names
   * containing "_dark_default_" come before the plain "_default_" ones because 'a' sorts before
   * 'e' at the first point where "design_dark" and "design_default" differ.
   */
  @ColorRes
  public static final int design_bottom_navigation_shadow_color = 2131100179;
  
  @ColorRes
  public static final int design_box_stroke_color = 2131100180;
  
  @ColorRes
  public static final int design_dark_default_color_background = 2131100181;
  
  @ColorRes
  public static final int design_dark_default_color_error = 2131100182;
  
  @ColorRes
  public static final int design_dark_default_color_on_background = 2131100183;
  
  @ColorRes
  public static final int design_dark_default_color_on_error = 2131100184;
  
  @ColorRes
  public static final int design_dark_default_color_on_primary = 2131100185;
  
  @ColorRes
  public static final int design_dark_default_color_on_secondary = 2131100186;
  
  @ColorRes
  public static final int design_dark_default_color_on_surface = 2131100187;
  
  @ColorRes
  public static final int design_dark_default_color_primary = 2131100188;
  
  @ColorRes
  public static final int design_dark_default_color_primary_dark = 2131100189;
  
  @ColorRes
  public static final int design_dark_default_color_primary_variant = 2131100190;
  
  @ColorRes
  public static final int design_dark_default_color_secondary = 2131100191;
  
  @ColorRes
  public static final int design_dark_default_color_secondary_variant = 2131100192;
  
  @ColorRes
  public static final int design_dark_default_color_surface = 2131100193;
  
  @ColorRes
  public static final int design_default_color_background = 2131100194;
  
  @ColorRes
  public static final int design_default_color_error = 2131100195;
  
  @ColorRes
  public static final int design_default_color_on_background = 2131100196;
  
  @ColorRes
  public static final int design_default_color_on_error = 2131100197;
  
  @ColorRes
  public static final int design_default_color_on_primary = 2131100198;
  
  @ColorRes
  public static final int design_default_color_on_secondary = 2131100199;
  
  @ColorRes
  public static final int design_default_color_on_surface = 2131100200;
  
  @ColorRes
  public static final int design_default_color_primary = 2131100201;
  
  @ColorRes
  public static final int design_default_color_primary_dark = 2131100202;
  
  @ColorRes
  public static final int design_default_color_primary_variant = 2131100203;
  
  @ColorRes
  public static final int design_default_color_secondary = 2131100204;
  
  @ColorRes
  public static final int design_default_color_secondary_variant = 2131100205;
  
  @ColorRes
  public static final int design_default_color_surface = 2131100206;
  
  @ColorRes
  public static final int design_error = 2131100207;
  
  @ColorRes
  public static final int design_fab_shadow_end_color = 2131100208;
  
  @ColorRes
  public static final int design_fab_shadow_mid_color = 2131100209;
  
  @ColorRes
  public static final int design_fab_shadow_start_color = 2131100210;
  
  @ColorRes
  public static final int design_fab_stroke_end_inner_color = 2131100211;
  
  @ColorRes
  public static final int design_fab_stroke_end_outer_color = 2131100212;
  
  @ColorRes
  public static final int design_fab_stroke_top_inner_color = 2131100213;
  
  @ColorRes
  public static final int design_fab_stroke_top_outer_color = 2131100214;
  
  @ColorRes
  public static final int design_icon_tint = 2131100215;
  
  @ColorRes
  public static final int design_snackbar_background_color = 2131100216;
  
  /**
   * The run continues across a prefix change: design_snackbar_background_color is 2131100216 and
   * dim_foreground_disabled_material_dark is the very next value, 2131100217. A new name prefix
   * therefore does not always start at a gap.
   */
  @ColorRes
  public static final int dim_foreground_disabled_material_dark = 2131100217;
  
  @ColorRes
  public static final int dim_foreground_disabled_material_light = 2131100218;
  
  @ColorRes
  public static final int dim_foreground_material_dark = 2131100219;
  
  @ColorRes
  public static final int dim_foreground_material_light = 2131100220;
  
  @ColorRes
  public static final int error_color_material_dark = 2131100237;
  
  @ColorRes
  public static final int error_color_material_light = 2131100238;
  
  @ColorRes
  public static final int exo_edit_mode_background_color = 2131100240;
  
  /**
   * The fib_ (13 fields), flashcard_ (14 fields) and foreground_ (2 fields) names form one
   * unbroken run. It goes from 2131100263 to 2131100291, 29 values for 29 fields.
   */
  @ColorRes
  public static final int fib_answer_detail_text = 2131100263;
  
  @ColorRes
  public static final int fib_correct_bg_color = 2131100264;
  
  @ColorRes
  public static final int fib_default_bg_color = 2131100265;
  
  @ColorRes
  public static final int fib_default_card_bg_color = 2131100266;
  
  @ColorRes
  public static final int fib_default_image_color = 2131100267;
  
  @ColorRes
  public static final int fib_feedback_correct = 2131100268;
  
  @ColorRes
  public static final int fib_feedback_incorrect = 2131100269;
  
  @ColorRes
  public static final int fib_feedback_option_text = 2131100270;
  
  @ColorRes
  public static final int fib_feedback_option_title_description = 2131100271;
  
  @ColorRes
  public static final int fib_incorrect_bg_color = 2131100272;
  
  @ColorRes
  public static final int fib_question_detail_text = 2131100273;
  
  @ColorRes
  public static final int fib_select_one_text = 2131100274;
  
  @ColorRes
  public static final int fib_submit_highlight_color = 2131100275;
  
  @ColorRes
  public static final int flashcard_card_back_background = 2131100276;
  
  @ColorRes
  public static final int flashcard_card_back_text = 2131100277;
  
  @ColorRes
  public static final int flashcard_card_correct = 2131100278;
  
  @ColorRes
  public static final int flashcard_card_correct_btn_sepia = 2131100279;
  
  @ColorRes
  public static final int flashcard_card_front_text = 2131100280;
  
  @ColorRes
  public static final int flashcard_card_incorrect = 2131100281;
  
  @ColorRes
  public static final int flashcard_card_know_it_outline = 2131100282;
  
  @ColorRes
  public static final int flashcard_card_new_back_text = 2131100283;
  
  @ColorRes
  public static final int flashcard_card_new_front_text = 2131100284;
  
  @ColorRes
  public static final int flashcard_card_progress_dark = 2131100285;
  
  @ColorRes
  public static final int flashcard_card_progress_sepia = 2131100286;
  
  @ColorRes
  public static final int flashcard_card_subtitle_text_dark = 2131100287;
  
  @ColorRes
  public static final int flashcard_card_subtitle_text_light = 2131100288;
  
  @ColorRes
  public static final int flashcard_card_text_light = 2131100289;
  
  @ColorRes
  public static final int foreground_material_dark = 2131100290;
  
  @ColorRes
  public static final int foreground_material_light = 2131100291;
  
  @ColorRes
  public static final int gallery_lightbox_overlay_background = 2131100294;
  
  @ColorRes
  public static final int gallery_shutter_background = 2131100295;
  
  @ColorRes
  public static final int gallery_text = 2131100296;
  
  @ColorRes
  public static final int guided_example_divider = 2131100313;
  
  @ColorRes
  public static final int guided_example_scroll_up = 2131100314;
  
  @ColorRes
  public static final int guided_example_step_separator = 2131100315;
  
  @ColorRes
  public static final int guided_example_text = 2131100316;
  
  /**
   * highlight (2131100320) and highlighted_text_material_dark (2131100323) differ by three. The
   * shorter name sorts first because it is a prefix of the longer one.
   */
  @ColorRes
  public static final int highlight = 2131100320;
  
  @ColorRes
  public static final int highlighted_text_material_dark = 2131100323;
  
  @ColorRes
  public static final int highlighted_text_material_light = 2131100324;
  
  @ColorRes
  public static final int hotspot_white_alpha_85 = 2131100329;
  
  @ColorRes
  public static final int image_id_correct_answer_border_color = 2131100332;
  
  @ColorRes
  public static final int image_id_correct_choice_bg_color = 2131100333;
  
  @ColorRes
  public static final int image_id_default_card_bg_color = 2131100334;
  
  @ColorRes
  public static final int image_id_default_choice_bg_color = 2131100335;
  
  @ColorRes
  public static final int image_id_incorrect_choice_bg_color = 2131100336;
  
  @ColorRes
  public static final int image_id_question_text_color = 2131100337;
  
  @ColorRes
  public static final int image_id_selected_choice_bg_color = 2131100338;
  
  @ColorRes
  public static final int image_id_wrong_answer_border_color = 2131100339;
  
  @ColorRes
  public static final int image_viewer_caption_header = 2131100340;
  
  /**
   * The numbers in these names are compared as characters, not as amounts. material_grey_100 is
   * 2131100414, material_grey_300 is 2131100415 and material_grey_50 is 2131100416, so "50" lands
   * after "300" because '5' is greater than '3'. The step from material_blue_grey_950 (2131100410)
   * to material_deep_teal_200 (2131100412) skips one value.
   */
  @ColorRes
  public static final int material_blue_grey_800 = 2131100408;
  
  @ColorRes
  public static final int material_blue_grey_900 = 2131100409;
  
  @ColorRes
  public static final int material_blue_grey_950 = 2131100410;
  
  @ColorRes
  public static final int material_deep_teal_200 = 2131100412;
  
  @ColorRes
  public static final int material_deep_teal_500 = 2131100413;
  
  @ColorRes
  public static final int material_grey_100 = 2131100414;
  
  @ColorRes
  public static final int material_grey_300 = 2131100415;
  
  @ColorRes
  public static final int material_grey_50 = 2131100416;
  
  @ColorRes
  public static final int material_grey_600 = 2131100417;
  
  @ColorRes
  public static final int material_grey_800 = 2131100418;
  
  @ColorRes
  public static final int material_grey_850 = 2131100419;
  
  @ColorRes
  public static final int material_grey_900 = 2131100420;
  
  @ColorRes
  public static final int material_on_background_disabled = 2131100421;
  
  @ColorRes
  public static final int material_on_background_emphasis_high_type = 2131100422;
  
  @ColorRes
  public static final int material_on_background_emphasis_medium = 2131100423;
  
  @ColorRes
  public static final int material_on_primary_disabled = 2131100424;
  
  @ColorRes
  public static final int material_on_primary_emphasis_high_type = 2131100425;
  
  @ColorRes
  public static final int material_on_primary_emphasis_medium = 2131100426;
  
  @ColorRes
  public static final int material_on_surface_disabled = 2131100427;
  
  @ColorRes
  public static final int material_on_surface_emphasis_high_type = 2131100428;
  
  @ColorRes
  public static final int material_on_surface_emphasis_medium = 2131100429;
  
  /**
   * The four names with this prefix are far from consecutive: 2131100445, 2131100449, 2131100455
   * and 2131100458. Callers must not infer one from another.
   */
  @ColorRes
  public static final int mcq_attempts_left = 2131100445;
  
  @ColorRes
  public static final int mcq_choice_text = 2131100449;
  
  @ColorRes
  public static final int mcq_selected_choice_text = 2131100455;
  
  @ColorRes
  public static final int mcq_title = 2131100458;
  
  @ColorRes
  public static final int mmi_notification_background = 2131100461;
  
  @ColorRes
  public static final int mojo_audio_player_text = 2131100588;
  
  /**
   * mojo_empty_view_txt_color is 2131100641, 53 above mojo_audio_player_text at 2131100588. The
   * next field, at 2131101037, jumps a further 396.
   */
  @ColorRes
  public static final int mojo_empty_view_txt_color = 2131100641;
  
  /**
   * This run goes from 2131101037 to 2131101060 without a break. It then skips two values before
   * mtrl_fab_ripple_color (2131101063), and one more before mtrl_outlined_icon_tint (2131101073),
   * and ends at 2131101087.
   */
  @ColorRes
  public static final int mtrl_bottom_nav_colored_item_tint = 2131101037;
  
  @ColorRes
  public static final int mtrl_bottom_nav_colored_ripple_color = 2131101038;
  
  @ColorRes
  public static final int mtrl_bottom_nav_item_tint = 2131101039;
  
  @ColorRes
  public static final int mtrl_bottom_nav_ripple_color = 2131101040;
  
  @ColorRes
  public static final int mtrl_btn_bg_color_selector = 2131101041;
  
  @ColorRes
  public static final int mtrl_btn_ripple_color = 2131101042;
  
  @ColorRes
  public static final int mtrl_btn_stroke_color_selector = 2131101043;
  
  @ColorRes
  public static final int mtrl_btn_text_btn_bg_color_selector = 2131101044;
  
  @ColorRes
  public static final int mtrl_btn_text_btn_ripple_color = 2131101045;
  
  @ColorRes
  public static final int mtrl_btn_text_color_disabled = 2131101046;
  
  @ColorRes
  public static final int mtrl_btn_text_color_selector = 2131101047;
  
  @ColorRes
  public static final int mtrl_btn_transparent_bg_color = 2131101048;
  
  @ColorRes
  public static final int mtrl_calendar_item_stroke_color = 2131101049;
  
  @ColorRes
  public static final int mtrl_calendar_selected_range = 2131101050;
  
  @ColorRes
  public static final int mtrl_card_view_foreground = 2131101051;
  
  @ColorRes
  public static final int mtrl_card_view_ripple = 2131101052;
  
  @ColorRes
  public static final int mtrl_chip_background_color = 2131101053;
  
  @ColorRes
  public static final int mtrl_chip_close_icon_tint = 2131101054;
  
  @ColorRes
  public static final int mtrl_chip_surface_color = 2131101055;
  
  @ColorRes
  public static final int mtrl_chip_text_color = 2131101056;
  
  @ColorRes
  public static final int mtrl_choice_chip_background_color = 2131101057;
  
  @ColorRes
  public static final int mtrl_choice_chip_ripple_color = 2131101058;
  
  @ColorRes
  public static final int mtrl_choice_chip_text_color = 2131101059;
  
  @ColorRes
  public static final int mtrl_error = 2131101060;
  
  @ColorRes
  public static final int mtrl_fab_ripple_color = 2131101063;
  
  @ColorRes
  public static final int mtrl_filled_background_color = 2131101064;
  
  @ColorRes
  public static final int mtrl_filled_icon_tint = 2131101065;
  
  @ColorRes
  public static final int mtrl_filled_stroke_color = 2131101066;
  
  @ColorRes
  public static final int mtrl_indicator_text_color = 2131101067;
  
  @ColorRes
  public static final int mtrl_navigation_item_background_color = 2131101068;
  
  @ColorRes
  public static final int mtrl_navigation_item_icon_tint = 2131101069;
  
  @ColorRes
  public static final int mtrl_navigation_item_text_color = 2131101070;
  
  /**
   * mtrl_on_primary_text_btn_text_color_selector (2131101071) is the last value before the single
   * skipped value. mtrl_outlined_icon_tint, below it, is 2131101073.
   */
  @ColorRes
  public static final int mtrl_on_primary_text_btn_text_color_selector = 2131101071;
  
  @ColorRes
  public static final int mtrl_outlined_icon_tint = 2131101073;
  
  @ColorRes
  public static final int mtrl_outlined_stroke_color = 2131101074;
  
  @ColorRes
  public static final int mtrl_popupmenu_overlay_color = 2131101075;
  
  @ColorRes
  public static final int mtrl_scrim_color = 2131101076;
  
  @ColorRes
  public static final int mtrl_tabs_colored_ripple_color = 2131101077;
  
  @ColorRes
  public static final int mtrl_tabs_icon_color_selector = 2131101078;
  
  @ColorRes
  public static final int mtrl_tabs_icon_color_selector_colored = 2131101079;
  
  @ColorRes
  public static final int mtrl_tabs_legacy_text_color_selector = 2131101080;
  
  @ColorRes
  public static final int mtrl_tabs_ripple_color = 2131101081;
  
  @ColorRes
  public static final int mtrl_text_btn_text_color_selector = 2131101082;
  
  @ColorRes
  public static final int mtrl_textinput_default_box_stroke_color = 2131101083;
  
  @ColorRes
  public static final int mtrl_textinput_disabled_color = 2131101084;
  
  @ColorRes
  public static final int mtrl_textinput_filled_box_default_background_color = 2131101085;
  
  @ColorRes
  public static final int mtrl_textinput_focused_box_stroke_color = 2131101086;
  
  @ColorRes
  public static final int mtrl_textinput_hovered_box_stroke_color = 2131101087;
  
  @ColorRes
  public static final int notification_action_color_filter = 2131101119;
  
  @ColorRes
  public static final int notification_icon_bg_color = 2131101120;
  
  @ColorRes
  public static final int notification_material_background_media_default_color = 2131101121;
  
  /**
   * The eight names with this prefix fill 2131101141 through 2131101148, alternating dark and
   * light. For each prefix the _dark form comes first because "dark" sorts before "light".
   */
  @ColorRes
  public static final int primary_dark_material_dark = 2131101141;
  
  @ColorRes
  public static final int primary_dark_material_light = 2131101142;
  
  @ColorRes
  public static final int primary_material_dark = 2131101143;
  
  @ColorRes
  public static final int primary_material_light = 2131101144;
  
  @ColorRes
  public static final int primary_text_default_material_dark = 2131101145;
  
  @ColorRes
  public static final int primary_text_default_material_light = 2131101146;
  
  @ColorRes
  public static final int primary_text_disabled_material_dark = 2131101147;
  
  @ColorRes
  public static final int primary_text_disabled_material_light = 2131101148;
  
  @ColorRes
  public static final int progress_dialog_center_color = 2131101155;
  
  @ColorRes
  public static final int progress_dialog_end_color = 2131101156;
  
  @ColorRes
  public static final int progress_dialog_start_color = 2131101157;
  
  @ColorRes
  public static final int ripple_material_dark = 2131101181;
  
  @ColorRes
  public static final int ripple_material_light = 2131101182;
  
  @ColorRes
  public static final int secondary_text_default_material_dark = 2131101213;
  
  @ColorRes
  public static final int secondary_text_default_material_light = 2131101214;
  
  @ColorRes
  public static final int secondary_text_disabled_material_dark = 2131101215;
  
  @ColorRes
  public static final int secondary_text_disabled_material_light = 2131101216;
  
  @ColorRes
  public static final int seek_bar_background = 2131101217;
  
  @ColorRes
  public static final int seek_bar_progress = 2131101218;
  
  @ColorRes
  public static final int status_txt_color = 2131101233;
  
  @ColorRes
  public static final int step_indicator_background = 2131101234;
  
  /**
   * After step_indicator_background at 2131101234 the next value is 2131101716, a jump of 482.
   * From here the names with this prefix run without a gap to studytools_toolbar_text at
   * 2131101735.
   */
  @ColorRes
  public static final int studytools_dashboard_item_title = 2131101716;
  
  @ColorRes
  public static final int studytools_flashcard_card_back_background = 2131101717;
  
  @ColorRes
  public static final int studytools_flashcard_card_correct = 2131101718;
  
  @ColorRes
  public static final int studytools_flashcard_card_incorrect = 2131101719;
  
  @ColorRes
  public static final int studytools_flashcard_card_new_back_text = 2131101720;
  
  @ColorRes
  public static final int studytools_flashcard_card_new_front_background = 2131101721;
  
  @ColorRes
  public static final int studytools_flashcard_card_new_front_text = 2131101722;
  
  @ColorRes
  public static final int studytools_match_bonus_points_highlight = 2131101723;
  
  @ColorRes
  public static final int studytools_match_card_background_correct = 2131101724;
  
  @ColorRes
  public static final int studytools_match_card_background_default = 2131101725;
  
  @ColorRes
  public static final int studytools_match_card_background_incorrect = 2131101726;
  
  @ColorRes
  public static final int studytools_match_card_background_selected = 2131101727;
  
  @ColorRes
  public static final int studytools_match_card_outline_correct = 2131101728;
  
  @ColorRes
  public static final int studytools_match_card_outline_incorrect = 2131101729;
  
  @ColorRes
  public static final int studytools_match_card_outline_selected = 2131101730;
  
  @ColorRes
  public static final int studytools_match_points_highlight = 2131101731;
  
  @ColorRes
  public static final int studytools_match_text = 2131101732;
  
  @ColorRes
  public static final int studytools_saved_tab_text = 2131101733;
  
  @ColorRes
  public static final int studytools_text = 2131101734;
  
  @ColorRes
  public static final int studytools_toolbar_text = 2131101735;
  
  @ColorRes
  public static final int survey_choice_divider = 2131101736;
  
  @ColorRes
  public static final int survey_choice_text = 2131101737;
  
  @ColorRes
  public static final int survey_feedback_selected_choice_background = 2131101738;
  
  @ColorRes
  public static final int survey_selected_choice_text = 2131101739;
  
  /**
   * These six fields, 2131101740 to 2131101745, follow survey_selected_choice_text (2131101739)
   * directly. The run that started with the studytools_ names continues unbroken through here.
   */
  @ColorRes
  public static final int switch_thumb_disabled_material_dark = 2131101740;
  
  @ColorRes
  public static final int switch_thumb_disabled_material_light = 2131101741;
  
  @ColorRes
  public static final int switch_thumb_material_dark = 2131101742;
  
  @ColorRes
  public static final int switch_thumb_material_light = 2131101743;
  
  @ColorRes
  public static final int switch_thumb_normal_material_dark = 2131101744;
  
  @ColorRes
  public static final int switch_thumb_normal_material_light = 2131101745;
  
  @ColorRes
  public static final int test_mtrl_calendar_day = 2131101762;
  
  @ColorRes
  public static final int test_mtrl_calendar_day_selected = 2131101763;
  
  /**
   * Upper case sorts before underscore: 'I' is code 0x49 and '_' is 0x5F. So these textInput_
   * names (2131101765 to 2131101769) precede the text_input_ names (from 2131101772). Lower-case
   * textinput_hint_color, further down, follows text_video_mcq_question_button, because 'i' (0x69)
   * is greater than '_'.
   */
  @ColorRes
  public static final int textInput_correct = 2131101765;
  
  @ColorRes
  public static final int textInput_default_text = 2131101766;
  
  @ColorRes
  public static final int textInput_entry_background = 2131101767;
  
  /**
   * Three fields with similar names hold different ids: textInput_hint is 2131101768,
   * text_input_hint_text_color is 2131101776 and textinput_hint_color is 2131101787. A change to
   * one of these resources leaves the other two untouched.
   */
  @ColorRes
  public static final int textInput_hint = 2131101768;
  
  @ColorRes
  public static final int textInput_incorrect = 2131101769;
  
  @ColorRes
  public static final int text_input_answer_correct = 2131101772;
  
  @ColorRes
  public static final int text_input_answer_incorrect = 2131101773;
  
  @ColorRes
  public static final int text_input_answer_text = 2131101774;
  
  @ColorRes
  public static final int text_input_definition_text = 2131101775;
  
  @ColorRes
  public static final int text_input_hint_text_color = 2131101776;
  
  @ColorRes
  public static final int text_input_next_button = 2131101777;
  
  @ColorRes
  public static final int text_input_practice_more_text = 2131101778;
  
  @ColorRes
  public static final int text_input_skip = 2131101779;
  
  @ColorRes
  public static final int text_input_skip_button = 2131101780;
  
  @ColorRes
  public static final int text_video_mcq_question_button = 2131101786;
  
  /**
   * textinput_hint_color differs from textInput_hint only in case and suffix, yet it is
   * 2131101787, not 2131101768. Java names are case-sensitive, so both fields exist side by side.
   */
  @ColorRes
  public static final int textinput_hint_color = 2131101787;
  
  /**
   * Six consecutive values, 2131101792 to 2131101797, are followed by one skipped value.
   * timeline_title_background_active is therefore 2131101799, not 2131101798.
   */
  @ColorRes
  public static final int timeline_bullet = 2131101792;
  
  @ColorRes
  public static final int timeline_stroke = 2131101793;
  
  @ColorRes
  public static final int timeline_tabs_background = 2131101794;
  
  @ColorRes
  public static final int timeline_tabs_indicator = 2131101795;
  
  @ColorRes
  public static final int timeline_tabs_text = 2131101796;
  
  @ColorRes
  public static final int timeline_tabs_text_selected = 2131101797;
  
  @ColorRes
  public static final int timeline_title_background_active = 2131101799;
  
  @ColorRes
  public static final int timeline_title_background_inactive = 2131101800;
  
  /**
   * The names with this prefix take 18 consecutive values, 2131101802 through 2131101819, with the
   * match names before the mcq names because 'a' sorts before 'c'.
   */
  @ColorRes
  public static final int tinyquiz_launcher_item_background = 2131101802;
  
  @ColorRes
  public static final int tinyquiz_match_summary_done_button_bg = 2131101803;
  
  @ColorRes
  public static final int tinyquiz_match_summary_good_work_text = 2131101804;
  
  @ColorRes
  public static final int tinyquiz_match_summary_terms_practiced_text = 2131101805;
  
  @ColorRes
  public static final int tinyquiz_match_summary_total_count_text = 2131101806;
  
  @ColorRes
  public static final int tinyquiz_match_title_correct = 2131101807;
  
  @ColorRes
  public static final int tinyquiz_match_title_incorrect = 2131101808;
  
  @ColorRes
  public static final int tinyquiz_mcq_answer_text = 2131101809;
  
  @ColorRes
  public static final int tinyquiz_mcq_button_bg = 2131101810;
  
  @ColorRes
  public static final int tinyquiz_mcq_correct_answer = 2131101811;
  
  @ColorRes
  public static final int tinyquiz_mcq_incorrect_answer = 2131101812;
  
  @ColorRes
  public static final int tinyquiz_mcq_label = 2131101813;
  
  @ColorRes
  public static final int tinyquiz_mcq_practice_more_text = 2131101814;
  
  @ColorRes
  public static final int tinyquiz_mcq_question_text = 2131101815;
  
  @ColorRes
  public static final int tinyquiz_mcq_summary_good_work_text = 2131101816;
  
  @ColorRes
  public static final int tinyquiz_mcq_summary_return_to_content_text = 2131101817;
  
  @ColorRes
  public static final int tinyquiz_mcq_summary_terms_practiced_text = 2131101818;
  
  @ColorRes
  public static final int tinyquiz_mcq_view_bg = 2131101819;
  
  /**
   * toolbar_bg_color is 2131101835 and toolbar_txt_color is 2131101836. The two tooltip_background
   * names follow at 2131101837 and 2131101838, so the adjacent names stay in value order.
   */
  @ColorRes
  public static final int toolbar_bg_color = 2131101835;
  
  @ColorRes
  public static final int toolbar_txt_color = 2131101836;
  
  @ColorRes
  public static final int tooltip_background_dark = 2131101837;
  
  @ColorRes
  public static final int tooltip_background_light = 2131101838;
  
  @ColorRes
  public static final int translucent_toolbar_background = 2131101840;
  
  @ColorRes
  public static final int uca_animation_label = 2131101844;
  
  @ColorRes
  public static final int uca_progress_tint = 2131101845;
  
  /**
   * video_mcq_choice_text (2131101898) is a different id from mcq_choice_text (2131100449) above.
   * The shared suffix does not link the two resources.
   */
  @ColorRes
  public static final int video_mcq_choice_text = 2131101898;
  
  @ColorRes
  public static final int video_mcq_selected_choice_text = 2131101899;
  
  @ColorRes
  public static final int video_overlay = 2131101900;
  
  /**
   * This is the largest value in the class. With the smallest at 2131099648, the 406 fields spread
   * over a span of 2283 (2131101931 minus 2131099648). Every value is near Integer.MAX_VALUE
   * (2147483647), only 16381716 below it, so adding any two ids overflows int. Treat the ids as
   * opaque keys, not numbers to compute with.
   */
  @ColorRes
  public static final int white_toolbar_background = 2131101931;
  
  /**
   * The private, empty constructor blocks creating an instance with new from outside this class.
   * With no other constructor declared, this class is used only through its static fields.
   */
  private R$color() {}
}
