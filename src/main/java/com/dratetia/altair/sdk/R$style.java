/*
 * Maps style names to the integer identifiers that Android resource APIs take, one public static
 * final int per style, with no methods, instances or mutable state. A caller reads a field, for
 * example QuizButton, and passes its value to a method that expects a style resource, such as
 * TextView.setTextAppearance(int) on API 23 and later; the platform then resolves that integer
 * against the app's packaged resources. Every field given a literal here is a compile-time
 * constant, so javac copies the number into each class that reads it. Editing a value here
 * therefore leaves already compiled callers holding the old number until they are rebuilt.
 */
package com.dratetia.altair.sdk;

/**
 * Fields are read statically by class name, so nothing needs to be constructed. An integer from
 * here means a style only within the resource table it was produced with. A wrong or mismatched
 * value still compiles, so the compiler cannot catch a constant that points at the wrong style.
 */
public final class R$style {
	
	    /**
	     * The fields from here through P_paragraphWidgetVideoMcqCredit have no gap: fifty fields
	     * take the fifty values 2132018914 to 2132018963, each one more than the field above it.
	     * To find the field behind a number in this run, subtract 2132018914 and count that many
	     * fields down. For example, 2132018923 minus 2132018914 is 9, which lands on
	     * P_paragraphMath, the tenth field.
	     */
	    public static final int P_paragraphImageTextWidthMathImageCredit = 2132018914;

        public static final int P_paragraphImageTextWidthTableImageCredit = 2132018915;

        public static final int P_paragraphImageWiderThanTextCredit = 2132018916;

        public static final int P_paragraphImageWiderThanTextMathImageCredit = 2132018917;

        public static final int P_paragraphImageWiderThanTextTableImageCredit = 2132018918;

        public static final int P_paragraphJournalAssessmentCredit = 2132018919;

        public static final int P_paragraphJournalAssessmentQuestion = 2132018920;

        public static final int P_paragraphLearningObjective = 2132018921;

        public static final int P_paragraphMCQAssessmentCredit = 2132018922;

        /**
         * Short names like this one sit in the same numeric sequence as the long Credit names. The
         * value alone carries no grouping, and nothing in the class ties a numeric range to a
         * meaning. Code that branches on a kind of style should compare against each constant it
         * needs rather than test whether a value falls between two others.
         */
        public static final int P_paragraphMath = 2132018923;

        public static final int P_paragraphNumeroUno = 2132018924;

        public static final int P_paragraphNumeroUnoCitation = 2132018925;

        public static final int P_paragraphNumeroUnoIndentLevel1 = 2132018926;

        public static final int P_paragraphNumeroUnoIndentLevel2 = 2132018927;

        public static final int P_paragraphNumeroUnoIndentLevel3 = 2132018928;

        public static final int P_paragraphNumeroUnocenterFigMath = 2132018929;

        /**
         * The NummerEins entries repeat the NumeroUno suffixes in the same order: the plain name,
         * then Citation, then IndentLevel1 to IndentLevel3. As a result, 2132018930 to 2132018934
         * line up with 2132018924 to 2132018928 at a fixed offset of 6. That offset holds only for
         * these five pairs.
         */
        public static final int P_paragraphNummerEins = 2132018930;

        public static final int P_paragraphNummerEinsCitation = 2132018931;

        public static final int P_paragraphNummerEinsIndentLevel1 = 2132018932;

        public static final int P_paragraphNummerEinsIndentLevel2 = 2132018933;

        public static final int P_paragraphNummerEinsIndentLevel3 = 2132018934;

        public static final int P_paragraphPrintPageNumber = 2132018935;

        public static final int P_paragraphShowHideWidgetAnswerText = 2132018936;

        public static final int P_paragraphShowHideWidgetQuestionText = 2132018937;

        public static final int P_paragraphTable50TextCredit = 2132018938;

        public static final int P_paragraphTableCredit = 2132018939;

        public static final int P_paragraphTableFullscreenCredit = 2132018940;

        public static final int P_paragraphTableTextWidthCredit = 2132018941;

        public static final int P_paragraphTableWiderThanTextCredit = 2132018942;

        public static final int P_paragraphTextCredit = 2132018943;

        public static final int P_paragraphVideoCredit = 2132018944;

        public static final int P_paragraphWidget3PICredit = 2132018945;

        public static final int P_paragraphWidget3PISECredit = 2132018946;

        public static final int P_paragraphWidgetCredit = 2132018947;

        public static final int P_paragraphWidgetEWLCredit = 2132018948;

        public static final int P_paragraphWidgetFIBCredit = 2132018949;

        public static final int P_paragraphWidgetFlashcardsCredit = 2132018950;

        public static final int P_paragraphWidgetGraphCredit = 2132018951;

        public static final int P_paragraphWidgetImgSlideshowCredit = 2132018952;

        public static final int P_paragraphWidgetPDFCredit = 2132018953;

        public static final int P_paragraphWidgetPUCredit = 2132018954;

        public static final int P_paragraphWidgetPUSLCredit = 2132018955;

        public static final int P_paragraphWidgetShowHideCredit = 2132018956;

        public static final int P_paragraphWidgetSurveyCredit = 2132018957;

        public static final int P_paragraphWidgetTIACredit = 2132018958;

        public static final int P_paragraphWidgetTableSLCredit = 2132018959;

        public static final int P_paragraphWidgetTimelineCredit = 2132018960;

        public static final int P_paragraphWidgetUCACredit = 2132018961;

        public static final int P_paragraphWidgetVidSlideshowCredit = 2132018962;

        public static final int P_paragraphWidgetVideoMcqCredit = 2132018963;

        public static final int PageNumber;

        public static final int PageNumberDarkMode;

        /**
         * The fifteen Parent_DIV fields take 2132018967 through 2132018981 in order. For each
         * name, BorderBottom is listed before BorderTop, so 2132018967 is
         * asideSidebar01BorderBottom and 2132018968 is its BorderTop partner.
         */
        public static final int Parent_DIV_asideSidebar01BorderBottom = 2132018967;

        public static final int Parent_DIV_asideSidebar01BorderTop = 2132018968;

        public static final int Parent_DIV_asideSidebar02BorderBottom = 2132018969;

        public static final int Parent_DIV_asideSidebar02BorderTop = 2132018970;

        public static final int Parent_DIV_asideSidebar03BorderBottom = 2132018971;

        public static final int Parent_DIV_asideSidebar03BorderTop = 2132018972;

        public static final int Parent_DIV_asideTacticBoxBorderBottom = 2132018973;

        public static final int Parent_DIV_asideTacticBoxBorderTop = 2132018974;

        public static final int Parent_DIV_asideWorkedExample1BorderBottom = 2132018975;

        public static final int Parent_DIV_asideWorkedExample1BorderTop = 2132018976;

        public static final int Parent_DIV_asideWorkedExample2BorderBottom = 2132018977;

        public static final int Parent_DIV_asideWorkedExample2BorderTop = 2132018978;

        public static final int Parent_DIV_divTacticBoxTransBGborderTop = 2132018979;

        public static final int Parent_DIV_divWorkedExample1TransBGborderTop = 2132018980;

        public static final int Parent_DIV_divWorkedExample2TransBGborderTop = 2132018981;

        /**
         * These two continue straight on at 2132018982 and 2132018983. Together with the
         * Parent_DIV fields above, they form one unbroken run of seventeen values.
         */
        public static final int Parent_ListItemParent = 2132018982;

        public static final int ParentButtonStyle = 2132018983;

        /**
         * The six theme constants starting here hold 2132018984 to 2132018989. In Android resource
         * naming, a dot in a style name becomes an underscore in the field name. A dotted style
         * name inherits from the style named by its prefix unless its XML sets a parent, so the
         * four suffixed entries after the Base one may extend it. The integers themselves carry no
         * such link.
         */
        public static final int PearsonAppTheme = 2132018984;

        public static final int PearsonBaseAppTheme = 2132018985;

        public static final int PearsonBaseAppTheme_ActionMode = 2132018986;

        public static final int PearsonBaseAppTheme_ActionModeCloseButton = 2132018987;

        public static final int PearsonBaseAppTheme_Toolbar = 2132018988;

        public static final int PearsonBaseAppTheme_ToolbarTitle = 2132018989;

        /**
         * No field in this class holds 2132018990, so the run breaks just before this entry. The
         * fourteen Platform entries then take 2132018991 to 2132019004 without a gap. Their names
         * reuse style names from the AppCompat and Material Components libraries.
         */
        public static final int Platform_AppCompat = 2132018991;

        public static final int Platform_AppCompat_Light = 2132018992;

        public static final int Platform_MaterialComponents = 2132018993;

        public static final int Platform_MaterialComponents_Dialog = 2132018994;

        public static final int Platform_MaterialComponents_Light = 2132018995;

        public static final int Platform_MaterialComponents_Light_Dialog = 2132018996;

        public static final int Platform_ThemeOverlay_AppCompat = 2132018997;

        public static final int Platform_ThemeOverlay_AppCompat_Dark = 2132018998;

        public static final int Platform_ThemeOverlay_AppCompat_Light = 2132018999;

        /**
         * The V21 and V25 entries are ordinary constants like the rest. The class selects nothing
         * by API level, so any choice between them and the unversioned Platform_AppCompat entries
         * happens in the resource system or in calling code.
         */
        public static final int Platform_V21_AppCompat = 2132019000;

        public static final int Platform_V21_AppCompat_Light = 2132019001;

        public static final int Platform_V25_AppCompat = 2132019002;

        public static final int Platform_V25_AppCompat_Light = 2132019003;

        public static final int Platform_Widget_AppCompat_Spinner = 2132019004;

        /**
         * No field here holds 2132019005, so PositiveButtonStyle starts a new run at 2132019006.
         * That run continues through QuizTextViewStyle at 2132019009.
         */
        public static final int PositiveButtonStyle = 2132019006;

        public static final int ProbStatCardContainer = 2132019007;

        public static final int QuizButton = 2132019008;

        public static final int QuizTextViewStyle = 2132019009;

        /**
         * After a skip over 2132019010, the seventeen RtlOverlay and RtlUnderlay entries take
         * 2132019011 through 2132019027 in order. For example,
         * RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 at 2132019021 is the eleventh of them.
         */
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2132019011;

        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2132019012;

        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2132019013;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2132019014;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2132019015;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 2132019016;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 2132019017;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2132019018;

        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 2132019019;

        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2132019020;

        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2132019021;

        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2132019022;

        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2132019023;

        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2132019024;

        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2132019025;

        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2132019026;

        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2132019027;

        /**
         * The SIDEBAR list-item styles follow on directly from 2132019028: six NumeroUno variants
         * up to 2132019033, then three NummerEins variants up to 2132019036. SPAN_genericLabel at
         * 2132019037 closes this run.
         */
        public static final int SIDEBAR_listItemNumeroUno = 2132019028;

        public static final int SIDEBAR_listItemNumeroUnoLowerAlpha = 2132019029;

        public static final int SIDEBAR_listItemNumeroUnoNone = 2132019030;

        public static final int SIDEBAR_listItemNumeroUnoNumber = 2132019031;

        public static final int SIDEBAR_listItemNumeroUnoUpperAlpha = 2132019032;

        public static final int SIDEBAR_listItemNumeroUnoUpperRoman = 2132019033;

        public static final int SIDEBAR_listItemNummerEins = 2132019034;

        public static final int SIDEBAR_listItemNummerEinsNone = 2132019035;

        public static final int SIDEBAR_listItemNummerEinsNumber = 2132019036;

        public static final int SPAN_genericLabel = 2132019037;

        /**
         * The Sepia block begins 48 values later, since no field here holds 2132019038 through
         * 2132019085. From 2132019086, the 133 Sepia fields rise by one per field with no break,
         * ending at 2132019218. A Sepia value v therefore sits at position v minus 2132019086 in
         * the block. For example, 2132019116 gives 30, which is Sepia_asideActivity, the
         * thirty-first Sepia field.
         */
        public static final int Sepia_ASIDEBAR_audio = 2132019086;

        public static final int Sepia_ASIDEBAR_divTable = 2132019087;

        public static final int Sepia_ASIDEBAR_divTableFullscreen = 2132019088;

        public static final int Sepia_ASIDEBAR_divTableTextWidth = 2132019089;

        public static final int Sepia_ASIDEBAR_divTableWiderThanText = 2132019090;

        public static final int Sepia_ASIDEBAR_divVideo = 2132019091;

        public static final int Sepia_ASIDEBAR_divWidgetFlashcards = 2132019092;

        public static final int Sepia_ASIDEBAR_divWidgetGraph = 2132019093;

        public static final int Sepia_ASIDEBAR_divWidgetHotspot = 2132019094;

        public static final int Sepia_ASIDEBAR_divWidgetImgSlideshow = 2132019095;

        public static final int Sepia_ASIDEBAR_divWidgetShowHide = 2132019096;

        public static final int Sepia_ASIDEBAR_divWidgetSlideshow = 2132019097;

        public static final int Sepia_ASIDEBAR_divWidgetSurvey = 2132019098;

        public static final int Sepia_ASIDEBAR_divWidgetTimeline = 2132019099;

        public static final int Sepia_ASIDEBAR_divWidgetUCA = 2132019100;

        public static final int Sepia_ASIDEBAR_divWidgetVidSlideshow = 2132019101;

        /**
         * The Sepia_DIV entries reuse suffixes from the Parent_DIV block under a different prefix,
         * but each block is numbered on its own. The gap between matching names is not constant:
         * asideSidebar01BorderBottom is 2132018967 in one and 2132019102 in the other, 135 apart,
         * while divWorkedExample2TransBGborderTop is 2132018981 and 2132019115, 134 apart. Mapping
         * one block onto the other by adding an offset would therefore pick wrong styles.
         */
        public static final int Sepia_DIV_asideSidebar01BorderBottom = 2132019102;

        public static final int Sepia_DIV_asideSidebar01BorderTop = 2132019103;

        public static final int Sepia_DIV_asideSidebar02BorderBottom = 2132019104;

        public static final int Sepia_DIV_asideSidebar02BorderTop = 2132019105;

        public static final int Sepia_DIV_asideSidebar03BorderTop = 2132019106;

        public static final int Sepia_DIV_asideTacticBoxBorderBottom = 2132019107;

        public static final int Sepia_DIV_asideTacticBoxBorderTop = 2132019108;

        public static final int Sepia_DIV_asideWorkedExample1BorderBottom = 2132019109;

        public static final int Sepia_DIV_asideWorkedExample1BorderTop = 2132019110;

        public static final int Sepia_DIV_asideWorkedExample2BorderBottom = 2132019111;

        public static final int Sepia_DIV_asideWorkedExample2BorderTop = 2132019112;

        public static final int Sepia_DIV_divTacticBoxTransBGborderTop = 2132019113;

        public static final int Sepia_DIV_divWorkedExample1TransBGborderTop = 2132019114;

        public static final int Sepia_DIV_divWorkedExample2TransBGborderTop = 2132019115;

        /**
         * From here the names have a lowercase letter after Sepia_, while the ASIDEBAR and DIV
         * names above use uppercase. They are listed after those, which matches character-code
         * order, where uppercase letters come before lowercase.
         */
        public static final int Sepia_asideActivity = 2132019116;

        public static final int Sepia_asideActivityBorderBottom = 2132019117;

        public static final int Sepia_asideExample = 2132019118;

        public static final int Sepia_asideProblemSolving = 2132019119;

        public static final int Sepia_asideSidebar01BorderBottom = 2132019120;

        public static final int Sepia_asideSidebar01BorderTop = 2132019121;

        public static final int Sepia_asideSidebar02BorderBottom = 2132019122;

        public static final int Sepia_asideSidebar02BorderTop = 2132019123;

        public static final int Sepia_asideSidebar03 = 2132019124;

        public static final int Sepia_asideSidebar03BorderBottom = 2132019125;

        public static final int Sepia_asideSidebar03BorderTop = 2132019126;

        public static final int Sepia_asideSidebar04 = 2132019127;

        public static final int Sepia_asideSidebar04BorderBottom = 2132019128;

        public static final int Sepia_asideSidebar05 = 2132019129;

        public static final int Sepia_asideSidebarFeature = 2132019130;

        public static final int Sepia_asideTacticBox = 2132019131;

        public static final int Sepia_asideTacticBoxBorderBottom = 2132019132;

        public static final int Sepia_asideTacticBoxBorderTop = 2132019133;

        public static final int Sepia_asideWorkedExample1BorderBottom = 2132019134;

        public static final int Sepia_asideWorkedExample1BorderTop = 2132019135;

        public static final int Sepia_asideWorkedExample2BorderBottom = 2132019136;

        public static final int Sepia_asideWorkedExample2BorderTop = 2132019137;

        public static final int Sepia_audio = 2132019138;

        public static final int Sepia_blockquoteFeature = 2132019139;

        public static final int Sepia_blockquoteMarginalia = 2132019140;

        public static final int Sepia_blockquoteMarginaliaAttr = 2132019141;

        public static final int Sepia_blockquoteMarginaliaAttrFeature = 2132019142;

        public static final int Sepia_blockquoteMarginaliaAttrOther = 2132019143;

        public static final int Sepia_blockquoteMarginaliaAttrTransparent = 2132019144;

        public static final int Sepia_blockquoteMarginaliaFeature = 2132019145;

        public static final int Sepia_blockquoteMarginaliaOther = 2132019146;

        public static final int Sepia_blockquoteMarginaliaTransparent = 2132019147;

        public static final int Sepia_blockquoteTextCredit = 2132019148;

        /**
         * The eight Sepia_buttonWidget constants run from 2132019149 to 2132019156. A suffix such
         * as Feature or asideSidebar05 names a separate style with its own number, not a modifier
         * on the base button style, so code choosing among them must pick the exact field.
         */
        public static final int Sepia_buttonWidget = 2132019149;

        public static final int Sepia_buttonWidgetEWL = 2132019150;

        public static final int Sepia_buttonWidgetGraph = 2132019151;

        public static final int Sepia_buttonWidgetPDF = 2132019152;

        public static final int Sepia_buttonWidgetPU = 2132019153;

        public static final int Sepia_buttonWidgetPUFeature = 2132019154;

        public static final int Sepia_buttonWidgetPUSL = 2132019155;

        public static final int Sepia_buttonWidgetPUasideSidebar05 = 2132019156;

        public static final int Sepia_divActivity = 2132019157;

        public static final int Sepia_divAssessmentItem = 2132019158;

        public static final int Sepia_divAssessmentItemFeature = 2132019159;

        public static final int Sepia_divAssessmentItemasideSidebar04 = 2132019160;

        public static final int Sepia_divAssessmentItemasideSidebar05 = 2132019161;

        public static final int Sepia_divCodeSnippetFigure = 2132019162;

        public static final int Sepia_divExampleGreyBG = 2132019163;

        public static final int Sepia_divExampleWhiteBG = 2132019164;

        public static final int Sepia_divImage25Text = 2132019165;

        public static final int Sepia_divImage50Text = 2132019166;

        public static final int Sepia_divImage50TextMathImage = 2132019167;

        public static final int Sepia_divImage50TextTableImage = 2132019168;

        public static final int Sepia_divImageFullscreen = 2132019169;

        public static final int Sepia_divImageFullscreenMathImage = 2132019170;

        public static final int Sepia_divImageTextWidth = 2132019171;

        public static final int Sepia_divImageTextWidthMathImage = 2132019172;

        public static final int Sepia_divImageWiderThanText = 2132019173;

        public static final int Sepia_divLearningObjectives = 2132019174;

        public static final int Sepia_divProblemSolvingGreyBG = 2132019175;

        public static final int Sepia_divProblemSolvingWhiteBG = 2132019176;

        public static final int Sepia_divTable = 2132019177;

        public static final int Sepia_divTableFullscreen = 2132019178;

        public static final int Sepia_divTableTextWidth = 2132019179;

        public static final int Sepia_divTableWiderThanText = 2132019180;

        public static final int Sepia_divTacticBoxTransBGborderTop = 2132019181;

        public static final int Sepia_divTextFigure = 2132019182;

        /**
         * Sepia_divVideo at 2132019183 and Sepia_ASIDEBAR_divVideo at 2132019091 share a suffix
         * but are distinct constants. Passing one where the other is meant compiles cleanly and
         * simply applies the other style.
         */
        public static final int Sepia_divVideo = 2132019183;

        public static final int Sepia_divWidget3PI = 2132019184;

        public static final int Sepia_divWidgetEWL = 2132019185;

        public static final int Sepia_divWidgetFlashcards = 2132019186;

        public static final int Sepia_divWidgetGraph = 2132019187;

        public static final int Sepia_divWidgetHotspot = 2132019188;

        public static final int Sepia_divWidgetImgSlideshow = 2132019189;

        public static final int Sepia_divWidgetMDI = 2132019190;

        public static final int Sepia_divWidgetPU = 2132019191;

        public static final int Sepia_divWidgetPUSL = 2132019192;

        public static final int Sepia_divWidgetShowHide = 2132019193;

        public static final int Sepia_divWidgetSlideshow = 2132019194;

        public static final int Sepia_divWidgetSurvey = 2132019195;

        public static final int Sepia_divWidgetTableSL = 2132019196;

        public static final int Sepia_divWidgetTimeline = 2132019197;

        public static final int Sepia_divWidgetUCA = 2132019198;

        public static final int Sepia_divWidgetVidSlideshow = 2132019199;

        public static final int Sepia_divWidgetVideoMcq = 2132019200;

        public static final int Sepia_divWorkedExample1TransBGborderTop = 2132019201;

        public static final int Sepia_divWorkedExample2TransBGborderTop = 2132019202;

        public static final int Sepia_figcaptionCodeSnippet = 2132019203;

        public static final int Sepia_figureAssessmentItem = 2132019204;

        public static final int Sepia_figureVideo = 2132019205;

        public static final int Sepia_figureWidgetAccountingTable = 2132019206;

        public static final int Sepia_figureWidgetMDI = 2132019207;

        public static final int Sepia_figureWidgetPDF = 2132019208;

        public static final int Sepia_figureWidgetPU = 2132019209;

        public static final int Sepia_figureWidgetPUSL = 2132019210;

        public static final int Sepia_heading3ActivityLabel = 2132019211;

        public static final int Sepia_heading4CodeSnippetTitle = 2132019212;

        public static final int Sepia_heading5NumeroUnoSidebar04 = 2132019213;

        public static final int Sepia_heading5NummerEinsSidebar04 = 2132019214;

        public static final int Sepia_multiColumn = 2132019215;

        public static final int Sepia_paragraphCodeSnippetCredit = 2132019216;

        public static final int Sepia_paragraphNumeroUnocenterFigMath = 2132019217;

        /**
         * This entry, at 2132019218, ends the Sepia run. The next field holds 2132019256, and
         * nothing in this class holds 2132019219 to 2132019249.
         */
        public static final int Sepia_paragraphShowHideWidgetAnswerText = 2132019218;

        /**
         * The fifteen ShapeAppearanceOverlay constants take 2132019256 to 2132019270 in order. The
         * MaterialComponents ones sit between the plain overlays because the list follows the
         * names, not the numbers.
         */
        public static final int ShapeAppearanceOverlay = 2132019256;

        public static final int ShapeAppearanceOverlay_BottomLeftDifferentCornerSize = 2132019257;

        public static final int ShapeAppearanceOverlay_BottomRightCut = 2132019258;

        public static final int ShapeAppearanceOverlay_Cut = 2132019259;

        public static final int ShapeAppearanceOverlay_DifferentCornerSize = 2132019260;

        public static final int ShapeAppearanceOverlay_MaterialComponents_BottomSheet = 2132019261;

        public static final int ShapeAppearanceOverlay_MaterialComponents_Chip = 2132019262;

        public static final int ShapeAppearanceOverlay_MaterialComponents_ExtendedFloatingActionButton = 2132019263;

        public static final int ShapeAppearanceOverlay_MaterialComponents_FloatingActionButton = 2132019264;

        public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2132019265;

        public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Window_Fullscreen = 2132019266;

        public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Year = 2132019267;

        public static final int ShapeAppearanceOverlay_MaterialComponents_TextInputLayout_FilledBox = 2132019268;

        public static final int ShapeAppearanceOverlay_TopLeftCut = 2132019269;

        public static final int ShapeAppearanceOverlay_TopRightDifferentCornerSize = 2132019270;

        /**
         * Values go backwards here: the three ShapeAppearance_MaterialComponents fields hold
         * 2132019250 to 2132019252, below the overlay values listed above them. The file is
         * ordered by name rather than by number, so a scan for a given value cannot stop at the
         * first larger value it meets.
         */
        public static final int ShapeAppearance_MaterialComponents = 2132019250;

        public static final int ShapeAppearance_MaterialComponents_LargeComponent = 2132019251;

        /**
         * This last field holds 2132019252, but the highest value in the class is 2132019270, on
         * ShapeAppearanceOverlay_TopRightDifferentCornerSize. Any bound taken from the last field
         * would fall short of the real maximum.
         */
        public static final int ShapeAppearance_MaterialComponents_MediumComponent = 2132019252;

}
