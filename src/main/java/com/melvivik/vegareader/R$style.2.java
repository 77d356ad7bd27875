/*
 * Gives each named style a fixed int value through public static final fields of a final class
 * that declares no methods, so other code reads them directly as R$style.Name. Every value is a
 * constant expression, so the Java compiler copies it into each class that uses it; after a value
 * changes here, those classes must be recompiled to see it. The values rise strictly in
 * declaration order from 2132019326 to 2132019594, so no two names share a value. All of them are
 * positive, so none equals 0.
 */
package com.melvivik.vegareader;

/**
 * Carries no instance state, and since no constructor is declared Java supplies a public
 * no-argument one. An object of this class therefore holds nothing, and every use goes through the
 * static fields. The class is final, so no subclass can add or hide names under it. Because each
 * field is a compile-time constant, it can appear as a switch case label or an annotation element.
 * Case labels in one switch must be distinct, which holds for any set of these names, since every
 * value differs.
 */
public final class R$style {
    /**
     * The thirteen Tdx_ names run from 2132019326 to 2132019338 with no gap. This value is also
     * the lowest one declared in the class.
     */
    public static final int Tdx_VideoMcq_QuestionCard = 2132019326;
    public static final int Tdx_VideoMcq_QuestionCard_Text = 2132019327;
    public static final int Tdx_VideoMcq_QuestionCard_Text_Button = 2132019328;
    public static final int Tdx_VideoMcq_QuestionCard_Text_Question = 2132019329;
    public static final int Tdx_VideoMcq_Summary = 2132019330;
    public static final int Tdx_VideoMcq_Summary_Hint = 2132019331;
    public static final int Tdx_VideoMcq_Summary_Question = 2132019332;
    public static final int Tdx_VideoMcq_Summary_Selection = 2132019333;
    public static final int Tdx_VideoMcq_Summary_Selection_Correct = 2132019334;
    public static final int Tdx_VideoMcq_Summary_Time = 2132019335;
    /**
     * The three Tdx_VideoPlayer names take 2132019336, 2132019337 and 2132019338. The next
     * declared value is 2132019340 on the Test_ line below, so 2132019339 belongs to no name here.
     * As a result, Tdx_VideoPlayer_Controller_Button + 1 does not equal any constant in this
     * class. Code that steps through styles by adding 1 would therefore reach an undeclared value
     * at this point.
     */
    public static final int Tdx_VideoPlayer = 2132019336;
    public static final int Tdx_VideoPlayer_Controller = 2132019337;
    public static final int Tdx_VideoPlayer_Controller_Button = 2132019338;
    /**
     * The five Test_ names hold 2132019340 through 2132019344 without a gap. The following six
     * LineHeight names then carry on directly from 2132019345.
     */
    public static final int Test_ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2132019340;
    public static final int Test_Theme_MaterialComponents_MaterialCalendar = 2132019341;
    public static final int Test_Widget_MaterialComponents_MaterialCalendar = 2132019342;
    public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day = 2132019343;
    public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day_Selected = 2132019344;
    /**
     * Across the LineHeight names, TestStyleWithLineHeight is 2132019345 and
     * TestThemeWithLineHeight is 2132019349. The two differ by 4, so one cannot be found from the
     * other by a fixed offset. Each constant has to be named directly.
     */
    public static final int TestStyleWithLineHeight = 2132019345;
    public static final int TestStyleWithLineHeightAppearance = 2132019346;
    public static final int TestStyleWithThemeLineHeightAttribute = 2132019347;
    public static final int TestStyleWithoutLineHeight = 2132019348;
    public static final int TestThemeWithLineHeight = 2132019349;
    public static final int TestThemeWithLineHeightDisabled = 2132019350;
    /**
     * Text and its seven size variants fill 2132019351 through 2132019358. Value order follows
     * name order, not size. Text_ExtraExtraLarge is 2132019352 and Text_ExtraExtraSmall is
     * 2132019353, so comparing two of these ints says nothing about which size is larger.
     */
    public static final int Text = 2132019351;
    public static final int Text_ExtraExtraLarge = 2132019352;
    public static final int Text_ExtraExtraSmall = 2132019353;
    public static final int Text_ExtraLarge = 2132019354;
    public static final int Text_ExtraSmall = 2132019355;
    public static final int Text_Large = 2132019356;
    public static final int Text_Medium = 2132019357;
    public static final int Text_Small = 2132019358;
    /**
     * The TextAppearance_ block starts at 2132019360. Text_Small just above is 2132019358, so
     * 2132019359 is absent. From here the values rise by exactly 1 on each line, through
     * TextAppearance_MaterialComponents_Tooltip at 2132019445.
     */
    public static final int TextAppearance_AppCompat = 2132019360;
    public static final int TextAppearance_AppCompat_Body1 = 2132019361;
    public static final int TextAppearance_AppCompat_Body2 = 2132019362;
    public static final int TextAppearance_AppCompat_Button = 2132019363;
    public static final int TextAppearance_AppCompat_Caption = 2132019364;
    public static final int TextAppearance_AppCompat_Display1 = 2132019365;
    public static final int TextAppearance_AppCompat_Display2 = 2132019366;
    public static final int TextAppearance_AppCompat_Display3 = 2132019367;
    public static final int TextAppearance_AppCompat_Display4 = 2132019368;
    public static final int TextAppearance_AppCompat_Headline = 2132019369;
    /**
     * Some _Inverse names sit one above their base name, for example
     * TextAppearance_AppCompat_Large at 2132019371 and Large_Inverse at 2132019372. This is not a
     * rule. TextAppearance_AppCompat_Menu is 2132019379, and 2132019380 belongs to
     * SearchResult_Subtitle, which has no Inverse form. Each variant has to be looked up by its
     * own name.
     */
    public static final int TextAppearance_AppCompat_Inverse = 2132019370;
    public static final int TextAppearance_AppCompat_Large = 2132019371;
    public static final int TextAppearance_AppCompat_Large_Inverse = 2132019372;
    /**
     * The Light_SearchResult pair holds 2132019373 and 2132019374. The plain SearchResult pair
     * further down holds 2132019380 and 2132019381. These are four separate values, so choosing
     * the Light form changes the int that is passed on.
     */
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2132019373;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2132019374;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2132019375;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2132019376;
    public static final int TextAppearance_AppCompat_Medium = 2132019377;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2132019378;
    public static final int TextAppearance_AppCompat_Menu = 2132019379;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2132019380;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2132019381;
    public static final int TextAppearance_AppCompat_Small = 2132019382;
    public static final int TextAppearance_AppCompat_Small_Inverse = 2132019383;
    public static final int TextAppearance_AppCompat_Subhead = 2132019384;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2132019385;
    public static final int TextAppearance_AppCompat_Title = 2132019386;
    public static final int TextAppearance_AppCompat_Title_Inverse = 2132019387;
    public static final int TextAppearance_AppCompat_Tooltip = 2132019388;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2132019389;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2132019390;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2132019391;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2132019392;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2132019393;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2132019394;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2132019395;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2132019396;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2132019397;
    public static final int TextAppearance_AppCompat_Widget_Button = 2132019398;
    public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2132019399;
    public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2132019400;
    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2132019401;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2132019402;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2132019403;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2132019404;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2132019405;
    public static final int TextAppearance_AppCompat_Widget_Switch = 2132019406;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2132019407;
    /**
     * The ten TextAppearance_Compat_Notification names take 2132019408 through 2132019417. A
     * _Media suffix follows its base only for some of them: Info is 2132019409 and Info_Media is
     * 2132019410. Notification_Media at 2132019413 stands on its own, between Line2_Media and
     * Time.
     */
    public static final int TextAppearance_Compat_Notification = 2132019408;
    public static final int TextAppearance_Compat_Notification_Info = 2132019409;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2132019410;
    public static final int TextAppearance_Compat_Notification_Line2 = 2132019411;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2132019412;
    public static final int TextAppearance_Compat_Notification_Media = 2132019413;
    public static final int TextAppearance_Compat_Notification_Time = 2132019414;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2132019415;
    public static final int TextAppearance_Compat_Notification_Title = 2132019416;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2132019417;
    /**
     * The eleven TextAppearance_Design names run from 2132019418 through 2132019428 with no gap.
     * TextAppearance_Design_Counter_Overflow at 2132019420 is a value of its own, not one derived
     * from Counter at 2132019419.
     */
    public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2132019418;
    public static final int TextAppearance_Design_Counter = 2132019419;
    public static final int TextAppearance_Design_Counter_Overflow = 2132019420;
    public static final int TextAppearance_Design_Error = 2132019421;
    public static final int TextAppearance_Design_HelperText = 2132019422;
    public static final int TextAppearance_Design_Hint = 2132019423;
    public static final int TextAppearance_Design_Placeholder = 2132019424;
    public static final int TextAppearance_Design_Prefix = 2132019425;
    public static final int TextAppearance_Design_Snackbar_Message = 2132019426;
    public static final int TextAppearance_Design_Suffix = 2132019427;
    public static final int TextAppearance_Design_Tab = 2132019428;
    /**
     * The seventeen TextAppearance_MaterialComponents names hold 2132019429 through 2132019445.
     * Headline1 to Headline6 are consecutive, 2132019435 to 2132019440, so here the headline
     * number plus 2132019434 gives the value. That arithmetic is true only inside this run and
     * holds for no other block.
     */
    public static final int TextAppearance_MaterialComponents_Badge = 2132019429;
    public static final int TextAppearance_MaterialComponents_Body1 = 2132019430;
    public static final int TextAppearance_MaterialComponents_Body2 = 2132019431;
    public static final int TextAppearance_MaterialComponents_Button = 2132019432;
    public static final int TextAppearance_MaterialComponents_Caption = 2132019433;
    public static final int TextAppearance_MaterialComponents_Chip = 2132019434;
    public static final int TextAppearance_MaterialComponents_Headline1 = 2132019435;
    public static final int TextAppearance_MaterialComponents_Headline2 = 2132019436;
    public static final int TextAppearance_MaterialComponents_Headline3 = 2132019437;
    public static final int TextAppearance_MaterialComponents_Headline4 = 2132019438;
    public static final int TextAppearance_MaterialComponents_Headline5 = 2132019439;
    public static final int TextAppearance_MaterialComponents_Headline6 = 2132019440;
    public static final int TextAppearance_MaterialComponents_Overline = 2132019441;
    public static final int TextAppearance_MaterialComponents_Subtitle1 = 2132019442;
    public static final int TextAppearance_MaterialComponents_Subtitle2 = 2132019443;
    public static final int TextAppearance_MaterialComponents_TimePicker_Title = 2132019444;
    public static final int TextAppearance_MaterialComponents_Tooltip = 2132019445;
    /**
     * These three TextAppearance_Widget names take 2132019447 through 2132019449. A missing value
     * sits on each side: 2132019446 before and 2132019450 after. A range check from 2132019445 to
     * 2132019451 would therefore meet two values that no name here holds.
     */
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2132019447;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2132019448;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2132019449;
    /**
     * The seventy-eight Theme_ names run from 2132019451 through 2132019528 with no gap. Since
     * these constants are copied into calling classes, renumbering here has no effect on a class
     * that is not rebuilt.
     */
    public static final int Theme_AppCompat = 2132019451;
    public static final int Theme_AppCompat_CompactMenu = 2132019452;
    public static final int Theme_AppCompat_DayNight = 2132019453;
    public static final int Theme_AppCompat_DayNight_DarkActionBar = 2132019454;
    public static final int Theme_AppCompat_DayNight_Dialog = 2132019455;
    public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2132019456;
    public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2132019457;
    public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2132019458;
    public static final int Theme_AppCompat_DayNight_NoActionBar = 2132019459;
    public static final int Theme_AppCompat_Dialog = 2132019460;
    public static final int Theme_AppCompat_Dialog_Alert = 2132019461;
    public static final int Theme_AppCompat_Dialog_MinWidth = 2132019462;
    public static final int Theme_AppCompat_DialogWhenLarge = 2132019463;
    public static final int Theme_AppCompat_Empty = 2132019464;
    public static final int Theme_AppCompat_Light = 2132019465;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2132019466;
    public static final int Theme_AppCompat_Light_Dialog = 2132019467;
    public static final int Theme_AppCompat_Light_Dialog_Alert = 2132019468;
    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2132019469;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2132019470;
    public static final int Theme_AppCompat_Light_NoActionBar = 2132019471;
    public static final int Theme_AppCompat_NoActionBar = 2132019472;
    public static final int Theme_AppCompat_Translucent = 2132019473;
    public static final int Theme_Design = 2132019474;
    public static final int Theme_Design_BottomSheetDialog = 2132019475;
    public static final int Theme_Design_Light = 2132019476;
    public static final int Theme_Design_Light_BottomSheetDialog = 2132019477;
    public static final int Theme_Design_Light_NoActionBar = 2132019478;
    public static final int Theme_Design_NoActionBar = 2132019479;
    public static final int Theme_MaterialComponents = 2132019480;
    public static final int Theme_MaterialComponents_BottomSheetDialog = 2132019481;
    public static final int Theme_MaterialComponents_Bridge = 2132019482;
    public static final int Theme_MaterialComponents_CompactMenu = 2132019483;
    public static final int Theme_MaterialComponents_DayNight = 2132019484;
    public static final int Theme_MaterialComponents_DayNight_BottomSheetDialog = 2132019485;
    public static final int Theme_MaterialComponents_DayNight_Bridge = 2132019486;
    public static final int Theme_MaterialComponents_DayNight_DarkActionBar = 2132019487;
    public static final int Theme_MaterialComponents_DayNight_DarkActionBar_Bridge = 2132019488;
    public static final int Theme_MaterialComponents_DayNight_Dialog = 2132019489;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Alert = 2132019490;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Alert_Bridge = 2132019491;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Bridge = 2132019492;
    public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize = 2132019493;
    public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize_Bridge = 2132019494;
    public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth = 2132019495;
    public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth_Bridge = 2132019496;
    public static final int Theme_MaterialComponents_DayNight_DialogWhenLarge = 2132019497;
    public static final int Theme_MaterialComponents_DayNight_NoActionBar = 2132019498;
    public static final int Theme_MaterialComponents_DayNight_NoActionBar_Bridge = 2132019499;
    /**
     * The _Bridge forms sit at no fixed distance from their base name.
     * Theme_MaterialComponents_Dialog is 2132019500 and Dialog_Bridge is 2132019503, which is 3
     * apart. Dialog_Alert is 2132019501 and Dialog_Alert_Bridge is 2132019502, which is 1 apart.
     */
    public static final int Theme_MaterialComponents_Dialog = 2132019500;
    public static final int Theme_MaterialComponents_Dialog_Alert = 2132019501;
    public static final int Theme_MaterialComponents_Dialog_Alert_Bridge = 2132019502;
    public static final int Theme_MaterialComponents_Dialog_Bridge = 2132019503;
    public static final int Theme_MaterialComponents_Dialog_FixedSize = 2132019504;
    public static final int Theme_MaterialComponents_Dialog_FixedSize_Bridge = 2132019505;
    public static final int Theme_MaterialComponents_Dialog_MinWidth = 2132019506;
    public static final int Theme_MaterialComponents_Dialog_MinWidth_Bridge = 2132019507;
    public static final int Theme_MaterialComponents_DialogWhenLarge = 2132019508;
    public static final int Theme_MaterialComponents_Light = 2132019509;
    public static final int Theme_MaterialComponents_Light_BarSize = 2132019510;
    public static final int Theme_MaterialComponents_Light_BottomSheetDialog = 2132019511;
    public static final int Theme_MaterialComponents_Light_Bridge = 2132019512;
    public static final int Theme_MaterialComponents_Light_DarkActionBar = 2132019513;
    public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132019514;
    public static final int Theme_MaterialComponents_Light_Dialog = 2132019515;
    public static final int Theme_MaterialComponents_Light_Dialog_Alert = 2132019516;
    public static final int Theme_MaterialComponents_Light_Dialog_Alert_Bridge = 2132019517;
    public static final int Theme_MaterialComponents_Light_Dialog_Bridge = 2132019518;
    public static final int Theme_MaterialComponents_Light_Dialog_FixedSize = 2132019519;
    public static final int Theme_MaterialComponents_Light_Dialog_FixedSize_Bridge = 2132019520;
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth = 2132019521;
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth_Bridge = 2132019522;
    public static final int Theme_MaterialComponents_Light_DialogWhenLarge = 2132019523;
    public static final int Theme_MaterialComponents_Light_LargeTouch = 2132019524;
    public static final int Theme_MaterialComponents_Light_NoActionBar = 2132019525;
    public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 2132019526;
    public static final int Theme_MaterialComponents_NoActionBar = 2132019527;
    public static final int Theme_MaterialComponents_NoActionBar_Bridge = 2132019528;
    /**
     * ThemeOverlay_AppCompat starts at 2132019532. The last Theme_ value is 2132019528, so
     * 2132019529, 2132019530 and 2132019531 are not used here. Counting all gaps in the class, 262
     * names cover a span of 269 values with 7 missing.
     */
    public static final int ThemeOverlay_AppCompat = 2132019532;
    public static final int ThemeOverlay_AppCompat_ActionBar = 2132019533;
    public static final int ThemeOverlay_AppCompat_Dark = 2132019534;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2132019535;
    public static final int ThemeOverlay_AppCompat_DayNight = 2132019536;
    public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 2132019537;
    public static final int ThemeOverlay_AppCompat_Dialog = 2132019538;
    public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2132019539;
    public static final int ThemeOverlay_AppCompat_Light = 2132019540;
    /**
     * ThemeOverlay_Design_TextInputEditText at 2132019541 and
     * ThemeOverlay_MaterialComponents_TextInputEditText at 2132019572 have similar names but hold
     * different ints. Using one in place of the other picks another style without any compile
     * error.
     */
    public static final int ThemeOverlay_Design_TextInputEditText = 2132019541;
    public static final int ThemeOverlay_MaterialComponents = 2132019542;
    public static final int ThemeOverlay_MaterialComponents_ActionBar = 2132019543;
    public static final int ThemeOverlay_MaterialComponents_ActionBar_Primary = 2132019544;
    public static final int ThemeOverlay_MaterialComponents_ActionBar_Surface = 2132019545;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView = 2132019546;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox = 2132019547;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2132019548;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2132019549;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2132019550;
    public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Primary = 2132019551;
    public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Surface = 2132019552;
    public static final int ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132019553;
    public static final int ThemeOverlay_MaterialComponents_Dark = 2132019554;
    public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 2132019555;
    public static final int ThemeOverlay_MaterialComponents_DayNight_BottomSheetDialog = 2132019556;
    public static final int ThemeOverlay_MaterialComponents_Dialog = 2132019557;
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 2132019558;
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 2132019559;
    public static final int ThemeOverlay_MaterialComponents_Light = 2132019560;
    public static final int ThemeOverlay_MaterialComponents_Light_BottomSheetDialog = 2132019561;
    public static final int ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 2132019562;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132019563;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered = 2132019564;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date = 2132019565;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Calendar = 2132019566;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text = 2132019567;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text_Day = 2132019568;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Spinner = 2132019569;
    public static final int ThemeOverlay_MaterialComponents_MaterialCalendar = 2132019570;
    public static final int ThemeOverlay_MaterialComponents_MaterialCalendar_Fullscreen = 2132019571;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 2132019572;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 2132019573;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 2132019574;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 2132019575;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2132019576;
    public static final int ThemeOverlay_MaterialComponents_TimePicker = 2132019577;
    public static final int ThemeOverlay_MaterialComponents_TimePicker_Display = 2132019578;
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Primary = 2132019579;
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Surface = 2132019580;
    /**
     * ThemeOverlayColorAccentRed at 2132019581 comes straight after
     * ThemeOverlay_MaterialComponents_Toolbar_Surface at 2132019580. It has no underscore after
     * ThemeOverlay, unlike the forty-nine names above it.
     */
    public static final int ThemeOverlayColorAccentRed = 2132019581;
    /**
     * The three TinyQuizMcq names take 2132019582 through 2132019584. They carry on without a gap
     * into the toolbar names that follow.
     */
    public static final int TinyQuizMcqAnswerImage = 2132019582;
    public static final int TinyQuizMcqAnswerText = 2132019583;
    public static final int TinyQuizMcqQuestionText = 2132019584;
    /**
     * ToolBarStyle at 2132019585 and ToolbarStyle at 2132019586 differ only in the case of one
     * letter. Java treats them as two distinct fields, so a typo between them still compiles and
     * silently picks the other value.
     */
    public static final int ToolBarStyle = 2132019585;
    public static final int ToolbarStyle = 2132019586;
    public static final int ToolbarStyleDashboard = 2132019587;
    public static final int ToolbarStyleFilter = 2132019588;
    public static final int ToolbarTheme = 2132019589;
    public static final int ToolbarTitleTextAppearance = 2132019590;
    /**
     * The four Tooltip names hold 2132019591 through 2132019594. TooltipNormal and
     * TooltipNormalDispose are separate values, 2132019593 and 2132019594.
     */
    public static final int TooltipElastic = 2132019591;
    public static final int TooltipFade = 2132019592;
    public static final int TooltipNormal = 2132019593;
    /**
     * 2132019594 is the highest value declared. It lies 15464053 below Integer.MAX_VALUE,
     * 2147483647, so adding more than that to any constant here overflows int.
     */
    public static final int TooltipNormalDispose = 2132019594;
}
