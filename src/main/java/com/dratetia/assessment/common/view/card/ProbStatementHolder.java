/*
 * Renders the problem statement card for one question. `bind` inflates a statement layout into
 * either the non-scored or the scored container, depending on grading and practice mode. It then
 * fills in the title, statement text, code block and score line, and wires a help button. That
 * button opens a bottom sheet listing the learning aids; choosing one starts `LearningAidActivity`
 * with the cite assessment. `bind` reads `practiceMode`, `helpEnabled`, `helpTitleHidden`, the two
 * status strings and `programType`, so their setters must run before it. `learningAids` and
 * `citeAssessment` are read only when the user taps, not during `bind`.
 */
package com.dratetia.assessment.common.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.AssessmentStatus;
import com.dratetia.assessment.citeassessment.model.CiteAssessment;
import com.dratetia.assessment.common.view.ItemActionListener;
import com.dratetia.assessment.common.view.TextDataAdapter;
import com.dratetia.assessment.common.widget.QuizSpanTextView;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.dratetia.assessment.tdxassessment.response.LearningAid;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.tdxassessment.view.LearningAidActivity;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.utils.PopupLinkSpan;
import com.dratetia.assessment.utils.UiUtils;
import com.dratetia.assessment.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Prob statement for the question
 */

public class ProbStatementHolder extends BaseItemHolder {
    /**
     * Needed only when a learning aid is chosen; while it is null, choosing an aid just dismisses
     * the sheet and opens nothing.
     */
    private CiteAssessment citeAssessment;
    private QuizSpanTextView problemStatementContent;
    private ImageView helpMeSolveButton;
    private TextView problemStatementTitle;
    private TextView questionHelpTitle;
    /**
     * Starts false and is changed by `setPracticeMode`, which `setQuizType` calls for every quiz
     * type it receives.
     */
    private boolean practiceMode = false;
    private boolean helpEnabled;
    /**
     * When true, `bind` makes the question help title visible; when false, `bind` leaves that view
     * as the layout inflated it.
     */
    private boolean helpTitleHidden;
    private boolean showAnswers;
    private LinearLayout nonScoredCard;
    private LinearLayout scoredCard;
    private Context context;
    private View practiceLabelLayout;
    private TextView practiceLabelLayoutParent;
    private TextView codeBlockView;
    private TextView scoreTitle;
    /**
     * Read on each help tap and again when a sheet row is chosen. The row position indexes this
     * list, so it must not change while the sheet is open.
     */
    private List<LearningAid> learningAids;
    /**
     * Compared against `AssessmentStatus` enum names when deciding whether a summative score is
     * shown as "--".
     */
    private String assessmentStatus;
    /**
     * Compared case-insensitively with "notstarted" in the score line.
     */
    private String attemptStatus;
    private ProgramType programType;

    /**
     * The two card containers are looked up once per holder; each `bind` refills whichever one it
     * uses. The item view's context is used both to inflate layouts and to start the learning aid
     * activity.
     */
    public ProbStatementHolder(View itemView) {
        super(itemView);
        nonScoredCard = itemView.findViewById(R.id.nonScoredCard);
        scoredCard = itemView.findViewById(R.id.scoredCard);
        context = itemView.getContext();
    }

    public void setHelpTitleHidden(boolean helpTitleHidden) {
        this.helpTitleHidden = helpTitleHidden;
    }

    /**
     * Builds one "text" `TextData` per aid, in list order, so sheet positions line up with
     * `learningAids` indices. A null or empty list shows no sheet.
     */
    private void showLearningAids() {
        if (learningAids != null && learningAids.size() > 0) {
            List<TextData> dataList = new ArrayList<>();

            for (LearningAid learningAid : learningAids) {
                TextData textData = new TextData();
                textData.setData(ContentSpanHelper.getLearningAidLabel(learningAid));
                textData.setType("text");
                dataList.add(textData);
            }

            BottomSheetDialog dialog = new BottomSheetDialog(context);
            View view = buildLearningAidView(dataList, dialog);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * Writes the "learningaid" command and the chosen type onto the shared `citeAssessment` before
     * packing it into the intent extras. Later readers of that object therefore see the last
     * chosen aid.
     */
    private void openLearningAid(final String learningAidType) {
        if (citeAssessment != null) {
            Intent learningAidActivityIntent = new Intent(context, LearningAidActivity.class);
            citeAssessment.setQuestionHelpCommand("learningaid");
            citeAssessment.setQuestionHelpType(learningAidType);
            learningAidActivityIntent.putExtras(LearningAidActivity.createArguments(citeAssessment));
            context.startActivity(learningAidActivityIntent, null);
        }
    }

    private void onHelpMeSolveClicked() {
        showLearningAids();
    }

    /**
     * The sheet layout is inflated with no parent and becomes the dialog's whole content. The
     * close view and a row choice both dismiss the dialog.
     */
    private View buildLearningAidView(List<TextData> dataList, final BottomSheetDialog dialog) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.table_fib_sheet_dialog, null);
        TextView titleTxt = view.findViewById(R.id.textView);
        TextView close = view.findViewById(R.id.table_cancel_view);
        titleTxt.setText(context.getResources().getString(R.string.assessment_question_help_text));

        RecyclerView recyclerView = view.findViewById(R.id.fib_sheet_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        TextDataAdapter adapter = new TextDataAdapter(context, dataList, null, null);
        // Maps the chosen row back to its aid by position; this relies on `dataList` having been
        // built in the same order as `learningAids`.
        adapter.setOnChoiceSelectedListener((responseId, textData, position) -> {
            openLearningAid(learningAids.get(position).getType());
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);
        close.setOnClickListener(v -> dialog.dismiss());
        return view;
    }

    /**
     * Whole values drop the decimals and others keep one, e.g. 3.0 gives "3" and 2.5 gives "2.5".
     * The default locale decides the decimal separator.
     */
    private String formatPoints(float points) {
        String format = "%.0f";
        if (points % 1 != 0) {
            format = "%.1f";
        }
        return String.format(Locale.getDefault(), format, points);
    }

    public void setCiteAssessment(CiteAssessment citeAssessment) {
        this.citeAssessment = citeAssessment;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public void setAttemptStatus(String status) {
        this.attemptStatus = status;
    }

    public void setHelpEnabled(boolean helpEnabled) {
        this.helpEnabled = helpEnabled;
    }

    public void setLearningAids(List<LearningAid> learningAids) {
        this.learningAids = learningAids;
    }

    public void setProgramType(ProgramType programType) {
        this.programType = programType;
    }

    @Override
    public void bind(SingleDisplayItem singleDisplayItem, AssessmentData assessmentData) {
        // A recycled holder still holds the previous question's view; without clearing, the new
        // view would be added beside it.
        if (nonScoredCard.getChildCount() > 0) {
            nonScoredCard.removeAllViews();
        }
        if (scoredCard.getChildCount() > 0) {
            scoredCard.removeAllViews();
        }
        View questionView;
        // Three cases. Nongraded practice uses the non-scored card with the practice label shown.
        // Graded practice uses the non-scored card with the label hidden. Everything else,
        // including every non-practice item, uses the scored card. Only that last case switches to
        // the media-share layout.
        if ("nongraded".equals(singleDisplayItem.grading) && practiceMode) {
            ViewUtils2.showView(nonScoredCard);
            ViewUtils2.hideView(scoredCard);
            questionView = LayoutInflater.from(context).inflate(R.layout.view_prob_statement, null);
            practiceLabelLayout = questionView.findViewById(R.id.practiceLabelLayout);
            practiceLabelLayoutParent = questionView.findViewById(R.id.practiceLabelLayoutParent);
            ViewUtils2.showView(practiceLabelLayout);
            ViewUtils2.showView(practiceLabelLayoutParent);
            nonScoredCard.addView(questionView);
        } else if ("graded".equals(singleDisplayItem.grading) && practiceMode) {
            ViewUtils2.showView(nonScoredCard);
            ViewUtils2.hideView(scoredCard);
            questionView = LayoutInflater.from(context).inflate(R.layout.view_prob_statement, null);
            practiceLabelLayout = questionView.findViewById(R.id.practiceLabelLayout);
            practiceLabelLayoutParent = questionView.findViewById(R.id.practiceLabelLayoutParent);
            ViewUtils2.hideView(practiceLabelLayout);
            ViewUtils2.hideView(practiceLabelLayoutParent);
            nonScoredCard.addView(questionView);
        } else {
            ViewUtils2.showView(scoredCard);
            ViewUtils2.hideView(nonScoredCard);

            int layoutId = R.layout.view_prob_statement;
            if (assessmentData instanceof MediaShareData)
                layoutId = R.layout.view_prob_statement_ms;

            questionView = LayoutInflater.from(context).inflate(layoutId, null);
            practiceLabelLayout = questionView.findViewById(R.id.practiceLabelLayout);
            practiceLabelLayoutParent = questionView.findViewById(R.id.practiceLabelLayoutParent);
            ViewUtils2.hideView(practiceLabelLayout);
            ViewUtils2.hideView(practiceLabelLayoutParent);
            scoredCard.addView(questionView);
        }

        // Rapid-view questions get a flat, transparent card, except when the data is media-share.
        // The card view may be missing from the layout, hence the null check.
        if (singleDisplayItem.isRapidViewQuestion() && !(assessmentData instanceof MediaShareData)) {
            CardView cardView = questionView.findViewById(R.id.rootAssessmentCardView);
            if (cardView != null) {
                cardView.setCardBackgroundColor(Color.TRANSPARENT);
                cardView.setElevation(0);
            }
        }

        // These fields are re-pointed on every bind at the freshly inflated view; references from
        // an earlier bind are dropped.
        questionHelpTitle = questionView.findViewById(R.id.question_help_title);
        problemStatementTitle = questionView.findViewById(R.id.problem_statement_title_view);
        problemStatementContent = questionView.findViewById(R.id.problem_statement_content);
        helpMeSolveButton = questionView.findViewById(R.id.embedded_help_me_solve_this);
        codeBlockView = questionView.findViewById(R.id.codeBlockView);

        // The listener is attached in every case, but the button is only visible when both
        // practice mode and help are on.
        if (practiceMode && helpEnabled) {
            helpMeSolveButton.setVisibility(View.VISIBLE);
        } else {
            helpMeSolveButton.setVisibility(View.GONE);
        }
        helpMeSolveButton.setOnClickListener(v -> onHelpMeSolveClicked());

        //set the background color of the problem statement's root view
        RelativeLayout problemStatementView = questionView.findViewById(R.id.rootProblemStatementView);
        // -1 means no colour was set, so the layout's own background stays.
        int bgColorId = assessmentData.getCiteAssessmentViewBgColor();
        if (-1 != bgColorId) {
            problemStatementView.setBackgroundColor(bgColorId);
        }

        Object item = singleDisplayItem.getTitle();
        // Both views start hidden and are shown only once they get non-empty text.
        ViewUtils2.hideViews(problemStatementTitle, problemStatementContent);

        SpannableStringBuilder titleText = new SpannableStringBuilder();

        // A spannable title is used as is, while a string title is trimmed and parsed as HTML. A
        // title of any other type, or null, leaves the title hidden.
        if (item instanceof SpannableStringBuilder) {
            titleText.append((SpannableStringBuilder) item);
            if (!TextUtils.isEmpty(titleText)) {
                problemStatementTitle.setText(titleText);
                ViewUtils2.showView(problemStatementTitle);
            }
        } else if (item instanceof String) {
            String spannableTitle = (String) item;
            if (!TextUtils.isEmpty(spannableTitle)) {
                problemStatementTitle.setText(AppUtils.fromHtml(SingleDisplayItem.trim(spannableTitle)));
                ViewUtils2.showView(problemStatementTitle);
            }
        }

        if (helpTitleHidden) {
            ViewUtils2.showView(questionHelpTitle);
        }

        SpannableStringBuilder stringBuilder = assessmentData.getSpannableStatement();

        // Sticker spans are tinted on the builder before it is copied into the content view below.
        ContentSpanHelper.tintStickerSpans(stringBuilder, context, ContentSpanHelper.getPrimaryTextColorRes());

        // Popup link spans receive the holder's current listener, so taps on them go to whichever
        // listener was set before this bind.
        PopupLinkSpan[] linkSpans = stringBuilder.getSpans(0, stringBuilder.length(), PopupLinkSpan.class);
        ItemActionListener listener = getActionListener();

        if (linkSpans != null) {
            for (PopupLinkSpan popupLinkSpan : linkSpans) {
                popupLinkSpan.setActionListener(listener);
            }
        }

        if (!TextUtils.isEmpty(stringBuilder)) {
            problemStatementContent.setSpannable(SpannableString.valueOf(stringBuilder));
            problemStatementContent.setMovementMethod(LinkMovementMethod.getInstance());
            problemStatementContent.setHighlightColor(Color.TRANSPARENT);

            // With accessibility on, and when the item's first assessment data is media-share, the
            // statement text is made non-clickable. It keeps the link movement method set above.
            if ( UiUtils.isAccessibilityEnabled(context) ) {

                if ( singleDisplayItem.getAssessmentDataList().size() >= 1 ){

                    AssessmentData asmtDat = singleDisplayItem.getAssessmentDataList().get(0);

                    if ( asmtDat instanceof MediaShareData ){
                        problemStatementContent.setClickable(false);
                        problemStatementContent.setLongClickable(false);
                    }
                }
            }

            ViewUtils2.showView(problemStatementContent);
        }

        if (singleDisplayItem.containsCodeBlock) {
            ViewUtils2.showView(codeBlockView);
            codeBlockView.setText(singleDisplayItem.codeBlock.getSrc());
        } else {
            ViewUtils2.hideView(codeBlockView);
        }

        // The score view may be absent from the inflated layout; when it is, none of the score
        // handling below runs.
        scoreTitle = questionView.findViewById(R.id.problem_statement_score_title);

        if (scoreTitle != null) {
            // For example, with points 5 and earned 2.5, the text becomes "2.5" followed by the
            // plural points string for 5. It becomes "--" plus that string when the attempt has
            // not started, or when a summative item's assessment is NOT_STARTED or IN_PROGRESS.
            if (singleDisplayItem.getPoints() > 0) {
                StringBuilder builder = new StringBuilder(formatPoints(singleDisplayItem.getPointsEarned()));

                if (!TextUtils.isEmpty(attemptStatus) && attemptStatus.equalsIgnoreCase("notstarted")) {
                    builder.replace(0, builder.length(), "--");

                    builder.append(context.getResources().getQuantityString(R.plurals.earned_assessment_points,
                            singleDisplayItem.getPoints(), singleDisplayItem.getPoints()));
                } else if ("summative".equalsIgnoreCase(singleDisplayItem.getDeliveryMode())
                        && (AssessmentStatus.NOT_STARTED.name().equals(assessmentStatus)
                        || AssessmentStatus.IN_PROGRESS.name().equals(assessmentStatus))) {
                    builder.replace(0, builder.length(), "--");

                    builder.append(context.getResources().getQuantityString(R.plurals.earned_assessment_points,
                            singleDisplayItem.getPoints(), singleDisplayItem.getPoints()));

                } else {
                    builder.append(context.getResources().getQuantityString(R.plurals.earned_assessment_points,
                            singleDisplayItem.getPoints(), singleDisplayItem.getPoints()));
                }

                scoreTitle.setText(builder);
                scoreTitle.setVisibility(View.VISIBLE);
            } else {
                scoreTitle.setVisibility(View.GONE);
            }

            // This runs after the points check and overrides its visibility. GLP and ILP programs
            // show the score unless grading is "nongraded"; every other program type hides it.
            if (ProgramType.GLP == programType || ProgramType.ILP == programType) {
                if ("nongraded".equalsIgnoreCase(singleDisplayItem.grading)) {
                    scoreTitle.setVisibility(View.GONE);
                } else {
                    scoreTitle.setVisibility(View.VISIBLE);
                }
            } else {
                scoreTitle.setVisibility(View.GONE);
            }

            // Challenging questions hide the score whatever the checks above decided.
            if (singleDisplayItem.isChallengingQuestion()) {
                scoreTitle.setVisibility(View.GONE);
            }
        }
    }

    public void setDisplayStyle(String displayStyle) {
    }

    public void setPracticeMode(boolean practiceMode) {
        this.practiceMode = practiceMode;
    }

    /**
     * A "practice" quiz type turns on practice mode (labels and the help button).
     */
    @Override
    public void setQuizType(String quizType) {
        // The match is case-insensitive, so "Practice" also turns practice mode on, and any other
        // value, or null, turns it off.
        super.setQuizType(quizType);
        setPracticeMode("practice".equalsIgnoreCase(quizType));
    }

    public void setShowAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
    }
}
