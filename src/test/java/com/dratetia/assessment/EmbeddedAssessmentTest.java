package com.dratetia.assessment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData;
import com.dratetia.assessment.common.widget.EmbeddedAssessmentWrapperView;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.Servers;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.auth.AltairAuthListenerImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A CITE page's embedded assessment (as AssessmentRowView loads it) shows its question from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class EmbeddedAssessmentTest {
  static Activity signIn() {
    AppHost.online();
    AppHost host = new AppHost();
    Activity splash = host.launch();
    Activity signIn = host.next();
    ((EditText) signIn.findViewById(R.id.et_username)).setText("reader");
    ((EditText) signIn.findViewById(R.id.et_password)).setText("reader-pass");
    signIn.findViewById(R.id.sign_in_enable).performClick();
    AppHost.waitFor(() -> splash.findViewById(R.id.btnContinueEtext).isShown() || splash.isFinishing());
    if (!splash.isFinishing()) splash.findViewById(R.id.btnContinueEtext).performClick();
    Activity shelf = host.next();
    AssessmentSdk.init(shelf.getApplicationContext(), System.currentTimeMillis(), true, new AltairAuthListenerImpl());
    return shelf;
  }

  @Test
  public void choiceQuestionLoads() throws Exception {
    Servers.start();
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView wrapper = new EmbeddedAssessmentWrapperView(shelf);
    shelf.setContentView(wrapper);
    wrapper.loadEmbeddedAssessment("asm-rivers-1", "q-rivers-source",
        new EmbeddedAssessmentData(null, null, "", "q-rivers-source", null, 1), "bk-rivers", ProgramType.GLP, null, 0, 0);
    AppHost.waitFor(() -> AppHost.visibleText(shelf).toString().contains("Where does a river usually begin?"));
    assertTrue(AppHost.visibleText(shelf).toString().contains("Where does a river usually begin?"));
    click(wrapper, "At its source, on high ground");
    AppHost.idle();
    System.out.println("TEXT1 " + AppHost.visibleText(shelf));
    wrapper.findViewById(R.id.button_assessment_submit).performClick();
    AppHost.waitFor(() -> AppHost.visibleText(shelf).toString().contains("the source is where the river starts"));
    System.out.println("TEXT2 " + AppHost.visibleText(shelf));
  }

  /** Clicks the nearest clickable view holding the given text, as a tap on it would. */
  static void click(View root, String text) {
    View v = find(root, text);
    while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
    if (v == null) throw new AssertionError("nothing clickable shows " + text);
    v.performClick();
  }

  static View find(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View f = find(((ViewGroup) v).getChildAt(i), text);
        if (f != null) return f;
      }
    }
    return null;
  }
}
