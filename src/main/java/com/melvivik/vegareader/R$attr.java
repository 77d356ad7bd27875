/*
 * Holds integer identifiers, one per named attribute, which other code reads in place of the
 * names. Each member is a public static final int field set from an integer literal. The only
 * constructor is private and is never called, so the class is used only through its name and holds
 * no state that can change at run time. Because each field is a compile-time constant, javac
 * copies its value into any class that reads it, so callers have no initialization order to
 * respect. The values run from 2130968576 at the top to 2130970249 at the bottom, all positive and
 * all well inside the int range.
 */
package com.melvivik.vegareader;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated from outside. Its fields are read through the class name, as in R$attr.action, and
 * no object of this type is needed for that.
 */
public final class R$attr {
  /**
   * Private and empty, so only code inside this class could call it, and nothing here does.
   * Without it, Java would add a default constructor with the class's own public access, letting
   * any code create instances that hold nothing.
   */
  private R$attr() {}

  /**
   * Lowest value in the listing. In hex, 2130968576 is 0x7F040000. Under the usual Android
   * resource id layout, the top byte holds the package, the next byte holds the type, and the low
   * 16 bits number the entry, so this field's entry part is 0.
   */
  public static final int action = 2130968576;

  /**
   * One above action: 2130968577 is 0x7F040001. The low 16 bits move from 0 to 1 while the upper
   * half, 0x7F04, stays the same. A value already taken by another field here would make the two
   * identical to any code that compares or switches on them.
   */
  public static final int actionBarDivider = 2130968577;

  /**
   * Neither this value nor any other in the listing is zero or negative, so a caller that uses 0
   * to mean "no attribute" cannot mistake 0 for one of these fields.
   */
  public static final int actionBarItemBackground = 2130968578;

  public static final int actionBarPopupTheme = 2130968579;

  /**
   * This is a constant variable: static, final, primitive and set from a literal. A class that
   * reads actionBarSize therefore gets the number 2130968580 compiled into its own bytecode, and
   * editing the literal here only affects classes recompiled afterward.
   */
  public static final int actionBarSize = 2130968580;

  public static final int actionBarSplitStyle = 2130968581;

  public static final int actionBarStyle = 2130968582;

  public static final int actionBarTabBarStyle = 2130968583;

  public static final int actionBarTabStyle = 2130968584;

  public static final int actionBarTabTextStyle = 2130968585;

  /**
   * Similar names in this stretch, such as actionBarTheme here and actionBarWidgetTheme below,
   * hold separate numbers (2130968586 and 2130968588). Nothing in the class links one field to
   * another by name.
   */
  public static final int actionBarTheme = 2130968586;

  public static final int actionBarTitle = 2130968587;

  public static final int actionBarWidgetTheme = 2130968588;

  public static final int actionButtonStyle = 2130968589;

  public static final int actionDropDownStyle = 2130968590;

  public static final int actionLayout = 2130968591;

  public static final int actionMenuTextAppearance = 2130968592;

  public static final int actionMenuTextColor = 2130968593;

  public static final int actionModeBackground = 2130968594;

  public static final int actionModeCloseButtonStyle = 2130968595;

  public static final int actionModeCloseDrawable = 2130968596;

  public static final int actionModeCopyDrawable = 2130968597;

  public static final int actionModeCutDrawable = 2130968598;

  public static final int actionModeFindDrawable = 2130968599;

  public static final int actionModePasteDrawable = 2130968600;

  public static final int actionModePopupWindowStyle = 2130968601;

  public static final int actionModeSelectAllDrawable = 2130968602;

  public static final int actionModeShareDrawable = 2130968603;

  public static final int actionModeSplitBackground = 2130968604;

  public static final int actionModeStyle = 2130968605;

  public static final int actionModeWebSearchDrawable = 2130968606;

  public static final int actionOverflowButtonStyle = 2130968607;

  public static final int actionOverflowMenuStyle = 2130968608;

  public static final int actionProviderClass = 2130968609;

  public static final int actionTextColorAlpha = 2130968610;

  public static final int actionViewClass = 2130968611;

  /**
   * A short, general name like active still maps to exactly one number, 2130968612. A lookup by
   * name has to match the spelling exactly, including case.
   */
  public static final int active = 2130968612;

  public static final int activityChooserViewStyle = 2130968613;

  public static final int ad_marker_color = 2130968614;

  public static final int ad_marker_width = 2130968615;

  public static final int alertDialogButtonGroupStyle = 2130968616;

  public static final int alertDialogCenterButtons = 2130968617;

  public static final int alertDialogStyle = 2130968618;

  public static final int alertDialogTheme = 2130968619;

  public static final int alignContent = 2130968620;

  public static final int alignItems = 2130968621;

  public static final int allowStacking = 2130968622;

  public static final int alpha = 2130968623;

  public static final int alphabeticModifiers = 2130968624;

  public static final int altSrc = 2130968625;

  public static final int animate_relativeTo = 2130968626;

  public static final int animationMode = 2130968627;

  public static final int appBarLayoutStyle = 2130968628;

  public static final int applyMotionScene = 2130968629;

  /**
   * Here the step between neighbours is larger. applyMotionScene above is 2130968629 (entry 0x35),
   * and arcMode is 2130968705 (entry 0x81), a difference of 76 rather than 1. No field here is
   * defined in terms of another, so one id cannot be derived from another by adding an offset.
   */
  public static final int arcMode = 2130968705;

  /**
   * Another step larger than one: 2130968720 minus arcMode's 2130968705 gives 15. From argType
   * onward the values rise by one again for a long run.
   */
  public static final int argType = 2130968720;

  public static final int arrowDrawable = 2130968721;

  public static final int arrowEnabled = 2130968722;

  public static final int arrowHeadLength = 2130968723;

  public static final int arrowHeight = 2130968724;

  public static final int arrowShaftLength = 2130968725;

  public static final int arrowWidth = 2130968726;

  /**
   * The 79 fields from here through assessmentVocabWrongAnswer take the consecutive values
   * 2130968727 to 2130968805. The difference is 78, plus one for the first value, which gives 79.
   * The spelling "Centre" in this name is part of the identifier and must be written exactly that
   * way.
   */
  public static final int assessmentAlertPrimaryButtonCentreBackgroundColor = 2130968727;

  public static final int assessmentAlertPrimaryButtonEndBackgroundColor = 2130968728;

  public static final int assessmentAlertPrimaryButtonStartBackgroundColor = 2130968729;

  public static final int assessmentAlertPrimaryButtonTextColor = 2130968730;

  public static final int assessmentAlertSecondaryButtonBackgroundColor = 2130968731;

  public static final int assessmentAlertSecondaryButtonTextColor = 2130968732;

  public static final int assessmentCodeCompileOutputBgColor = 2130968733;

  public static final int assessmentCodeCompilerMessageBg = 2130968734;

  public static final int assessmentCodeInputBgColor = 2130968735;

  public static final int assessmentCodeInputEditorBgColor = 2130968736;

  public static final int assessmentCodeInputHintColor = 2130968737;

  public static final int assessmentCodeInputLineHighlightedColor = 2130968738;

  public static final int assessmentCodeInputLineNumberBgColor = 2130968739;

  public static final int assessmentCodeInputLineNumberHighlightedColor = 2130968740;

  public static final int assessmentCodeInputLineNumberTextColor = 2130968741;

  public static final int assessmentMatchingBottomSheetBackground = 2130968742;

  public static final int assessmentMatchingBottomSheetIcon = 2130968743;

  public static final int assessmentMatchingChoiceBinBgColor = 2130968744;

  public static final int assessmentMatchingChoiceNavigationIconColor = 2130968745;

  public static final int assessmentMatchingCorrectAnswerTableBorderColor = 2130968746;

  public static final int assessmentMatchingFeedbackCardBgColor = 2130968747;

  public static final int assessmentMatchingFeedbackCardHeaderBgColor = 2130968748;

  public static final int assessmentMatchingFeedbackCorrectIcon = 2130968749;

  public static final int assessmentMatchingFeedbackTextColor = 2130968750;

  public static final int assessmentMatchingFeedbackTitleColor = 2130968751;

  public static final int assessmentMatchingFeedbackWrongIcon = 2130968752;

  public static final int assessmentMatchingPageIndicatorFillColor = 2130968753;

  public static final int assessmentMatchingPageIndicatorPageColor = 2130968754;

  public static final int assessmentMatchingQuestionCardBgColor = 2130968755;

  public static final int assessmentMatchingQuestionTableBorderColor = 2130968756;

  public static final int assessmentMatchingSelectedChoiceBinBgColor = 2130968757;

  public static final int assessmentMatchingWrongAnswerTableBorderColor = 2130968758;

  public static final int assessmentMultiPartBackgroundImage = 2130968759;

  public static final int assessmentMultiPartPlaceHolderColor = 2130968760;

  public static final int assessmentPrimaryButtonDisabledBackgroundColor = 2130968761;

  public static final int assessmentPrimaryButtonDisabledTextColor = 2130968762;

  public static final int assessmentPrimaryButtonEnabledBackgroundColor = 2130968763;

  public static final int assessmentPrimaryButtonEnabledPressedTextColor = 2130968764;

  public static final int assessmentPrimaryButtonPressedBackgroundColor = 2130968765;

  public static final int assessmentSecondaryButtonDisabledBackgroundColor = 2130968766;

  public static final int assessmentSecondaryButtonDisabledTextColor = 2130968767;

  public static final int assessmentSecondaryButtonEnabledBackgroundColor = 2130968768;

  public static final int assessmentSecondaryButtonEnabledTextColor = 2130968769;

  public static final int assessmentSharedWritingHintColor = 2130968770;

  public static final int assessmentShowAnswerButtonBackgroundColor = 2130968771;

  public static final int assessmentShowAnswerButtonTextColor = 2130968772;

  public static final int assessmentSummaryViewBackgroundEndColor = 2130968773;

  public static final int assessmentSummaryViewBackgroundStartColor = 2130968774;

  public static final int assessmentSummaryViewBgColor = 2130968775;

  public static final int assessmentSummaryViewButtonTextColor = 2130968776;

  public static final int assessmentSummaryViewCardBackgroundColor = 2130968777;

  public static final int assessmentSummaryViewCircularPBDefaultColor = 2130968778;

  public static final int assessmentSummaryViewCircularPBEndColor = 2130968779;

  public static final int assessmentSummaryViewCircularPBStartColor = 2130968780;

  public static final int assessmentSummaryViewHorizontalPBBackground = 2130968781;

  public static final int assessmentSummaryViewMessageBgColor = 2130968782;

  public static final int assessmentSummaryViewSeparatorTextColor = 2130968783;

  public static final int assessmentSummaryViewStatusTextColor = 2130968784;

  public static final int assessmentSummaryViewTextPrimaryColor = 2130968785;

  public static final int assessmentSummaryViewTextSecondaryColor = 2130968786;

  public static final int assessmentTableBgcolor = 2130968787;

  public static final int assessmentTableCellBackgroundColor = 2130968788;

  public static final int assessmentTableScrollBarColor = 2130968789;

  public static final int assessmentViewClearAllButtonBackgroundColor = 2130968790;

  public static final int assessmentViewClearAllButtonDisabledColor = 2130968791;

  public static final int assessmentViewClearAllButtonTextColor = 2130968792;

  public static final int assessmentViewFeedbackSwitchColor = 2130968793;

  public static final int assessmentViewMcqButtonDisabledColor = 2130968794;

  public static final int assessmentViewPracticeLabelTextColor = 2130968795;

  public static final int assessmentViewProblemStmtTextColor = 2130968796;

  public static final int assessmentViewSubmitButtonTextColor = 2130968797;

  public static final int assessmentViewThemeModeIcon = 2130968798;

  public static final int assessmentVocabBlankUnderLine = 2130968799;

  public static final int assessmentVocabBorder = 2130968800;

  public static final int assessmentVocabClickedColor = 2130968801;

  public static final int assessmentVocabCorrectAnswer = 2130968802;

  public static final int assessmentVocabItemSeparator = 2130968803;

  public static final int assessmentVocabPrimaryTextColor = 2130968804;

  public static final int assessmentVocabWrongAnswer = 2130968805;

  /**
   * The next value after the assessment run, 2130968806, one above assessmentVocabWrongAnswer's
   * 2130968805.
   */
  public static final int attributeName = 2130968806;

  public static final int authTextStyle = 2130968807;

  public static final int authTextStyleSmall = 2130968808;

  public static final int autoCompleteTextViewStyle = 2130968809;

  public static final int autoConnectService = 2130968810;

  public static final int autoSizeMaxTextSize = 2130968811;

  public static final int autoSizeMinTextSize = 2130968812;

  public static final int autoSizePresetSizes = 2130968813;

  public static final int autoSizeStepGranularity = 2130968814;

  public static final int autoSizeTextType = 2130968815;

  public static final int autoTransition = 2130968816;

  public static final int auto_show = 2130968817;

  /**
   * The plain name background is 2130968818. The backgroundColor and background_color fields
   * further down are separate constants with their own values.
   */
  public static final int background = 2130968818;

  public static final int backgroundAnimatedColor = 2130968819;

  public static final int backgroundArcColor = 2130968820;

  public static final int backgroundColor = 2130968821;

  public static final int backgroundDimAmount = 2130968822;

  public static final int backgroundInsetBottom = 2130968823;

  public static final int backgroundInsetEnd = 2130968824;

  public static final int backgroundInsetStart = 2130968825;

  public static final int backgroundInsetTop = 2130968826;

  public static final int backgroundOverlayColorAlpha = 2130968827;

  public static final int backgroundSplit = 2130968828;

  public static final int backgroundStacked = 2130968829;

  public static final int backgroundTint = 2130968830;

  public static final int backgroundTintMode = 2130968831;

  /**
   * background_color (2130968832) and backgroundColor (2130968821) differ only by an underscore
   * and the case of one letter, yet they are distinct ints 11 apart. Passing one where the other
   * is expected compiles without complaint, because both are plain int.
   */
  public static final int background_color = 2130968832;

  public static final int badgeGravity = 2130968833;

  public static final int badgeStyle = 2130968834;

  public static final int badgeTextColor = 2130968835;

  public static final int barLength = 2130968836;

  public static final int bar_height = 2130968837;

  public static final int barrierAllowsGoneWidgets = 2130968838;

  public static final int barrierDirection = 2130968839;

  public static final int barrierMargin = 2130968840;

  public static final int behavior_autoHide = 2130968841;

  public static final int behavior_autoShrink = 2130968842;

  public static final int behavior_draggable = 2130968843;

  public static final int behavior_expandedOffset = 2130968844;

  public static final int behavior_fitToContents = 2130968845;

  public static final int behavior_halfExpandedRatio = 2130968846;

  public static final int behavior_hideable = 2130968847;

  public static final int behavior_overlapTop = 2130968848;

  public static final int behavior_peekHeight = 2130968849;

  public static final int behavior_saveFlags = 2130968850;

  public static final int behavior_skipCollapsed = 2130968851;

  public static final int borderWidth = 2130968852;

  public static final int borderlessButtonStyle = 2130968853;

  public static final int bottomAppBarStyle = 2130968854;

  public static final int bottomNavigationStyle = 2130968855;

  public static final int bottomSheetDialogTheme = 2130968856;

  public static final int bottomSheetStyle = 2130968857;

  public static final int boxBackgroundColor = 2130968858;

  public static final int boxBackgroundMode = 2130968859;

  public static final int boxCollapsedPaddingTop = 2130968860;

  public static final int boxCornerRadiusBottomEnd = 2130968861;

  public static final int boxCornerRadiusBottomStart = 2130968862;

  public static final int boxCornerRadiusTopEnd = 2130968863;

  public static final int boxCornerRadiusTopStart = 2130968864;

  public static final int boxStrokeColor = 2130968865;

  public static final int boxStrokeErrorColor = 2130968866;

  public static final int boxStrokeWidth = 2130968867;

  public static final int boxStrokeWidthFocused = 2130968868;

  public static final int brightness = 2130968869;

  public static final int buffered_color = 2130968870;

  public static final int buttonBackground_orange = 2130968871;

  public static final int buttonBackground_pink = 2130968872;

  public static final int buttonBarButtonStyle = 2130968873;

  public static final int buttonBarNegativeButtonStyle = 2130968874;

  public static final int buttonBarNeutralButtonStyle = 2130968875;

  public static final int buttonBarPositiveButtonStyle = 2130968876;

  public static final int buttonBarStyle = 2130968877;

  public static final int buttonColor = 2130968878;

  public static final int buttonCompat = 2130968879;

  public static final int buttonGravity = 2130968880;

  public static final int buttonIconDimen = 2130968881;

  public static final int buttonPanelSideLayout = 2130968882;

  public static final int buttonSize = 2130968883;

  public static final int buttonStyle = 2130968884;

  public static final int buttonStyleSmall = 2130968885;

  public static final int buttonTint = 2130968886;

  public static final int buttonTintMode = 2130968887;

  public static final int cancelable = 2130968888;

  public static final int cardBackgroundColor = 2130968889;

  public static final int cardCornerRadius = 2130968890;

  public static final int cardElevation = 2130968891;

  public static final int cardForegroundColor = 2130968892;

  public static final int cardMaxElevation = 2130968893;

  public static final int cardPreventCornerOverlap = 2130968894;

  public static final int cardUseCompatPadding = 2130968895;

  public static final int cardViewStyle = 2130968896;

  public static final int centered = 2130968897;

  public static final int chainUseRtl = 2130968898;

  public static final int checkboxStyle = 2130968899;

  public static final int checkedButton = 2130968900;

  public static final int checkedChip = 2130968901;

  public static final int checkedIcon = 2130968902;

  public static final int checkedIconEnabled = 2130968903;

  public static final int checkedIconMargin = 2130968904;

  public static final int checkedIconSize = 2130968905;

  public static final int checkedIconTint = 2130968906;

  public static final int checkedIconVisible = 2130968907;

  public static final int checkedTextViewStyle = 2130968908;

  public static final int chipBackgroundColor = 2130968909;

  public static final int chipCornerRadius = 2130968910;

  public static final int chipEndPadding = 2130968911;

  public static final int chipGroupStyle = 2130968912;

  public static final int chipIcon = 2130968913;

  public static final int chipIconEnabled = 2130968914;

  public static final int chipIconSize = 2130968915;

  public static final int chipIconTint = 2130968916;

  public static final int chipIconVisible = 2130968917;

  public static final int chipMinHeight = 2130968918;

  public static final int chipMinTouchTargetSize = 2130968919;

  public static final int chipSpacing = 2130968920;

  public static final int chipSpacingHorizontal = 2130968921;

  public static final int chipSpacingVertical = 2130968922;

  public static final int chipStandaloneStyle = 2130968923;

  public static final int chipStartPadding = 2130968924;

  public static final int chipStrokeColor = 2130968925;

  public static final int chipStrokeWidth = 2130968926;

  public static final int chipStyle = 2130968927;

  public static final int chipSurfaceColor = 2130968928;

  /**
   * The steps are uneven around here: chipSurfaceColor is 2130968928 and circleCrop is 2130968930
   * (step 2). Next comes circleRadius at 2130968933 (step 3), then circle_progress_border_color at
   * 2130968939 (step 6).
   */
  public static final int circleCrop = 2130968930;

  public static final int circleRadius = 2130968933;

  public static final int circle_progress_border_color = 2130968939;

  public static final int circle_progress_filled_color = 2130968940;

  /**
   * Five above circle_progress_filled_color (2130968940 to 2130968945). Names beginning "circle"
   * and "circular" sit in separate runs because ASCII order puts '_' and 'P' of
   * "circle_p"/"circleR" before the 'u' of "circu".
   */
  public static final int circularProgressIndicatorStyle = 2130968945;

  public static final int circular_background_color = 2130968946;

  public static final int circular_drawable = 2130968947;

  public static final int circular_progress = 2130968948;

  public static final int circular_progress_color = 2130968949;

  public static final int circular_secondary_progress = 2130968950;

  public static final int circular_secondary_progress_color = 2130968951;

  public static final int circular_strokeWidth = 2130968952;

  public static final int citationPrimaryButtonDisabledColor = 2130968953;

  public static final int clearHistoryText = 2130968954;

  public static final int clickAction = 2130968955;

  public static final int clockFaceBackgroundColor = 2130968956;

  public static final int clockHandColor = 2130968957;

  public static final int clockIcon = 2130968958;

  public static final int clockNumberTextColor = 2130968959;

  public static final int closeIcon = 2130968960;

  public static final int closeIconEnabled = 2130968961;

  public static final int closeIconEndPadding = 2130968962;

  public static final int closeIconSize = 2130968963;

  public static final int closeIconStartPadding = 2130968964;

  public static final int closeIconTint = 2130968965;

  public static final int closeIconVisible = 2130968966;

  public static final int closeItemLayout = 2130968967;

  public static final int code_fontFamily = 2130968968;

  public static final int code_lineSpacingExtra = 2130968969;

  public static final int code_text = 2130968970;

  public static final int code_textSize = 2130968971;

  public static final int codes = 2130968972;

  public static final int collapseContentDescription = 2130968973;

  public static final int collapseIcon = 2130968974;

  public static final int collapsedSize = 2130968975;

  public static final int collapsedTarget = 2130968976;

  public static final int collapsedTitleGravity = 2130968977;

  public static final int collapsedTitleTextAppearance = 2130968978;

  public static final int collapsingToolbarLayoutStyle = 2130968979;

  /**
   * The bare name color is 2130968980, which is 0x7F040194 in hex. Its entry part is 404, the
   * difference from action's 2130968576.
   */
  public static final int color = 2130968980;

  public static final int colorAccent = 2130968981;

  public static final int colorBackground = 2130968982;

  public static final int colorBackgroundFloating = 2130968983;

  public static final int colorButtonDisabledTint = 2130968984;

  public static final int colorButtonNormal = 2130968985;

  public static final int colorButtonTintEnabled = 2130968986;

  public static final int colorCTAButtonDisabledText = 2130968987;

  public static final int colorCTAButtonText = 2130968988;

  public static final int colorControlActivated = 2130968989;

  public static final int colorControlHighlight = 2130968990;

  public static final int colorControlNormal = 2130968991;

  public static final int colorDeleteButton = 2130968992;

  public static final int colorDeleteButtonText = 2130968993;

  public static final int colorError = 2130968994;

  public static final int colorErrorText = 2130968995;

  public static final int colorHintText = 2130968996;

  public static final int colorOnBackground = 2130968997;

  public static final int colorOnError = 2130968998;

  public static final int colorOnPrimary = 2130968999;

  public static final int colorOnPrimarySurface = 2130969000;

  public static final int colorOnSecondary = 2130969001;

  public static final int colorOnSurface = 2130969002;

  /**
   * colorPrimary is 2130969003, which is 0x7F0401AB. Subtracting action's 2130968576 leaves 427,
   * and 427 is 0x1AB, the entry part.
   */
  public static final int colorPrimary = 2130969003;

  public static final int colorPrimaryDark = 2130969004;

  public static final int colorPrimarySurface = 2130969005;

  public static final int colorPrimaryVariant = 2130969006;

  public static final int colorRoundButtonBackground = 2130969007;

  /**
   * The spelling "Boarder" is part of this identifier. It is a separate constant from any "Border"
   * name, such as customInputBorder further down.
   */
  public static final int colorRoundButtonBoarder = 2130969008;

  public static final int colorScheme = 2130969009;

  public static final int colorSecondary = 2130969010;

  public static final int colorSecondaryVariant = 2130969011;

  public static final int colorSpinnerSelected = 2130969012;

  /**
   * colorSubText (2130969013) and colorSubtext on the next entry (2130969014) differ only in the
   * case of one letter. They are two separate ids, and ASCII ordering places the uppercase 'T'
   * first.
   */
  public static final int colorSubText = 2130969013;

  /**
   * One above colorSubText. Java names are case-sensitive, so changing the case of a letter in a
   * reference switches to the other constant rather than causing a compile error.
   */
  public static final int colorSubtext = 2130969014;

  public static final int colorSurface = 2130969015;

  public static final int colorSwitchThumbNormal = 2130969016;

  public static final int colorText = 2130969017;

  public static final int colorWhite = 2130969018;

  public static final int colorWhiteBackground_disabled = 2130969019;

  public static final int colorWhiteButtonBackground = 2130969020;

  public static final int color_Divider = 2130969021;

  public static final int columns = 2130969022;

  public static final int commitIcon = 2130969023;

  public static final int component_version = 2130969024;

  public static final int constraintSet = 2130969025;

  public static final int constraintSetEnd = 2130969026;

  public static final int constraintSetStart = 2130969027;

  public static final int constraint_referenced_ids = 2130969028;

  public static final int constraint_referenced_tags = 2130969029;

  public static final int constraints = 2130969030;

  public static final int content = 2130969031;

  public static final int contentDescription = 2130969032;

  public static final int contentInsetEnd = 2130969033;

  public static final int contentInsetEndWithActions = 2130969034;

  public static final int contentInsetLeft = 2130969035;

  public static final int contentInsetRight = 2130969036;

  public static final int contentInsetStart = 2130969037;

  public static final int contentInsetStartWithNavigation = 2130969038;

  public static final int contentPadding = 2130969039;

  public static final int contentPaddingBottom = 2130969040;

  public static final int contentPaddingEnd = 2130969041;

  public static final int contentPaddingLeft = 2130969042;

  public static final int contentPaddingRight = 2130969043;

  public static final int contentPaddingStart = 2130969044;

  public static final int contentPaddingTop = 2130969045;

  public static final int contentScrim = 2130969046;

  public static final int contrast = 2130969047;

  public static final int controlBackground = 2130969048;

  /**
   * controller_layout_id (2130969049) has no relation in value to the playerLayoutId and
   * player_layout_id fields further down. Each field stands alone.
   */
  public static final int controller_layout_id = 2130969049;

  public static final int coordinatorLayoutStyle = 2130969050;

  public static final int cornerFamily = 2130969051;

  public static final int cornerFamilyBottomLeft = 2130969052;

  public static final int cornerFamilyBottomRight = 2130969053;

  public static final int cornerFamilyTopLeft = 2130969054;

  public static final int cornerFamilyTopRight = 2130969055;

  public static final int cornerRadius = 2130969056;

  public static final int cornerSize = 2130969057;

  public static final int cornerSizeBottomLeft = 2130969058;

  public static final int cornerSizeBottomRight = 2130969059;

  public static final int cornerSizeTopLeft = 2130969060;

  public static final int cornerSizeTopRight = 2130969061;

  public static final int counterEnabled = 2130969062;

  public static final int counterMaxLength = 2130969063;

  public static final int counterOverflowTextAppearance = 2130969064;

  public static final int counterOverflowTextColor = 2130969065;

  public static final int counterTextAppearance = 2130969066;

  public static final int counterTextColor = 2130969067;

  public static final int crossfade = 2130969068;

  public static final int currentState = 2130969069;

  public static final int curveFit = 2130969070;

  public static final int customABIsLeftMenuVisible = 2130969071;

  public static final int customABIsRightMenuMoreIconVisible = 2130969072;

  public static final int customABIsRightMenuVisible = 2130969073;

  public static final int customABIsTabLayoutVisible = 2130969074;

  public static final int customABLeftMenuContentDescription = 2130969075;

  public static final int customABRightMenuContentDescription = 2130969076;

  public static final int customABRightMenuIcon = 2130969077;

  public static final int customABRightMenuTitle = 2130969078;

  public static final int customABTitleText = 2130969079;

  public static final int customBoolean = 2130969080;

  public static final int customColorDrawableValue = 2130969081;

  public static final int customColorValue = 2130969082;

  public static final int customDimension = 2130969083;

  public static final int customFloatValue = 2130969084;

  public static final int customILIcon = 2130969085;

  public static final int customILTextCountVisible = 2130969086;

  public static final int customILTextInputLines = 2130969087;

  public static final int customInputBackground = 2130969088;

  /**
   * customInputBoarderFocus (2130969089) keeps the "Boarder" spelling, while customInputBorder
   * just below (2130969090) uses "Border". These are two fields one apart, not a pair tied
   * together by the code.
   */
  public static final int customInputBoarderFocus = 2130969089;

  public static final int customInputBorder = 2130969090;

  public static final int customInputColorCursor = 2130969091;

  public static final int customInputLayout_title = 2130969092;

  public static final int customInputSolidColor = 2130969093;

  public static final int customIntegerValue = 2130969094;

  public static final int customNavigationLayout = 2130969095;

  public static final int customPixelDimension = 2130969096;

  public static final int customStringValue = 2130969097;

  public static final int customTypeface = 2130969098;

  public static final int data = 2130969099;

  public static final int dataPattern = 2130969100;

  public static final int dayInvalidStyle = 2130969101;

  public static final int daySelectedStyle = 2130969102;

  public static final int dayStyle = 2130969103;

  public static final int dayTodayStyle = 2130969104;

  public static final int defaultDuration = 2130969105;

  public static final int defaultNavHost = 2130969106;

  public static final int defaultQueryHint = 2130969107;

  public static final int defaultState = 2130969108;

  public static final int default_artwork = 2130969109;

  public static final int deltaPolarAngle = 2130969110;

  public static final int deltaPolarRadius = 2130969111;

  public static final int deriveConstraintsFrom = 2130969112;

  public static final int destination = 2130969113;

  public static final int dialogCornerRadius = 2130969114;

  public static final int dialogPreferredPadding = 2130969115;

  public static final int dialogTheme = 2130969116;

  public static final int discreteLineGap = 2130969117;

  public static final int dismissOnClick = 2130969118;

  public static final int displayOptions = 2130969119;

  public static final int divider = 2130969120;

  public static final int dividerDrawable = 2130969121;

  public static final int dividerDrawableHorizontal = 2130969122;

  public static final int dividerDrawableVertical = 2130969123;

  public static final int dividerHorizontal = 2130969124;

  public static final int dividerPadding = 2130969125;

  public static final int dividerVertical = 2130969126;

  /**
   * Another larger step: dividerVertical is 2130969126 and dragDirection is 2130969146, a
   * difference of 20. In hex, dragDirection is 0x7F04023A, with entry part 570.
   */
  public static final int dragDirection = 2130969146;

  public static final int dragScale = 2130969147;

  public static final int dragThreshold = 2130969148;

  public static final int drawPath = 2130969149;

  public static final int drawableBottomCompat = 2130969150;

  public static final int drawableEndCompat = 2130969151;

  public static final int drawableLeftCompat = 2130969152;

  public static final int drawableRightCompat = 2130969153;

  public static final int drawableSize = 2130969154;

  public static final int drawableStartCompat = 2130969155;

  public static final int drawableTint = 2130969156;

  public static final int drawableTintMode = 2130969157;

  public static final int drawableTopCompat = 2130969158;

  public static final int drawerArrowStyle = 2130969159;

  public static final int drawerLayoutStyle = 2130969160;

  public static final int dropDownListViewStyle = 2130969161;

  public static final int dropdownListPreferredItemHeight = 2130969162;

  public static final int duration = 2130969163;

  public static final int editTextBackground = 2130969164;

  public static final int editTextColor = 2130969165;

  public static final int editTextColorBorder = 2130969166;

  public static final int editTextColorBorderError = 2130969167;

  public static final int editTextStyle = 2130969168;

  public static final int elevation = 2130969169;

  public static final int elevationOverlayColor = 2130969170;

  public static final int elevationOverlayEnabled = 2130969171;

  public static final int embeddedButtonBackgroundColor = 2130969172;

  public static final int embeddedButtonTextColor = 2130969173;

  public static final int enableSizeToggle = 2130969174;

  public static final int endIconCheckable = 2130969175;

  public static final int endIconContentDescription = 2130969176;

  public static final int endIconDrawable = 2130969177;

  public static final int endIconMode = 2130969178;

  public static final int endIconTint = 2130969179;

  public static final int endIconTintMode = 2130969180;

  public static final int enforceMaterialTheme = 2130969181;

  public static final int enforceTextAppearance = 2130969182;

  public static final int ensureMinTouchTargetSize = 2130969183;

  public static final int enterAnim = 2130969184;

  public static final int errorContentDescription = 2130969185;

  public static final int errorEnabled = 2130969186;

  public static final int errorIconDrawable = 2130969187;

  public static final int errorIconTint = 2130969188;

  public static final int errorIconTintMode = 2130969189;

  public static final int errorMessage = 2130969190;

  public static final int errorTextAppearance = 2130969191;

  public static final int errorTextColor = 2130969192;

  public static final int exitAnim = 2130969193;

  public static final int expandActivityOverflowButtonDrawable = 2130969194;

  public static final int expanded = 2130969195;

  public static final int expandedHintEnabled = 2130969196;

  public static final int expandedTitleGravity = 2130969197;

  public static final int expandedTitleMargin = 2130969198;

  public static final int expandedTitleMarginBottom = 2130969199;

  public static final int expandedTitleMarginEnd = 2130969200;

  public static final int expandedTitleMarginStart = 2130969201;

  public static final int expandedTitleMarginTop = 2130969202;

  public static final int expandedTitleTextAppearance = 2130969203;

  public static final int extendMotionSpec = 2130969204;

  public static final int extendedFloatingActionButtonStyle = 2130969205;

  public static final int fabAlignmentMode = 2130969206;

  public static final int fabAnimationMode = 2130969207;

  public static final int fabCradleMargin = 2130969208;

  public static final int fabCradleRoundedCornerRadius = 2130969209;

  public static final int fabCradleVerticalOffset = 2130969210;

  public static final int fabCustomSize = 2130969211;

  public static final int fabSize = 2130969212;

  public static final int fastScrollEnabled = 2130969213;

  public static final int fastScrollHorizontalThumbDrawable = 2130969214;

  public static final int fastScrollHorizontalTrackDrawable = 2130969215;

  public static final int fastScrollVerticalThumbDrawable = 2130969216;

  public static final int fastScrollVerticalTrackDrawable = 2130969217;

  public static final int fastforward_increment = 2130969218;

  public static final int fillColor = 2130969219;

  public static final int filterBackground = 2130969220;

  public static final int filterSelectionBackground = 2130969221;

  public static final int firstBaselineToTopHeight = 2130969222;

  public static final int flexDirection = 2130969223;

  public static final int flexWrap = 2130969224;

  /**
   * floatMax (2130969225) and floatMin (2130969226) are separate from float_max (2130969227) and
   * float_min (2130969228) two lines below. The four names map to four consecutive, distinct ints.
   */
  public static final int floatMax = 2130969225;

  public static final int floatMin = 2130969226;

  /**
   * float_max sorts after floatMin because '_' (95) comes after 'M' (77) in ASCII. Its value
   * 2130969227 follows on from floatMin's 2130969226.
   */
  public static final int float_max = 2130969227;

  public static final int float_min = 2130969228;

  public static final int float_progress = 2130969229;

  public static final int floatingActionButtonStyle = 2130969230;

  /**
   * The 19 fields whose names start with flow_ run without a gap, from 2130969231 here to
   * flow_wrapMode at 2130969249.
   */
  public static final int flow_firstHorizontalBias = 2130969231;

  public static final int flow_firstHorizontalStyle = 2130969232;

  public static final int flow_firstVerticalBias = 2130969233;

  public static final int flow_firstVerticalStyle = 2130969234;

  public static final int flow_horizontalAlign = 2130969235;

  public static final int flow_horizontalBias = 2130969236;

  public static final int flow_horizontalGap = 2130969237;

  public static final int flow_horizontalStyle = 2130969238;

  public static final int flow_lastHorizontalBias = 2130969239;

  public static final int flow_lastHorizontalStyle = 2130969240;

  public static final int flow_lastVerticalBias = 2130969241;

  public static final int flow_lastVerticalStyle = 2130969242;

  public static final int flow_maxElementsWrap = 2130969243;

  public static final int flow_padding = 2130969244;

  public static final int flow_verticalAlign = 2130969245;

  public static final int flow_verticalBias = 2130969246;

  public static final int flow_verticalGap = 2130969247;

  public static final int flow_verticalStyle = 2130969248;

  public static final int flow_wrapMode = 2130969249;

  public static final int font = 2130969250;

  public static final int fontFamily = 2130969251;

  public static final int fontProviderAuthority = 2130969252;

  public static final int fontProviderCerts = 2130969253;

  public static final int fontProviderFetchStrategy = 2130969254;

  public static final int fontProviderFetchTimeout = 2130969255;

  public static final int fontProviderPackage = 2130969256;

  public static final int fontProviderQuery = 2130969257;

  public static final int fontStyle = 2130969258;

  public static final int fontVariationSettings = 2130969259;

  public static final int fontWeight = 2130969260;

  public static final int forceExpandedView = 2130969261;

  public static final int foregroundInsidePadding = 2130969262;

  public static final int framePosition = 2130969263;

  public static final int gapBetweenBars = 2130969264;

  /**
   * The 15 gauge fields from here through gaugeSweepAngle take the consecutive values 2130969265
   * to 2130969279.
   */
  public static final int gaugeDividerColor = 2130969265;

  public static final int gaugeDividerDrawFirst = 2130969266;

  public static final int gaugeDividerDrawLast = 2130969267;

  public static final int gaugeDividerSize = 2130969268;

  public static final int gaugeDividerStep = 2130969269;

  public static final int gaugeEndValue = 2130969270;

  public static final int gaugePointEndColor = 2130969271;

  public static final int gaugePointSize = 2130969272;

  public static final int gaugePointStartColor = 2130969273;

  public static final int gaugeStartAngle = 2130969274;

  public static final int gaugeStartValue = 2130969275;

  public static final int gaugeStrokeCap = 2130969276;

  public static final int gaugeStrokeColor = 2130969277;

  public static final int gaugeStrokeWidth = 2130969278;

  public static final int gaugeSweepAngle = 2130969279;

  public static final int gestureInsetBottomIgnored = 2130969280;

  public static final int goIcon = 2130969281;

  public static final int graph = 2130969282;

  public static final int haloColor = 2130969283;

  public static final int haloRadius = 2130969284;

  public static final int headerCardCenterColor = 2130969285;

  public static final int headerCardEndColor = 2130969286;

  public static final int headerCardStartColor = 2130969287;

  public static final int headerLayout = 2130969288;

  public static final int headerText = 2130969289;

  public static final int height = 2130969290;

  public static final int helperText = 2130969291;

  public static final int helperTextEnabled = 2130969292;

  public static final int helperTextTextAppearance = 2130969293;

  public static final int helperTextTextColor = 2130969294;

  public static final int hideAnimationBehavior = 2130969295;

  public static final int hideMotionSpec = 2130969296;

  public static final int hideNotification = 2130969297;

  public static final int hideOnContentScroll = 2130969298;

  public static final int hideOnScroll = 2130969299;

  public static final int hide_on_touch = 2130969300;

  public static final int hintAnimationEnabled = 2130969301;

  public static final int hintEnabled = 2130969302;

  public static final int hintText = 2130969303;

  public static final int hintTextAppearance = 2130969304;

  public static final int hintTextColor = 2130969305;

  public static final int homeAsUpIndicator = 2130969306;

  public static final int homeLayout = 2130969307;

  public static final int horizontalGap = 2130969308;

  public static final int horizontalLineSize = 2130969309;

  public static final int horizontalOffset = 2130969310;

  public static final int hoveredFocusedTranslationZ = 2130969311;

  public static final int icon = 2130969312;

  public static final int iconEndPadding = 2130969313;

  public static final int iconGravity = 2130969314;

  public static final int iconMode = 2130969315;

  public static final int iconPadding = 2130969316;

  public static final int iconPreview = 2130969317;

  public static final int iconSize = 2130969318;

  public static final int iconStartPadding = 2130969319;

  public static final int iconTint = 2130969320;

  public static final int iconTintMode = 2130969321;

  public static final int iconifiedByDefault = 2130969322;

  public static final int imageAspectRatio = 2130969323;

  public static final int imageAspectRatioAdjust = 2130969324;

  public static final int imageButtonStyle = 2130969325;

  public static final int indeterminateAnimationType = 2130969326;

  public static final int indeterminateProgressStyle = 2130969327;

  public static final int indicatorColor = 2130969328;

  public static final int indicatorDirectionCircular = 2130969329;

  public static final int indicatorDirectionLinear = 2130969330;

  public static final int indicatorInset = 2130969331;

  public static final int indicatorSize = 2130969332;

  public static final int initialActivityCount = 2130969333;

  public static final int inputHint = 2130969334;

  public static final int insetForeground = 2130969335;

  public static final int isLightTheme = 2130969336;

  public static final int isMaterialTheme = 2130969337;

  public static final int isModifier = 2130969338;

  public static final int isRepeatable = 2130969339;

  public static final int isRequired = 2130969340;

  public static final int isSticky = 2130969341;

  public static final int itemBackground = 2130969342;

  public static final int itemFillColor = 2130969343;

  public static final int itemHorizontalPadding = 2130969344;

  public static final int itemHorizontalTranslationEnabled = 2130969345;

  public static final int itemIconPadding = 2130969346;

  public static final int itemIconSize = 2130969347;

  public static final int itemIconTint = 2130969348;

  public static final int itemMaxLines = 2130969349;

  public static final int itemPadding = 2130969350;

  public static final int itemRippleColor = 2130969351;

  public static final int itemShapeAppearance = 2130969352;

  public static final int itemShapeAppearanceOverlay = 2130969353;

  public static final int itemShapeFillColor = 2130969354;

  public static final int itemShapeInsetBottom = 2130969355;

  public static final int itemShapeInsetEnd = 2130969356;

  public static final int itemShapeInsetStart = 2130969357;

  public static final int itemShapeInsetTop = 2130969358;

  public static final int itemSpacing = 2130969359;

  public static final int itemStrokeColor = 2130969360;

  public static final int itemStrokeWidth = 2130969361;

  public static final int itemTextAppearance = 2130969362;

  public static final int itemTextAppearanceActive = 2130969363;

  public static final int itemTextAppearanceInactive = 2130969364;

  public static final int itemTextColor = 2130969365;

  public static final int justifyContent = 2130969366;

  public static final int keyBackground = 2130969367;

  public static final int keyEdgeFlags = 2130969368;

  public static final int keyHeight = 2130969369;

  public static final int keyIcon = 2130969370;

  public static final int keyLabel = 2130969371;

  public static final int keyOutputText = 2130969372;

  public static final int keyPositionType = 2130969373;

  public static final int keyPreviewHeight = 2130969374;

  public static final int keyPreviewLayout = 2130969375;

  public static final int keyPreviewOffset = 2130969376;

  public static final int keyTextColor = 2130969377;

  public static final int keyTextSize = 2130969378;

  public static final int keyWidth = 2130969379;

  public static final int keyboardIcon = 2130969380;

  public static final int keyboardMode = 2130969381;

  public static final int keyboardViewStyle = 2130969382;

  public static final int keylines = 2130969383;

  public static final int labelBehavior = 2130969384;

  public static final int labelStyle = 2130969385;

  public static final int labelTextSize = 2130969386;

  public static final int labelVisibilityMode = 2130969387;

  public static final int lastBaselineToBottomHeight = 2130969388;

  public static final int latex = 2130969389;

  public static final int launchSingleTop = 2130969390;

  public static final int layout = 2130969391;

  public static final int layoutDescription = 2130969392;

  public static final int layoutDuringTransition = 2130969393;

  public static final int layoutManager = 2130969394;

  public static final int layoutMode = 2130969395;

  public static final int layout_alignSelf = 2130969396;

  public static final int layout_anchor = 2130969397;

  public static final int layout_anchorGravity = 2130969398;

  public static final int layout_aspectRatio = 2130969399;

  public static final int layout_behavior = 2130969400;

  public static final int layout_collapseMode = 2130969401;

  public static final int layout_collapseParallaxMultiplier = 2130969402;

  public static final int layout_constrainedHeight = 2130969403;

  public static final int layout_constrainedWidth = 2130969404;

  /**
   * The 40 layout_constraint fields from here through layout_constraintWidth_percent run
   * consecutively, from 2130969405 to 2130969444.
   */
  public static final int layout_constraintBaseline_creator = 2130969405;

  public static final int layout_constraintBaseline_toBaselineOf = 2130969406;

  public static final int layout_constraintBottom_creator = 2130969407;

  public static final int layout_constraintBottom_toBottomOf = 2130969408;

  public static final int layout_constraintBottom_toTopOf = 2130969409;

  public static final int layout_constraintCircle = 2130969410;

  public static final int layout_constraintCircleAngle = 2130969411;

  public static final int layout_constraintCircleRadius = 2130969412;

  public static final int layout_constraintDimensionRatio = 2130969413;

  public static final int layout_constraintEnd_toEndOf = 2130969414;

  public static final int layout_constraintEnd_toStartOf = 2130969415;

  public static final int layout_constraintGuide_begin = 2130969416;

  public static final int layout_constraintGuide_end = 2130969417;

  public static final int layout_constraintGuide_percent = 2130969418;

  public static final int layout_constraintHeight_default = 2130969419;

  public static final int layout_constraintHeight_max = 2130969420;

  public static final int layout_constraintHeight_min = 2130969421;

  public static final int layout_constraintHeight_percent = 2130969422;

  public static final int layout_constraintHorizontal_bias = 2130969423;

  public static final int layout_constraintHorizontal_chainStyle = 2130969424;

  public static final int layout_constraintHorizontal_weight = 2130969425;

  public static final int layout_constraintLeft_creator = 2130969426;

  public static final int layout_constraintLeft_toLeftOf = 2130969427;

  public static final int layout_constraintLeft_toRightOf = 2130969428;

  public static final int layout_constraintRight_creator = 2130969429;

  public static final int layout_constraintRight_toLeftOf = 2130969430;

  public static final int layout_constraintRight_toRightOf = 2130969431;

  public static final int layout_constraintStart_toEndOf = 2130969432;

  public static final int layout_constraintStart_toStartOf = 2130969433;

  public static final int layout_constraintTag = 2130969434;

  public static final int layout_constraintTop_creator = 2130969435;

  public static final int layout_constraintTop_toBottomOf = 2130969436;

  /**
   * layout_constraintTop_toTopOf is 2130969437, which is 0x7F04035D. Its entry part is 861, the
   * difference from action's value.
   */
  public static final int layout_constraintTop_toTopOf = 2130969437;

  public static final int layout_constraintVertical_bias = 2130969438;

  public static final int layout_constraintVertical_chainStyle = 2130969439;

  public static final int layout_constraintVertical_weight = 2130969440;

  public static final int layout_constraintWidth_default = 2130969441;

  public static final int layout_constraintWidth_max = 2130969442;

  public static final int layout_constraintWidth_min = 2130969443;

  public static final int layout_constraintWidth_percent = 2130969444;

  public static final int layout_dodgeInsetEdges = 2130969445;

  public static final int layout_editor_absoluteX = 2130969446;

  public static final int layout_editor_absoluteY = 2130969447;

  public static final int layout_flexBasisPercent = 2130969448;

  public static final int layout_flexGrow = 2130969449;

  public static final int layout_flexShrink = 2130969450;

  public static final int layout_goneMarginBottom = 2130969451;

  public static final int layout_goneMarginEnd = 2130969452;

  public static final int layout_goneMarginLeft = 2130969453;

  public static final int layout_goneMarginRight = 2130969454;

  public static final int layout_goneMarginStart = 2130969455;

  public static final int layout_goneMarginTop = 2130969456;

  public static final int layout_heightPercent = 2130969457;

  public static final int layout_insetEdge = 2130969458;

  public static final int layout_keyline = 2130969459;

  public static final int layout_marginBottomPercent = 2130969460;

  public static final int layout_marginEndPercent = 2130969461;

  public static final int layout_marginLeftPercent = 2130969462;

  public static final int layout_marginPercent = 2130969463;

  public static final int layout_marginRightPercent = 2130969464;

  public static final int layout_marginStartPercent = 2130969465;

  public static final int layout_marginTopPercent = 2130969466;

  public static final int layout_maxHeight = 2130969467;

  public static final int layout_maxWidth = 2130969468;

  public static final int layout_minHeight = 2130969469;

  public static final int layout_minWidth = 2130969470;

  public static final int layout_optimizationLevel = 2130969471;

  public static final int layout_order = 2130969472;

  public static final int layout_scrollFlags = 2130969473;

  public static final int layout_scrollInterpolator = 2130969474;

  public static final int layout_widthPercent = 2130969475;

  public static final int layout_wrapBefore = 2130969476;

  /**
   * Another larger step: layout_wrapBefore is 2130969476 and liftOnScroll is 2130969486, a
   * difference of 10.
   */
  public static final int liftOnScroll = 2130969486;

  public static final int liftOnScrollTargetViewId = 2130969487;

  public static final int limitBoundsTo = 2130969488;

  public static final int lineHeight = 2130969489;

  public static final int lineSpacing = 2130969490;

  public static final int lineSpacingExtra = 2130969491;

  public static final int lineSpacingMultiplier = 2130969492;

  public static final int linearProgressIndicatorStyle = 2130969493;

  public static final int listChoiceBackgroundIndicator = 2130969494;

  public static final int listChoiceIndicatorMultipleAnimated = 2130969495;

  public static final int listChoiceIndicatorSingleAnimated = 2130969496;

  public static final int listDividerAlertDialog = 2130969497;

  public static final int listItemLayout = 2130969498;

  public static final int listLayout = 2130969499;

  public static final int listMenuViewStyle = 2130969500;

  public static final int listPopupWindowStyle = 2130969501;

  public static final int listPreferredItemHeight = 2130969502;

  public static final int listPreferredItemHeightLarge = 2130969503;

  public static final int listPreferredItemHeightSmall = 2130969504;

  public static final int listPreferredItemPaddingEnd = 2130969505;

  public static final int listPreferredItemPaddingLeft = 2130969506;

  public static final int listPreferredItemPaddingRight = 2130969507;

  public static final int listPreferredItemPaddingStart = 2130969508;

  /**
   * lock is 2130969522, 14 above listPreferredItemPaddingStart's 2130969508. In hex it is
   * 0x7F0403B2, with entry part 946.
   */
  public static final int lock = 2130969522;

  public static final int logo = 2130969523;

  public static final int logoDescription = 2130969524;

  /**
   * The nine lottie_ fields from here through lottie_scale hold the consecutive values 2130969525
   * to 2130969533.
   */
  public static final int lottie_autoPlay = 2130969525;

  public static final int lottie_cacheStrategy = 2130969526;

  public static final int lottie_colorFilter = 2130969527;

  public static final int lottie_enableMergePathsForKitKatAndAbove = 2130969528;

  public static final int lottie_fileName = 2130969529;

  public static final int lottie_imageAssetsFolder = 2130969530;

  public static final int lottie_loop = 2130969531;

  public static final int lottie_progress = 2130969532;

  public static final int lottie_scale = 2130969533;

  public static final int margin = 2130969534;

  public static final int matchBorderColor = 2130969535;

  public static final int matchTextColorDark = 2130969536;

  public static final int matchTextColorMedium = 2130969537;

  public static final int matchWidgetBackground = 2130969538;

  public static final int matchWidgetFillProgressColor = 2130969539;

  public static final int matchWidgetFillSelectionColor = 2130969540;

  public static final int matchWidgetStrokeColor = 2130969541;

  public static final int matchWidgetStrokeCorrectSelectionColor = 2130969542;

  public static final int matchWidgetStrokeDefaultSelectionColor = 2130969543;

  public static final int matchWidgetStrokeWrongSelectionColor = 2130969544;

  public static final int matchWindowBackground = 2130969545;

  public static final int materialAlertDialogBodyTextStyle = 2130969546;

  public static final int materialAlertDialogTheme = 2130969547;

  public static final int materialAlertDialogTitleIconStyle = 2130969548;

  public static final int materialAlertDialogTitlePanelStyle = 2130969549;

  public static final int materialAlertDialogTitleTextStyle = 2130969550;

  public static final int materialButtonOutlinedStyle = 2130969551;

  public static final int materialButtonStyle = 2130969552;

  public static final int materialButtonToggleGroupStyle = 2130969553;

  public static final int materialCalendarDay = 2130969554;

  public static final int materialCalendarFullscreenTheme = 2130969555;

  public static final int materialCalendarHeaderCancelButton = 2130969556;

  public static final int materialCalendarHeaderConfirmButton = 2130969557;

  public static final int materialCalendarHeaderDivider = 2130969558;

  public static final int materialCalendarHeaderLayout = 2130969559;

  public static final int materialCalendarHeaderSelection = 2130969560;

  public static final int materialCalendarHeaderTitle = 2130969561;

  public static final int materialCalendarHeaderToggleButton = 2130969562;

  public static final int materialCalendarMonth = 2130969563;

  public static final int materialCalendarMonthNavigationButton = 2130969564;

  public static final int materialCalendarStyle = 2130969565;

  public static final int materialCalendarTheme = 2130969566;

  public static final int materialCalendarYearNavigationButton = 2130969567;

  public static final int materialCardViewStyle = 2130969568;

  public static final int materialCircleRadius = 2130969569;

  public static final int materialClockStyle = 2130969570;

  public static final int materialThemeOverlay = 2130969571;

  public static final int materialTimePickerStyle = 2130969572;

  public static final int materialTimePickerTheme = 2130969573;

  public static final int max = 2130969574;

  public static final int maxAcceleration = 2130969575;

  public static final int maxActionInlineWidth = 2130969576;

  public static final int maxButtonHeight = 2130969577;

  public static final int maxCharacterCount = 2130969578;

  public static final int maxHeight = 2130969579;

  public static final int maxImageSize = 2130969580;

  /**
   * maxLine (2130969581) and maxLines (2130969582) differ by one letter and one in value. They are
   * separate constants, and neither aliases the other.
   */
  public static final int maxLine = 2130969581;

  public static final int maxLines = 2130969582;

  public static final int maxVelocity = 2130969583;

  public static final int maxWidth = 2130969584;

  public static final int measureWithLargestChild = 2130969585;

  public static final int menu = 2130969586;

  public static final int mimeType = 2130969587;

  public static final int min = 2130969588;

  public static final int minHeight = 2130969589;

  public static final int minHideDelay = 2130969590;

  public static final int minSeparation = 2130969591;

  public static final int minTouchTargetSize = 2130969592;

  public static final int minWidth = 2130969593;

  public static final int mock_diagonalsColor = 2130969594;

  public static final int mock_label = 2130969595;

  public static final int mock_labelBackgroundColor = 2130969596;

  public static final int mock_labelColor = 2130969597;

  public static final int mock_showDiagonals = 2130969598;

  public static final int mock_showLabel = 2130969599;

  public static final int motionDebug = 2130969600;

  public static final int motionInterpolator = 2130969601;

  public static final int motionPathRotate = 2130969602;

  public static final int motionProgress = 2130969603;

  public static final int motionStagger = 2130969604;

  public static final int motionTarget = 2130969605;

  public static final int motion_postLayoutCollision = 2130969606;

  public static final int motion_triggerOnCollision = 2130969607;

  public static final int moveWhenScrollAtTop = 2130969608;

  public static final int multiChoiceItemLayout = 2130969609;

  public static final int navGraph = 2130969610;

  public static final int navigationContentDescription = 2130969611;

  public static final int navigationIcon = 2130969612;

  public static final int navigationIconTint = 2130969613;

  public static final int navigationMode = 2130969614;

  public static final int navigationViewStyle = 2130969615;

  public static final int nestedScrollFlags = 2130969616;

  public static final int nestedScrollable = 2130969617;

  public static final int noResultText = 2130969618;

  public static final int normalText = 2130969619;

  /**
   * The 59 fields whose names start with notebook run from 2130969620 here to
   * notebookWindowBackground at 2130969678. The difference is 58, plus one for the first, which
   * gives 59 consecutive values.
   */
  public static final int notebookArrowDown = 2130969620;

  public static final int notebookButtonDisableFillPrimary = 2130969621;

  public static final int notebookButtonDisableTextColor = 2130969622;

  public static final int notebookButtonEnableStroke = 2130969623;

  public static final int notebookButtonTextColor = 2130969624;

  public static final int notebookCloseButtonEditorView = 2130969625;

  public static final int notebookCloseButtonSnackbar = 2130969626;

  public static final int notebookDividerColor = 2130969627;

  public static final int notebookDropdownIndicator = 2130969628;

  public static final int notebookEditDisableFillPrimary = 2130969629;

  public static final int notebookEditDisableFillSecondary = 2130969630;

  public static final int notebookEditEnableFillSecondary = 2130969631;

  public static final int notebookEditEnableStroke = 2130969632;

  public static final int notebookEmptyState = 2130969633;

  public static final int notebookExportDownload = 2130969634;

  public static final int notebookExportDownloadTextColor = 2130969635;

  public static final int notebookExportProgress = 2130969636;

  public static final int notebookExportProgressBackground = 2130969637;

  public static final int notebookFilterBorderStrokeColor = 2130969638;

  public static final int notebookFilterButtonDisableColor = 2130969639;

  public static final int notebookFontFamilyBold = 2130969640;

  public static final int notebookFontFamilyRegular = 2130969641;

  public static final int notebookFontFamilySemiBold = 2130969642;

  public static final int notebookGradientCenterColor = 2130969643;

  public static final int notebookGradientEndColor = 2130969644;

  public static final int notebookGradientStartColor = 2130969645;

  public static final int notebookHighDarkBlueColor = 2130969646;

  public static final int notebookHighlightBlueColor = 2130969647;

  public static final int notebookHighlightChecked = 2130969648;

  public static final int notebookHighlightGreen = 2130969649;

  public static final int notebookHighlightPink = 2130969650;

  public static final int notebookHighlightYellow = 2130969651;

  public static final int notebookHighlightYellowColor = 2130969652;

  public static final int notebookNotSelectionTextColor = 2130969653;

  public static final int notebookNoteCardContentText = 2130969654;

  public static final int notebookStripHighlightGreen = 2130969655;

  public static final int notebookStripHighlightPink = 2130969656;

  public static final int notebookTagPlusIcon = 2130969657;

  public static final int notebookTextColorDark = 2130969658;

  public static final int notebookTextColorLight = 2130969659;

  public static final int notebookTextColorMedium = 2130969660;

  public static final int notebookTitleTextColor = 2130969661;

  public static final int notebookToastBackground = 2130969662;

  public static final int notebookToastTextColor = 2130969663;

  public static final int notebookWidgetBackground = 2130969664;

  public static final int notebookWidgetContrastColor = 2130969665;

  public static final int notebookWidgetDarkHighlightYellowColor = 2130969666;

  public static final int notebookWidgetDisableFillPrimary = 2130969667;

  public static final int notebookWidgetDisableFillSecondary = 2130969668;

  public static final int notebookWidgetDisableStroke = 2130969669;

  public static final int notebookWidgetHighlightYellowColor = 2130969670;

  public static final int notebookWidgetNotSelectedFillPrimary = 2130969671;

  public static final int notebookWidgetNotSelectedFillSecondary = 2130969672;

  public static final int notebookWidgetNotSelectedStroke = 2130969673;

  public static final int notebookWidgetSelectedFillPrimary = 2130969674;

  public static final int notebookWidgetSelectedFillSecondary = 2130969675;

  public static final int notebookWidgetSelectedStroke = 2130969676;

  public static final int notebookWidgetSelectionColor = 2130969677;

  public static final int notebookWindowBackground = 2130969678;

  public static final int nullable = 2130969679;

  public static final int number = 2130969680;

  public static final int numberOfBars = 2130969681;

  public static final int numericModifiers = 2130969682;

  public static final int onCross = 2130969683;

  public static final int onHide = 2130969684;

  public static final int onNegativeCross = 2130969685;

  public static final int onPositiveCross = 2130969686;

  public static final int onShow = 2130969687;

  public static final int onTouchUp = 2130969688;

  public static final int overlapAnchor = 2130969689;

  public static final int overlay = 2130969690;

  public static final int overlaySrc = 2130969691;

  public static final int paddingBottomNoButtons = 2130969692;

  public static final int paddingBottomSystemWindowInsets = 2130969693;

  public static final int paddingEnd = 2130969694;

  public static final int paddingLeftSystemWindowInsets = 2130969695;

  public static final int paddingRightSystemWindowInsets = 2130969696;

  public static final int paddingStart = 2130969697;

  public static final int paddingTopNoTitle = 2130969698;

  public static final int pageColor = 2130969699;

  public static final int panelBackground = 2130969700;

  public static final int panelMenuListTheme = 2130969701;

  public static final int panelMenuListWidth = 2130969702;

  public static final int passwordToggleContentDescription = 2130969703;

  public static final int passwordToggleDrawable = 2130969704;

  public static final int passwordToggleEnabled = 2130969705;

  public static final int passwordToggleTint = 2130969706;

  public static final int passwordToggleTintMode = 2130969707;

  public static final int pathMotionArc = 2130969708;

  public static final int path_percent = 2130969709;

  public static final int percentHeight = 2130969710;

  public static final int percentWidth = 2130969711;

  public static final int percentX = 2130969712;

  public static final int percentY = 2130969713;

  public static final int perpendicularPath_percent = 2130969714;

  public static final int pivotAnchor = 2130969715;

  public static final int placeholderText = 2130969716;

  public static final int placeholderTextAppearance = 2130969717;

  public static final int placeholderTextColor = 2130969718;

  public static final int placeholder_emptyVisibility = 2130969719;

  public static final int played_ad_marker_color = 2130969720;

  public static final int played_color = 2130969721;

  /**
   * playerLayoutId (2130969722) and player_layout_id (2130969723) are spelled in two styles but
   * are distinct constants. Code that reads one gets a different int from code that reads the
   * other.
   */
  public static final int playerLayoutId = 2130969722;

  public static final int player_layout_id = 2130969723;

  public static final int popEnterAnim = 2130969724;

  public static final int popExitAnim = 2130969725;

  public static final int popUpTo = 2130969726;

  public static final int popUpToInclusive = 2130969727;

  public static final int popupCharacters = 2130969728;

  public static final int popupKeyboard = 2130969729;

  public static final int popupLayout = 2130969730;

  public static final int popupMenuBackground = 2130969731;

  public static final int popupMenuStyle = 2130969732;

  public static final int popupTheme = 2130969733;

  public static final int popupWindowStyle = 2130969734;

  /**
   * Each of the three preferredItem names appears both without and with a trailing s:
   * MarginHorizontal 2130969735 and MarginHorizontals 2130969736, MarginVertical 2130969737 and
   * MarginVerticals 2130969738, MinimumPadding 2130969739 and MinimumPaddings 2130969740. Each of
   * these six fields has its own value.
   */
  public static final int preferredItemMarginHorizontal = 2130969735;

  /**
   * The plural form sits exactly one above preferredItemMarginHorizontal. The single extra letter
   * in a reference is the only thing that selects one or the other.
   */
  public static final int preferredItemMarginHorizontals = 2130969736;

  public static final int preferredItemMarginVertical = 2130969737;

  public static final int preferredItemMarginVerticals = 2130969738;

  public static final int preferredItemMinimumPadding = 2130969739;

  public static final int preferredItemMinimumPaddings = 2130969740;

  public static final int prefixText = 2130969741;

  public static final int prefixTextAppearance = 2130969742;

  public static final int prefixTextColor = 2130969743;

  public static final int preserveIconSpacing = 2130969744;

  public static final int pressedTranslationZ = 2130969745;

  public static final int primary_drawable = 2130969746;

  public static final int progress = 2130969747;

  public static final int progressAnimatedColor = 2130969748;

  public static final int progressArcColor = 2130969749;

  public static final int progressBarPadding = 2130969750;

  public static final int progressBarStyle = 2130969751;

  public static final int queryBackground = 2130969752;

  public static final int queryHint = 2130969753;

  public static final int radioButtonStyle = 2130969754;

  public static final int radius = 2130969755;

  public static final int rangeFillColor = 2130969756;

  public static final int rapidViewQuestionAssessmentBgColor = 2130969757;

  public static final int rapidViewQuestionFeedbackCardEndColor = 2130969758;

  public static final int rapidViewQuestionFeedbackCardStartColor = 2130969759;

  public static final int rapidViewQuestionFeedbackCorrectAnswerTitleColor = 2130969760;

  public static final int rapidViewQuestionFeedbackPrimaryTextColor = 2130969761;

  public static final int rapidViewQuestionFeedbackSeeAnswerTextColor = 2130969762;

  public static final int rapidViewQuestionFeedbackWrongAnswerTitleColor = 2130969763;

  public static final int rapidViewQuestionProgressBarBg = 2130969764;

  public static final int ratingBarStyle = 2130969765;

  public static final int ratingBarStyleIndicator = 2130969766;

  public static final int ratingBarStyleSmall = 2130969767;

  public static final int ratio = 2130969768;

  public static final int realtimeBlurRadius = 2130969769;

  public static final int realtimeDownsampleFactor = 2130969770;

  public static final int realtimeOverlayColor = 2130969771;

  public static final int recyclerViewStyle = 2130969772;

  public static final int region_heightLessThan = 2130969773;

  public static final int region_heightMoreThan = 2130969774;

  public static final int region_widthLessThan = 2130969775;

  public static final int region_widthMoreThan = 2130969776;

  public static final int repeat_toggle_modes = 2130969777;

  public static final int resize_mode = 2130969778;

  public static final int reverseLayout = 2130969779;

  public static final int rewind_increment = 2130969780;

  public static final int rippleColor = 2130969781;

  public static final int round = 2130969782;

  public static final int roundPercent = 2130969783;

  public static final int rowEdgeFlags = 2130969784;

  public static final int rv_color = 2130969785;

  public static final int rv_duration = 2130969786;

  public static final int rv_radius = 2130969787;

  public static final int rv_scale = 2130969788;

  public static final int rv_strokeWidth = 2130969789;

  public static final int rv_type = 2130969790;

  /**
   * Another larger step: rv_type is 2130969790 and saturation is 2130969824, a difference of 34.
   * In hex, saturation is 0x7F0404E0, with entry part 1248. The next field, scopeUris at
   * 2130969827, is three further on.
   */
  public static final int saturation = 2130969824;

  public static final int scopeUris = 2130969827;

  public static final int scrimAnimationDuration = 2130969828;

  public static final int scrimBackground = 2130969829;

  public static final int scrimVisibleHeightTrigger = 2130969830;

  public static final int scrollable = 2130969831;

  public static final int scrubber_color = 2130969832;

  public static final int scrubber_disabled_size = 2130969833;

  public static final int scrubber_dragged_size = 2130969834;

  public static final int scrubber_drawable = 2130969835;

  public static final int scrubber_enabled_size = 2130969836;

  /**
   * The 38 fields whose names start with search, from searchBoldDottedline through
   * searchWindowBackground, take the consecutive values 2130969837 to 2130969874.
   */
  public static final int searchBoldDottedline = 2130969837;

  public static final int searchButtonGradientCenterColor = 2130969838;

  public static final int searchButtonGradientEndColor = 2130969839;

  public static final int searchButtonGradientStartColor = 2130969840;

  public static final int searchButtonTextColor = 2130969841;

  public static final int searchClearHistoryTextColor = 2130969842;

  public static final int searchCloseIndicator = 2130969843;

  public static final int searchDeleteIconBackground = 2130969844;

  public static final int searchDeleteIconColor = 2130969845;

  public static final int searchDescriptionTextColor = 2130969846;

  public static final int searchDividerIndicator = 2130969847;

  public static final int searchDropDownIndicator = 2130969848;

  public static final int searchExpandIndicator = 2130969849;

  public static final int searchFigurePrimaryColor = 2130969850;

  public static final int searchFigureStrokeColor = 2130969851;

  public static final int searchFilterPrimaryColor = 2130969852;

  public static final int searchFilterStrokeColor = 2130969853;

  public static final int searchHighlightGreen = 2130969854;

  public static final int searchHighlightPink = 2130969855;

  public static final int searchHighlightStripGreen = 2130969856;

  public static final int searchHighlightStripPink = 2130969857;

  public static final int searchHighlightStripYellow = 2130969858;

  public static final int searchHighlightYellow = 2130969859;

  public static final int searchHintIcon = 2130969860;

  public static final int searchIcon = 2130969861;

  public static final int searchMediaPlaceholderBackground = 2130969862;

  public static final int searchOptionsBackground = 2130969863;

  public static final int searchPrimaryText = 2130969864;

  public static final int searchSecondaryTextColor = 2130969865;

  public static final int searchSelectedFilterBackground = 2130969866;

  public static final int searchTagIndicator = 2130969867;

  public static final int searchTextMedium = 2130969868;

  public static final int searchTextPrimaryHint = 2130969869;

  public static final int searchTextSecondaryHint = 2130969870;

  public static final int searchVideoCarouselViewBackground = 2130969871;

  public static final int searchVideoOverlayBackground = 2130969872;

  public static final int searchViewStyle = 2130969873;

  public static final int searchWindowBackground = 2130969874;

  public static final int secondary_drawable = 2130969875;

  public static final int seekBarStyle = 2130969876;

  public static final int seek_bar_height = 2130969877;

  public static final int selectableItemBackground = 2130969878;

  public static final int selectableItemBackgroundBorderless = 2130969879;

  public static final int selectedColor = 2130969880;

  public static final int selectionColor = 2130969881;

  public static final int selectionRequired = 2130969882;

  public static final int selectorSize = 2130969883;

  public static final int shadowColor = 2130969884;

  public static final int shadowRadius = 2130969885;

  public static final int shapeAppearance = 2130969886;

  public static final int shapeAppearanceLargeComponent = 2130969887;

  public static final int shapeAppearanceMediumComponent = 2130969888;

  public static final int shapeAppearanceOverlay = 2130969889;

  public static final int shapeAppearanceSmallComponent = 2130969890;

  public static final int showAlphaLayer = 2130969891;

  public static final int showAnimationBehavior = 2130969892;

  public static final int showAsAction = 2130969893;

  public static final int showDelay = 2130969894;

  /**
   * showDivider (2130969895) and showDividers (2130969898) are different constants.
   * showDividerHorizontal and showDividerVertical sit between them in both name order and value.
   */
  public static final int showDivider = 2130969895;

  public static final int showDividerHorizontal = 2130969896;

  public static final int showDividerVertical = 2130969897;

  public static final int showDividers = 2130969898;

  public static final int showMotionSpec = 2130969899;

  public static final int showPaths = 2130969900;

  public static final int showText = 2130969901;

  public static final int showTitle = 2130969902;

  public static final int show_shuffle_button = 2130969903;

  public static final int show_timeout = 2130969904;

  public static final int shrinkMotionSpec = 2130969905;

  public static final int shutter_background_color = 2130969906;

  public static final int singleChoiceItemLayout = 2130969907;

  public static final int singleLine = 2130969908;

  public static final int singleSelection = 2130969909;

  public static final int sizePercent = 2130969910;

  public static final int sliderStyle = 2130969911;

  public static final int snackbarButtonStyle = 2130969912;

  public static final int snackbarStyle = 2130969913;

  public static final int snackbarTextViewStyle = 2130969914;

  public static final int snap = 2130969915;

  public static final int spanCount = 2130969916;

  /**
   * spanCount above is 2130969916 and spinBars is 2130969927, a step of 11. The values then rise
   * by one again through splitTrack and src.
   */
  public static final int spinBars = 2130969927;

  public static final int spinnerDropDownItemStyle = 2130969928;

  public static final int spinnerStyle = 2130969929;

  public static final int splitTrack = 2130969930;

  public static final int src = 2130969931;

  public static final int srcCompat = 2130969932;

  public static final int srcSelected = 2130969933;

  public static final int stackFromEnd = 2130969934;

  public static final int staggered = 2130969935;

  public static final int startDestination = 2130969936;

  public static final int startIconCheckable = 2130969937;

  public static final int startIconContentDescription = 2130969938;

  public static final int startIconDrawable = 2130969939;

  public static final int startIconTint = 2130969940;

  public static final int startIconTintMode = 2130969941;

  public static final int state_above_anchor = 2130969942;

  public static final int state_collapsed = 2130969943;

  public static final int state_collapsible = 2130969944;

  public static final int state_dragged = 2130969945;

  public static final int state_liftable = 2130969946;

  public static final int state_lifted = 2130969947;

  public static final int state_long_pressable = 2130969948;

  public static final int statusBarBackground = 2130969949;

  public static final int statusBarForeground = 2130969950;

  public static final int statusBarScrim = 2130969951;

  public static final int strokeColor = 2130969952;

  public static final int strokeWidth = 2130969953;

  /**
   * The 84 fields whose names start with study, from here through studyWindowBackground, take the
   * consecutive values 2130969954 to 2130970037.
   */
  public static final int studyButtonTextColor = 2130969954;

  public static final int studyCollapseIndicator = 2130969955;

  public static final int studyDeckListExpandIcon = 2130969956;

  public static final int studyDividerColor = 2130969957;

  public static final int studyDropDownIndicator = 2130969958;

  public static final int studyFavouriteIconColor = 2130969959;

  public static final int studyFlashcardBackground = 2130969960;

  public static final int studyGradientCenterColor = 2130969961;

  public static final int studyGradientEndColor = 2130969962;

  public static final int studyGradientStartColor = 2130969963;

  public static final int studyHintTextColor = 2130969964;

  public static final int studyMatchSummaryHeaderBottomCenterColor = 2130969965;

  public static final int studyMatchSummaryHeaderBottomEndColor = 2130969966;

  public static final int studyMatchSummaryHeaderBottomFillColor = 2130969967;

  public static final int studyMatchSummaryHeaderBottomStartColor = 2130969968;

  public static final int studyMatchSummaryHeaderTopCenterEndColor = 2130969969;

  public static final int studyMatchSummaryHeaderTopCenterMiddleColor = 2130969970;

  public static final int studyMatchSummaryHeaderTopCenterStartColor = 2130969971;

  public static final int studyMatchSummaryHeaderTopEndColor = 2130969972;

  public static final int studyMatchSummaryHeaderTopFillColor = 2130969973;

  public static final int studyMatchSummaryHeaderTopStartColor = 2130969974;

  public static final int studyMatchSummaryTextLightColor = 2130969975;

  public static final int studyPracticeDialog = 2130969976;

  public static final int studyPracticeProgressEmptyBorderColor = 2130969977;

  public static final int studyPracticeProgressEmptyColor = 2130969978;

  public static final int studyPracticeProgressFillBorderColor = 2130969979;

  public static final int studyPracticeProgressFillColor = 2130969980;

  public static final int studyPracticeSummaryHeaderBottomCenterColor = 2130969981;

  public static final int studyPracticeSummaryHeaderBottomEndColor = 2130969982;

  public static final int studyPracticeSummaryHeaderBottomFillAlphaColor = 2130969983;

  public static final int studyPracticeSummaryHeaderBottomFillColor = 2130969984;

  public static final int studyPracticeSummaryHeaderBottomStartColor = 2130969985;

  public static final int studyPracticeSummaryHeaderTopCenterEndColor = 2130969986;

  public static final int studyPracticeSummaryHeaderTopCenterMiddleColor = 2130969987;

  public static final int studyPracticeSummaryHeaderTopCenterStartColor = 2130969988;

  public static final int studyPracticeSummaryHeaderTopEndColor = 2130969989;

  public static final int studyPracticeSummaryHeaderTopFillColor = 2130969990;

  public static final int studyPracticeSummaryHeaderTopStartColor = 2130969991;

  public static final int studySubTextColor = 2130969992;

  public static final int studySummaryPracticeButton = 2130969993;

  public static final int studyTextButtonEnableColor = 2130969994;

  public static final int studyTextColor = 2130969995;

  public static final int studyTextColorContrast = 2130969996;

  public static final int studyTextColorDarkNew = 2130969997;

  public static final int studyTextPrimaryColor = 2130969998;

  public static final int studyTextSecondaryColor = 2130969999;

  /**
   * studyToolbarBackgroundColor happens to be the round decimal 2130970000. In hex it is
   * 0x7F040590, with entry part 1424, the difference from action's 2130968576.
   */
  public static final int studyToolbarBackgroundColor = 2130970000;

  public static final int studyToolbarPrimaryColor = 2130970001;

  public static final int studyWidgetBackground = 2130970002;

  public static final int studyWidgetFillPrimaryColor = 2130970003;

  public static final int studyWidgetFillProgressColor = 2130970004;

  public static final int studyWidgetFillSecondaryColor = 2130970005;

  public static final int studyWidgetFillSelectionColor = 2130970006;

  public static final int studyWidgetPrimaryNotSelected = 2130970007;

  public static final int studyWidgetProgressCompleteSolidColor = 2130970008;

  public static final int studyWidgetProgressEmptySolidColor = 2130970009;

  public static final int studyWidgetProgressFilledSolidColor = 2130970010;

  public static final int studyWidgetProgressLearnedCenterColor = 2130970011;

  public static final int studyWidgetProgressLearnedEndColor = 2130970012;

  public static final int studyWidgetProgressLearnedStartColor = 2130970013;

  public static final int studyWidgetProgressNotSeenCenterColor = 2130970014;

  public static final int studyWidgetProgressNotSeenEndColor = 2130970015;

  public static final int studyWidgetProgressNotSeenStartColor = 2130970016;

  public static final int studyWidgetProgressStartedCenterColor = 2130970017;

  public static final int studyWidgetProgressStartedEndColor = 2130970018;

  public static final int studyWidgetProgressStartedStartColor = 2130970019;

  public static final int studyWidgetRecentProgressBackgroundArcColor = 2130970020;

  public static final int studyWidgetRecentProgressCorrectArcCenterColor = 2130970021;

  public static final int studyWidgetRecentProgressCorrectArcEndColor = 2130970022;

  public static final int studyWidgetRecentProgressCorrectArcStartColor = 2130970023;

  public static final int studyWidgetRecentProgressCorrectCountTextColor = 2130970024;

  public static final int studyWidgetRecentProgressCorrectTextColor = 2130970025;

  public static final int studyWidgetRecentProgressEndTextColor = 2130970026;

  public static final int studyWidgetRecentProgressIncorrectArcCenterColor = 2130970027;

  public static final int studyWidgetRecentProgressIncorrectArcEndColor = 2130970028;

  public static final int studyWidgetRecentProgressIncorrectArcStartColor = 2130970029;

  public static final int studyWidgetRecentProgressStartTextColor = 2130970030;

  public static final int studyWidgetStrokeColor = 2130970031;

  public static final int studyWidgetStrokeColorLight = 2130970032;

  public static final int studyWidgetStrokeCorrectSelectionColor = 2130970033;

  public static final int studyWidgetStrokeDefaultSelectionColor = 2130970034;

  public static final int studyWidgetStrokeWrongSelectionColor = 2130970035;

  public static final int studyWidgetTextNotSelected = 2130970036;

  public static final int studyWindowBackground = 2130970037;

  public static final int subHeading = 2130970038;

  public static final int subMenuArrow = 2130970039;

  public static final int submitBackground = 2130970040;

  public static final int subtitle = 2130970041;

  public static final int subtitleTextAppearance = 2130970042;

  public static final int subtitleTextColor = 2130970043;

  public static final int subtitleTextStyle = 2130970044;

  public static final int suffixText = 2130970045;

  public static final int suffixTextAppearance = 2130970046;

  public static final int suffixTextColor = 2130970047;

  public static final int suggestionRowLayout = 2130970048;

  public static final int surface_type = 2130970049;

  public static final int swipeDeleteBackground = 2130970050;

  /**
   * swipeDeleteBackground is 2130970050 and switchMinWidth is 2130970052, a step of 2 rather than
   * 1.
   */
  public static final int switchMinWidth = 2130970052;

  public static final int switchPadding = 2130970053;

  public static final int switchStyle = 2130970054;

  public static final int switchTextAppearance = 2130970055;

  public static final int tabBackground = 2130970056;

  public static final int tabContentStart = 2130970057;

  public static final int tabGravity = 2130970058;

  public static final int tabIconTint = 2130970059;

  public static final int tabIconTintMode = 2130970060;

  public static final int tabIndicator = 2130970061;

  public static final int tabIndicatorAnimationDuration = 2130970062;

  public static final int tabIndicatorAnimationMode = 2130970063;

  public static final int tabIndicatorColor = 2130970064;

  public static final int tabIndicatorFullWidth = 2130970065;

  public static final int tabIndicatorGravity = 2130970066;

  public static final int tabIndicatorHeight = 2130970067;

  public static final int tabInlineLabel = 2130970068;

  public static final int tabMaxWidth = 2130970069;

  public static final int tabMinWidth = 2130970070;

  public static final int tabMode = 2130970071;

  public static final int tabPadding = 2130970072;

  public static final int tabPaddingBottom = 2130970073;

  public static final int tabPaddingEnd = 2130970074;

  public static final int tabPaddingStart = 2130970075;

  public static final int tabPaddingTop = 2130970076;

  public static final int tabRippleColor = 2130970077;

  public static final int tabSelectedTextColor = 2130970078;

  public static final int tabStyle = 2130970079;

  public static final int tabTextAppearance = 2130970080;

  public static final int tabTextColor = 2130970081;

  public static final int tabUnboundedRipple = 2130970082;

  public static final int targetId = 2130970083;

  public static final int targetPackage = 2130970084;

  public static final int telltales_tailColor = 2130970085;

  public static final int telltales_tailScale = 2130970086;

  public static final int telltales_velocityMode = 2130970087;

  /**
   * As a constant variable, text can serve as a case label in a switch over an int. The compiler
   * rejects two case labels with the same value, so a value shared by two fields would show up as
   * soon as both appear in one switch.
   */
  public static final int text = 2130970088;

  public static final int textAllCaps = 2130970089;

  public static final int textAppearance = 2130970090;

  public static final int textAppearanceBody1 = 2130970091;

  public static final int textAppearanceBody2 = 2130970092;

  public static final int textAppearanceButton = 2130970093;

  public static final int textAppearanceCaption = 2130970094;

  public static final int textAppearanceHeadline1 = 2130970095;

  public static final int textAppearanceHeadline2 = 2130970096;

  public static final int textAppearanceHeadline3 = 2130970097;

  public static final int textAppearanceHeadline4 = 2130970098;

  public static final int textAppearanceHeadline5 = 2130970099;

  public static final int textAppearanceHeadline6 = 2130970100;

  public static final int textAppearanceLargePopupMenu = 2130970101;

  public static final int textAppearanceLineHeightEnabled = 2130970102;

  public static final int textAppearanceListItem = 2130970103;

  public static final int textAppearanceListItemSecondary = 2130970104;

  public static final int textAppearanceListItemSmall = 2130970105;

  public static final int textAppearanceOverline = 2130970106;

  public static final int textAppearancePopupMenuHeader = 2130970107;

  public static final int textAppearanceSearchResultSubtitle = 2130970108;

  public static final int textAppearanceSearchResultTitle = 2130970109;

  public static final int textAppearanceSmallPopupMenu = 2130970110;

  public static final int textAppearanceSubtitle1 = 2130970111;

  public static final int textAppearanceSubtitle2 = 2130970112;

  public static final int textColor = 2130970113;

  public static final int textColorAlertDialogListItem = 2130970114;

  public static final int textColorError = 2130970115;

  public static final int textColorSearchUrl = 2130970116;

  public static final int textEndPadding = 2130970117;

  public static final int textInputLayoutFocusedRectEnabled = 2130970118;

  public static final int textInputMaxLength = 2130970119;

  public static final int textInputMaxLines = 2130970120;

  public static final int textInputStyle = 2130970121;

  public static final int textLocale = 2130970122;

  public static final int textSize = 2130970123;

  public static final int textStartPadding = 2130970124;

  public static final int textStyleExtraExtraLarge = 2130970125;

  public static final int textStyleExtraExtraSmall = 2130970126;

  public static final int textStyleExtraLarge = 2130970127;

  public static final int textStyleExtraSmall = 2130970128;

  public static final int textStyleLarge = 2130970129;

  public static final int textStyleMedium = 2130970130;

  public static final int textStyleSmall = 2130970131;

  public static final int textStyleToolbarTitle = 2130970132;

  public static final int theme = 2130970133;

  public static final int themeLineHeight = 2130970134;

  public static final int thickness = 2130970135;

  public static final int thumbColor = 2130970136;

  public static final int thumbElevation = 2130970137;

  public static final int thumbRadius = 2130970138;

  public static final int thumbStrokeColor = 2130970139;

  public static final int thumbStrokeWidth = 2130970140;

  public static final int thumbTextPadding = 2130970141;

  public static final int thumbTint = 2130970142;

  public static final int thumbTintMode = 2130970143;

  public static final int tickColor = 2130970144;

  public static final int tickColorActive = 2130970145;

  public static final int tickColorInactive = 2130970146;

  public static final int tickMark = 2130970147;

  public static final int tickMarkTint = 2130970148;

  public static final int tickMarkTintMode = 2130970149;

  public static final int tickVisible = 2130970150;

  public static final int tint = 2130970151;

  public static final int tintMode = 2130970152;

  public static final int title = 2130970153;

  public static final int titleDescriptionText = 2130970154;

  public static final int titleEnabled = 2130970155;

  /**
   * titleMargin (2130970156) and titleMargins (2130970161) are five apart. The titleMarginBottom,
   * End, Start and Top fields fall between them in both name order and value.
   */
  public static final int titleMargin = 2130970156;

  public static final int titleMarginBottom = 2130970157;

  public static final int titleMarginEnd = 2130970158;

  public static final int titleMarginStart = 2130970159;

  public static final int titleMarginTop = 2130970160;

  public static final int titleMargins = 2130970161;

  public static final int titleText = 2130970162;

  public static final int titleTextAppearance = 2130970163;

  public static final int titleTextColor = 2130970164;

  public static final int titleTextStyle = 2130970165;

  public static final int toolbarBackgroundColor = 2130970166;

  public static final int toolbarElevation = 2130970167;

  public static final int toolbarId = 2130970168;

  public static final int toolbarNavigationButtonStyle = 2130970169;

  public static final int toolbarStyle = 2130970170;

  public static final int toolbarTheme = 2130970171;

  public static final int tooltipForegroundColor = 2130970172;

  public static final int tooltipFrameBackground = 2130970173;

  public static final int tooltipStyle = 2130970174;

  public static final int tooltipText = 2130970175;

  public static final int touchAnchorId = 2130970176;

  public static final int touchAnchorSide = 2130970177;

  public static final int touchRegionId = 2130970178;

  public static final int touch_target_height = 2130970179;

  public static final int track = 2130970180;

  public static final int trackColor = 2130970181;

  public static final int trackColorActive = 2130970182;

  public static final int trackColorInactive = 2130970183;

  public static final int trackCornerRadius = 2130970184;

  public static final int trackHeight = 2130970185;

  public static final int trackThickness = 2130970186;

  public static final int trackTint = 2130970187;

  public static final int trackTintMode = 2130970188;

  public static final int transitionDisable = 2130970189;

  public static final int transitionEasing = 2130970190;

  public static final int transitionFlags = 2130970191;

  public static final int transitionPathRotate = 2130970192;

  public static final int transitionShapeAppearance = 2130970193;

  public static final int triggerId = 2130970194;

  public static final int triggerReceiver = 2130970195;

  public static final int triggerSlack = 2130970196;

  public static final int ttcIndex = 2130970197;

  /**
   * The 12 fields whose names start with umano, from here through umanoShadowHeight, hold the
   * consecutive values 2130970198 to 2130970209.
   */
  public static final int umanoAnchorPoint = 2130970198;

  public static final int umanoClipPanel = 2130970199;

  public static final int umanoDragView = 2130970200;

  public static final int umanoFadeColor = 2130970201;

  public static final int umanoFlingVelocity = 2130970202;

  public static final int umanoInitialState = 2130970203;

  public static final int umanoOverlay = 2130970204;

  public static final int umanoPanelHeight = 2130970205;

  public static final int umanoParallaxOffset = 2130970206;

  public static final int umanoScrollInterpolator = 2130970207;

  public static final int umanoScrollableView = 2130970208;

  public static final int umanoShadowHeight = 2130970209;

  public static final int unplayed_color = 2130970210;

  public static final int unselectedColor = 2130970211;

  public static final int uri = 2130970212;

  public static final int useCompatPadding = 2130970213;

  public static final int useMaterialThemeColors = 2130970214;

  public static final int use_artwork = 2130970215;

  public static final int use_controller = 2130970216;

  public static final int use_smaller_font = 2130970217;

  public static final int values = 2130970218;

  public static final int verticalCorrection = 2130970219;

  public static final int verticalGap = 2130970220;

  public static final int verticalLineSize = 2130970221;

  public static final int verticalOffset = 2130970222;

  public static final int viewInflaterClass = 2130970223;

  public static final int view_only = 2130970224;

  public static final int visibilityMode = 2130970225;

  public static final int voiceIcon = 2130970226;

  public static final int vpiCirclePageIndicatorStyle = 2130970227;

  public static final int warmth = 2130970228;

  public static final int waveDecay = 2130970229;

  public static final int waveOffset = 2130970230;

  public static final int wavePeriod = 2130970231;

  public static final int waveShape = 2130970232;

  public static final int waveVariesBy = 2130970233;

  public static final int welcomeText = 2130970234;

  public static final int windowActionBar = 2130970235;

  public static final int windowActionBarOverlay = 2130970236;

  public static final int windowActionModeOverlay = 2130970237;

  /**
   * windowBackgroundColor (2130970238) and windowBackgroundColors (2130970239) differ only by a
   * trailing s. They are two separate ints, one apart.
   */
  public static final int windowBackgroundColor = 2130970238;

  public static final int windowBackgroundColors = 2130970239;

  public static final int windowFixedHeightMajor = 2130970240;

  public static final int windowFixedHeightMinor = 2130970241;

  public static final int windowFixedWidthMajor = 2130970242;

  public static final int windowFixedWidthMinor = 2130970243;

  public static final int windowMinWidthMajor = 2130970244;

  public static final int windowMinWidthMinor = 2130970245;

  public static final int windowNoTitle = 2130970246;

  public static final int yearSelectedStyle = 2130970247;

  public static final int yearStyle = 2130970248;

  /**
   * Highest value in the listing. 2130970249 is 0x7F040689, whose entry part 1673 is far below the
   * 65535 that 16 bits can hold. It also sits 16513398 below Integer.MAX_VALUE (2147483647), so
   * every field here is a positive int with no risk of overflow in storage or comparison.
   */
  public static final int yearTodayStyle = 2130970249;
}
