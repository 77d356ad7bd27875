/*
 * Renders one multiple-choice question. bindTerm fills the question, either as plain text with an
 * optional hero image or as HTML in a WebView. It then inflates one answer row per choice, tags
 * each row with its content and applies the theme colors. A click on any row goes through onClick
 * to onAnswerSelected, which locks all rows, compares the row's tag to correctAnswer, styles the
 * pick, reports the result to the AnswerCallback and announces it for screen readers. showFeedback
 * then marks the correct row after a wrong pick and posts NextButtonRunnable, which shows the Next
 * button; the attempted and successful flags are saved and restored with the view.
 */
package com.dratetia.study.mcq.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.text.AccessibilityAnnouncer;
import com.dratetia.aquila.common.text.HtmlTextUtils;
import com.dratetia.study.mcq.R;

import java.util.List;

/**
 * Custom class for Single MultipleChoice Question
 */
public class McqItemView extends LinearLayout implements View.OnClickListener {
  /**
   * Bundle keys under which the parent view state and the two answer flags are saved and read
   * back.
   */
  private static final String KEY_STATE_SELF = "cardView.parentState";
  private static final String KEY_STATE_ATTEMPT = "cardView.attemptState";
  private static final String KEY_STATE_SUCCESS = "cardView.successfulState";

  private LinearLayout answerContainer;
  private RelativeLayout textCard;
  /**
   * Text of the right choice, set by bindTerm; a selected row counts as correct only when its tag
   * string equals this exactly.
   */
  private String correctAnswer;
  private TextView questionText;
  private WebView questionWebView;
  private boolean attempted;
  /**
   * True only when the last selection matched; showFeedback and the Next click both read it.
   */
  private boolean successful = false;

  private AnswerCallback callback;
  /**
   * Kept and reused across selections so that at most one instance sits in the message queue.
   */
  private NextButtonRunnable delayedRunnable;
  private ImageView heroImage;
  private ThemeMode theme;

  public McqItemView(Context context, ThemeMode themeMode) {
    super(context);
    // The theme must be stored before anything else, because applyTheme and the WebView clients
    // read it later.
    theme = themeMode;
    initViews(context);
  }

  /**
   * Recolors the screen background, the Next button, the question card, the question text and the
   * text of every answer row for the given mode. It walks answerContainer, so it only reaches rows
   * already added, which is why bindTerm calls it last.
   */
  private void applyTheme(ThemeMode themeMode) {
    findViewById(R.id.layout_mcq_bg)
        .setBackgroundColor(ContextCompat.getColor(getContext(), ThemeColors.getBackgroundColor(themeMode)));
    findViewById(R.id.next).setBackgroundResource(ThemeColors.getNextButtonBackground(themeMode));
    ((Button) findViewById(R.id.next))
        .setTextColor(ContextCompat.getColor(getContext(), ThemeColors.getNextTextColor(themeMode)));
    // The card background is treated as a DrawableContainer whose first child is a
    // GradientDrawable. Only that child gets the fill and a 1 dp stroke, and a container with no
    // children is left unchanged.
    DrawableContainer.DrawableContainerState constantState =
        (DrawableContainer.DrawableContainerState) textCard.getBackground().getConstantState();
    int constState = constantState.getChildCount();
    if (constState > 0) {
      GradientDrawable drawable = (GradientDrawable) constantState.getChild(0);
      drawable.setColor(ContextCompat.getColor(getContext(), ThemeColors.getSecondaryBackgroundColor(themeMode)));
      drawable.setStroke(dpToPx(1), ContextCompat.getColor(getContext(), ThemeColors.getStrokeColor(themeMode)));
    }
    questionText.setTextColor(ContextCompat.getColor(getContext(), ThemeColors.getQuestionTextColor(themeMode)));

    for (int i = 0; i < answerContainer.getChildCount(); i++) {
      TextView answerText =
          (TextView)
              ((FrameLayout) answerContainer.getChildAt(i).findViewById(R.id.study_guide_answer_card))
                  .findViewById(R.id.study_guide_answer_text);
      answerText.setTextColor(ContextCompat.getColor(getContext(), ThemeColors.getAnswerTextColor(themeMode)));
    }
  }

  /**
   * Converts dp to whole pixels with the system density and truncates the result: at density 2.0,
   * 10 dp gives 20 px; at 1.5, 1 dp gives 1 px (1.5 cut down).
   */
  private int dpToPx(Integer dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  private void initViews(Context context) {
    inflate(context, R.layout.view_study_mcq_item, this);
    answerContainer = (LinearLayout) findViewById(R.id.parent_layout);
    textCard = (RelativeLayout) findViewById(R.id.text_card);
    questionText = (TextView) findViewById(R.id.question_text);
    questionWebView = (WebView) findViewById(R.id.web_view_question);
    // JavaScript must be on because ThemeWebViewClient colors the loaded page through javascript:
    // URLs.
    questionWebView.getSettings().setJavaScriptEnabled(true);
    questionWebView.setWebViewClient(new ThemeWebViewClient());
    heroImage = (ImageView) findViewById(R.id.hero);
  }

  /**
   * Disables the answers and marks the correct one with the outline icon and the correct-answer color.
   *
   * @param container This is a parent Layout which contains all the answers
   * @param answer    the text of the correct answer
   */
  private void markCorrectAnswer(LinearLayout container, String answer) {
    // Every row is disabled, but only the first row whose tag equals the answer is styled before
    // the loop stops, so with duplicate choices only the earliest one is marked.
    for (int i = 0; i < container.getChildCount(); i++) {
      View answerView = container.getChildAt(i);
      answerView.setEnabled(false);
      TextView textView = (TextView) answerView.findViewById(R.id.study_guide_answer_text);
      WebView webView = (WebView) answerView.findViewById(R.id.web_view);
      Boolean isCorrect = answer.equals(answerView.getTag().toString());
      if (isCorrect) {
        ImageView answerImageView = (ImageView) answerView.findViewById(R.id.study_guide_answer_image);
        answerImageView.setImageResource(R.drawable.ic_study_mcq_correct_outline);
        answerImageView.setColorFilter(
            ContextCompat.getColor(getContext(), ThemeColors.getCorrectAnswerTextColor(theme)));
        textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.hind_bold));
        textView.setTextColor(ContextCompat.getColor(getContext(), ThemeColors.getCorrectAnswerTextColor(theme)));
        // Masking with 0xFFFFFF drops the alpha byte and %06x zero-pads, so a color 0xFF0000FF
        // becomes "#0000ff" for the CSS color property.
        String jsString = "javascript:document.body.style.setProperty(\"color\", " + "\""
            + String.format("#%06x",
            (ContextCompat.getColor(getContext(), ThemeColors.getCorrectAnswerTextColor(theme)) & 0xFFFFFF))
            + "\")";
        webView.evaluateJavascript(jsString, null);
        String correctAnswerDescription = getResources().getString(R.string.a11y_study_mcq_correct_answer);
        textView.setContentDescription(textView.getText() + " " + correctAnswerDescription);
        break;
      }
    }
  }

  /**
   * Marks the correct answer when the selected one was wrong and schedules showing the next button.
   *
   * @param answerLayout the answer which was selected
   */
  private void showFeedback(View answerLayout) {
    // After a correct pick the selected row already carries the correct styling, so only a wrong
    // pick needs the right row marked.
    if (!successful) {
      markCorrectAnswer(answerContainer, correctAnswer);
    }
    if (delayedRunnable == null) {
      delayedRunnable =
              new NextButtonRunnable(answerContainer, answerLayout, correctAnswer);
    } else {
      // Removing the runnable first keeps a reused instance from being queued twice if a new
      // selection arrives while one is still pending.
      removeCallbacks(delayedRunnable);
      delayedRunnable.container = answerContainer;
      delayedRunnable.selectedView = answerLayout;
      delayedRunnable.answer = correctAnswer;
    }

    // A zero delay still defers the run to a later pass of the message queue instead of running it
    // inline.
    postDelayed(delayedRunnable, 0);
  }

  /**
   * Insert all the texts and assign the correct click callbacks for each view. Take some
   * decision because the contents come as type TEXT or HTML
   *
   * @param termDef     The main object that contains all contents for this frame
   * @param isTermCard  whether the term is shown as the question and the definition as the answer
   */
  public void bindTerm(TermDef termDef, boolean isTermCard) {
    // A null type counts as plain text; HTML and MEDIA, compared ignoring case, both go to a
    // WebView.
    boolean isQuestionComposedHtml =
        termDef.getDefinition().type != null
            && (termDef.getDefinition().type.equalsIgnoreCase("HTML")
            || termDef.getDefinition().type.equalsIgnoreCase("MEDIA"));
    boolean isAnswerComposedHtml =
        termDef.getTerm().type != null
            && (termDef.getTerm().type.equalsIgnoreCase("HTML")
            || termDef.getTerm().type.equalsIgnoreCase("MEDIA"));
    textCard.setVisibility(VISIBLE);

    // With isTermCard the term is the question and the definition is the answer; otherwise the two
    // swap, and correctAnswer below follows the same choice.
    boolean isComposedHtml = isTermCard ? isAnswerComposedHtml : isQuestionComposedHtml;
    Content questionContent = isTermCard ? termDef.getTerm() : termDef.getDefinition();
    String questionHtmlText = questionContent.toString();
    if (!isComposedHtml) {
      questionWebView.setVisibility(View.GONE);
      // Empty question text hides the TextView instead of leaving a blank gap.
      questionText.setVisibility(
          !TextUtils.isEmpty(questionHtmlText) ? VISIBLE : View.GONE);
      HtmlTextUtils.setHtmlText(questionText, questionHtmlText);

      // Show hero image if available
      SimpleMediaItem media = termDef.getMedia();
      // The image view shows whenever media exists, but an image is loaded only when src is
      // non-empty, and a null or empty alt becomes an empty description.
      heroImage.setVisibility(media != null ? VISIBLE : View.GONE);
      if (media != null) {
        String src = media.src();
        String alt = media.alt;
        if (!TextUtils.isEmpty(src)) {
          ImageLoader.loadImage(src, heroImage, true, true);
          heroImage.setContentDescription(
              TextUtils.isEmpty(alt) ? "" : alt);
        }
      }
    } else {
      questionText.setVisibility(View.GONE);
      heroImage.setVisibility(View.GONE);
      questionWebView.setVisibility(View.VISIBLE);
      // Both the base URL and the history URL are empty; the HTML string is the whole page.
      questionWebView.loadDataWithBaseURL("", questionHtmlText, "text/html", "UTF-8", "");
    }

    // Stored as a string so that onAnswerSelected and markCorrectAnswer can compare it with each
    // row's tag.
    correctAnswer =
        isTermCard ? termDef.getDefinition().toString() : termDef.getTerm().toString();

    //render the expert choices, or the plain choices when there are none
    List<?> choicesToUse =
        termDef.getExpertChoices() == null ? termDef.getChoices() : termDef.getExpertChoices();
    for (int i = 0; i < choicesToUse.size(); i++) {
      //Create a new answer from view_study_mcq_answeritem
      View answerView =
          LayoutInflater.from(getContext())
              .inflate(R.layout.view_study_mcq_answeritem, answerContainer, false);
      FrameLayout.LayoutParams answerLayoutParam =
          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      answerLayoutParam.setMargins(0, 0, 0, dpToPx(10));

      // Plain choices carry no type and are always rendered as text; expert choices bring their
      // own type.
      String answerType =
          termDef.getExpertChoices() == null
              ? "text"
              : ((Content) termDef.getExpertChoices().get(i)).type;
      boolean isAnswerHtml =
          answerType.equalsIgnoreCase("HTML")
              || answerType.equalsIgnoreCase("MEDIA");
      // HTML rows keep MATCH_PARENT height while text rows shrink to their content; both get a 10
      // dp bottom margin.
      if (isAnswerHtml) {
        answerContainer.addView(answerView, answerLayoutParam);
      } else {
        answerLayoutParam.height = LayoutParams.WRAP_CONTENT;
        answerContainer.addView(answerView, answerLayoutParam);
      }
      //Assign a union click listener
      answerView.setFocusable(true);
      // Only the inner answerLayout takes clicks; onClick climbs from it to its parent
      // FrameLayout.
      answerView.findViewById(R.id.answerLayout).setOnClickListener(this);

      String content =
          termDef.getExpertChoices() == null
              ? (String) termDef.getChoices().get(i)
              : ((Content) termDef.getExpertChoices().get(i)).text;
      // The tag holds the raw choice content and is the value compared against correctAnswer.
      answerView.setTag(content);
      if (isAnswerHtml) {
        answerView.findViewById(R.id.study_guide_answer_text).setVisibility(View.GONE);
        answerView.findViewById(R.id.web_view).setVisibility(View.VISIBLE);
        WebView answerWebView = (WebView) answerView.findViewById(R.id.web_view);
        answerWebView.loadDataWithBaseURL(
            "", content, "text/html", "UTF-8", "");

        WebSettings webSettings = answerWebView.getSettings();
        // Needed for the same javascript: coloring that the question WebView gets.
        webSettings.setJavaScriptEnabled(true);
        answerWebView.setWebViewClient(new ThemeWebViewClient());
      } else {
        answerView.findViewById(R.id.study_guide_answer_text).setVisibility(View.VISIBLE);
        answerView.findViewById(R.id.web_view).setVisibility(View.GONE);
        HtmlTextUtils.setHtmlText((TextView) answerView.findViewById(R.id.study_guide_answer_text), content);
      }
    }
    applyTheme(theme);
  }

  /**
   * First this method disables the clickable for all the grid. This is the point where we click on
   * answer. This method interacts with the view, check/uncheck the answer according to the selected
   * answer.
   *
   * @param parent the root answer view
   */
  public void onAnswerSelected(View parent) {
    // Disabling every answerLayout stops later clicks from reaching onClick, so each bind accepts
    // one selection.
    for (int i = 0; i < answerContainer.getChildCount(); i++) {
      View answerLayout = answerContainer.getChildAt(i);
      FrameLayout cardView = (FrameLayout) answerLayout.findViewById(R.id.study_guide_answer_card);
      ((LinearLayout) cardView.findViewById(R.id.answerLayout)).setEnabled(false);
    }
    attempted = true;
    TextView tv = (TextView) parent.findViewById(R.id.study_guide_answer_text);
    WebView answerWebView = (WebView) parent.findViewById(R.id.web_view);
    // Matching uses exact string equality: a tag "Mitosis " with a trailing space would not match
    // "Mitosis".
    successful = correctAnswer.equals(parent.getTag().toString());
    if (callback != null) {
      // Result code 1 means correct and 2 means wrong, as the AnswerCallback docs state.
      callback.onAnswered(correctAnswer, successful ? 1 : 2);
    }
    ImageView answerImageView = (ImageView) parent.findViewById(R.id.study_guide_answer_image);
    tv.setTypeface(ResourcesCompat.getFont(getContext(), R.font.hind_bold));
    if (successful) {
      answerImageView.setImageResource(R.drawable.ic_study_mcq_correct_fill);
      answerImageView.setColorFilter(
          ContextCompat.getColor(getContext(), ThemeColors.getCorrectAnswerTextColor(theme)));
      tv.setTextColor(ContextCompat.getColor(getContext(), ThemeColors.getCorrectAnswerTextColor(theme)));
      String correctAnswerDescription = getResources().getString(R.string.a11y_study_mcq_correct_answer);
      tv.setContentDescription(tv.getText() + " " + correctAnswerDescription);
      // Uses the same alpha-stripped hex color as markCorrectAnswer, applied to the body of the
      // selected row's WebView.
      String jsString = "javascript:document.body.style.setProperty(\"color\", " + "\""
          + String.format("#%06x",
          (ContextCompat.getColor(getContext(), ThemeColors.getCorrectAnswerTextColor(theme)) & 0xFFFFFF))
          + "\")";
      answerWebView.evaluateJavascript(jsString, null);
    } else {
      answerImageView.setImageResource(R.drawable.ic_study_mcq_incorrec_fill);
      answerImageView.setColorFilter(
          ContextCompat.getColor(getContext(), ThemeColors.getIncorrectAnswerTextColor(theme)));
      tv.setTextColor(ContextCompat.getColor(getContext(), ThemeColors.getIncorrectAnswerTextColor(theme)));
      String incorrectAnswerDescription =
          getResources().getString(R.string.a11y_study_mcq_incorrect_answer);
      tv.setContentDescription(tv.getText() + " " + incorrectAnswerDescription);
      String jsString = "javascript:document.body.style.setProperty(\"color\", " + "\""
          + String.format("#%06x",
          (ContextCompat.getColor(getContext(), ThemeColors.getIncorrectAnswerTextColor(theme)) & 0xFFFFFF))
          + "\")";
      answerWebView.evaluateJavascript(jsString, null);
    }
    // For screen reader users, announce if answer is correct or incorrect as content is updated.
    Resources res = getResources();
    // The spoken message combines the correctness word with the correct answer's text.
    String correctness = successful ? res.getString(R.string.correct) : res.getString(
        R.string.incorrect);
    String announcement = res.getString(R.string.ally_study_mcq_incorrect_announcement,
        correctness, correctAnswer);
    AccessibilityAnnouncer.announce(getContext(), announcement);
    // Must run after successful is set, since showFeedback uses it to decide whether to mark the
    // correct row.
    showFeedback(parent);
  }

  /**
   * Union click listener for all answers inside grid
   *
   * @param view a single linear layout clicked
   */
  @Override
  public void onClick(View view) {
    // The clicked view is the answerLayout; its parent FrameLayout is treated as the answer view
    // whose text and tag are read.
    FrameLayout frameLayout = (FrameLayout) view.getParent();
    TextView textView = (TextView) frameLayout.findViewById(R.id.study_guide_answer_text);
    textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.hind_bold));
    this.onAnswerSelected(frameLayout);
  }

  /**
   * Sets the listener that receives the answer result and the "Next" button click.
   *
   * @param callback the listener for the results
   */
  public void setCallback(AnswerCallback callback) {
    // May be null; then no results are reported and the runnable hides the Next button.
    this.callback = callback;
  }

  @Override
  protected void onDetachedFromWindow() {
    // Drops a pending Next-button update so that it does not run after the view has left the
    // window.
    if (delayedRunnable != null) {
      this.removeCallbacks(delayedRunnable);
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    // The superclass state is nested inside a Bundle alongside the two flags.
    Bundle ss = new Bundle();
    ss.putParcelable(KEY_STATE_SELF, superState);
    ss.putBoolean(KEY_STATE_ATTEMPT, attempted);
    ss.putBoolean(KEY_STATE_SUCCESS, successful);
    return ss;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      Bundle ss = (Bundle) state;
      Parcelable superState = ss.getParcelable(KEY_STATE_SELF);
      // Falls back to EMPTY_STATE when no parent state was stored, and for non-Bundle states
      // below, so the superclass always receives a non-null value.
      super.onRestoreInstanceState(superState != null ? superState : BaseSavedState.EMPTY_STATE);

      // Only the two flags are restored from the bundle.
      this.attempted = ss.getBoolean(KEY_STATE_ATTEMPT);
      this.successful = ss.getBoolean(KEY_STATE_SUCCESS);
    } else {
      super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
    }
  }

  /**
   * Interface used once the results are available
   */
  public interface AnswerCallback {

    /**
     * Called when you receive the answer
     *
     * @param term the term that has been answered
     * @param resultType status that the answer has. Success(1), Failed(2)
     */
    void onAnswered(String term, int resultType);

    /**
     * Called when next button is clicked
     */
    void onNext(boolean isSuccess);
  }

  /**
   * Shows the next button once an answer was given, or hides it when no callback is set.
   */
  private class NextButtonRunnable implements Runnable {

    ViewGroup container;
    View selectedView;
    String answer;

    NextButtonRunnable(ViewGroup container, View selectedView, String answer) {
    }

    @Override
    public void run() {
      // The button is looked up on each run, and its visibility follows whether a callback is set
      // at that moment.
      final Button button = (Button) findViewById(R.id.next);
      if (callback != null) {
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(
            v -> {
              // Disabling the button first means a second tap cannot fire onNext again; the click
              // reports whether the selection was correct.
              button.setEnabled(false);
              callback.onNext(successful);
            });
      } else {
        button.setVisibility(View.GONE);
      }
    }
  }

  /**
   * After each page load, sets the body's text color to the theme's question color and its
   * background to the secondary background color through two javascript: URLs, so HTML questions
   * and answers match the card around them.
   */
  private class ThemeWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      String jsString =
          "javascript:document.body.style.setProperty(\"color\", "
              + "\""
              + String.format(
              "#%06x",
              (ContextCompat.getColor(getContext(), ThemeColors.getQuestionTextColor(theme))
                  & 0xFFFFFF))
              + "\")";
      // Same masking as the text color: only the RGB bytes reach CSS.
      String backgroundColor =
          "javascript:document.body.style.setProperty(\"background-color\", "
              + "\""
              + String.format(
              "#%06x",
              (0xFFFFFF
                  & ContextCompat.getColor(getContext(), ThemeColors.getSecondaryBackgroundColor(theme))))
              + "\")";
      view.loadUrl(jsString);
      view.loadUrl(backgroundColor);
    }
  }
}
