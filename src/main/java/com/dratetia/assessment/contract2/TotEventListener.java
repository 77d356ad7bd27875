/*
 * Callback contract for TOT triggers and tracking, plus the label enums used in analytics
 * attributes. Each enum stores a display label fixed by its constructor and returned by getLabel.
 * BaseAssessmentActivity writes ActionType, BrixType and ItemType labels, not constant names, into
 * its event Bundles. Labels often differ from constant names, so code that compares or sends them
 * must pick the right one: BrixType.BRIX reads "Other BRIX" while REVEL_MCQ reads "BRIX".
 */
package com.dratetia.assessment.contract2;

import android.os.Bundle;

import com.dratetia.assessment.models.TotData;

public interface TotEventListener {

    /**
     * Delivers TOT data together with which of the three TotEvent triggers fired.
     */
    void onTotEvent(TotData tot, TotEvent event);

    void trackTot(Bundle bundle, String screenType, String eventType);

    /**
     * The Tot events enum.
     */
    /*TOT triggers*/
    enum TotEvent {
        TOT_ON_LOAD, TOT_ON_UNLOAD, TOT_ON_FEEDBACK
    }

    /**
     * Lifecycle labels, each the capitalized word of its constant; for example, PAUSED gives
     * "Paused".
     */
    enum ActivityState {
        OPENED("Opened"),
        PAUSED("Paused"),
        COMPLETED("Completed"),
        CLOSED("Closed");

        private String label;

        public String getLabel() {
            return label;
        }

        ActivityState(String label) {
            this.label = label;
        }
    }

    // These are screen names
    /*Screen related*/
    enum ScreenType {

        /**
         * Constant names follow screen classes while labels are readable screen names; only
         * WritingSolutions has a label equal to its name.
         */
        SubmissionsFragment("MediaShare submissions list"),
        CommentsListFragment("MediaShare Comments list for an submission"),
        MediaUploadFragment("MediaShare Add Video and Image Submission"),
        UploadYoutubeVideoFragment("MediaShare Upload youtube video"),
        VideoMCQ("MediaShare Video Quiz"),
        JournalActivity("Journal"),
        WriterFragment("Shared Writing"),
        ConversationFragment("Shared Writing responses"),
        ImageViewerScreen("Image"),
        VideoViewerScreen("Video"),
        AudioViewerScreen("Audio"),
        AssessmentFragment("Quiz question"),
        TdxAssessmentSummaryFragment("Quiz front matter"),
        WritingSolutions("WritingSolutions");

        private String label;

        public String getLabel() {
            return label;
        }

        ScreenType(String label) {
            this.label = label;
        }
    }


    /*GRAPHS related*/
    enum GraphType {
        /**
         * SD_GRAPH_ECON and SD_GRAPH_MATH keep separate labels, whereas ItemType has a single
         * SD_GRAPH.
         */
        SD_GRAPH_ECON("SD Graph econ"),
        SD_GRAPH_MATH("SD Graph math"),
        XY_CURSOR("XY Cursor"),
        INTERACTIVE_XY_GRAPH("Interactive XY Graph");

        private String label;

        public String getLabel() {
            return label;
        }

        GraphType(String label) {
            this.label = label;
        }
    }

    enum ItemType {
        /**
         * These labels are sent as content_type by BaseAssessmentActivity.trackGraphSubmit.
         * XY_CURSOR and INTERACTIVE_XY_GRAPH share their labels with the GraphType constants of
         * the same name.
         */
        FIB("FIB"),
        FREE_RESPONSE("Free Response"),
        MCQ("MCQ"), MULTI_SELECT("Multiselect"),
        RICH_VIEW_TABLE("Rich View Table"),
        ACCOUNTING_TABLE("Accounting Table"),
        SD_GRAPH("SD Graph"),
        XY_CURSOR("XY Cursor"),
        INTERACTIVE_XY_GRAPH("Interactive XY Graph");

        private String label;

        public String getLabel() {
            return label;
        }

        ItemType(String label) {
            this.label = label;
        }
    }

    /*BRIX related*/
    enum BrixType {
        /**
         * Labels go out as assessment_type in trackAssessmentView and as assessment_event_category
         * in trackAssessmentEvent. For example, TDX_MCQ gives "TDX" and REVEL_MCQ gives "BRIX".
         */
        MCQ("MCQ BRIX"), JOURNAL("Journal"), SHARED_WRITTING("Shared Writing"), BRIX("Other BRIX"),
        MEDIA_SHARE("MS - Submission"), VIDEO_QUIZ("MS - Video Quiz"),
        TDX_MCQ("TDX"), REVEL_MCQ("BRIX"),
        ASSESSMENT_NAVIGATION("Assessment - Navigation"), ASSESSMENT_ITEM("Assessment-Item"),
        ASSESSMENT_SUMMARY("Assessment-Summary"),ASSESSMENT_WARNING("Assessment Warning - Unsubmitted Response");

        private String label;

        public String getLabel() {
            return label;
        }

        BrixType(String label) {
            this.label = label;
        }
    }

    enum ResourceType {
        /**
         * Every MS-prefixed constant carries a label starting with "MS "; for example, MS_COMMENTS
         * gives "MS Comments".
         */
        MS_VIEW_ASSIGNMENT("MS View Assignment Resources"),
        MS_COMMENTS("MS Comments"),
        MS_ASSIGNMENT_SUBMISSION("MS Assignment Submission"),
        MS_VIDEO_SUBMISSION("MS Video Submission"),
        MS_IMAGE_SUBMISSION("MS Image Submission"),
        MS_VIDEO_QUIZ("MS Video Quiz"),
        IMAGE("Images"),
        VIDEO("Video"),
        AUDIO("Audio"),
        LINK("Links"),
        TABLES_WIDGET("Tables and Widget"),
        VIDEO_MCQ("VideoMcq"),
        MS_AUDIO_SUBMISSION("MS Audio Submission"),
        MS_DOCUMENT_SUBMISSION("MS Document Submission");

        private String label;

        public String getLabel() {
            return label;
        }

        ResourceType(String label) {
            this.label = label;
        }
    }


    /*Actions*/
    enum ActionType {
        /**
         * Labels are written as action_type by BaseAssessmentActivity's view and event tracking.
         * Several are phrases; for example, NEXT_ITEM_ARROW gives "Next Item via Arrow".
         */
        STARTED("Started"),
        COMPLETED("Completed"),
        REVIEWED("Reviewed"),
        CREATE("Create"),
        UPDATE("Update"),
        DELETE("Delete"),
        OPEN("Open"),
        CLOSE("Close"),
        VIEW("View"),
        EDIT("Edit"),
        FAILED("Failed"),
        SUBMIT("Submit"),
        POSTS_COMMENT("Posts Comment"),
        DISCUSSION_BUTTON("Discussion via Button"),
        NEXT_ITEM_ARROW("Next Item via Arrow"),
        PREVIOUS_ITEM_ARROW("Previous Item via Arrow"),
        NEXT_ITEM_BUTTON("Next Item via Button"),
        SUBMIT_PART("Submit part"),
        LOAD_ITEM("Load Item"),
        EXIT_ITEM("Exit Item"),
        LOAD_ASSESSMENT("Load Assessment"),
        LOAD_ITEM_VIA_BUTTON("Load Item via Button"),
        LOAD_ITEM_VIA_TITLE("Load Item via Title"),
        REVIEW_ITEM_VIA_BUTTON("Review Item via Button"),
        REVIEW_ITEM_VIA_TITLE("Review Item via Title"),
        ABANDON_CHANGE("Abandon change"),
        RETURN_TO_ITEM("Return to item");

        private String label;

        public String getLabel() {
            return label;
        }

        ActionType(String label) {
            this.label = label;
        }
    }
}
