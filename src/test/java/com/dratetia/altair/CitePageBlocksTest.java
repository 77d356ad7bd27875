package com.dratetia.altair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContainerElement;
import com.dratetia.altair.sdk.model.FigureElement;
import com.dratetia.altair.sdk.model.ImageElement;
import com.dratetia.altair.sdk.model.TinyQuizElement;
import com.dratetia.altair.sdk.view.ContentView;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.dratetia.host.ViewAnimatorShadow;
import com.google.gson.Gson;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Blocks of a CITE page in the reader: a worked example in its borders, and title and header blocks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemAccountManagerShadow.class, ViewAnimatorShadow.class})
public class CitePageBlocksTest {
  private final AppHost host = new AppHost();
  private Activity reader;

  /** After "reader" signs in, the reader opens "Rivers of the World" as a CITE book at its page of a worked example. */
  @Before
  public void openCiteBook() throws Exception {
    OpenBook.shelf(host);
    reader = OpenBook.citeReader(host, "bk-rivers", "Rivers of the World", OpenBook.tocEntry("bk-rivers-example",
        "A worked example", new File(OpenBook.server.data, "interactive/bk-rivers/pages/rivers-example.xhtml").getPath()));
  }

  /** Opens the book's page with the given body in the reader. */
  private void openPage(String name, String title, String body) throws Exception {
    File page = File.createTempFile("rivers-" + name, ".xhtml");
    Files.writeString(page.toPath(), "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>\n" + body + "</body></html>");
    reader = OpenBook.citeReader(host, "bk-rivers", "Rivers of the World", OpenBook.tocEntry("bk-rivers-" + name, title, page.getPath()));
  }

  private boolean shows(String... texts) {
    return AppHost.waitFor(() -> AppHost.visibleText(reader).containsAll(List.of(texts)));
  }

  /** The worked example shows its heading and its working between its top, transparent top and bottom borders. */
  @Test
  public void workedExampleShowsItsTextInItsBorders() {
    assertTrue(String.valueOf(AppHost.visibleText(reader)), shows("Example: the flow of a river",
        "A river 20 m wide and 2 m deep that moves at 1 m a second carries 40 cubic metres a second."));
    assertEquals(3, count(reader.findViewById(R.id.contentView), R.id.border_view));
  }

  /**
   * A "titleGroup", a "header" and a "list" block, as the page's JSON content source hands the page its parsed blocks
   * (the reader itself reads only XHTML pages, whose parsers make no such blocks): the page shows their titles and the
   * list's numbered item.
   */
  @Test
  public void titleAndHeaderBlocksShowTheirTitles() {
    Gson gson = new Gson();
    List<BaseElement> blocks = new ArrayList<>(List.of(
        gson.fromJson("{\"type\": \"titleGroup\", \"columns\": [{\"altText5\": \"main\", \"citations\": [{\"subtitle\": \"Rivers at work\"}]}]}", ContentBlock.class),
        gson.fromJson("{\"type\": \"header\", \"level\": 2, \"citations\": [{\"subtitle\": \"How a river carves its valley\"}]}", ContentBlock.class),
        gson.fromJson("{\"type\": \"list\", \"caption3\": \"ordered\", \"items\": [{\"citations\": [{\"title\": \"text\", \"subtitle\": \"It wears away the bed\"}]}]}", ContentBlock.class)));
    ((ContentView) reader.findViewById(R.id.contentView)).setElements(blocks, false, false, "bk-rivers", null, null);
    assertTrue(String.valueOf(AppHost.visibleText(reader)), shows("Rivers at work", "How a river carves its valley", "1. It wears away the bed"));
  }

  /** An "alt" header without a style (so without a header image) shows its title. */
  @Test
  public void altHeaderWithoutAStyleShowsItsTitle() throws Exception {
    File page = File.createTempFile("rivers-header", ".xhtml");
    Files.writeString(page.toPath(), "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>\n"
        + "<header class=\"alt\"><h1>Rivers at work</h1></header>\n</body></html>");
    reader = OpenBook.citeReader(host, "bk-rivers", "Rivers of the World", OpenBook.tocEntry("bk-rivers-header", "Header page",
        page.getPath()));
    assertTrue(String.valueOf(AppHost.visibleText(reader)), shows("Rivers at work"));
  }

  /** A learning-objective block shows each objective whole: a link's text and the text after it, as the page holds them. */
  @Test
  public void learningObjectivesShowTheirLinksAndTheTextAfterThem() throws Exception {
    openPage("objectives", "Objectives page", "<div class=\"divLearningObjective\"><h2 class=\"heading2LearningObjectiveListHeaderLabel\">Objectives</h2>\n"
        + "<p class=\"paragraphLearningObjective\">Trace a river<a class=\"footnote\" href=\"#fn1\" data-uri=\"fn1\">1</a> to the sea</p>\n"
        + "<p class=\"paragraphLearningObjective\">Read <a href=\"#rivers\">the first section</a> again</p></div>\n");
    assertTrue(String.valueOf(AppHost.visibleText(reader)), shows("Objectives", "Trace a river1 to the sea", "Read the first section again"));
  }

  /** A show/hide widget shows its two headings in the order the page has them, above its question, and its answer once revealed. */
  @Test
  public void showHideWidgetShowsItsHeadingsInTheirOrder() throws Exception {
    openPage("showhide", "Show/hide page", "<div class=\"divWidgetShowHide\"><h4>Check your understanding</h4><h4>Where rivers end</h4>\n"
        + "<div class=\"pearson-component showHide\"><div class=\"divWidgetShowHideQuestionText\"><p>Where does the Nile end?</p></div>\n"
        + "<div class=\"divWidgetShowHideAnswerText\"><p>In the Mediterranean Sea.</p></div></div></div>\n");
    assertTrue(String.valueOf(AppHost.visibleText(reader)), shows("Check your understanding", "Where rivers end", "Where does the Nile end?"));
    List<String> shown = AppHost.visibleText(reader);
    assertTrue(String.valueOf(shown), shown.indexOf("Check your understanding") < shown.indexOf("Where rivers end"));
    assertTrue(String.valueOf(shown), !shown.contains("In the Mediterranean Sea."));
    OpenBook.tap((View) OpenBook.byText(reader.getWindow().getDecorView(), "Reveal answer").getParent());
    assertTrue(String.valueOf(AppHost.visibleText(reader)), shows("In the Mediterranean Sea.", "Hide answer"));
  }

  /** A tiny quiz block whose question has two pictures: the page shows the quiz's picture row once. */
  @Test
  public void tinyQuizWithTwoPicturesShowsItsPictureRow() {
    ContainerElement question = new ContainerElement();
    question.setTagAndClass("DIV", "pearson-component tinyquiz");
    for (int i = 0; i < 2; i++) {
      ImageElement picture = new ImageElement();
      picture.setTagAndClass("IMG", null);
      picture.setSrc(OpenBook.server.base() + "/interactive/bk-rivers/media/nile-delta.png");
      question.getImages().add(picture);
    }
    FigureElement figure = new FigureElement();
    figure.setTagAndClass("FIGURE", "figurewidgettinyquiz");
    figure.setChildren(new ArrayList<>(List.of(question)));
    TinyQuizElement quiz = new TinyQuizElement();
    quiz.setChildren(new ArrayList<>(List.of(figure)));
    ((ContentView) reader.findViewById(R.id.contentView)).setElements(new ArrayList<>(List.of(quiz)), false, false, "bk-rivers", null, null);
    assertTrue(AppHost.waitFor(() -> count(reader.findViewById(R.id.contentView), R.id.tiny_quiz_fig_image) == 1));
  }

  private static int count(View view, int id) {
    int n = view.getId() == id ? 1 : 0;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), id);
    }
    return n;
  }
}
