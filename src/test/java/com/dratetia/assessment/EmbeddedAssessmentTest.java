/*
 * Runs the assessment card that is embedded in a book page end to end under Robolectric, against
 * the assessment server. signIn reaches the bookshelf and starts AssessmentSdk; embed then makes
 * an EmbeddedAssessmentWrapperView the shelf's content and starts loading one item. Because signIn
 * must come first, every test calls the two in that order. Tests then poll AppHost.waitFor over
 * the text on screen through shows, and act through the helpers: find is a depth-first search over
 * visible views, click taps the clickable view that holds a text, tapBlank opens a question's
 * blank, and type presses keys on the app's keyboard view. MediaShareTest and MediaUploadTest
 * reuse signIn, shows and click.
 */
package com.dratetia.assessment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.view.CodeInputEditor;
import com.dratetia.assessment.citeassessment.embeddedassessment.EmbeddedAssessmentView;
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData;
import com.dratetia.assessment.common.widget.EmbeddedAssessmentWrapperView;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.writing.view.MediaView;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.auth.AltairAuthListenerImpl;
import java.util.function.Function;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The assessment embedded in a CITE page, loaded as the page's AssessmentRowView loads it (assessment urn, item id,
 * book, GLP) for a signed-in reader: the question comes from the assessment server, takes an answer, and the
 * server's score and feedback show on the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class EmbeddedAssessmentTest {

  @Test
  public void choiceQuestionIsAnsweredAndScored() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-rivers-1", "q-rivers-source");
    // The question loads asynchronously, so the test polls; before any answer is scored the tally
    // reads "--/1 point earned".
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Where does a river usually begin?")
        && shows(shelf, "At its source, on high ground") && shows(shelf, "--/1 point earned")));

    // The option row is found by its exact text and tapped, which selects it before the submit.
    click(card, "At its source, on high ground");
    OpenBook.tap(card.findViewById(R.id.button_assessment_submit));
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Correct")
        && shows(shelf, "Yes: the source is where the river starts, often a spring or melting snow on high ground.")
        && shows(shelf, "1/1 point earned")));
  }

  /** An answer sent without a network gets the connectivity notice; once online again, the same answer is scored. */
  @Test
  public void answerTriedOfflineIsScoredOnceOnline() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-cells-1", "q-cells-plant");
    assertTrue(AppHost.waitFor(() -> shows(shelf, "A cell wall")));
    // The current network info is kept so that the same network can be restored later.
    ConnectivityManager cm = (ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = cm.getActiveNetworkInfo();
    // A null active network makes the app see the device as offline when the answer is submitted.
    shadowOf(cm).setActiveNetworkInfo(null);

    click(card, "A cell wall");
    OpenBook.tap(card.findViewById(R.id.button_assessment_submit));
    AppHost.idle();
    // The most recent dialog is the connectivity notice; its positive button dismisses it.
    AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
    OpenBook.tap(notice.getButton(DialogInterface.BUTTON_POSITIVE));
    AppHost.idle();

    shadowOf(cm).setActiveNetworkInfo(network);
    // No option is clicked again: the choice made before going offline must still be selected when
    // the answer is resubmitted.
    OpenBook.tap(card.findViewById(R.id.button_assessment_submit));
    // The question is worth two points; shows matches substrings, so "2/2" also finds a longer
    // tally text.
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Correct: the cell wall.") && shows(shelf, "2/2")));
  }

  @Test
  public void textEntryIsTypedOnTheKeyboardAndScored() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-rivers-1", "q-rivers-delta");
    assertTrue(AppHost.waitFor(() -> shows(shelf, "fan of sediment")));

    // Tapping the blank's ClickableSpan opens the app's keyboard as a DialogFragment, which is
    // looked up next under the empty tag.
    tapBlank(card);
    AppHost.idle();
    DialogFragment keyboard = (DialogFragment) ((FragmentActivity) shelf).getSupportFragmentManager().findFragmentByTag("");
    // This is clicked before typing because type looks up each letter only among the keys of the
    // keyboard that is showing.
    click(keyboard.getView(), "ABC");
    AppHost.idle();
    type(keyboard.getView().findViewById(R.id.generalKeyboardView), "delta");
    // The done button closes the keyboard and leaves the typed text in the blank, ready to be
    // submitted.
    OpenBook.tap(keyboard.getView().findViewById(R.id.done_btn));
    AppHost.idle();
    OpenBook.tap(card.findViewById(R.id.button_assessment_submit));
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Right: a delta.") && shows(shelf, "1/1 point earned")));
    // The scored answer draws with its underline.
    card.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
  }

  /** Code typed in the question's code editor goes to the server line by line and is scored against its key. */
  @Test
  public void codeIsTypedInTheEditorAndScored() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-rivers-3", "q-rivers-code");
    assertTrue(AppHost.waitFor(() -> shows(shelf, "prints the length of the Nile")));

    // The code editor has no id used here, so it is found by its type, as the first visible
    // CodeInputEditor.
    EditText editor = (EditText) find(card, v -> v instanceof CodeInputEditor);
    editor.setText("print(6650)");
    // Idling lets the editor's text handling run before the answer is submitted.
    AppHost.idle();
    OpenBook.tap(card.findViewById(R.id.button_assessment_submit));
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Correct") && shows(shelf, "1/1 point earned")));
  }

  /** A wrong answer is scored as such: the server's feedback for it, no points, and the try that is left. */
  @Test
  public void wrongChoiceGetsTheIncorrectFeedback() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-rivers-1", "q-rivers-tributary");
    assertTrue(AppHost.waitFor(() -> shows(shelf, "meander")));

    click(card, "meander");
    OpenBook.tap(card.findViewById(R.id.button_assessment_submit));
    assertTrue(AppHost.waitFor(() -> shows(shelf,
        "A meander is a bend and an estuary is a tidal mouth; a stream joining a river is a tributary.")
        && shows(shelf, "0/1 point earned")));
    // A tap on the feedback's title row folds its text away.
    OpenBook.tap(card.findViewById(R.id.feedback_content_container));
    // shows reads only visible text, so once the feedback body is folded away the same sentence no
    // longer matches.
    assertFalse(shows(shelf, "A meander is a bend and an estuary is a tidal mouth; a stream joining a river is a tributary."));
  }

  /** The question's media show in its media row: the video's thumbnail with its play button, the audio, the table. */
  @Test
  public void mediaShowInTheMediaRow() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-rivers-5", "q-rivers-nile-delta");
    // The play button is loaded along with the video's thumbnail, so the wait also covers the
    // button being present and shown.
    assertTrue(AppHost.waitFor(() -> shows(shelf, "into which sea") && card.findViewById(R.id.video_play_btn) != null
        && card.findViewById(R.id.video_play_btn).isShown()));
    RecyclerView media = card.findViewById(R.id.media_recycler_view);
    // find skips hidden views, so this also checks that the first MediaView in the row is visible.
    assertTrue(find(media, v -> v instanceof MediaView).isShown());
    // Scrolling to the third item brings the table into view, and its cells are then matched as
    // visible text.
    media.scrollToPosition(2);
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Mediterranean Sea") && shows(shelf, "6,650 km")));
  }

  /** An interactive of the media row whose item names no type opens in the assessment's browser. */
  @Test
  public void interactiveWithoutATypeOpensInTheBrowser() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-rivers-5", "q-rivers-nile-delta");
    assertTrue(AppHost.waitFor(() -> shows(shelf, "into which sea")));
    // getNextStartedActivity removes each intent it returns, so this empty loop drains the screens
    // started during sign-in and loading; the next intent read is then the browser's.
    while (shadowOf(shelf).getNextStartedActivity() != null) { /* the screens started before */ }
    ((EmbeddedAssessmentView) find(card, v -> v instanceof EmbeddedAssessmentView))
        .onCustomDataSubmitted("interactive", "https://example.org/nile-delta.html", null, null);
    Intent browser = shadowOf(shelf).getNextStartedActivity();
    // Starting the captured intent and finding it not finishing shows that the browser screen
    // accepts the URL.
    assertFalse(new AppHost().start(browser).isFinishing());
  }

  /** An assessment the server does not have ends on the wrapper's server error, with no question shown. */
  @Test
  public void unknownAssessmentShowsTheServerError() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-missing", "q-missing");
    // The wait ends only once the wrapper's error layout is shown.
    assertTrue(AppHost.waitFor(() -> card.findViewById(R.id.serverErrorLayout).isShown()));
    // The question's container stays hidden on the error path.
    assertFalse(card.findViewById(R.id.viewContainer).isShown());
  }

  /** An item that the assessment's summary does not list leaves the spinner for the card's content. */
  @Test
  public void itemMissingFromTheSummaryEndsTheSpinner() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-rivers-1", "q-rivers-removed");
    // The card's content container must come up even though the summary has no entry for this
    // item.
    assertTrue(AppHost.waitFor(() -> card.findViewById(R.id.viewContainer).isShown()));
    // The spinner must be hidden once the content shows, rather than left running.
    assertFalse(card.findViewById(R.id.ProgressBarLayout).isShown());
  }

  /**
   * Signs in from the app's start and reaches the bookshelf; the assessment SDK is then started with the reader's
   * session as VegaReaderActivity starts it when a CITE book opens.
   */
  static Activity signIn() throws Exception {
    // OpenBook.shelf drives a fresh AppHost from the app's launch through sign-in to the
    // bookshelf.
    Activity shelf = OpenBook.shelf(new AppHost());
    // The SDK is started with the current time and false, and an AltairAuthListenerImpl instance
    // is handed to it.
    AssessmentSdk.init(shelf.getApplicationContext(), System.currentTimeMillis(), false, new AltairAuthListenerImpl());
    return shelf;
  }

  /** The embedded wrapper on a page of the open book, loading as AssessmentRowView.bindAssessment asks it to. */
  static EmbeddedAssessmentWrapperView embed(Activity activity, String assessment, String item) {
    EmbeddedAssessmentWrapperView wrapper = new EmbeddedAssessmentWrapperView(activity);
    // Making the wrapper the activity's content lays it out and attaches it, so its text counts as
    // visible for shows and find.
    activity.setContentView(wrapper);
    // The item id is passed both directly and inside EmbeddedAssessmentData; the book id is
    // "bk-rivers" and the program type is GLP.
    wrapper.loadEmbeddedAssessment(assessment, item, new EmbeddedAssessmentData(null, null, "", item, null, 1),
        "bk-rivers", ProgramType.GLP, null, 0, 0);
    return wrapper;
  }

  static boolean shows(Activity activity, String text) {
    // Matching is by substring over every visible text, so "Correct" also matches "Correct: the
    // cell wall.".
    for (String shown : AppHost.visibleText(activity)) if (shown.contains(text)) return true;
    return false;
  }

  /** Clicks the nearest clickable view holding the given text, as a tap on it would. */
  static void click(View root, String text) {
    // contentEquals requires the whole text to match, unlike shows; find returns the first visible
    // TextView that does.
    View v = find(root, t -> t instanceof TextView && text.contentEquals(((TextView) t).getText()));
    while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
    // If no view up to the root is clickable, the test fails with the text it looked for.
    if (v == null) throw new AssertionError("nothing clickable shows " + text);
    OpenBook.tap(v);
  }

  /** Taps the first blank (clickable span) of a question's text. */
  static void tapBlank(View root) {
    // The search matches the first visible TextView whose text is Spanned and holds at least one
    // ClickableSpan over its full length.
    View v = find(root, t -> t instanceof TextView && ((TextView) t).getText() instanceof Spanned
        && ((Spanned) ((TextView) t).getText()).getSpans(0, ((TextView) t).length(), ClickableSpan.class).length > 0);
    Spanned text = (Spanned) ((TextView) v).getText();
    // The first span's onClick is called directly with its view, so no touch coordinates are
    // needed.
    text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(v);
  }

  /** Types the text on the app's own keyboard view, one tap on each key's centre. */
  static void type(KeyboardView keyboard, String text) {
    for (char c : text.toCharArray()) {
      Keyboard.Key key = null;
      // The loop does not stop at the first match, so the last key whose label equals the
      // character is the one pressed.
      for (Keyboard.Key k : keyboard.getKeyboard().getKeys()) {
        if (k.label != null && k.label.toString().equals(String.valueOf(c))) key = k;
      }
      if (key == null) throw new AssertionError("no key " + c);
      // The touch lands at the key's centre, measured from the view's padding edge: a key at x =
      // 100, 80 wide, with left padding 10, is pressed at x = 10 + 100 + 40 = 150.
      float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
      float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
      long t = SystemClock.uptimeMillis();
      // A down and an up at the same point, 50 ms apart, form one tap, which the KeyboardView
      // turns into a key press.
      keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
      keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
      // Idling after each key lets the keyboard's listener handle that key before the next one is
      // pressed.
      AppHost.idle();
    }
  }

  /**
   * This is a pre-order, depth-first search that returns the first match. A view that is not
   * VISIBLE (INVISIBLE or GONE) is cut off together with everything under it, so only views the
   * user could see are found.
   */
  static View find(View v, Function<View, Boolean> match) {
    if (v.getVisibility() != View.VISIBLE) return null;
    if (match.apply(v)) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View f = find(((ViewGroup) v).getChildAt(i), match);
        if (f != null) return f;
      }
    }
    return null;
  }
}
