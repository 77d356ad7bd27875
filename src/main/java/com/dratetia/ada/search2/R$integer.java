/*
 * Holds one final, non-instantiable class of static final int constants set from literals. Java
 * compiles each reference to a field as its literal value, so a changed number only takes effect
 * in recompiled callers. It has no methods, no mutable state and no call order.
 */
package com.dratetia.ada.search2;

/**
 * Final with only static members, so callers read R$integer.name directly.
 */
public final class R$integer {
    /**
     * abc_config_activityDefaultDur (2131427328) and abc_config_activityShortDur (2131427329) are
     * adjacent, but the next field starts at 2131427334.
     */
    public static final int abc_config_activityDefaultDur = 2131427328;
    public static final int abc_config_activityShortDur = 2131427329;
    public static final int app_bar_elevation_anim_duration = 2131427334;
    public static final int bottom_sheet_slide_duration = 2131427363;
    public static final int cancel_button_image_alpha = 2131427364;
    public static final int config_tooltipAnimTime = 2131427370;
    public static final int design_snackbar_text_max_lines = 2131427376;
    public static final int design_tab_indicator_anim_duration_ms = 2131427377;
    public static final int hide_password_duration = 2131427379;
    public static final int mtrl_badge_max_character_count = 2131427384;
    public static final int mtrl_btn_anim_delay_ms = 2131427385;
    /**
     * The value code gets here is the literal 2131427386, not a small count. Used directly as
     * milliseconds, it would mean about 24.7 days (2131427386 / 86400000).
     */
    public static final int mtrl_btn_anim_duration_ms = 2131427386;
    public static final int mtrl_calendar_header_orientation = 2131427387;
    public static final int mtrl_calendar_selection_text_lines = 2131427388;
    public static final int mtrl_calendar_year_selector_span = 2131427389;
    public static final int mtrl_card_anim_delay_ms = 2131427390;
    public static final int mtrl_card_anim_duration_ms = 2131427391;
    public static final int mtrl_chip_anim_duration = 2131427392;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131427393;
    public static final int show_password_duration = 2131427407;
    /**
     * At 2131427408, this is the highest value in the class and still below the int maximum of
     * 2147483647.
     */
    public static final int status_bar_notification_info_maxnum = 2131427408;

    /**
     * The private constructor blocks instantiation, so only static access is possible.
     */
    private R$integer() {
    }
}
