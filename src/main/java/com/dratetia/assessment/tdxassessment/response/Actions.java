/*
 * Carries one action message: an action name, many optional settings held mostly as strings, and
 * nested buttons, commands, display items and other parcelable parts, reached through plain
 * getters and setters. It implements Parcelable so it can move between Android components:
 * writeToParcel writes a fixed sequence of fields, the Parcel constructor reads that same sequence
 * back, and CREATOR calls that constructor. Display items can be replaced wholesale or appended
 * with addAllDisplayItems, and table data builds up in an internal list read by index. Learning
 * aids, sequence node, feedback content and table data are not part of the parcel form.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.dratetia.assessment.models.assessment.TableData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Actions implements Parcelable
{
    /**
     * Action-name strings shared with callers; nothing inside this class reads them.
     */
    public static final String ACTION_COMMANDS                       = "commands";
    public static final String ACTION_DISPLAY                        = "display";
    public static final String ACTION_LAYOUT                         = "layout";
    public static final String ACTION_PROB_STATEMENT                 = "problemstatement";
    public static final String ACTION_FEEDBACK                       = "feedback";
    public static final String ACTION_LEARNING_AIDS                  = "setavailablelearningaids";
    public static final String ACTION_UPDATE_CONTROL                 = "updatecontrol";
    public static final String ACTION_CONFIRMATION_DIALOG            = "confirmationdialog";
    public static final String ACTION_DISPLAY_LOADING_ERROR          = "displayloadingerror";
    public static final String ACTION_CTRL_PANEL                     = "controlpanel";
    public static final String ACTION_UPDATE_STATS                   = "updatestats";
    /**
     * Display item type names are case-sensitive and mostly lower case, but the contentLink value
     * keeps an upper-case letter, so comparisons must use the exact spelling.
     */
    public static final String DISPLAY_ITEM_TYPE_TEXT                = "text";
    public static final String DISPLAY_ITEM_TYPE_IMAGE               = "image";
    public static final String DISPLAY_ITEM_TYPE_TABLE               = "table";
    public static final String DISPLAY_ITEM_TYPE_INPUT_FIELD         = "inputfield";
    public static final String DISPLAY_ITEM_TYPE_INPUT_LIST          = "inputlist";
    public static final String DISPLAY_ITEM_TYPE_TIMELINE            = "timeline";
    public static final String DISPLAY_ITEM_TYPE_XY_GRAPH            = "xygraph";
    public static final String DISPLAY_ITEM_TYPE_XY_CURSOR           = "xycursor";
    public static final String DISPLAY_ITEM_TYPE_WEB_LINK            = "weblink";
    public static final String DISPLAY_ITEM_TYPE_VIDEO               = "video";
    public static final String DISPLAY_ITEM_TYPE_CONTENT_LINK        = "contentLink";
    public static final String DISPLAY_ITEM_TYPE_POPUP               = "popup";
    public static final String DISPLAY_ITEM_TYPE_ACCOUNTING_TABLE    = "accounttable";
    public static final String DISPLAY_ITEM_TYPE_TEXT_ENTRY          = "textentryinteraction";
    public static final String DISPLAY_ITEM_TYPE_CHOICE             = "choiceinteraction";
    public static final String DISPLAY_ITEM_TYPE_EQLABEL             = "eqlabel";
    public static final String DISPLAY_ITEM_TYPE_INLINE_CHOICE       = "inlinechoiceinteraction";
    public static final String DISPLAY_ITEM_TYPE_SD_GRAPH            = "sdgraph";
    public static final String DISPLAY_ITEM_TYPE_FIGURE              = "figure";
    public static final String DISPLAY_ITEM_TYPE_DATA_TABLE          = "datatable";
    public static final String DISPLAY_ITEM_TYPE_PUF_INLINE_CHOICE_INPUT = "inlinechoiceinput";
    public static final String DISPLAY_ITEM_TYPE_PUF_TEXT_ENTRY = "simpletextentryinput";
    public static final String DISPLAY_ITEM_TYPE_PUF_VOCAB_BLANK = "blank";
    /**
     * A key name in camel case, unlike the lower-case type names above.
     */
    public static final String DISPLAY_ITEMS                         = "displayItems";
    /**
     * The only setting stored as a boolean; it defaults to false and is parcelled as a single
     * byte.
     */
    private boolean modal;
    private String className;
    private String title;
    private String action;
    private String tdxState;
    /**
     * Fields with is, show, enable or hide names are held as strings, not booleans, and this class
     * never interprets their content.
     */
    private String showRemediation;
    private String isGrammarApply;
    private String layout;
    private String isReview;
    private Buttons[] buttons;
    private Commands[] commands;
    private ProgressBarStatus progressBarStatus;
    private String clear;
    private String showHelpButton;
    private String isPreview;
    private String showRemediationButton;
    private String enableRemediationButton;
    private String isRemediationQuestion;
    private String playMode;
    private String unroll;
    private String hideHeader;
    private String uiMode;
    private String isStopAndResume;
    private String widthInChars;
    private List<String> interactiveIds;
    private String target;
    private ProblemStatement problemStatement;
    /**
     * Starts as an empty list so setTableData can append without a null check; it is never written
     * to a parcel.
     */
    private List<TableData> tableDataList = new ArrayList<TableData>();
    private String clientId;
    private Display display;
    /**
     * Neither written nor read by the parcel code, so it is null in any copy rebuilt through
     * CREATOR.
     */
    private SpannableStringBuilder feedbackContent;
    private NodeResultResponse nodeResultResponse;
    private String isAdaptive;
    private DisplayItem[] displayItems;
    private String message;
    private String showAltText;
    private String namespace;
    private String text;
    /**
     * Like sequenceNode and feedbackContent, this is left out of the parcel form and comes back
     * null after a round trip.
     */
    private LearningAid[] learningAids;
    private String disableScroll;
    private SequenceNode sequenceNode;
    private String previewUnrolled;

    public Actions() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * a reorder, addition or removal on one side alone shifts every later read and yields wrong
     * values or an exception. Fields the parcel code skips keep their initial values, so
     * tableDataList comes back empty and the others null.
     */
    protected Actions(Parcel in)
    {
        tdxState = in.readString();
        showRemediation = in.readString();
        isGrammarApply = in.readString();
        // createTypedArray returns null when a null array was written, so buttons, commands and
        // displayItems stay null across a round trip instead of becoming empty.
        buttons = in.createTypedArray(Buttons.CREATOR);
        // Each nested parcelable is read with its own class's loader so the framework can find
        // that class's CREATOR.
        progressBarStatus = in.readParcelable(ProgressBarStatus.class.getClassLoader());
        clear = in.readString();
        target = in.readString();
        display = in.readParcelable(Display.class.getClassLoader());
        disableScroll = in.readString();
        problemStatement = in.readParcelable(ProblemStatement.class.getClassLoader());
        isReview = in.readString();
        showAltText = in.readString();
        previewUnrolled = in.readString();
        isAdaptive = in.readString();
        showHelpButton = in.readString();
        showRemediationButton = in.readString();
        uiMode = in.readString();
        namespace = in.readString();
        layout = in.readString();
        isRemediationQuestion = in.readString();
        action = in.readString();
        playMode = in.readString();
        isPreview = in.readString();
        isStopAndResume = in.readString();
        enableRemediationButton = in.readString();
        widthInChars = in.readString();
        title = in.readString();
        className = in.readString();
        // Pairs with the 1 or 0 byte written for modal; any non-zero byte reads as true.
        modal = in.readByte() != 0;
        hideHeader = in.readString();
        unroll = in.readString();
        commands = in.createTypedArray(Commands.CREATOR);
        clientId = in.readString();
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
        nodeResultResponse = in.readParcelable(NodeResultResponse.class.getClassLoader());
        // A null list written with writeStringList reads back as null here, not as an empty list.
        interactiveIds = in.createStringArrayList();
        message = in.readString();
        text = in.readString();
    }

    /**
     * Required by the Parcelable contract: the framework calls createFromParcel to rebuild an
     * Actions and newArray to allocate arrays of them.
     */
    public static final Creator<Actions> CREATOR = new Creator<Actions>()
    {
        @Override
        public Actions createFromParcel(Parcel in)
        {
            return new Actions(in);
        }

        @Override
        public Actions[] newArray(int size) { return new Actions[size]; }
    };

    /**
     * Appends items after any existing display items. A null argument changes nothing; a null
     * field is first replaced by an empty array so Arrays.asList has something to wrap. Example: 2
     * existing items plus 3 new ones give a 5-element list, and toArray, finding the old 2-slot
     * array too small, returns a new 5-slot array ordered old then new. With an empty items array
     * the list size equals the old length, so toArray copies back into the same array.
     */
    public void addAllDisplayItems(DisplayItem[] items) {
        if (items != null) {
            if (displayItems == null) {
                displayItems = new DisplayItem[0];
            }
            // Arrays.asList gives a fixed-size view, so copying into an ArrayList is needed before
            // addAll can grow it.
            List<DisplayItem> list = new ArrayList<>(Arrays.asList(displayItems));
            list.addAll(Arrays.asList(items));
            displayItems = list.toArray(displayItems);
        }
    }

    public String getAction() { return action; }

    public Buttons[] getButtons()
    {
        return buttons;
    }

    public String getClassName()
    {
        return className;
    }

    public String getClear()
    {
        return clear;
    }

    public String getClientId()
    {
        return clientId;
    }

    public Commands[] getCommands()
    {
        return commands;
    }

    public String getDisableScroll() { return disableScroll; }

    public Display getDisplay()
    {
        return display;
    }

    /**
     * Returns the internal array itself, so changes to its elements show through this object.
     */
    public DisplayItem[] getDisplayItems() { return displayItems; }

    public String getEnableRemediationButton()
    {
        return enableRemediationButton;
    }

    public SpannableStringBuilder getFeedbackContent() {
        return feedbackContent;
    }

    public String getHideHeader()
    {
        return hideHeader;
    }

    public List<String> getInteractiveIds() {
        return interactiveIds;
    }

    public String getIsAdaptive()
    {
        return isAdaptive;
    }

    public String getIsGrammarApply() { return isGrammarApply; }

    public String getIsPreview() {return isPreview; }

    public String getIsRemediationQuestion() { return isRemediationQuestion; }

    public String getIsReview()
    {
        return isReview;
    }

    public String getIsStopAndResume()
    {
        return isStopAndResume;
    }

    public String getLayout()
    {
        return layout;
    }

    public LearningAid[] getLearningAids()
    {
        return learningAids;
    }

    public String getMessage() { return message; }

    public boolean getModal()
    {
        return modal;
    }

    public String getNamespace() { return namespace; }

    public NodeResultResponse getNodeResultResponse() { return nodeResultResponse; }

    public String getPlayMode() { return playMode; }

    public String getPreviewUnrolled() { return previewUnrolled; }

    public ProblemStatement getProblemStatement()
    {
        return problemStatement;
    }

    public ProgressBarStatus getProgressBarStatus()
    {
        return progressBarStatus;
    }

    public SequenceNode getSequenceNode() { return sequenceNode; }

    public String getShowAltText()
    {
        return showAltText;
    }

    public String getShowHelpButton() { return showHelpButton; }

    public String getShowRemediation()
    {
        return showRemediation;
    }

    public String getShowRemediationButton() { return showRemediationButton; }

    /**
     * Indexes follow the order of setTableData calls; an index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException, which covers every index on a fresh or parcel-rebuilt instance,
     * since the list starts empty.
     */
    public TableData getTableData(int index) {
        return tableDataList.get(index);
    }

    public String getTarget()

    {
        return target;
    }

    public String getTdxState()
    {
        return tdxState;
    }

    public String getText() { return text; }

    public String getTitle() { return title; }

    public String getUiMode()
    {
        return uiMode;
    }

    public String getUnroll() { return unroll; }

    public String getWidthInChars() { return widthInChars; }

    public void setAction(String action) { this.action = action; }

    public void setButtons(Buttons[] buttons)
    {
        this.buttons = buttons;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public void setClear(String clear)
    {
        this.clear = clear;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public void setCommands(Commands[] commands)
    {
        this.commands = commands;
    }

    public void setDisableScroll(String disableScroll) { this.disableScroll = disableScroll; }

    public void setDisplay(Display display)
    {
        this.display = display;
    }

    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    public void setEnableRemediationButton(String enableRemediationButton)
    {
        this.enableRemediationButton = enableRemediationButton;
    }

    public void setFeedbackContent(SpannableStringBuilder feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public void setHideHeader(String hideHeader)
    {
        this.hideHeader = hideHeader;
    }

    public void setInteractiveIds(List<String> interactiveIds) {
        this.interactiveIds = interactiveIds;
    }

    public void setIsAdaptive(String isAdaptive)
    {
        this.isAdaptive = isAdaptive;
    }

    public void setIsGrammarApply(String isGrammarApply) { this.isGrammarApply = isGrammarApply; }

    public void setIsPreview(String isPreview) { this.isPreview = isPreview; }

    public void setIsRemediationQuestion(String isRemediationQuestion) { this.isRemediationQuestion = isRemediationQuestion; }

    public void setIsReview(String review)
    {
        isReview = review;
    }

    public void setIsStopAndResume(String isStopAndResume)
    {
        this.isStopAndResume = isStopAndResume;
    }

    public void setLayout(String layout)
    {
        this.layout = layout;
    }

    public void setLearningAids(LearningAid[] learningAids)
    {
        this.learningAids = learningAids;
    }

    public void setMessage(String message) { this.message = message; }

    public void setModal(boolean modal)
    {
        this.modal = modal;
    }

    public void setNamespace(String namespace) { this.namespace = namespace; }

    public void setNodeResultResponse(NodeResultResponse nodeResultResponse) { this.nodeResultResponse = nodeResultResponse; }

    public void setPlayMode(String playMode) { this.playMode = playMode; }

    public void setPreviewUnrolled(String previewUnrolled) { this.previewUnrolled = previewUnrolled; }

    public void setProblemStatement(ProblemStatement problemStatement)
    {
        this.problemStatement = problemStatement;
    }

    public void setProgressBarStatus(ProgressBarStatus progressBarStatus)
    {
        this.progressBarStatus = progressBarStatus;
    }

    public void setSequenceNode(SequenceNode sequenceNode) { this.sequenceNode = sequenceNode; }

    public void setShowAltText(String showAltText)
    {
        this.showAltText = showAltText;
    }

    public void setShowHelpButton(String showHelpButton) { this.showHelpButton = showHelpButton; }

    public void setShowRemediation(String showRemediation)
    {
        this.showRemediation = showRemediation;
    }

    public void setShowRemediationButton(String showRemediationButton) { this.showRemediationButton = showRemediationButton; }

    /**
     * Appends rather than replaces: two calls leave two entries, read back as getTableData(0) and
     * getTableData(1). A null argument is stored as an entry too.
     */
    public void setTableData(TableData tableData)
    {
        tableDataList.add(tableData);
    }

    public void setTarget(String target)

    {
        this.target = target;
    }

    public void setTdxState(String tdxState)
    {
        this.tdxState = tdxState;
    }

    public void setText(String text) { this.text = text; }

    public void setTitle(String title) { this.title = title; }

    public void setUiMode(String uiMode)
    {
        this.uiMode = uiMode;
    }

    public void setUnroll(String unroll) { this.unroll = unroll; }

    public void setWidthInChars(String widthInChars) { this.widthInChars = widthInChars; }

    @Override
    public String toString()
    {
        // Summarises only a few fields; buttons is concatenated as an array, so it prints as a
        // type name and hash rather than its elements.
        return "Actions [tdxState = " + tdxState + ", showRemediation = " + showRemediation + ", isGrammarApply = " + isGrammarApply + ", action = " + action + ", " +
                "buttons = " + buttons + ", isAdaptive = " + isAdaptive + ", progressBarStatus = " +
                progressBarStatus + "]";
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Writes fields in the order the Parcel constructor reads them. When adding a field, put it at
     * the same position on both sides and pair each write method with its matching read method
     * (typed array, parcelable, string list, byte).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(tdxState);
        dest.writeString(showRemediation);
        dest.writeString(isGrammarApply);
        dest.writeTypedArray(buttons, flags);
        dest.writeParcelable(progressBarStatus, flags);
        dest.writeString(clear);
        dest.writeString(target);
        dest.writeParcelable(display, flags);
        dest.writeString(disableScroll);
        dest.writeParcelable(problemStatement, flags);
        dest.writeString(isReview);
        dest.writeString(showAltText);
        dest.writeString(previewUnrolled);
        dest.writeString(isAdaptive);
        dest.writeString(showHelpButton);
        dest.writeString(showRemediationButton);
        dest.writeString(uiMode);
        dest.writeString(namespace);
        dest.writeString(layout);
        dest.writeString(isRemediationQuestion);
        dest.writeString(action);
        dest.writeString(playMode);
        dest.writeString(isPreview);
        dest.writeString(isStopAndResume);
        dest.writeString(enableRemediationButton);
        dest.writeString(widthInChars);
        dest.writeString(title);
        dest.writeString(className);
        // modal becomes one byte, 1 for true and 0 for false, because the constructor reads it
        // back with readByte.
        dest.writeByte((byte) (modal ? 1 : 0));
        dest.writeString(hideHeader);
        dest.writeString(unroll);
        dest.writeTypedArray(commands, flags);
        dest.writeString(clientId);
        dest.writeTypedArray(displayItems, flags);
        dest.writeParcelable(nodeResultResponse, flags);
        dest.writeStringList(interactiveIds);
        dest.writeString(message);
        dest.writeString(text);
    }
}
