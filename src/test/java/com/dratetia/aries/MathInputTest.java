/*
 * Places a book's embedded assessment card in the shelf activity, taps the question's answer blank
 * to open the math keyboard, and presses keys by their labels to check the formula the math editor
 * builds. signIn must run before openKeyboard, because it initialises AssessmentSdk, which the
 * card uses. openKeyboard finds the blank through find and blank, then returns the keyboard
 * fragment's view. tap searches that view for a key by its text.
 */
package com.dratetia.aries;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.dratetia.aries.mathlib.widget.MathView;
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData;
import com.dratetia.assessment.common.widget.EmbeddedAssessmentWrapperView;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.auth.AltairAuthListenerImpl;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 55: the answer blank of an assessment in a book opens the math keyboard; its keys build the formula in the
 * math editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class MathInputTest {
  @Test
  public void mathKeysPutAPowerInTheAnswerBlank() throws Exception {
    Activity shelf = signIn();
    View keys = openKeyboard(shelf);
    tap(keys, "x");
    // The exponent key has no text to match, so it is found by id.
    OpenBook.tap(keys.findViewById(R.id.keyExponent));
    tap(keys, "2");
    AppHost.idle();
    // startsWith leaves room for whatever the editor keeps after the power.
    assertTrue(((MathView) keys.findViewById(R.id.comb_math_view)).getLatex().startsWith("x@SUP{2}"));
    OpenBook.tap(keys.findViewById(R.id.done_btn));
    AppHost.idle();
    // After done, the formula is written into the question, whose text must end with "DNA?
    // {x}^{2}".
    assertTrue(String.valueOf(AppHost.visibleText(shelf)), AppHost.waitFor(() -> AppHost.visibleText(shelf).stream().anyMatch(t -> t.endsWith("DNA? {x}^{2}"))));
  }

  @Test
  public void leftKeyBeforeAClosingBracketMovesOneStep() throws Exception {
    Activity shelf = signIn();
    View keys = openKeyboard(shelf);
    // Trace: after ")" and the two left moves, 1, 2 and 3 are typed; a single left then steps back
    // over 3 alone, so x lands between 2 and 3 and the LaTeX starts "12x3".
    tap(keys, ")");
    OpenBook.tap(keys.findViewById(R.id.keyCodeLeft));
    OpenBook.tap(keys.findViewById(R.id.keyCodeLeft));
    tap(keys, "1");
    tap(keys, "2");
    tap(keys, "3");
    OpenBook.tap(keys.findViewById(R.id.keyCodeLeft));
    tap(keys, "x");
    AppHost.idle();
    String latex = ((MathView) keys.findViewById(R.id.comb_math_view)).getLatex();
    assertTrue(latex, latex.startsWith("12x3"));
  }

  private static Activity signIn() throws Exception {
    Activity shelf = OpenBook.shelf(new AppHost());
    AssessmentSdk.init(shelf.getApplicationContext(), System.currentTimeMillis(), false, new AltairAuthListenerImpl());
    return shelf;
  }

  /** Shows the book's assessment card and taps its answer blank, which opens the math keyboard. */
  private static View openKeyboard(Activity shelf) {
    // The card replaces the shelf's content view, so find searches it from the window.
    EmbeddedAssessmentWrapperView card = new EmbeddedAssessmentWrapperView(shelf);
    shelf.setContentView(card);
    card.loadEmbeddedAssessment("asm-cells-1", "q-cells-nucleus", new EmbeddedAssessmentData(null, null, "", "q-cells-nucleus", null, 1),
        "bk-cells", ProgramType.GLP, null, 0, 0);
    assertTrue(AppHost.waitFor(() -> find(card, blank()) != null));
    TextView question = (TextView) find(card, blank());
    Spanned text = (Spanned) question.getText();
    // Calls the first clickable span's onClick directly, because a touch at the span's position is
    // not simulated.
    text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(question);
    AppHost.idle();
    // The keyboard is looked up by the tag it is shown under; its view holds every key that tap
    // searches.
    DialogFragment keyboard = (DialogFragment) ((FragmentActivity) shelf).getSupportFragmentManager().findFragmentByTag("");
    return keyboard.getView();
  }

  private static Predicate<View> blank() {
    return v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned
        && ((Spanned) ((TextView) v).getText()).getSpans(0, ((TextView) v).length(), ClickableSpan.class).length > 0;
  }

  /** Taps the key that shows this text. */
  private static void tap(View keys, String label) {
    // contentEquals compares any CharSequence, so a styled label still matches.
    View key = find(keys, v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()));
    if (key == null) throw new AssertionError("no key " + label);
    OpenBook.tap(key);
  }

  private static View find(View v, Predicate<View> match) {
    // Skips views that are not visible together with their children, so hidden keys never match.
    if (v.getVisibility() != View.VISIBLE) return null;
    if (match.test(v)) return v;
    if (v instanceof ViewGroup) {
      // Depth-first in child order: when two keys share a label, the first one found is tapped.
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View f = find(((ViewGroup) v).getChildAt(i), match);
        if (f != null) return f;
      }
    }
    return null;
  }
}
