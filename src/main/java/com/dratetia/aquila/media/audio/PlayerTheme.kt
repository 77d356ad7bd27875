/*
 * Maps each of three player colour schemes to a fixed set of Android resource ids, so choosing one
 * entry selects every colour and drawable at once. Every field holds an R resource id, not a
 * colour value, so it must be resolved through Resources or a Context before it is drawn. The
 * entries carry no behaviour and differ only in the ids they pass.
 */
package com.dratetia.aquila.media.audio

import com.dratetia.aquila.media.R

/**
 * All 21 arguments are positional Ints, so the compiler cannot catch two swapped ids, and each
 * entry must list its ids in exactly this order. Beta variants sit beside their plain
 * counterparts: play and pause icons, the three seekbar progress drawables and the two beta
 * buttons. tabletSeekbarThumb is a separate resource from seekbarThumb.
 */
enum class PlayerTheme(val backgroundColor: Int
                        ,val highlightColor:Int
                        ,val topCornerDrawable: Int
                        ,val textColor: Int
                        ,val playIcon: Int
                        ,val playBetaIcon: Int
                        ,val pauseIcon: Int
                        ,val pauseBetaIcon: Int
                        ,val speedBackground: Int
                        ,val iconColor: Int
                        ,val secondaryColor: Int
                        ,val accentColor: Int
                        ,val miniPlayerBorder :Int
                        ,val seekbarProgress: Int
                        ,val seekbarProgressBeta: Int
                        ,val seekbarProgressGlobalBeta: Int
                        ,val seekbarThumb: Int
                        ,val tabletSeekbarThumb: Int
                        ,val emptyViewTextColor: Int
                        ,val betaButton: Int
                        ,val globalBetaButton: Int){

  /**
   * LIGHT and SEPIA share the black icon colour, the dark grey secondary colour and the light teal
   * accent. SEPIA also reuses LIGHT's speed background, seekbar progress drawables and beta
   * buttons, so changing one of those light resources changes both themes. DARK uses platform
   * white for both its icon and secondary colours. LIGHT has its own empty-view text colour, while
   * SEPIA and DARK reuse their text colour.
   */
  LIGHT(R.color.aquila_theme_light
      ,R.color.aquila_theme_light_highlight
      ,R.drawable.top_corner_light
      ,R.color.aquila_theme_light_text
      ,R.drawable.ic_play_mojo_light_48dp
      ,R.drawable.ic_play_mojo_light_beta_48dp
      ,R.drawable.ic_pause_mojo_light_48dp
      ,R.drawable.ic_pause_mojo_light_beta_48dp
      ,R.drawable.bg_audio_player_variable_speed_mojo_light
      , android.R.color.black
      , R.color.aquila_dark_grey
      , R.color.aquila_teal_light
      ,R.drawable.mojo_mini_player_border_light
      ,R.drawable.audio_player_seekbar_progress_mojo_light
      ,R.drawable.audio_player_seekbar_progress_mojo_beta_light
      ,R.drawable.audio_player_seekbar_progress_global_app_beta_light
      ,R.drawable.ic_audio_seekbar_thumb_mojo_light
      ,R.drawable.ic_audio_tablet_seekbar_thumb_mojo_light
      ,R.color.mojo_empty_view_txt_color
      ,R.drawable.audio_player_beta_btn_mojo_light
      ,R.drawable.audio_player_beta_btn_global_app_light)
  ,SEPIA(R.color.aquila_theme_sepia
      ,R.color.aquila_theme_sepia_highlight
      ,R.drawable.top_corner_sepia
      , R.color.aquila_theme_sepia_text
      ,R.drawable.ic_play_mojo_sepia_48dp
      ,R.drawable.ic_play_mojo_sepia_beta_48dp
      ,R.drawable.ic_pause_mojo_sepia_48dp
      ,R.drawable.ic_pause_mojo_sepia_beta_48dp
      ,R.drawable.bg_audio_player_variable_speed_mojo_light
      ,android.R.color.black
      , R.color.aquila_dark_grey
      , R.color.aquila_teal_light
      ,R.drawable.mojo_mini_player_border_sepia
      ,R.drawable.audio_player_seekbar_progress_mojo_light
      , R.drawable.audio_player_seekbar_progress_mojo_beta_light
      , R.drawable.audio_player_seekbar_progress_global_app_beta_light
      ,R.drawable.ic_audio_seekbar_thumb_mojo_sepia
      ,R.drawable.ic_audio_tablet_seekbar_thumb_mojo_sepia
      ,R.color.aquila_theme_sepia_text
      ,R.drawable.audio_player_beta_btn_mojo_light
      ,R.drawable.audio_player_beta_btn_global_app_light)
  ,DARK(R.color.aquila_theme_dark
      ,R.color.aquila_theme_dark_highlight
      ,R.drawable.top_corner_dark
      , R.color.aquila_theme_dark_text
      ,R.drawable.ic_play_mojo_dark_48dp
      ,R.drawable.ic_play_mojo_dark_beta_48dp
      ,R.drawable.ic_pause_mojo_dark_48dp
      ,R.drawable.ic_pause_mojo_dark_beta_48dp
      ,R.drawable.bg_audio_player_variable_speed_mojo_dark
      ,android.R.color.white
      ,android.R.color.white
      ,R.color.aquila_teal_dark
      ,R.drawable.mojo_mini_player_border_dark
      ,R.drawable.audio_player_seekbar_progress_mojo_dark
      , R.drawable.audio_player_seekbar_progress_mojo_beta_dark
      , R.drawable.audio_player_seekbar_progress_global_app_beta_dark
      ,R.drawable.ic_audio_seekbar_thumb_mojo_dark
      ,R.drawable.ic_audio_tablet_seekbar_thumb_mojo_dark
      ,R.color.aquila_theme_dark_text
      ,R.drawable.audio_player_beta_btn_mojo_dark
      ,R.drawable.audio_player_beta_btn_global_app_dark)


}
