/*
 * Holds int identifiers for Android styles and themes in the R-class convention, one public static
 * final int per style name, for code to pass wherever the framework expects a style resource id.
 * Most constants get their values in their declarations, so they are compile-time constants whose
 * numbers are embedded in every class compiled against them. The five chapter-opener and
 * page-number constants are instead assigned in the static initializer, so readers fetch them from
 * this class at run time, and the JVM initializes the class on the first such read. The class has
 * no other state and cannot be instantiated, so every use is a static field read and there is no
 * call order to respect.
 */
package com.dratetia.altair.sdk;

/**
 * Final with only static members, so it is never subclassed and code reads values as R$style.Name.
 * Declaration order follows the names, not the numbers, so a value cannot be inferred from its
 * neighbours and a new entry's position says nothing about its number.
 */
public final class R$style {
    /**
     * ChapterOpenerNumber through PageNumberDarkMode are blank finals with no initializer here;
     * they get their numbers only in the static block below. Because they are not constant
     * variables, their values are not embedded in callers, they cannot be switch case labels or
     * annotation values, and each read goes through this class. Each one must be assigned exactly
     * once in that block or the class does not compile.
     */
    public final static int ChapterOpenerNumber;
    public final static int ChapterOpenerSubTitle;
    public final static int ChapterOpenerTitle;
    public final static int PageNumber;
    public final static int PageNumberDarkMode;
    /**
     * From here on every field carries its value in its declaration, making it a compile-time
     * constant: a class compiled against it holds the literal number itself, so editing a value
     * here has no effect on that class until it is recompiled. These names follow Android style
     * names with the dots written as underscores.
     */
    public final static int Theme_MaterialComponents_Dialog = 2132019500;
    /**
     * Listed second but numbered after the Dialog_ entries: it is 2132019508, while Dialog_Alert
     * through Dialog_MinWidth_Bridge below run from 2132019501 to 2132019507, so position in the
     * list does not give numeric order.
     */
    public final static int Theme_MaterialComponents_DialogWhenLarge = 2132019508;
    public final static int Theme_MaterialComponents_Dialog_Alert = 2132019501;
    public final static int Theme_MaterialComponents_Dialog_Alert_Bridge = 2132019502;
    public final static int Theme_MaterialComponents_Dialog_Bridge = 2132019503;
    public final static int Theme_MaterialComponents_Dialog_FixedSize = 2132019504;
    public final static int Theme_MaterialComponents_Dialog_FixedSize_Bridge = 2132019505;
    public final static int Theme_MaterialComponents_Dialog_MinWidth = 2132019506;
    public final static int Theme_MaterialComponents_Dialog_MinWidth_Bridge = 2132019507;
    public final static int Theme_MaterialComponents_Light = 2132019509;
    public final static int Theme_MaterialComponents_Light_BarSize = 2132019510;
    public final static int Theme_MaterialComponents_Light_BottomSheetDialog = 2132019511;
    public final static int Theme_MaterialComponents_Light_Bridge = 2132019512;
    public final static int Theme_MaterialComponents_Light_DarkActionBar = 2132019513;
    public final static int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132019514;
    /**
     * The Light dialog styles repeat that pattern: Light_Dialog is 2132019515, its underscore
     * variants take 2132019516 to 2132019522, and Light_DialogWhenLarge, listed before them, holds
     * 2132019523.
     */
    public final static int Theme_MaterialComponents_Light_Dialog = 2132019515;
    public final static int Theme_MaterialComponents_Light_DialogWhenLarge = 2132019523;
    public final static int Theme_MaterialComponents_Light_Dialog_Alert = 2132019516;
    public final static int Theme_MaterialComponents_Light_Dialog_Alert_Bridge = 2132019517;
    public final static int Theme_MaterialComponents_Light_Dialog_Bridge = 2132019518;
    public final static int Theme_MaterialComponents_Light_Dialog_FixedSize = 2132019519;
    public final static int Theme_MaterialComponents_Light_Dialog_FixedSize_Bridge = 2132019520;
    public final static int Theme_MaterialComponents_Light_Dialog_MinWidth = 2132019521;
    public final static int Theme_MaterialComponents_Light_Dialog_MinWidth_Bridge = 2132019522;
    public final static int Theme_MaterialComponents_Light_LargeTouch = 2132019524;
    public final static int Theme_MaterialComponents_Light_NoActionBar = 2132019525;
    public final static int Theme_MaterialComponents_Light_NoActionBar_Bridge = 2132019526;
    public final static int Theme_MaterialComponents_NoActionBar = 2132019527;
    public final static int Theme_MaterialComponents_NoActionBar_Bridge = 2132019528;
    /**
     * Numbers are not contiguous across groups: the previous entry is 2132019528 and this one
     * jumps to 2132019582, so consecutive numbering between neighbours cannot be assumed.
     */
    public final static int TinyQuizMcqAnswerImage = 2132019582;
    public final static int TinyQuizMcqAnswerText = 2132019583;
    public final static int TinyQuizMcqQuestionText = 2132019584;
    public final static int ToolBarStyle = 2132019585;
    public final static int ToolbarTitleTextAppearance = 2132019590;
    public final static int TooltipElastic = 2132019591;
    public final static int TooltipFade = 2132019592;
    public final static int TooltipNormal = 2132019593;
    public final static int TooltipNormalDispose = 2132019594;
    public final static int TooltipOvershoot = 2132019595;
    public final static int TrigonometryKeyboardAngleTextViewGrey = 2132019596;
    public final static int TrigonometryKeyboardTextViewGrey = 2132019597;
    public final static int UL_numeroUno = 2132019598;
    /**
     * The AppCompat widget styles start at 2132019605, and within this group values mostly rise in
     * declaration order, with the exception at ButtonBar below.
     */
    public final static int Widget_AppCompat_ActionBar = 2132019605;
    public final static int Widget_AppCompat_ActionBar_Solid = 2132019606;
    public final static int Widget_AppCompat_ActionBar_TabBar = 2132019607;
    public final static int Widget_AppCompat_ActionBar_TabText = 2132019608;
    public final static int Widget_AppCompat_ActionBar_TabView = 2132019609;
    public final static int Widget_AppCompat_ActionButton = 2132019610;
    public final static int Widget_AppCompat_ActionButton_CloseMode = 2132019611;
    public final static int Widget_AppCompat_ActionButton_Overflow = 2132019612;
    public final static int Widget_AppCompat_ActionMode = 2132019613;
    public final static int Widget_AppCompat_ActivityChooserView = 2132019614;
    public final static int Widget_AppCompat_AutoCompleteTextView = 2132019615;
    public final static int Widget_AppCompat_Button = 2132019616;
    /**
     * ButtonBar and ButtonBar_AlertDialog take 2132019622 and 2132019623 even though they are
     * listed before Button_Borderless (2132019617) through Button_Small (2132019621).
     */
    public final static int Widget_AppCompat_ButtonBar = 2132019622;
    public final static int Widget_AppCompat_ButtonBar_AlertDialog = 2132019623;
    public final static int Widget_AppCompat_Button_Borderless = 2132019617;
    public final static int Widget_AppCompat_Button_Borderless_Colored = 2132019618;
    public final static int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2132019619;
    public final static int Widget_AppCompat_Button_Colored = 2132019620;
    public final static int Widget_AppCompat_Button_Small = 2132019621;
    public final static int Widget_AppCompat_CompoundButton_CheckBox = 2132019624;
    public final static int Widget_AppCompat_CompoundButton_RadioButton = 2132019625;
    public final static int Widget_AppCompat_CompoundButton_Switch = 2132019626;
    public final static int Widget_AppCompat_DrawerArrowToggle = 2132019627;
    public final static int Widget_AppCompat_DropDownItem_Spinner = 2132019628;
    public final static int Widget_AppCompat_EditText = 2132019629;
    public final static int Widget_AppCompat_ImageButton = 2132019630;
    public final static int Widget_AppCompat_Light_ActionBar = 2132019631;
    public final static int Widget_AppCompat_Light_ActionBar_Solid = 2132019632;
    public final static int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2132019633;
    public final static int Widget_AppCompat_Light_ActionBar_TabBar = 2132019634;
    public final static int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2132019635;
    public final static int Widget_AppCompat_Light_ActionBar_TabText = 2132019636;
    public final static int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2132019637;
    public final static int Widget_AppCompat_Light_ActionBar_TabView = 2132019638;
    public final static int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2132019639;
    public final static int Widget_AppCompat_Light_ActionButton = 2132019640;
    public final static int Widget_AppCompat_Light_ActionButton_CloseMode = 2132019641;
    public final static int Widget_AppCompat_Light_ActionButton_Overflow = 2132019642;
    public final static int Widget_AppCompat_Light_ActionMode_Inverse = 2132019643;
    public final static int Widget_AppCompat_Light_ActivityChooserView = 2132019644;
    public final static int Widget_AppCompat_Light_AutoCompleteTextView = 2132019645;
    public final static int Widget_AppCompat_Light_DropDownItem_Spinner = 2132019646;
    public final static int Widget_AppCompat_Light_ListPopupWindow = 2132019647;
    public final static int Widget_AppCompat_Light_ListView_DropDown = 2132019648;
    public final static int Widget_AppCompat_Light_PopupMenu = 2132019649;
    public final static int Widget_AppCompat_Light_PopupMenu_Overflow = 2132019650;
    public final static int Widget_AppCompat_Light_SearchView = 2132019651;
    public final static int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2132019652;
    public final static int Widget_AppCompat_ListMenuView = 2132019653;
    public final static int Widget_AppCompat_ListPopupWindow = 2132019654;
    public final static int Widget_AppCompat_ListView = 2132019655;
    public final static int Widget_AppCompat_ListView_DropDown = 2132019656;
    public final static int Widget_AppCompat_ListView_Menu = 2132019657;
    public final static int Widget_AppCompat_PopupMenu = 2132019658;
    public final static int Widget_AppCompat_PopupMenu_Overflow = 2132019659;
    public final static int Widget_AppCompat_PopupWindow = 2132019660;
    public final static int Widget_AppCompat_ProgressBar = 2132019661;
    public final static int Widget_AppCompat_ProgressBar_Horizontal = 2132019662;
    public final static int Widget_AppCompat_RatingBar = 2132019663;
    public final static int Widget_AppCompat_RatingBar_Indicator = 2132019664;
    public final static int Widget_AppCompat_RatingBar_Small = 2132019665;
    public final static int Widget_AppCompat_SearchView = 2132019666;
    public final static int Widget_AppCompat_SearchView_ActionBar = 2132019667;
    public final static int Widget_AppCompat_SeekBar = 2132019668;
    public final static int Widget_AppCompat_SeekBar_Discrete = 2132019669;
    public final static int Widget_AppCompat_Spinner = 2132019670;
    public final static int Widget_AppCompat_Spinner_DropDown = 2132019671;
    public final static int Widget_AppCompat_Spinner_DropDown_ActionBar = 2132019672;
    public final static int Widget_AppCompat_Spinner_Underlined = 2132019673;
    public final static int Widget_AppCompat_TextView = 2132019674;
    public final static int Widget_AppCompat_TextView_SpinnerItem = 2132019675;
    public final static int Widget_AppCompat_Toolbar = 2132019676;
    public final static int Widget_AppCompat_Toolbar_Button_Navigation = 2132019677;
    /**
     * The AppTheme action bar entries continue without a gap after
     * Widget_AppCompat_Toolbar_Button_Navigation (2132019677), taking 2132019678 to 2132019680.
     */
    public final static int Widget_AppTheme_ActionBar = 2132019678;
    public final static int Widget_AppTheme_ActionBar_Black = 2132019679;
    public final static int Widget_AppTheme_ActionBar_White = 2132019680;
    public final static int Widget_Compat_NotificationActionContainer = 2132019681;
    public final static int Widget_Compat_NotificationActionText = 2132019682;
    /**
     * The Compat and Design entries run one by one from 2132019681 up to TextInputLayout at
     * 2132019694.
     */
    public final static int Widget_Design_AppBarLayout = 2132019683;
    public final static int Widget_Design_BottomNavigationView = 2132019684;
    public final static int Widget_Design_BottomSheet_Modal = 2132019685;
    public final static int Widget_Design_CollapsingToolbar = 2132019686;
    public final static int Widget_Design_FloatingActionButton = 2132019687;
    public final static int Widget_Design_MultilineCollapsingToolbar = 2132019688;
    public final static int Widget_Design_NavigationView = 2132019689;
    public final static int Widget_Design_ScrimInsetsFrameLayout = 2132019690;
    public final static int Widget_Design_Snackbar = 2132019691;
    public final static int Widget_Design_TabLayout = 2132019692;
    public final static int Widget_Design_TextInputEditText = 2132019693;
    public final static int Widget_Design_TextInputLayout = 2132019694;
    /**
     * The MaterialComponents widget styles start at 2132019695 and end with Tooltip at 2132019808,
     * with gaps on the way, for example from ChipGroup (2132019733) to CompoundButton_CheckBox
     * (2132019739).
     */
    public final static int Widget_MaterialComponents_ActionBar_Primary = 2132019695;
    public final static int Widget_MaterialComponents_ActionBar_PrimarySurface = 2132019696;
    public final static int Widget_MaterialComponents_ActionBar_Solid = 2132019697;
    public final static int Widget_MaterialComponents_ActionBar_Surface = 2132019698;
    public final static int Widget_MaterialComponents_AppBarLayout_Primary = 2132019699;
    public final static int Widget_MaterialComponents_AppBarLayout_PrimarySurface = 2132019700;
    public final static int Widget_MaterialComponents_AppBarLayout_Surface = 2132019701;
    public final static int Widget_MaterialComponents_AutoCompleteTextView_FilledBox = 2132019702;
    public final static int Widget_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2132019703;
    public final static int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2132019704;
    public final static int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2132019705;
    public final static int Widget_MaterialComponents_Badge = 2132019706;
    public final static int Widget_MaterialComponents_BottomAppBar = 2132019707;
    public final static int Widget_MaterialComponents_BottomAppBar_Colored = 2132019708;
    public final static int Widget_MaterialComponents_BottomAppBar_PrimarySurface = 2132019709;
    public final static int Widget_MaterialComponents_BottomNavigationView = 2132019710;
    public final static int Widget_MaterialComponents_BottomNavigationView_Colored = 2132019711;
    public final static int Widget_MaterialComponents_BottomNavigationView_PrimarySurface = 2132019712;
    public final static int Widget_MaterialComponents_BottomSheet = 2132019713;
    public final static int Widget_MaterialComponents_BottomSheet_Modal = 2132019714;
    public final static int Widget_MaterialComponents_Button = 2132019715;
    public final static int Widget_MaterialComponents_Button_Icon = 2132019716;
    public final static int Widget_MaterialComponents_Button_OutlinedButton = 2132019717;
    public final static int Widget_MaterialComponents_Button_OutlinedButton_Icon = 2132019718;
    public final static int Widget_MaterialComponents_Button_TextButton = 2132019719;
    public final static int Widget_MaterialComponents_Button_TextButton_Dialog = 2132019720;
    public final static int Widget_MaterialComponents_Button_TextButton_Dialog_Flush = 2132019721;
    public final static int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 2132019722;
    public final static int Widget_MaterialComponents_Button_TextButton_Icon = 2132019723;
    public final static int Widget_MaterialComponents_Button_TextButton_Snackbar = 2132019724;
    public final static int Widget_MaterialComponents_Button_UnelevatedButton = 2132019725;
    public final static int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 2132019726;
    public final static int Widget_MaterialComponents_CardView = 2132019727;
    public final static int Widget_MaterialComponents_CheckedTextView = 2132019728;
    public final static int Widget_MaterialComponents_Chip_Action = 2132019729;
    public final static int Widget_MaterialComponents_Chip_Choice = 2132019730;
    public final static int Widget_MaterialComponents_Chip_Entry = 2132019731;
    public final static int Widget_MaterialComponents_Chip_Filter = 2132019732;
    public final static int Widget_MaterialComponents_ChipGroup = 2132019733;
    public final static int Widget_MaterialComponents_CompoundButton_CheckBox = 2132019739;
    public final static int Widget_MaterialComponents_CompoundButton_RadioButton = 2132019740;
    public final static int Widget_MaterialComponents_CompoundButton_Switch = 2132019741;
    public final static int Widget_MaterialComponents_ExtendedFloatingActionButton = 2132019742;
    public final static int Widget_MaterialComponents_ExtendedFloatingActionButton_Icon = 2132019743;
    public final static int Widget_MaterialComponents_FloatingActionButton = 2132019744;
    public final static int Widget_MaterialComponents_Light_ActionBar_Solid = 2132019745;
    /**
     * Another gap: Light_ActionBar_Solid is 2132019745 and MaterialButtonToggleGroup is
     * 2132019747, and no field of this class holds 2132019746.
     */
    public final static int Widget_MaterialComponents_MaterialButtonToggleGroup = 2132019747;
    public final static int Widget_MaterialComponents_MaterialCalendar = 2132019748;
    public final static int Widget_MaterialComponents_MaterialCalendar_Day = 2132019749;
    /**
     * DayTextView (2132019753) is listed before Day_Invalid, Day_Selected and Day_Today
     * (2132019750 to 2132019752), another place where list order and numeric order differ.
     */
    public final static int Widget_MaterialComponents_MaterialCalendar_DayTextView = 2132019753;
    public final static int Widget_MaterialComponents_MaterialCalendar_Day_Invalid = 2132019750;
    public final static int Widget_MaterialComponents_MaterialCalendar_Day_Selected = 2132019751;
    public final static int Widget_MaterialComponents_MaterialCalendar_Day_Today = 2132019752;
    public final static int Widget_MaterialComponents_MaterialCalendar_Fullscreen = 2132019754;
    public final static int Widget_MaterialComponents_MaterialCalendar_HeaderConfirmButton = 2132019756;
    public final static int Widget_MaterialComponents_MaterialCalendar_HeaderDivider = 2132019757;
    public final static int Widget_MaterialComponents_MaterialCalendar_HeaderLayout = 2132019758;
    public final static int Widget_MaterialComponents_MaterialCalendar_HeaderSelection = 2132019759;
    public final static int Widget_MaterialComponents_MaterialCalendar_HeaderSelection_Fullscreen = 2132019760;
    public final static int Widget_MaterialComponents_MaterialCalendar_HeaderTitle = 2132019761;
    public final static int Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 2132019762;
    public final static int Widget_MaterialComponents_MaterialCalendar_Item = 2132019763;
    /**
     * Item is 2132019763 and Year is 2132019766, and no field of this class holds either number in
     * between.
     */
    public final static int Widget_MaterialComponents_MaterialCalendar_Year = 2132019766;
    public final static int Widget_MaterialComponents_MaterialCalendar_Year_Selected = 2132019767;
    public final static int Widget_MaterialComponents_MaterialCalendar_Year_Today = 2132019768;
    public final static int Widget_MaterialComponents_NavigationView = 2132019770;
    public final static int Widget_MaterialComponents_PopupMenu = 2132019771;
    public final static int Widget_MaterialComponents_PopupMenu_ContextMenu = 2132019772;
    public final static int Widget_MaterialComponents_PopupMenu_ListPopupWindow = 2132019773;
    public final static int Widget_MaterialComponents_PopupMenu_Overflow = 2132019774;
    public final static int Widget_MaterialComponents_ShapeableImageView = 2132019776;
    public final static int Widget_MaterialComponents_Slider = 2132019777;
    public final static int Widget_MaterialComponents_Snackbar = 2132019778;
    public final static int Widget_MaterialComponents_Snackbar_FullWidth = 2132019779;
    public final static int Widget_MaterialComponents_Snackbar_TextView = 2132019780;
    public final static int Widget_MaterialComponents_TabLayout = 2132019781;
    public final static int Widget_MaterialComponents_TabLayout_Colored = 2132019782;
    public final static int Widget_MaterialComponents_TabLayout_PrimarySurface = 2132019783;
    public final static int Widget_MaterialComponents_TextInputEditText_FilledBox = 2132019784;
    public final static int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 2132019785;
    public final static int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 2132019786;
    public final static int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2132019787;
    public final static int Widget_MaterialComponents_TextInputLayout_FilledBox = 2132019788;
    public final static int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 2132019789;
    public final static int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 2132019790;
    public final static int Widget_MaterialComponents_TextInputLayout_FilledBox_ExposedDropdownMenu = 2132019791;
    public final static int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 2132019792;
    public final static int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 2132019793;
    public final static int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 2132019794;
    public final static int Widget_MaterialComponents_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 2132019795;
    public final static int Widget_MaterialComponents_TextView = 2132019796;
    /**
     * Toolbar jumps from TextView at 2132019796 to 2132019804, again leaving numbers that no field
     * here uses.
     */
    public final static int Widget_MaterialComponents_Toolbar = 2132019804;
    public final static int Widget_MaterialComponents_Toolbar_Primary = 2132019805;
    public final static int Widget_MaterialComponents_Toolbar_PrimarySurface = 2132019806;
    public final static int Widget_MaterialComponents_Toolbar_Surface = 2132019807;
    public final static int Widget_MaterialComponents_Tooltip = 2132019808;
    public final static int Widget_Support_CoordinatorLayout = 2132019813;
    public final static int WriterEditText = 2132019814;
    /**
     * From aside onward names start with a lowercase letter; they come after every capitalised
     * name in the list and hold the highest numbers in the class, 2132019815 to 2132019883.
     */
    public final static int aside = 2132019815;
    public final static int cite_assessment_launcher_btn = 2132019819;
    public final static int cite_figure_btn = 2132019820;
    public final static int codeCompileButton = 2132019824;
    public final static int feedbackSwitchTextAppearance = 2132019830;
    /**
     * The journal_ entries take four consecutive numbers, 2132019840 to 2132019843, in the same
     * instructor, question, submitted_date, title order that the writing_view_ entries use at
     * 2132019880 to 2132019883.
     */
    public final static int journal_instructor = 2132019840;
    public final static int journal_question = 2132019841;
    public final static int journal_submitted_date = 2132019842;
    public final static int journal_title = 2132019843;
    public final static int matching_action_button = 2132019847;
    public final static int popup_text_label = 2132019851;
    public final static int popup_text_value = 2132019852;
    public final static int progress_bar_style = 2132019855;
    /**
     * The four record_ entries are also numbered consecutively, from 2132019856 to 2132019859.
     */
    public final static int record_audio_description = 2132019856;
    public final static int record_audio_title = 2132019857;
    public final static int record_save_text = 2132019858;
    public final static int record_timer = 2132019859;
    public final static int writing_view_instructor = 2132019880;
    public final static int writing_view_question = 2132019881;
    public final static int writing_view_submitted_date = 2132019882;
    /**
     * The largest value in the class, 2132019883, is still below Integer.MAX_VALUE (2147483647),
     * so every constant here is a positive int.
     */
    public final static int writing_view_title = 2132019883;

    static {
        // Assigns the five blank finals declared at the top. Their numbers, 2132017682 to
        // 2132018965, are all below the smallest inline value (2132019500). Because they are set
        // here rather than in the declarations, a caller reading ChapterOpenerNumber gets the
        // value this class holds at run time, not a copy embedded when the caller was compiled.
        ChapterOpenerNumber = 2132017682;
        ChapterOpenerSubTitle = 2132017683;
        ChapterOpenerTitle = 2132017684;
        // PageNumber and PageNumberDarkMode are adjacent numbers, 2132018964 and 2132018965, just
        // as the three ChapterOpener values above are consecutive from 2132017682.
        PageNumber = 2132018964;
        PageNumberDarkMode = 2132018965;
    }

    /**
     * Private and empty, so the class cannot be instantiated from outside and callers use only its
     * static fields.
     */
    private R$style() {}
}
