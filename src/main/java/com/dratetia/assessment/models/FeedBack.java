/*
 * Collects the result of checking one answer, or one part of it, for display. It holds correctness
 * and answered flags, correct and user answers by index and id, attempt counts, and a description
 * that may be plain or styled text. It also holds compiler output for code questions and per-cell
 * lists for account tables, matching and test cases. Only the two description getters compute
 * anything, by narrowing the untyped description to a String or SpannableStringBuilder; all other
 * accessors read or write one field directly, storing lists, arrays and builders by reference.
 */
package com.dratetia.assessment.models;

import android.text.SpannableStringBuilder;

import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.TestCaseFeedbackTable;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;

import java.util.List;

public class FeedBack {
    private String questionType;
    /**
     * isAnswered and isCorrect are independent primitive flags that both default to false, so a
     * feedback can read as correct while unanswered if it is set that way.
     */
    private boolean isAnswered;
    private String correctnessTitle;
    private String correctAnswer;
    private boolean isCorrect;
    /**
     * Starts at -1 rather than 0 until setCorrectIndex is called, and userIndex uses the same
     * default. Both setters store any int unchecked.
     */
    private int correctIndex = -1;
    private String correctIndexId;
    private String partId;

    /**
     * The attempt counters start at -2, 0 and 0 respectively. Nothing here derives one from
     * another, so getNoOfAttemptLeft does not compute maxAttempt minus triesUsed, and callers must
     * set each counter.
     */
    private int noOfAttemptLeft = -2;
    private int maxAttempt = 0;
    private int triesUsed = 0;
    /**
     * The array set here is the same object later returned, so changes made through either
     * reference are seen by both; it is null until set.
     */
    private int triesAvailable[];

    /**
     * The setter accepts any object, but the getters expose only a String or
     * SpannableStringBuilder; anything else is stored yet read back as empty.
     */
    private Object feedbackDescription;
    /**
     * The code-compile fields are set separately; nothing here keeps the type, the run status, the
     * input-type flag and the two builders consistent with one another.
     */
    private String codeCompileType;
    private SpannableStringBuilder compilerFeedback;
    private SpannableStringBuilder compilerMessages;

    private List<AccountTableFeedback> accountTableFeedbacks;
    private List<MatchingFeedback> matchingFeedback;
    private String[] answeredStates;
    private List<TestCaseFeedbackTable> testCaseFeedbackTable;

    private String latexFormat;
    private String graphData;
    private String userResponse;
    private String codeCompileRunStatus;
    private boolean isCodeCompileRunUserInputType;
    private PopupItem feedbackMessage;
    /**
     * Several selected indices are held as one string, and this class neither parses nor validates
     * its format.
     */
    private String selectedIndices;

    /**
     * The user's answer by id and by index are separate fields, like correctIndexId and
     * correctIndex, and this class keeps neither pair in step.
     */
    private String userIndexId;
    private int userIndex = -1;

    public List<AccountTableFeedback> getAccountTableFeedbacks() {
        return accountTableFeedbacks;
    }

    public String[] getAnsweredStates() {
        return answeredStates;
    }

    public String getCodeCompileRunStatus() {
        return codeCompileRunStatus;
    }

    public String getCodeCompileType() {
        return codeCompileType;
    }

    public SpannableStringBuilder getCompilerFeedback() {
        return compilerFeedback;
    }

    public SpannableStringBuilder getCompilerMessages() {
        return compilerMessages;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public int getCorrectIndex() {
        return correctIndex;
    }

    public String getCorrectIndexId() {
        return correctIndexId;
    }

    public String getCorrectnessTitle() {
        return correctnessTitle;
    }

    /**
     * Returns the stored description when it is a String or SpannableStringBuilder, and an empty
     * String otherwise, so the result is never null. Example: after setFeedbackDescription(42)
     * this returns "", and getFeedbackSpan returns a new empty builder.
     */
    public Object getFeedbackDescription() {
        return feedbackDescription != null && (feedbackDescription instanceof String || feedbackDescription instanceof SpannableStringBuilder) ? feedbackDescription : "";
    }

    public PopupItem getFeedbackMessage() {
        return feedbackMessage;
    }

    /**
     * Returns the description only when it is a SpannableStringBuilder. A String description
     * yields a new empty builder here, even though getFeedbackDescription returns that String, so
     * a caller that needs the text in both cases must use getFeedbackDescription. Edits to the
     * fallback builder are not saved.
     */
    public SpannableStringBuilder getFeedbackSpan() {
        return feedbackDescription != null && feedbackDescription instanceof SpannableStringBuilder ? (SpannableStringBuilder) feedbackDescription : new SpannableStringBuilder();
    }

    public String getGraphData() {
        return graphData;
    }

    public String getLatexFormat() {
        return latexFormat;
    }

    public List<MatchingFeedback> getMatchingFeedback() {
        return matchingFeedback;
    }

    public int getMaxAttempt() {
        return maxAttempt;
    }

    public int getNoOfAttemptLeft() {
        return noOfAttemptLeft;
    }

    public String getPartId() {
        return partId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getSelectedIndices() {
        return selectedIndices;
    }

    public List<TestCaseFeedbackTable> getTestCaseFeedbackTable() {
        return testCaseFeedbackTable;
    }

    public int[] getTriesAvailable() {
        return triesAvailable;
    }

    public int getTriesUsed() {
        return triesUsed;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public String getUserIndexId() {
        return userIndexId;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public boolean isCodeCompileRunUserInputType() {
        return isCodeCompileRunUserInputType;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setAccountTableFeedbacks(List<AccountTableFeedback> accountTableFeedbacks) {
        this.accountTableFeedbacks = accountTableFeedbacks;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public void setAnsweredStates(String[] answeredStates) {
        this.answeredStates = answeredStates;
    }

    public void setCodeCompileRunStatus(String codeCompileRunStatus) {
        this.codeCompileRunStatus = codeCompileRunStatus;
    }

    public void setCodeCompileRunUserInputType(boolean codeCompileRunUserInputType) {
        isCodeCompileRunUserInputType = codeCompileRunUserInputType;
    }

    public void setCodeCompileType(String codeCompileType) {
        this.codeCompileType = codeCompileType;
    }

    public void setCompilerFeedback(SpannableStringBuilder compilerFeedback) {
        this.compilerFeedback = compilerFeedback;
    }

    public void setCompilerMessages(SpannableStringBuilder compilerMessages) {
        this.compilerMessages = compilerMessages;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setCorrectIndex(int correctIndex) {
        this.correctIndex = correctIndex;
    }

    public void setCorrectIndexId(String correctIndexId) {
        this.correctIndexId = correctIndexId;
    }

    public void setCorrectnessTitle(String correctnessTitle) {
        this.correctnessTitle = correctnessTitle;
    }

    public void setFeedbackDescription(Object feedbackDescription) {
        this.feedbackDescription = feedbackDescription;
    }

    public void setFeedbackMessage(PopupItem feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
    }

    public void setGraphData(String graphData) {
        this.graphData = graphData;
    }

    public void setLatexFormat(String latexFormat) {
        this.latexFormat = latexFormat;
    }

    public void setMatchingFeedback(List<MatchingFeedback> matchingFeedback) {
        this.matchingFeedback = matchingFeedback;
    }

    public void setMaxAttempt(int maxAttempt) {
        this.maxAttempt = maxAttempt;
    }

    public void setNoOfAttemptLeft(int noOfAttemptLeft) {
        this.noOfAttemptLeft = noOfAttemptLeft;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setSelectedIndices(String selectedIndices) {
        this.selectedIndices = selectedIndices;
    }

    public void setTestCaseFeedbackTable(List<TestCaseFeedbackTable> testCaseFeedbackTable) {
        this.testCaseFeedbackTable = testCaseFeedbackTable;
    }

    public void setTriesAvailable(int[] triesAvailable) {
        this.triesAvailable = triesAvailable;
    }

    public void setTriesUsed(int triesUsed) {
        this.triesUsed = triesUsed;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public void setUserIndexId(String userIndexId) {
        this.userIndexId = userIndexId;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    /**
     * Per-cell feedback for an account table, located by row and col. Its correctIndex defaults to
     * 0, unlike the outer class's -1, and its userResponse is a String.
     */
    public static class AccountTableFeedback {
        private boolean isCorrect;
        private boolean isAnswered;
        private int correctIndex;
        private String userResponse;
        private String text;
        private int row;
        private int col;
        /**
         * answerItem and responseItem are plain ints, and this class ties neither of them to
         * correctIndex or userResponse.
         */
        private int answerItem;
        private int responseItem;

        public int getAnswerItem() {
            return answerItem;
        }

        public int getCol() {
            return col;
        }

        public int getCorrectIndex() {
            return correctIndex;
        }

        public int getResponseItem() {
            return responseItem;
        }

        public int getRow() {
            return row;
        }

        public String getText() {
            return text;
        }

        public String getUserResponse() {
            return userResponse;
        }

        public boolean isAnswered() {
            return isAnswered;
        }

        public boolean isCorrect() {
            return isCorrect;
        }

        public void setAnswerItem(int answerItem) {
            this.answerItem = answerItem;
        }

        public void setAnswered(boolean answered) {
            isAnswered = answered;
        }

        public void setCol(int col) {
            this.col = col;
        }

        public void setCorrect(boolean correct) {
            isCorrect = correct;
        }

        public void setCorrectIndex(int correctIndex) {
            this.correctIndex = correctIndex;
        }

        public void setResponseItem(int responseItem) {
            this.responseItem = responseItem;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUserResponse(String userResponse) {
            this.userResponse = userResponse;
        }
    }

    /**
     * Per-cell feedback tied to a bin by binIdRef. Here userResponse is an int rather than text,
     * and both int indices default to 0.
     */
    public static class MatchingFeedback {
        private String text;
        private String binIdRef;
        private boolean isCorrect;
        private boolean isAnswered;
        private int correctIndex;
        private int userResponse;
        private int row;
        private int col;

        public String getBinIdRef() {
            return binIdRef;
        }

        public int getCol() {
            return col;
        }

        public int getCorrectIndex() {
            return correctIndex;
        }

        public int getRow() {
            return row;
        }

        public String getText() {
            return text;
        }

        public int getUserResponse() {
            return userResponse;
        }

        public boolean isAnswered() {
            return isAnswered;
        }

        public boolean isCorrect() {
            return isCorrect;
        }

        public void setAnswered(boolean answered) {
            isAnswered = answered;
        }

        public void setBinIdRef(String binIdRef) {
            this.binIdRef = binIdRef;
        }

        public void setCol(int col) {
            this.col = col;
        }

        public void setCorrect(boolean correct) {
            isCorrect = correct;
        }

        public void setCorrectIndex(int correctIndex) {
            this.correctIndex = correctIndex;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUserResponse(int userResponse) {
            this.userResponse = userResponse;
        }
    }
}
