/*
 * Holds only public static final int fields, each set from a literal, with no methods, instances
 * or mutable state, so there is no call order to keep. Read from top to bottom, each value is
 * exactly one more than the value on the line before, from 2132017827 to 2132018103. Names rise in
 * character-code order, where uppercase letters come before lowercase ones. Each field is a
 * compile-time constant, so javac copies the number into every class that reads it. A class that
 * uses these fields keeps the value it was compiled with until it is rebuilt.
 */
package com.melvivik.vegareader;

// Style resource ID constants for figure captions, figures, and global, night and sepia theme elements.
public final class R$style {
        /**
         * The FIGCAPTION_ run has 15 entries, from 2132017827 to 2132017841. Because the values
         * step by one, an entry's value is the first value plus its position minus one. For
         * example, FIGCAPTION_figcaptionWidgetPUSL is eighth, so its value is 2132017827 + 7 =
         * 2132017834.
         */
        public final static int FIGCAPTION_figcaptionWidgetFlashcards=2132017827;
        public final static int FIGCAPTION_figcaptionWidgetGraph=2132017828;
        public final static int FIGCAPTION_figcaptionWidgetImgSlideshow=2132017829;
        public final static int FIGCAPTION_figcaptionWidgetMDI=2132017830;
        public final static int FIGCAPTION_figcaptionWidgetMTI=2132017831;
        public final static int FIGCAPTION_figcaptionWidgetPDF=2132017832;
        public final static int FIGCAPTION_figcaptionWidgetPU=2132017833;
        public final static int FIGCAPTION_figcaptionWidgetPUSL=2132017834;
        public final static int FIGCAPTION_figcaptionWidgetShowHide=2132017835;
        public final static int FIGCAPTION_figcaptionWidgetSurvey=2132017836;
        public final static int FIGCAPTION_figcaptionWidgetTableSL=2132017837;
        public final static int FIGCAPTION_figcaptionWidgetTimeline=2132017838;
        public final static int FIGCAPTION_figcaptionWidgetUCA=2132017839;
        /**
         * VidSlideshow comes before VideoMcq because the uppercase 'S' has a lower character code
         * than the lowercase 'e'.
         */
        public final static int FIGCAPTION_figcaptionWidgetVidSlideshow=2132017840;
        public final static int FIGCAPTION_figcaptionWidgetVideoMcq=2132017841;
        /**
         * The ten FIGURE_ entries follow straight on from the captions, from 2132017842 to
         * 2132017851. As a check, FIGURE_figureWidgetPUSL is tenth, so its value is 2132017842 + 9
         * = 2132017851.
         */
        public final static int FIGURE_figureImage=2132017842;
        public final static int FIGURE_figureImageTextWidth=2132017843;
        public final static int FIGURE_figureImageWiderThanText=2132017844;
        public final static int FIGURE_figureVideo=2132017845;
        public final static int FIGURE_figureWidget=2132017846;
        public final static int FIGURE_figureWidgetAccountingTable=2132017847;
        public final static int FIGURE_figureWidgetMDI=2132017848;
        public final static int FIGURE_figureWidgetPDF=2132017849;
        public final static int FIGURE_figureWidgetPU=2132017850;
        public final static int FIGURE_figureWidgetPUSL=2132017851;
        /**
         * The Figure entries come after every FIGURE_ entry even though the words are the same.
         * The uppercase 'I' in FIGURE has a lower character code than the lowercase 'i' in Figure.
         */
        public final static int FigureCaption=2132017852;
        public final static int FigureLable=2132017853;
        public final static int FigureSource=2132017854;
        public final static int FigureTitle=2132017855;
        /**
         * The two screen theme entries take 2132017856 and 2132017857. The modal one is listed
         * first because 'M' comes before 'T'.
         */
        public final static int FullScreenModalTheme=2132017856;
        public final static int FullScreenTheme=2132017857;
        /**
         * The Global_ entries without a Night, Parent or Sepia part run to
         * Global_FIGURE_figureWidgetPUSL. That is 52 entries, from 2132017858 to 2132017909.
         */
        public final static int Global_ASIDE_asideActivity=2132017858;
        public final static int Global_ASIDE_asideSidebar03=2132017859;
        /**
         * The Global_DIV_ASIDEBAR_ group has 15 entries, from 2132017860 to 2132017874. Each of
         * its suffixes appears again under Global_Night_ASIDEBAR_ and Global_Sepia_ASIDEBAR_.
         * Those two groups each have one more entry, for audio.
         */
        public final static int Global_DIV_ASIDEBAR_divTable=2132017860;
        public final static int Global_DIV_ASIDEBAR_divTableFullscreen=2132017861;
        public final static int Global_DIV_ASIDEBAR_divTableTextWidth=2132017862;
        public final static int Global_DIV_ASIDEBAR_divTableWiderThanText=2132017863;
        public final static int Global_DIV_ASIDEBAR_divVideo=2132017864;
        public final static int Global_DIV_ASIDEBAR_divWidgetFlashcards=2132017865;
        public final static int Global_DIV_ASIDEBAR_divWidgetGraph=2132017866;
        public final static int Global_DIV_ASIDEBAR_divWidgetHotspot=2132017867;
        public final static int Global_DIV_ASIDEBAR_divWidgetImgSlideshow=2132017868;
        public final static int Global_DIV_ASIDEBAR_divWidgetShowHide=2132017869;
        public final static int Global_DIV_ASIDEBAR_divWidgetSlideshow=2132017870;
        public final static int Global_DIV_ASIDEBAR_divWidgetSurvey=2132017871;
        public final static int Global_DIV_ASIDEBAR_divWidgetTimeline=2132017872;
        public final static int Global_DIV_ASIDEBAR_divWidgetUCA=2132017873;
        public final static int Global_DIV_ASIDEBAR_divWidgetVidSlideshow=2132017874;
        /**
         * This entry comes after every ASIDEBAR name because the lowercase 'a' of aside has a
         * higher character code than the uppercase 'A'.
         */
        public final static int Global_DIV_asideSidebar04BorderBottom=2132017875;
        public final static int Global_DIV_divAssessmentItem=2132017876;
        public final static int Global_DIV_divAssessmentItemFeature=2132017877;
        public final static int Global_DIV_divAssessmentItemasideSidebar04=2132017878;
        public final static int Global_DIV_divAssessmentItemasideSidebar05=2132017879;
        public final static int Global_DIV_divImage25Text=2132017880;
        public final static int Global_DIV_divImage50TextTableImage=2132017881;
        /**
         * The divTable names here have the same suffixes as the Global_DIV_ASIDEBAR_ entries, but
         * the numbers differ. For example, Global_DIV_divTable is 2132017882 and
         * Global_DIV_ASIDEBAR_divTable is 2132017860. The two cannot stand in for each other where
         * an int is compared.
         */
        public final static int Global_DIV_divTable=2132017882;
        public final static int Global_DIV_divTableFullscreen=2132017883;
        public final static int Global_DIV_divTableTextWidth=2132017884;
        public final static int Global_DIV_divTableWiderThanText=2132017885;
        public final static int Global_DIV_divWidgetEWL=2132017886;
        public final static int Global_DIV_divWidgetGraph=2132017887;
        public final static int Global_DIV_divWidgetHotspot=2132017888;
        public final static int Global_DIV_divWidgetImgSlideshow=2132017889;
        public final static int Global_DIV_divWidgetPU=2132017890;
        public final static int Global_DIV_divWidgetPUSL=2132017891;
        public final static int Global_DIV_divWidgetShowHide=2132017892;
        public final static int Global_DIV_divWidgetSlideshow=2132017893;
        public final static int Global_DIV_divWidgetSurvey=2132017894;
        public final static int Global_DIV_divWidgetTableSL=2132017895;
        public final static int Global_DIV_divWidgetTimeline=2132017896;
        public final static int Global_DIV_divWidgetUCA=2132017897;
        public final static int Global_DIV_divWidgetVidSlideshow=2132017898;
        public final static int Global_DIV_divWidgetVideoMcq=2132017899;
        public final static int Global_DIV_figureAssessmentItem=2132017900;
        public final static int Global_DIV_multiColumn=2132017901;
        /**
         * This name uses Div in mixed case, not DIV. Its Night and Sepia counterparts are
         * Global_Night_ASIDEBAR_audio and Global_Sepia_ASIDEBAR_audio. A search for the uppercase
         * Global_DIV_ASIDEBAR_ prefix does not find it.
         */
        public final static int Global_Div_ASIDEBAR_audio=2132017902;
        public final static int Global_Div_audio=2132017903;
        /**
         * These six Global_FIGURE_ suffixes repeat names from the FIGURE_ group but carry other
         * numbers. For example, FIGURE_figureVideo is 2132017845 and Global_FIGURE_figureVideo is
         * 2132017904.
         */
        public final static int Global_FIGURE_figureVideo=2132017904;
        public final static int Global_FIGURE_figureWidgetAccountingTable=2132017905;
        public final static int Global_FIGURE_figureWidgetMDI=2132017906;
        public final static int Global_FIGURE_figureWidgetPDF=2132017907;
        public final static int Global_FIGURE_figureWidgetPU=2132017908;
        public final static int Global_FIGURE_figureWidgetPUSL=2132017909;
        /**
         * The Global_Night_ group is the largest, with 132 entries from 2132017910 to 2132018041.
         * Each Sepia entry further down has a Night entry with the same suffix exactly 133 lower.
         * For example, Global_Sepia_audio is 2132018095 and Global_Night_audio is 2132018095 - 133
         * = 2132017962. That gap is only a fact of the values listed; nothing here computes one
         * value from the other.
         */
        public final static int Global_Night_ASIDEBAR_audio=2132017910;
        public final static int Global_Night_ASIDEBAR_divTable=2132017911;
        public final static int Global_Night_ASIDEBAR_divTableFullscreen=2132017912;
        public final static int Global_Night_ASIDEBAR_divTableTextWidth=2132017913;
        public final static int Global_Night_ASIDEBAR_divTableWiderThanText=2132017914;
        public final static int Global_Night_ASIDEBAR_divVideo=2132017915;
        public final static int Global_Night_ASIDEBAR_divWidgetFlashcards=2132017916;
        public final static int Global_Night_ASIDEBAR_divWidgetGraph=2132017917;
        public final static int Global_Night_ASIDEBAR_divWidgetHotspot=2132017918;
        public final static int Global_Night_ASIDEBAR_divWidgetImgSlideshow=2132017919;
        public final static int Global_Night_ASIDEBAR_divWidgetShowHide=2132017920;
        public final static int Global_Night_ASIDEBAR_divWidgetSlideshow=2132017921;
        public final static int Global_Night_ASIDEBAR_divWidgetSurvey=2132017922;
        public final static int Global_Night_ASIDEBAR_divWidgetTimeline=2132017923;
        public final static int Global_Night_ASIDEBAR_divWidgetUCA=2132017924;
        public final static int Global_Night_ASIDEBAR_divWidgetVidSlideshow=2132017925;
        /**
         * Each Global_Night_DIV_ name has a twin without DIV_ that holds a different number. For
         * example, Global_Night_DIV_asideSidebar01BorderTop is 2132017927 and
         * Global_Night_asideSidebar01BorderTop is 2132017945. A maintainer who swaps one for the
         * other changes the ID in use.
         */
        public final static int Global_Night_DIV_asideSidebar01BorderBottom=2132017926;
        public final static int Global_Night_DIV_asideSidebar01BorderTop=2132017927;
        public final static int Global_Night_DIV_asideSidebar02BorderBottom=2132017928;
        public final static int Global_Night_DIV_asideSidebar02BorderTop=2132017929;
        public final static int Global_Night_DIV_asideSidebar03BorderTop=2132017930;
        public final static int Global_Night_DIV_asideTacticBoxBorderBottom=2132017931;
        public final static int Global_Night_DIV_asideTacticBoxBorderTop=2132017932;
        public final static int Global_Night_DIV_asideWorkedExample1BorderBottom=2132017933;
        public final static int Global_Night_DIV_asideWorkedExample1BorderTop=2132017934;
        public final static int Global_Night_DIV_asideWorkedExample2BorderBottom=2132017935;
        public final static int Global_Night_DIV_asideWorkedExample2BorderTop=2132017936;
        /**
         * The same suffix appears again, without DIV_, as
         * Global_Night_divTacticBoxTransBGborderTop, which holds 2132018005. That is 68 above this
         * entry's 2132017937.
         */
        public final static int Global_Night_DIV_divTacticBoxTransBGborderTop=2132017937;
        public final static int Global_Night_DIV_divWorkedExample1TransBGborderTop=2132017938;
        public final static int Global_Night_DIV_divWorkedExample2TransBGborderTop=2132017939;
        /**
         * The aside entries run from here to Global_Night_asideWorkedExample2BorderTop, 22 entries
         * in all. The Sepia group repeats the same 22 suffixes in the same order, each 133 higher.
         */
        public final static int Global_Night_asideActivity=2132017940;
        public final static int Global_Night_asideActivityBorderBottom=2132017941;
        public final static int Global_Night_asideExample=2132017942;
        public final static int Global_Night_asideProblemSolving=2132017943;
        public final static int Global_Night_asideSidebar01BorderBottom=2132017944;
        public final static int Global_Night_asideSidebar01BorderTop=2132017945;
        public final static int Global_Night_asideSidebar02BorderBottom=2132017946;
        public final static int Global_Night_asideSidebar02BorderTop=2132017947;
        public final static int Global_Night_asideSidebar03=2132017948;
        public final static int Global_Night_asideSidebar03BorderBottom=2132017949;
        public final static int Global_Night_asideSidebar03BorderTop=2132017950;
        public final static int Global_Night_asideSidebar04=2132017951;
        public final static int Global_Night_asideSidebar04BorderBottom=2132017952;
        public final static int Global_Night_asideSidebar05=2132017953;
        public final static int Global_Night_asideSidebarFeature=2132017954;
        public final static int Global_Night_asideTacticBox=2132017955;
        public final static int Global_Night_asideTacticBoxBorderBottom=2132017956;
        public final static int Global_Night_asideTacticBoxBorderTop=2132017957;
        public final static int Global_Night_asideWorkedExample1BorderBottom=2132017958;
        public final static int Global_Night_asideWorkedExample1BorderTop=2132017959;
        public final static int Global_Night_asideWorkedExample2BorderBottom=2132017960;
        public final static int Global_Night_asideWorkedExample2BorderTop=2132017961;
        public final static int Global_Night_audio=2132017962;
        public final static int Global_Night_blockquoteFeature=2132017963;
        public final static int Global_Night_blockquoteMarginalia=2132017964;
        public final static int Global_Night_blockquoteMarginaliaAttr=2132017965;
        public final static int Global_Night_blockquoteMarginaliaAttrFeature=2132017966;
        public final static int Global_Night_blockquoteMarginaliaAttrOther=2132017967;
        public final static int Global_Night_blockquoteMarginaliaAttrTransparent=2132017968;
        public final static int Global_Night_blockquoteMarginaliaFeature=2132017969;
        public final static int Global_Night_blockquoteMarginaliaOther=2132017970;
        public final static int Global_Night_blockquoteMarginaliaTransparent=2132017971;
        public final static int Global_Night_blockquoteTextCredit=2132017972;
        /**
         * Among the buttonWidgetPU names, PUFeature comes before PUSL, and PUSL before
         * PUasideSidebar05. This follows character codes, where 'F' is below 'S', which is below
         * 'a'.
         */
        public final static int Global_Night_buttonWidget=2132017973;
        public final static int Global_Night_buttonWidgetEWL=2132017974;
        public final static int Global_Night_buttonWidgetGraph=2132017975;
        public final static int Global_Night_buttonWidgetPDF=2132017976;
        public final static int Global_Night_buttonWidgetPU=2132017977;
        public final static int Global_Night_buttonWidgetPUFeature=2132017978;
        public final static int Global_Night_buttonWidgetPUSL=2132017979;
        public final static int Global_Night_buttonWidgetPUasideSidebar05=2132017980;
        public final static int Global_Night_divActivity=2132017981;
        public final static int Global_Night_divAssessmentItem=2132017982;
        public final static int Global_Night_divAssessmentItemFeature=2132017983;
        public final static int Global_Night_divAssessmentItemasideSidebar04=2132017984;
        public final static int Global_Night_divAssessmentItemasideSidebar05=2132017985;
        public final static int Global_Night_divCodeSnippetFigure=2132017986;
        public final static int Global_Night_divExampleGreyBG=2132017987;
        public final static int Global_Night_divExampleWhiteBG=2132017988;
        public final static int Global_Night_divImage25Text=2132017989;
        public final static int Global_Night_divImage50Text=2132017990;
        public final static int Global_Night_divImage50TextMathImage=2132017991;
        public final static int Global_Night_divImage50TextTableImage=2132017992;
        public final static int Global_Night_divImageFullscreen=2132017993;
        public final static int Global_Night_divImageFullscreenMathImage=2132017994;
        public final static int Global_Night_divImageTextWidth=2132017995;
        public final static int Global_Night_divImageTextWidthMathImage=2132017996;
        public final static int Global_Night_divImageWiderThanText=2132017997;
        public final static int Global_Night_divLearningObjectives=2132017998;
        public final static int Global_Night_divProblemSolvingGreyBG=2132017999;
        /**
         * The value crosses from 2132017999 to 2132018000 here and still steps by exactly one. The
         * numbers keep rising in name order past this point.
         */
        public final static int Global_Night_divProblemSolvingWhiteBG=2132018000;
        public final static int Global_Night_divTable=2132018001;
        public final static int Global_Night_divTableFullscreen=2132018002;
        public final static int Global_Night_divTableTextWidth=2132018003;
        public final static int Global_Night_divTableWiderThanText=2132018004;
        public final static int Global_Night_divTacticBoxTransBGborderTop=2132018005;
        public final static int Global_Night_divTextFigure=2132018006;
        public final static int Global_Night_divVideo=2132018007;
        /**
         * The entry ending in 3PI leads the divWidget names because the digit '3' has a lower
         * character code than any letter.
         */
        public final static int Global_Night_divWidget3PI=2132018008;
        public final static int Global_Night_divWidgetEWL=2132018009;
        public final static int Global_Night_divWidgetFlashcards=2132018010;
        public final static int Global_Night_divWidgetGraph=2132018011;
        public final static int Global_Night_divWidgetHotspot=2132018012;
        public final static int Global_Night_divWidgetImgSlideshow=2132018013;
        public final static int Global_Night_divWidgetMDI=2132018014;
        public final static int Global_Night_divWidgetPU=2132018015;
        public final static int Global_Night_divWidgetPUSL=2132018016;
        public final static int Global_Night_divWidgetShowHide=2132018017;
        public final static int Global_Night_divWidgetSlideshow=2132018018;
        public final static int Global_Night_divWidgetSurvey=2132018019;
        public final static int Global_Night_divWidgetTableSL=2132018020;
        public final static int Global_Night_divWidgetTimeline=2132018021;
        public final static int Global_Night_divWidgetUCA=2132018022;
        public final static int Global_Night_divWidgetVidSlideshow=2132018023;
        public final static int Global_Night_divWidgetVideoMcq=2132018024;
        public final static int Global_Night_divWorkedExample1TransBGborderTop=2132018025;
        public final static int Global_Night_divWorkedExample2TransBGborderTop=2132018026;
        public final static int Global_Night_figcaptionCodeSnippet=2132018027;
        public final static int Global_Night_figureAssessmentItem=2132018028;
        public final static int Global_Night_figureVideo=2132018029;
        public final static int Global_Night_figureWidgetAccountingTable=2132018030;
        public final static int Global_Night_figureWidgetMDI=2132018031;
        public final static int Global_Night_figureWidgetPDF=2132018032;
        public final static int Global_Night_figureWidgetPU=2132018033;
        public final static int Global_Night_figureWidgetPUSL=2132018034;
        public final static int Global_Night_heading3ActivityLabel=2132018035;
        public final static int Global_Night_heading4CodeSnippetTitle=2132018036;
        /**
         * NumeroUno comes before NummerEins because after "Num" the 'e' comes before the 'm'.
         */
        public final static int Global_Night_heading5NumeroUnoSidebar04=2132018037;
        public final static int Global_Night_heading5NummerEinsSidebar04=2132018038;
        public final static int Global_Night_multiColumn=2132018039;
        public final static int Global_Night_paragraphCodeSnippetCredit=2132018040;
        public final static int Global_Night_paragraphNumeroUnocenterFigMath=2132018041;
        /**
         * The single Global_Parent_ entry sits between the Night and Sepia groups because 'N' <
         * 'P' < 'S'. Its suffix matches Global_Night_DIV_asideSidebar01BorderTop at 2132017927 and
         * Global_Sepia_DIV_asideSidebar01BorderTop at 2132018060. Each of the three is a separate
         * number.
         */
        public final static int Global_Parent_DIV_asideSidebar01BorderTop=2132018042;
        /**
         * The Global_Sepia_ group has 61 entries, from 2132018043 to 2132018103. It follows the
         * same order of sub-groups as Night: ASIDEBAR_ first, then DIV_, then the lowercase aside,
         * audio and blockquote names.
         */
        public final static int Global_Sepia_ASIDEBAR_audio=2132018043;
        public final static int Global_Sepia_ASIDEBAR_divTable=2132018044;
        public final static int Global_Sepia_ASIDEBAR_divTableFullscreen=2132018045;
        public final static int Global_Sepia_ASIDEBAR_divTableTextWidth=2132018046;
        public final static int Global_Sepia_ASIDEBAR_divTableWiderThanText=2132018047;
        public final static int Global_Sepia_ASIDEBAR_divVideo=2132018048;
        public final static int Global_Sepia_ASIDEBAR_divWidgetFlashcards=2132018049;
        public final static int Global_Sepia_ASIDEBAR_divWidgetGraph=2132018050;
        public final static int Global_Sepia_ASIDEBAR_divWidgetHotspot=2132018051;
        public final static int Global_Sepia_ASIDEBAR_divWidgetImgSlideshow=2132018052;
        public final static int Global_Sepia_ASIDEBAR_divWidgetShowHide=2132018053;
        public final static int Global_Sepia_ASIDEBAR_divWidgetSlideshow=2132018054;
        public final static int Global_Sepia_ASIDEBAR_divWidgetSurvey=2132018055;
        public final static int Global_Sepia_ASIDEBAR_divWidgetTimeline=2132018056;
        public final static int Global_Sepia_ASIDEBAR_divWidgetUCA=2132018057;
        public final static int Global_Sepia_ASIDEBAR_divWidgetVidSlideshow=2132018058;
        /**
         * The 14 Sepia DIV_ entries, up to Global_Sepia_DIV_divWorkedExample2TransBGborderTop,
         * match the 14 Night DIV_ suffixes one for one. For example, this entry is 2132018059 and
         * Global_Night_DIV_asideSidebar01BorderBottom is 2132018059 - 133 = 2132017926.
         */
        public final static int Global_Sepia_DIV_asideSidebar01BorderBottom=2132018059;
        public final static int Global_Sepia_DIV_asideSidebar01BorderTop=2132018060;
        public final static int Global_Sepia_DIV_asideSidebar02BorderBottom=2132018061;
        public final static int Global_Sepia_DIV_asideSidebar02BorderTop=2132018062;
        public final static int Global_Sepia_DIV_asideSidebar03BorderTop=2132018063;
        public final static int Global_Sepia_DIV_asideTacticBoxBorderBottom=2132018064;
        public final static int Global_Sepia_DIV_asideTacticBoxBorderTop=2132018065;
        public final static int Global_Sepia_DIV_asideWorkedExample1BorderBottom=2132018066;
        public final static int Global_Sepia_DIV_asideWorkedExample1BorderTop=2132018067;
        public final static int Global_Sepia_DIV_asideWorkedExample2BorderBottom=2132018068;
        public final static int Global_Sepia_DIV_asideWorkedExample2BorderTop=2132018069;
        public final static int Global_Sepia_DIV_divTacticBoxTransBGborderTop=2132018070;
        public final static int Global_Sepia_DIV_divWorkedExample1TransBGborderTop=2132018071;
        public final static int Global_Sepia_DIV_divWorkedExample2TransBGborderTop=2132018072;
        /**
         * The lowercase aside entries start here because the uppercase ASIDEBAR_ and DIV_ prefixes
         * sort before lowercase letters. Their values are 2132018073 to 2132018094.
         */
        public final static int Global_Sepia_asideActivity=2132018073;
        public final static int Global_Sepia_asideActivityBorderBottom=2132018074;
        public final static int Global_Sepia_asideExample=2132018075;
        public final static int Global_Sepia_asideProblemSolving=2132018076;
        public final static int Global_Sepia_asideSidebar01BorderBottom=2132018077;
        public final static int Global_Sepia_asideSidebar01BorderTop=2132018078;
        public final static int Global_Sepia_asideSidebar02BorderBottom=2132018079;
        public final static int Global_Sepia_asideSidebar02BorderTop=2132018080;
        public final static int Global_Sepia_asideSidebar03=2132018081;
        public final static int Global_Sepia_asideSidebar03BorderBottom=2132018082;
        public final static int Global_Sepia_asideSidebar03BorderTop=2132018083;
        public final static int Global_Sepia_asideSidebar04=2132018084;
        public final static int Global_Sepia_asideSidebar04BorderBottom=2132018085;
        public final static int Global_Sepia_asideSidebar05=2132018086;
        public final static int Global_Sepia_asideSidebarFeature=2132018087;
        public final static int Global_Sepia_asideTacticBox=2132018088;
        public final static int Global_Sepia_asideTacticBoxBorderBottom=2132018089;
        public final static int Global_Sepia_asideTacticBoxBorderTop=2132018090;
        public final static int Global_Sepia_asideWorkedExample1BorderBottom=2132018091;
        public final static int Global_Sepia_asideWorkedExample1BorderTop=2132018092;
        public final static int Global_Sepia_asideWorkedExample2BorderBottom=2132018093;
        public final static int Global_Sepia_asideWorkedExample2BorderTop=2132018094;
        public final static int Global_Sepia_audio=2132018095;
        /**
         * blockquoteFeature comes before the blockquoteMarginalia names because 'F' comes before
         * 'M'. Its Night counterpart, Global_Night_blockquoteFeature, is 2132018096 - 133 =
         * 2132017963.
         */
        public final static int Global_Sepia_blockquoteFeature=2132018096;
        public final static int Global_Sepia_blockquoteMarginalia=2132018097;
        public final static int Global_Sepia_blockquoteMarginaliaAttr=2132018098;
        public final static int Global_Sepia_blockquoteMarginaliaAttrFeature=2132018099;
        public final static int Global_Sepia_blockquoteMarginaliaAttrOther=2132018100;
        public final static int Global_Sepia_blockquoteMarginaliaAttrTransparent=2132018101;
        public final static int Global_Sepia_blockquoteMarginaliaFeature=2132018102;
        /**
         * This is the last and largest value in the class. Its Night counterpart,
         * Global_Night_blockquoteMarginaliaOther, is 2132017970, so the gap of 133 holds through
         * the final entry.
         */
        public final static int Global_Sepia_blockquoteMarginaliaOther=2132018103;

}
