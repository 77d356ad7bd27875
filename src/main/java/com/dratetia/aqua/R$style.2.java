/*
 * Holds integer style-resource IDs as named constants, so code can refer to a style by a field
 * name instead of a raw number. Each field is a compile-time constant, which means Java copies its
 * value into every class that reads it when that class is compiled; a changed value only takes
 * effect where the reader is rebuilt. The class has no methods, no instance state and no call
 * order. Each field stands alone, and nothing here links one ID to another. Declaration order does
 * not follow numeric order, so no code may assume that a later field has a larger value.
 */
package com.dratetia.aqua;

/**
 * Final class whose only content is public static final int fields. Callers read them as
 * R$style.Name, and because each value is a constant expression the fields can also be used as
 * case labels in a switch.
 */
public final class R$style {
    /**
     * Four link-preview entries with consecutive values from 2132019054 to 2132019057, one per
     * part of a received preview (description, image, title, URL). An underscore in a field name
     * stands where a dot appears in the Android resource name. Read each part through its own
     * field rather than computing it from the description ID plus an offset.
     */
    public static final int SalesforceStyle_MessageBubble_Received_LinkPreview_Description = 2132019054;
    public static final int SalesforceStyle_MessageBubble_Received_LinkPreview_ImagePreview = 2132019055;
    public static final int SalesforceStyle_MessageBubble_Received_LinkPreview_Title = 2132019056;
    public static final int SalesforceStyle_MessageBubble_Received_LinkPreview_Url = 2132019057;
    /**
     * The values jump from 2132019057 to 2132019073 here, so the numbering has gaps. Code that
     * walks a numeric range of IDs would pick up values that no field in this list declares.
     */
    public static final int SalesforceTextInputLayout = 2132019073;
    public static final int SalesforceTextInputLayoutEditText = 2132019074;
    /**
     * Three theme entries with adjacent values 2132019075 to 2132019077. Whether one of them acts
     * as an activity theme or as a widget style depends on where a caller applies it, not on
     * anything recorded here.
     */
    public static final int SalesforceTheme = 2132019075;
    public static final int SalesforceTheme_Floating = 2132019076;
    public static final int SalesforceTheme_NoActionBar = 2132019077;
    public static final int SalesforceToolbar = 2132019078;
    public static final int SalesforceToolbarOverlay = 2132019079;
    /**
     * Scroll-bar and search entries continue the run up to 2132019085. SearchTheme and
     * SearchThemeTablet are separate IDs, so a caller choosing between them for screen size must
     * pick the field explicitly.
     */
    public static final int ScrollBarTheme = 2132019080;
    public static final int ScrollingPagerIndicator = 2132019081;
    public static final int SearchAnnotationTag = 2132019082;
    public static final int SearchTheme = 2132019083;
    public static final int SearchThemeTablet = 2132019084;
    public static final int SearchViewStyle = 2132019085;
    /**
     * The ServiceChat block is declared before the Sepia block but is numbered 2132019219 to
     * 2132019248, while Sepia runs from 2132019086 to 2132019218. This is one concrete case where
     * declaration order and numeric order disagree.
     */
    public static final int ServiceChatBannerTextView = 2132019219;
    public static final int ServiceChatButton = 2132019220;
    public static final int ServiceChatFooterMenuItem = 2132019221;
    public static final int ServiceChatFullscreenConnectingDescriptionText = 2132019222;
    public static final int ServiceChatFullscreenConnectingTitleText = 2132019223;
    public static final int ServiceChatFullscreenQueuedPositionText = 2132019224;
    public static final int ServiceChatMenuHeaderText = 2132019225;
    public static final int ServiceChatMenuItem = 2132019226;
    /**
     * The Bottom, Solo and Top menu-item variants have values 2132019227, 2132019228 and
     * 2132019229. Each is an independent ID, so position-based selection needs an explicit mapping
     * to these fields.
     */
    public static final int ServiceChatMenuItem_Bottom = 2132019227;
    public static final int ServiceChatMenuItem_Solo = 2132019228;
    public static final int ServiceChatMenuItem_Top = 2132019229;
    /**
     * ServiceChatText is 2132019230, and the entries whose names extend it with an underscore
     * follow at 231 through 248 in a mostly rising run.
     */
    public static final int ServiceChatText = 2132019230;
    public static final int ServiceChatText_Bold = 2132019231;
    public static final int ServiceChatText_Bold_ErrorMessageTitle = 2132019232;
    public static final int ServiceChatText_DialogMessage = 2132019233;
    public static final int ServiceChatText_DialogTitle = 2132019234;
    public static final int ServiceChatText_ErrorMessage = 2132019235;
    public static final int ServiceChatText_ErrorMessageSubtext = 2132019236;
    public static final int ServiceChatText_FooterMenuHeaderLabel = 2132019237;
    /**
     * Here the numbers step out of line with the declarations. ServiceChatText_Minimized is
     * 2132019238, the next field MinimizedCounter is 2132019240, and 2132019239 belongs to
     * Minimized_AgentName, declared one line later. Adding one to the Minimized ID would give the
     * agent-name style, not the counter.
     */
    public static final int ServiceChatText_Minimized = 2132019238;
    public static final int ServiceChatText_MinimizedCounter = 2132019240;
    public static final int ServiceChatText_Minimized_AgentName = 2132019239;
    /**
     * Pre-chat entries at 2132019241 to 2132019244. The selected pick-list option has its own ID,
     * 2132019244, distinct from the plain option's 2132019243, so a caller switching selection
     * state swaps between the two fields.
     */
    public static final int ServiceChatText_PreChat = 2132019241;
    public static final int ServiceChatText_PreChat_PickList = 2132019242;
    public static final int ServiceChatText_PreChat_PickListOption = 2132019243;
    public static final int ServiceChatText_PreChat_PickListOption_Selected = 2132019244;
    public static final int ServiceChatText_Queued = 2132019245;
    /**
     * ServiceChatTheme sits at 2132019246, between the text entries and the two transfer entries
     * at 247 and 248.
     */
    public static final int ServiceChatTheme = 2132019246;
    public static final int ServiceChatTransferCancelButton = 2132019247;
    public static final int ServiceChatTransferText = 2132019248;
    /**
     * Sixteen Sepia_ASIDEBAR entries run from 2132019086 to 2132019101. Several share a tail with
     * a plain Sepia entry, for example Sepia_ASIDEBAR_divTable is 2132019087 while Sepia_divTable
     * is 2132019177. These near-identical names hold different values, so choosing the wrong
     * prefix applies a different style without any error.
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
     * Fourteen Sepia_DIV entries, 2132019102 to 2132019115, mostly top and bottom border pairs.
     * Sepia_DIV_divTacticBoxTransBGborderTop is 2132019113, while the similarly named
     * Sepia_divTacticBoxTransBGborderTop further down is 2132019181.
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
     * Aside entries from 2132019116 to 2132019137. Not every aside has both border variants:
     * Sepia_asideSidebar04 has only a BorderBottom, and Sepia_asideSidebar05 has neither, so code
     * pairing a box with its borders must handle a missing partner.
     */
    public static final int Sepia_asideActivity = 2132019116;
    public static final int Sepia_asideActivityBorderBottom = 2132019117;
    public static final int Sepia_asideExample = 2132019118;
    public static final int Sepia_asideProblemSolving = 2132019119;
    public static final int Sepia_asideSidebar01BorderBottom = 2132019120;
    public static final int Sepia_asideSidebar01BorderTop = 2132019121;
    public static final int Sepia_asideSidebar02BorderBottom = 2132019122;
    public static final int Sepia_asideSidebar02BorderTop = 2132019123;
    /**
     * Sidebar03 is the one sidebar here with a base entry plus both borders, at 2132019124,
     * 2132019125 and 2132019126.
     */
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
    /**
     * Sepia_audio is 2132019138, separate from Sepia_ASIDEBAR_audio at 2132019086.
     */
    public static final int Sepia_audio = 2132019138;
    /**
     * Blockquote entries from 2132019139 to 2132019148. The marginalia body and attribution
     * entries come in matching Feature, Other and Transparent variants, each with its own value.
     */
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
     * Button-widget entries from 2132019149 to 2132019156, one ID per widget kind.
     * Sepia_buttonWidgetPUasideSidebar05 is its own value, 2132019156, not a combination of the PU
     * and sidebar IDs.
     */
    public static final int Sepia_buttonWidget = 2132019149;
    public static final int Sepia_buttonWidgetEWL = 2132019150;
    public static final int Sepia_buttonWidgetGraph = 2132019151;
    public static final int Sepia_buttonWidgetPDF = 2132019152;
    public static final int Sepia_buttonWidgetPU = 2132019153;
    public static final int Sepia_buttonWidgetPUFeature = 2132019154;
    public static final int Sepia_buttonWidgetPUSL = 2132019155;
    public static final int Sepia_buttonWidgetPUasideSidebar05 = 2132019156;
    /**
     * Div entries begin at 2132019157. Image entries come in widths (25Text, 50Text, TextWidth,
     * WiderThanText, Fullscreen), and some widths have a MathImage or TableImage variant with the
     * next value up. Code that picks a variant by a flag must map it to these fields explicitly.
     */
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
    /**
     * The four table-width entries, 2132019177 to 2132019180, use the same width names as the
     * Sepia_ASIDEBAR table entries at 087 to 090. The two sets are distinct.
     */
    public static final int Sepia_divTable = 2132019177;
    public static final int Sepia_divTableFullscreen = 2132019178;
    public static final int Sepia_divTableTextWidth = 2132019179;
    public static final int Sepia_divTableWiderThanText = 2132019180;
    public static final int Sepia_divTacticBoxTransBGborderTop = 2132019181;
    public static final int Sepia_divTextFigure = 2132019182;
    public static final int Sepia_divVideo = 2132019183;
    /**
     * Widget container entries from 2132019184 to 2132019200. These run parallel to the
     * buttonWidget and figureWidget groups, but each group has its own numbering.
     */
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
    /**
     * Transparent-background border entries at 2132019201 and 2132019202 close the div run.
     */
    public static final int Sepia_divWorkedExample1TransBGborderTop = 2132019201;
    public static final int Sepia_divWorkedExample2TransBGborderTop = 2132019202;
    /**
     * Figure and caption entries from 2132019203 to 2132019210, each a distinct ID alongside the
     * matching div and button entries for the same widget.
     */
    public static final int Sepia_figcaptionCodeSnippet = 2132019203;
    public static final int Sepia_figureAssessmentItem = 2132019204;
    public static final int Sepia_figureVideo = 2132019205;
    public static final int Sepia_figureWidgetAccountingTable = 2132019206;
    public static final int Sepia_figureWidgetMDI = 2132019207;
    public static final int Sepia_figureWidgetPDF = 2132019208;
    public static final int Sepia_figureWidgetPU = 2132019209;
    public static final int Sepia_figureWidgetPUSL = 2132019210;
    /**
     * Heading and paragraph entries, 2132019211 to 2132019218, end the Sepia block. The next
     * numeric value, 2132019219, is ServiceChatBannerTextView, which is declared much earlier.
     */
    public static final int Sepia_heading3ActivityLabel = 2132019211;
    public static final int Sepia_heading4CodeSnippetTitle = 2132019212;
    public static final int Sepia_heading5NumeroUnoSidebar04 = 2132019213;
    public static final int Sepia_heading5NummerEinsSidebar04 = 2132019214;
    public static final int Sepia_multiColumn = 2132019215;
    public static final int Sepia_paragraphCodeSnippetCredit = 2132019216;
    public static final int Sepia_paragraphNumeroUnocenterFigMath = 2132019217;
    public static final int Sepia_paragraphShowHideWidgetAnswerText = 2132019218;
    /**
     * The ShapeAppearanceOverlay entries are 2132019256 to 2132019270, yet they are declared
     * before the ShapeAppearance_ entries numbered 2132019249 to 2132019255. This is another place
     * where a field's position says nothing about its value.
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
    /**
     * Three calendar overlay entries (Day, Window_Fullscreen, Year) at 2132019265 to 2132019267,
     * separate from the Test_ calendar entries near the end of the class.
     */
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2132019265;
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Window_Fullscreen = 2132019266;
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Year = 2132019267;
    public static final int ShapeAppearanceOverlay_MaterialComponents_TextInputLayout_FilledBox = 2132019268;
    public static final int ShapeAppearanceOverlay_TopLeftCut = 2132019269;
    public static final int ShapeAppearanceOverlay_TopRightDifferentCornerSize = 2132019270;
    /**
     * ShapeAppearance_ entries, including the MaterialComponents size tiers (Large, Medium, Small)
     * at 2132019251 to 2132019253. ShapeAppearance_App_SmallComponent at 2132019249 is a different
     * ID from the MaterialComponents SmallComponent.
     */
    public static final int ShapeAppearance_App_SmallComponent = 2132019249;
    public static final int ShapeAppearance_MaterialComponents = 2132019250;
    public static final int ShapeAppearance_MaterialComponents_LargeComponent = 2132019251;
    public static final int ShapeAppearance_MaterialComponents_MediumComponent = 2132019252;
    public static final int ShapeAppearance_MaterialComponents_SmallComponent = 2132019253;
    public static final int ShapeAppearance_MaterialComponents_Test = 2132019254;
    public static final int ShapeAppearance_MaterialComponents_Tooltip = 2132019255;
    /**
     * List-item, text-entry and splash entries run consecutively from 2132019271 to 2132019274.
     */
    public static final int SimpleListItem = 2132019271;
    public static final int SimpleListItem_Account = 2132019272;
    public static final int SimpleTextEntryEditText = 2132019273;
    public static final int SplashTheme = 2132019274;
    /**
     * Study is 2132019275, but the three StudyGuide entries declared right after it hold
     * 2132019287 to 2132019289. The Study_TextInput entries that follow in the listing fill
     * 2132019276 to 2132019286.
     */
    public static final int Study = 2132019275;
    public static final int StudyGuideMatchSummaryLeftLayout = 2132019287;
    public static final int StudyGuideMatchSummaryMessageText = 2132019288;
    public static final int StudyGuideMatchSummaryText = 2132019289;
    public static final int Study_TextInput = 2132019276;
    public static final int Study_TextInput_Default = 2132019277;
    /**
     * Correct and Incorrect input variants are 2132019278 and 2132019279, next to Default at
     * 2132019277. A caller showing feedback switches between these three fields.
     */
    public static final int Study_TextInput_Default_Correct = 2132019278;
    public static final int Study_TextInput_Default_Incorrect = 2132019279;
    public static final int Study_TextInput_Text = 2132019280;
    public static final int Study_TextInput_Text_Action = 2132019281;
    public static final int Study_TextInput_Text_FeedbackDescription = 2132019282;
    public static final int Study_TextInput_Text_FeedbackTitle = 2132019283;
    public static final int Study_TextInput_Text_Hint = 2132019284;
    public static final int Study_TextInput_Text_Misspelled = 2132019285;
    public static final int Study_TextInput_Text_Next = 2132019286;
    /**
     * Six TABLE row entries, 2132019290 to 2132019295, each matching a pair of TD entries below by
     * the same box name.
     */
    public static final int TABLE_tableExampleColorRow = 2132019290;
    public static final int TABLE_tableProblemSolvingColorRow = 2132019291;
    public static final int TABLE_tableSidebar01ColorRow = 2132019292;
    public static final int TABLE_tableSidebar02ColorRow = 2132019293;
    public static final int TABLE_tableSidebar03ColorRow = 2132019294;
    public static final int TABLE_tableTacticBoxColorRow = 2132019295;
    /**
     * Twelve TD entries in Left/Right pairs from 2132019296 to 2132019307. In every pair the Right
     * value is one more than its Left value (296 and 297 for Example, up to 306 and 307 for
     * TacticBox). Each side should still be read from its own field rather than derived by adding
     * one.
     */
    public static final int TD_tdExampleColorRowLeft = 2132019296;
    public static final int TD_tdExampleColorRowRight = 2132019297;
    public static final int TD_tdProblemSolvingColorRowLeft = 2132019298;
    public static final int TD_tdProblemSolvingColorRowRight = 2132019299;
    public static final int TD_tdSidebar01ColorRowLeft = 2132019300;
    public static final int TD_tdSidebar01ColorRowRight = 2132019301;
    public static final int TD_tdSidebar02ColorRowLeft = 2132019302;
    public static final int TD_tdSidebar02ColorRowRight = 2132019303;
    public static final int TD_tdSidebar03ColorRowLeft = 2132019304;
    public static final int TD_tdSidebar03ColorRowRight = 2132019305;
    public static final int TD_tdTacticBoxColorRowLeft = 2132019306;
    public static final int TD_tdTacticBoxColorRowRight = 2132019307;
    /**
     * Tab and table-of-contents entries, 2132019308 to 2132019312.
     */
    public static final int TabLayoutTextStyle = 2132019308;
    public static final int TabTextAppearance = 2132019309;
    public static final int TableofContentsTab = 2132019310;
    public static final int TableofContentsTabLayout = 2132019311;
    public static final int TableofContentsTextAppearance = 2132019312;
    /**
     * Tdx is 2132019313, and the next declared field, TdxTapSelectChoiceStyle, is 2132019339,
     * while the Tdx_ entries declared after it fill 2132019314 to 2132019338.
     */
    public static final int Tdx = 2132019313;
    public static final int TdxTapSelectChoiceStyle = 2132019339;
    public static final int Tdx_GreyRipple = 2132019314;
    public static final int Tdx_Quiz = 2132019315;
    public static final int Tdx_Quiz_Feedback = 2132019316;
    public static final int Tdx_Quiz_Feedback_Description = 2132019317;
    public static final int Tdx_Quiz_Feedback_Footer = 2132019318;
    public static final int Tdx_Quiz_Feedback_Header = 2132019319;
    public static final int Tdx_StudyTools = 2132019320;
    public static final int Tdx_StudyTools_Text = 2132019321;
    public static final int Tdx_Survey = 2132019322;
    public static final int Tdx_Survey_Text = 2132019323;
    public static final int Tdx_Survey_Text_Button = 2132019324;
    /**
     * Video multiple-choice entries from 2132019325 to 2132019335. Selection and Selection_Correct
     * are 2132019333 and 2132019334, so a summary marking a right answer swaps between those two
     * IDs.
     */
    public static final int Tdx_VideoMcq = 2132019325;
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
     * Video-player entries at 2132019336 to 2132019338, the last values before
     * TdxTapSelectChoiceStyle.
     */
    public static final int Tdx_VideoPlayer = 2132019336;
    public static final int Tdx_VideoPlayer_Controller = 2132019337;
    public static final int Tdx_VideoPlayer_Controller_Button = 2132019338;
    /**
     * Test_ entries at 2132019340 to 2132019344 sit beside the MaterialCalendar and
     * ShapeAppearanceOverlay entries of the same name, which hold different values.
     */
    public static final int Test_ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2132019340;
    public static final int Test_Theme_MaterialComponents_MaterialCalendar = 2132019341;
    public static final int Test_Widget_MaterialComponents_MaterialCalendar = 2132019342;
    public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day = 2132019343;
    public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day_Selected = 2132019344;
    /**
     * Line-height entries from 2132019345 to 2132019350. Each is a separate ID, so a caller
     * comparing behaviour with and without line height must reference the specific field.
     */
    public static final int TestStyleWithLineHeight = 2132019345;
    public static final int TestStyleWithLineHeightAppearance = 2132019346;
    public static final int TestStyleWithThemeLineHeightAttribute = 2132019347;
    public static final int TestStyleWithoutLineHeight = 2132019348;
    public static final int TestThemeWithLineHeight = 2132019349;
    public static final int TestThemeWithLineHeightDisabled = 2132019350;
    /**
     * Text is 2132019351, and the next declared field jumps to 2132019360. This is another gap
     * that rules out treating the IDs as a dense range.
     */
    public static final int Text = 2132019351;
    /**
     * AppCompat text-appearance entries at 2132019360 to 2132019363, each a separate constant that
     * callers pass where a text-appearance style ID is expected.
     */
    public static final int TextAppearance_AppCompat = 2132019360;
    public static final int TextAppearance_AppCompat_Body1 = 2132019361;
    public static final int TextAppearance_AppCompat_Body2 = 2132019362;
    public static final int TextAppearance_AppCompat_Button = 2132019363;
}
