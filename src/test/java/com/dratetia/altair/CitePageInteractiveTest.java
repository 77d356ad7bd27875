package com.dratetia.altair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import altair.client.AltairClient;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.cite.view.CiteReaderFragment;
import com.dratetia.altair.sdk.interactive.view.timeline.TimelineActivity;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.google.android.material.tabs.TabLayout;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.AssetItem;
import com.dratetia.altair.sdk.model.ContainerElement;
import com.dratetia.altair.sdk.model.FigureItem;
import com.dratetia.altair.sdk.model.LinkElement;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.PairElement;
import com.dratetia.altair.sdk.model.SlideShowElement;
import com.dratetia.altair.sdk.model.SplitElement;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.TextContainerElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.model.TimelineItem;
import com.dratetia.altair.sdk.util.MathImageSpan;
import com.dratetia.altair.sdk.util.MathmlParser;
import com.dratetia.altair.sdk.interactive.view.external.BrowserActivity;
import com.dratetia.altair.sdk.interactive.view.fillintheblank.FillInTheBlankActivity;
import com.dratetia.altair.sdk.interactive.view.flashcard.FlashcardActivity;
import com.dratetia.altair.sdk.interactive.view.gallery.imagegallery.ImageGalleryActivityImpl;
import com.dratetia.altair.sdk.interactive.view.gallery.videogallery.VideoGalleryActivity;
import com.dratetia.altair.sdk.interactive.view.graph.GraphViewerActivity;
import com.dratetia.altair.sdk.interactive.view.guidedexample.GuidedExampleActivityImpl;
import com.dratetia.altair.sdk.interactive.view.imageidentifier.ImageIdentifierActivityImpl;
import com.dratetia.altair.sdk.interactive.view.matchinggame.MatchingGameActivity;
import com.dratetia.altair.sdk.interactive.view.mcq.McqActivityImpl;
import com.dratetia.altair.sdk.interactive.view.media.ImageLightboxActivity;
import com.dratetia.altair.sdk.interactive.view.media.VideoPlayerActivity;
import com.dratetia.altair.sdk.interactive.view.survey.SurveyViewerActivity;
import com.dratetia.altair.sdk.interactive.view.textinput.TextInputActivity;
import com.dratetia.altair.sdk.interactive.view.tinyquiz.TinyQuizActivity;
import com.dratetia.altair.sdk.interactive.view.usercontrolanimation.UserControlAnimationActivityImpl;
import com.dratetia.altair.sdk.interactive.view.videomcq.VideoMcqActivityImpl;
import com.dratetia.altair.sdk.view.ContentView;
import com.dratetia.altair.sdk.view.ContentViewActivity;
import com.dratetia.altair.sdk.view.HtmlTableActivity;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.ui.widget.QuestionCardView;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.media.video.widget.VideoPlayerView;
import com.dratetia.aquila.studytools.match.widget.MatchCardView;
import com.dratetia.etext2he.R;
import android.webkit.WebView;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.dratetia.host.ViewAnimatorShadow;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Interactive elements tapped on a page of a CITE book in the reader: the page hands the element to the CITE
 * element launcher, the reader answers its data set from the book's interactive server, and the launcher opens the
 * interactive's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemAccountManagerShadow.class, ViewAnimatorShadow.class})
public class CitePageInteractiveTest {
  private final AppHost host = new AppHost();
  private Activity reader;

  /**
   * After "reader" signs in, the reader opens "Rivers of the World" as a CITE book, with the book data the host app
   * answers for it: its interactives are the interactive server's ones for that book, and its page of widgets is the
   * file of the book that the interactive server holds, naming its media by the server's addresses.
   */
  @Before
  public void openCiteBook() throws Exception {
    OpenBook.shelf(host);
    reader = widgetsPage(OpenBook.server.base());
  }

  /** The reader on the book's page of widgets, whose media are named by the given server address. */
  private Activity widgetsPage(String server) throws Exception {
    File page = File.createTempFile("rivers-widgets", ".xhtml");
    Files.writeString(page.toPath(), Files.readString(new File(OpenBook.server.data, "interactive/bk-rivers/pages/rivers-widgets.xhtml")
        .toPath()).replace("\"media/", "\"" + server + "/interactive/bk-rivers/media/"));
    return OpenBook.citeReader(host, "bk-rivers", "Rivers of the World", OpenBook.tocEntry("bk-rivers-widgets",
        "Rivers in pictures", page.getPath()));
  }

  private CiteReaderFragment page() {
    return OpenBook.citePage(reader);
  }

  /** A tap on the element in the page (the page's content view hands it to the page fragment); the screen it opens. */
  private Activity tap(BaseElement element) {
    page().onElementRemoved(element);
    return host.next();
  }

  /** A tap on the view with the given id of the page's rows (see rowView); the screen it opens. */
  private Activity tapRow(int id) {
    OpenBook.tap(rowView(id));
    return host.next();
  }

  /** The view with the given id that a user sees in the page's rows, scrolled to as the reader scrolls. */
  private View rowView(int id) {
    RecyclerView rows = page().getView().findViewById(R.id.recyclerView);
    assertTrue(AppHost.waitFor(() -> rows.getAdapter().getItemCount() > 1));
    View view = null;
    for (int i = 0; view == null && i < rows.getAdapter().getItemCount(); i++) {
      rows.scrollToPosition(i);
      AppHost.idle();
      for (int c = 0; view == null && c < rows.getChildCount(); c++) {
        if (AppHost.onScreen(rows.getChildAt(c).findViewById(id))) view = rows.getChildAt(c).findViewById(id);
      }
    }
    assertTrue("a row shows the view", view != null);
    return view;
  }

  /** A finger on the view: the touch goes to the view under the finger that takes it, as on a phone; the screen it opens. */
  private Activity touch(View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    long now = SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
          at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
    }
    return host.next();
  }

  private static boolean shows(Activity screen, String... texts) {
    return AppHost.waitFor(() -> {
      String shown = String.join("\n", AppHost.visibleText(screen));
      return Arrays.stream(texts).allMatch(shown::contains);
    });
  }

  @Test
  public void timelineOnThePageOpensWithItsEvents() {
    TimelineItem timeline = new TimelineItem();
    timeline.setUri("rivers-timeline");
    Activity screen = tap(timeline);
    assertTrue(shows(screen, "Rivers of the World: timeline", "Powell runs the Colorado", "Hoover Dam completed"));
  }

  /**
   * The timeline screen turned sideways once its timeline shows: a tab tapped then still reaches the content
   * tracker with the timeline's title and details and the book's id.
   */
  @Test
  public void timelineTurnedSidewaysStillReportsItsTitleToTheTracker() throws Exception {
    AltairClient client = AltairClient.getInstance();
    CiteBookCallbacks app = client.getSessionCallback();
    List<Object[]> events = new ArrayList<>();
    java.lang.reflect.Field tracker = AltairClient.class.getDeclaredField("sessionCallback");
    tracker.setAccessible(true);
    tracker.set(client, new CiteBookCallbacks() {
      @Override public void launchBookReader(Context context, CITBook book, String isbn, String url, long discId, long showId) {
        app.launchBookReader(context, book, isbn, url, discId, showId);
      }

      @Override public void onBookRestored(ContentType2 type, InteractionEvent event, AnalyticsMetadata metadata, Bundle details,
          CITDetail detail) {
        app.onBookRestored(type, event, metadata, details, detail);
      }

      @Override public void onBookDisplayed(ContentType2 type, InteractionEvent event, String metadata, Bundle details, CITDetail detail) {
        events.add(new Object[] {event, metadata, details.getString("content_title"), detail.getBookId()});
        app.onBookDisplayed(type, event, metadata, details, detail);
      }
    });
    try {
      TimelineItem timeline = new TimelineItem();
      timeline.setUri("rivers-timeline");
      Intent intent = tap(timeline).getIntent();
      ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class, intent).setup();
      assertTrue(shows(screen.get(), "Powell runs the Colorado"));
      screen.recreate();
      assertTrue(shows(screen.get(), "Powell runs the Colorado"));
      events.clear();
      View tab = OpenBook.byText(screen.get().getWindow().getDecorView(), "Events");
      while (!(tab instanceof TabLayout.TabView)) tab = (View) tab.getParent();
      OpenBook.tap(tab);
      Object[] tabChange = events.stream().filter(e -> e[0] == InteractionEvent.TAB_CHANGE).findFirst().orElse(null);
      assertTrue("the tab change reaches the tracker", tabChange != null);
      assertEquals("Rivers of the World: timeline", tabChange[2]);
      assertTrue(String.valueOf(tabChange[1]), String.valueOf(tabChange[1]).contains("Rivers of the World: timeline"));
      assertEquals("bk-rivers", tabChange[3]);
    } finally {
      tracker.set(client, app);
    }
  }

  /** An interactive the server does not hold gives the launcher no data set: nothing opens over the page. */
  @Test
  public void interactiveThatTheServerDoesNotHoldOpensNothing() {
    TimelineItem timeline = new TimelineItem();
    timeline.setUri("rivers-missing");
    page().onElementRemoved(timeline);
    AppHost.idle();
    assertNull(shadowOf(reader).getNextStartedActivity());
    assertFalse(reader.isFinishing());
  }

  @Test
  public void graphRowOpensWithItsChart() {
    Activity screen = tapRow(R.id.thumbnailImage);
    assertTrue(screen instanceof GraphViewerActivity);
    assertTrue(shows(screen, "Flow and width"));
  }

  @Test
  public void surveyOnThePageShowsItsQuestion() {
    SurveyElement survey = new SurveyElement();
    survey.setUri("rivers-survey");
    Activity screen = tap(survey);
    assertTrue(screen instanceof SurveyViewerActivity);
    assertTrue(shows(screen, "Which river would you most like to visit?", "The Amazon"));
  }

  /** A survey question whose choice list opens with a note that is not a choice still shows its choices. */
  @Test
  public void surveyQuestionWithANoteBeforeItsChoicesShowsThem() {
    SurveyElement survey = new SurveyElement();
    survey.setUri("rivers-survey");
    Activity screen = tap(survey);
    assertTrue(shows(screen, "The Amazon"));
    Content choice = new Content();
    choice.id = "rivers-survey-q2-c1";
    choice.type = "choice";
    choice.content = Arrays.asList(Content.from("The Danube"));
    Question question = new Question();
    question.setMaxChoices(1);
    question.setChoices(Arrays.asList(Content.from("Pick one river."), choice));
    QuestionCardView card = questionCard(screen.getWindow().getDecorView());
    card.bind("rivers-survey-q2", question, null, R.string.submit);
    assertTrue(shows(screen, "The Danube"));
  }

  private static QuestionCardView questionCard(View view) {
    if (view instanceof QuestionCardView) return (QuestionCardView) view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      QuestionCardView card = questionCard(((ViewGroup) view).getChildAt(i));
      if (card != null) return card;
    }
    return null;
  }

  /** The gallery gets the address of its first picture on the interactive server of this run, as the picture loads. */
  @Test
  public void imageGalleryOnThePageGetsThePicturesAddresses() {
    SlideShowElement gallery = new SlideShowElement();
    gallery.setUri("rivers-gallery");
    Activity screen = tap(gallery);
    assertTrue(screen instanceof ImageGalleryActivityImpl);
    Gallery<ImageItem> pictures = screen.getIntent().getParcelableExtra("KEY_GALLERY_ITEMS");
    assertEquals(OpenBook.server.secureBase() + "/interactive/bk-rivers/asides/rivers-img-1.svg", pictures.items().get(0).src());
  }

  @Test
  public void matchingGameRowOpensTheGame() {
    Activity screen = tapRow(R.id.matching_game_image);
    assertTrue(screen instanceof MatchingGameActivity);
    assertTrue(shows(screen, "Source", "Tributary"));
  }

  /** A right pair in the matching game shows the correct bubble over the cards, a wrong pair the incorrect one. */
  @Test
  public void matchingGameShowsItsFeedbackBubbles() {
    Activity screen = tapRow(R.id.matching_game_image);
    assertTrue(shows(screen, "Source", "Where a river begins."));
    assertTrue(match(screen, "Source", "Where a river begins.", R.id.match_correct_container));
    assertTrue(match(screen, "Tributary", "Where a river meets the sea or a lake.", R.id.match_incorrect_container));
  }

  /** A matching game on the page shows its caption and, under it, its credit line. */
  @Test
  public void matchingGameOnThePageShowsItsCaptionAndCredits() {
    SplitElement game = new SplitElement();
    game.getChildren().add(text("Match the terms"));
    game.setFirstChild(text("Pair each term with its meaning."));
    game.setSecondChild(text("Terms from the river glossary."));
    game.setClassNames(new ArrayList<>());
    ((ContentView) reader.findViewById(R.id.contentView)).setElements(new ArrayList<>(List.of(game)), false, false, "bk-rivers", null, null);
    boolean shown = AppHost.waitFor(() -> AppHost.visibleText(reader)
        .containsAll(List.of("Pair each term with its meaning.", "Terms from the river glossary.")));
    assertTrue(String.valueOf(AppHost.visibleText(reader)), shown);
  }

  /** A formula in the matching game's caption shows as its picture, not as a placeholder word, and a tap opens the picture. */
  @Test
  public void matchingGameCaptionShowsItsFormulaAsAPicture() {
    String picture = OpenBook.server.secureBase() + "/interactive/bk-rivers/media/nile-delta.png";
    SplitElement game = new SplitElement();
    game.getChildren().add(text("Match the terms"));
    game.setFirstChild(text("Flow is " + MathmlParser.buildMathMlTag(picture, "20", "40", "Q = vA", "<mi>Q</mi>") + " at the mouth."));
    game.setClassNames(new ArrayList<>());
    ((ContentView) reader.findViewById(R.id.contentView)).setElements(new ArrayList<>(List.of(game)), false, false, "bk-rivers", null, null);
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(reader.findViewById(R.id.caption))));
    TextView caption = reader.findViewById(R.id.caption);
    assertTrue(String.valueOf(caption.getText()), AppHost.waitFor(() -> caption.getText() instanceof Spanned
        && ((Spanned) caption.getText()).getSpans(0, caption.length(), MathImageSpan.class).length == 1));
    Spanned shown = (Spanned) caption.getText();
    assertTrue(shown.toString(), shown.toString().startsWith("Flow is") && !shown.toString().contains("#math"));
    int at = shown.getSpanStart(shown.getSpans(0, shown.length(), MathImageSpan.class)[0]);
    shown.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(caption);
    Activity screen = host.next();
    assertTrue(screen instanceof ImageLightboxActivity);
    assertEquals(picture, screen.getIntent().getStringExtra("imageUrl"));
  }

  /** A card of a picked pair tapped again at once is unpicked, and the game goes on: picked again, the pair matches. */
  @Test
  public void matchingGameCardUnpickedAtOnceCanBePickedAgain() {
    Activity screen = tapRow(R.id.matching_game_image);
    assertTrue(shows(screen, "Source", "Where a river begins."));
    View term = OpenBook.byText(screen.getWindow().getDecorView(), "Source");
    View meaning = OpenBook.byText(screen.getWindow().getDecorView(), "Where a river begins.");
    while (!(term instanceof MatchCardView)) term = (View) term.getParent();
    while (!(meaning instanceof MatchCardView)) meaning = (View) meaning.getParent();
    OpenBook.tap(term);
    OpenBook.tap(meaning);
    OpenBook.tap(meaning);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertNull(screen.findViewById(R.id.match_correct_container));
    OpenBook.tap(meaning);
    boolean shown = false;
    for (int i = 0; i < 20 && !shown; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      shown = screen.findViewById(R.id.match_correct_container) != null && screen.findViewById(R.id.match_correct_container).isShown();
    }
    assertTrue(shown);
  }

  /** Taps the cards that show the two texts; whether the bubble with the given image then shows, within two seconds. */
  private static boolean match(Activity screen, String first, String second, int bubble) {
    for (String text : new String[] {first, second}) {
      View card = OpenBook.byText(screen.getWindow().getDecorView(), text);
      while (!(card instanceof MatchCardView)) card = (View) card.getParent();
      OpenBook.tap(card);
    }
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      View shown = screen.findViewById(bubble);
      if (shown != null && shown.isShown()) return true;
    }
    return false;
  }

  @Test
  public void fillInTheBlankRowOpensItsQuestion() {
    Activity screen = tapRow(R.id.thumbnail);
    assertTrue(screen instanceof FillInTheBlankActivity);
    assertTrue(shows(screen, "A smaller stream that flows into a river is called a"));
  }

  @Test
  public void flashcardRowOpensTheDeck() {
    Activity screen = tapRow(R.id.flashcard_image);
    assertTrue(screen instanceof FlashcardActivity);
    assertTrue(shows(screen, "Source"));
  }

  /**
   * The page's enhanced video plays with its chapter data set and its controls under the video, pauses on its labelled
   * concept check's card once the clock passes the check's start, and the answer submitted plays from its start time;
   * the check with no label shows its answers as pins over the video, and the pin tapped plays from its start time.
   */
  @Test
  public void enhancedVideoRowAsksItsConceptChecks() {
    Activity screen = tapRow(R.id.figVideoThumbnail);
    assertTrue(screen instanceof VideoPlayerActivity);
    VideoPlayerView video = screen.findViewById(R.id.video);
    assertTrue(AppHost.waitFor(() -> video.getPlayerState() == 4 && video.getDuration() > 0));
    View card = screen.findViewById(R.id.video_question_card);
    assertFalse(AppHost.onScreen(card));
    for (int control : new int[] {R.id.exo_pause, R.id.exo_progress, R.id.aquila_video_player_position}) {
      assertTrue(AppHost.onScreen(screen.findViewById(control)));
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(card)));
    assertTrue(shows(screen, "What makes this river flood?", "Heavy rain upstream", "A dry summer"));
    OpenBook.tap(((ViewGroup) card.findViewById(R.id.choiceContainer)).getChildAt(1));
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(card.findViewById(R.id.submit))));
    OpenBook.tap(card.findViewById(R.id.submit));
    assertFalse(AppHost.onScreen(card));
    assertEquals(2100, video.getCurrentPosition());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    ViewGroup pins = screen.findViewById(R.id.video_hotspot_view);
    assertTrue(AppHost.waitFor(() -> pins.getChildCount() == 2 && AppHost.onScreen(pins.getChildAt(1))));
    int[] frame = bounds(screen.findViewById(R.id.exo_content_frame));
    int size = screen.getResources().getDimensionPixelSize(R.dimen.aquila_concept_check_pin_height);
    for (int i = 0; i < 2; i++) {
      int[] pin = bounds(pins.findViewWithTag(i));
      assertTrue(Arrays.toString(pin) + " in " + Arrays.toString(frame), pin[0] >= frame[0] && pin[1] >= frame[1]
          && pin[0] + pin[2] <= frame[0] + frame[2] && pin[1] + pin[3] <= frame[1] + frame[3]);
      assertEquals(size, pin[2]);
      assertEquals(size, pin[3]);
    }
    OpenBook.tap(pins.findViewWithTag(1));
    assertFalse(AppHost.onScreen(pins));
    assertEquals(5100, video.getCurrentPosition());
  }

  /** The view's left, top, width and height on screen. */
  private static int[] bounds(View view) {
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    return new int[] {at[0], at[1], view.getWidth(), view.getHeight()};
  }

  /** An image figure of the page opens in the lightbox while the device is online. */
  @Test
  public void figureRowOpensTheLightbox() {
    assertTrue(tapRow(R.id.imgFigure) instanceof ImageLightboxActivity);
  }

  /** A formula of the page shown as its picture opens that picture in the lightbox. */
  @Test
  public void formulaRowOpensItsPictureInTheLightbox() throws Exception {
    String picture = OpenBook.server.secureBase() + "/interactive/bk-rivers/media/nile-delta.png";
    File page = File.createTempFile("rivers-formula", ".xhtml");
    Files.writeString(page.toPath(), "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>\n<p>The flow of a river</p>\n<math altimg=\"" + picture
        + "\" alttext=\"Q = vA\"><mi>Q</mi></math>\n</body></html>");
    reader = OpenBook.citeReader(host, "bk-rivers", "Rivers of the World", OpenBook.tocEntry("bk-rivers-formula", "Formula page",
        page.getPath()));
    // The picture comes in a moment after the row binds.
    assertTrue(AppHost.waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
      return AppHost.onScreen(reader.findViewById(R.id.img_formula));
    }));
    Activity screen = tapRow(R.id.img_formula);
    assertTrue(screen instanceof ImageLightboxActivity);
    assertEquals(picture, screen.getIntent().getStringExtra("imageUrl"));
  }

  @Test
  public void userControlledAnimationOnThePageShowsItsTitle() {
    PairElement uca = new PairElement();
    uca.setValue("rivers-uca");
    Activity screen = tap(uca);
    assertTrue(screen instanceof UserControlAnimationActivityImpl);
    assertTrue(shows(screen, "How a meander forms"));
  }

  @Test
  public void mcqOnThePageShowsItsQuestion() {
    TextContainerElement mcq = new TextContainerElement();
    mcq.setAltText4("rivers-mcq");
    mcq.getChildren().addAll(Arrays.asList(text("Check yourself"), text("Rivers quiz")));
    Activity screen = tap(mcq);
    assertTrue(screen instanceof McqActivityImpl);
    assertTrue(shows(screen, "Which river is the longest?"));
  }

  /** An MCQ the server does not hold gives the launcher no data set: nothing opens over the page. */
  @Test
  public void mcqThatTheServerDoesNotHoldOpensNothing() {
    TextContainerElement mcq = new TextContainerElement();
    mcq.setAltText4("rivers-missing");
    mcq.getChildren().addAll(Arrays.asList(text("Check yourself"), text("Rivers quiz")));
    page().onElementRemoved(mcq);
    AppHost.idle();
    assertNull(shadowOf(reader).getNextStartedActivity());
    assertFalse(reader.isFinishing());
  }

  @Test
  public void imageIdentifierOnThePageOpensItsImage() {
    FigureItem figure = new FigureItem();
    figure.setContentUri("rivers-imageid");
    Activity screen = tap(figure);
    assertTrue(screen instanceof ImageIdentifierActivityImpl);
    assertTrue(shows(screen, "Name the part of the river"));
  }

  @Test
  public void externalLinkOnThePageOpensTheBrowser() {
    LinkElement link = new LinkElement();
    link.setLabel5("EXTERNAL_LINK");
    link.setId4("https://rivers.example/nile");
    link.setTitle4("The Nile");
    link.setUrl4("ewl");
    Activity screen = tap(link);
    assertTrue(screen instanceof BrowserActivity);
    assertTrue(shows(screen, "The Nile"));
    assertTrue(shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl().contains("rivers.example/nile"));
  }

  @Test
  public void textFigureOnThePageOpensInTheContentView() {
    PageElement figure = new PageElement();
    figure.setClassName("divTextFigure");
    figure.getChildren().add(text("Rivers carry sediment to the sea."));
    Activity screen = tap(figure);
    assertTrue(screen instanceof ContentViewActivity);
    assertTrue(shows(screen, "Rivers carry sediment to the sea."));
  }

  @Test
  public void tableOnThePageOpensInTheTableView() {
    AssetItem table = new AssetItem();
    table.setName("<table><tr><th>River</th><th>Length</th></tr><tr><td>Nile</td><td>6650 km</td></tr></table>");
    Activity screen = tap(table);
    assertTrue(screen instanceof HtmlTableActivity);
    assertTrue(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("6650 km"));
  }

  /** The tiny quiz row hands over its question container; the quiz screen gets the quiz's terms. */
  @Test
  public void tinyQuizOnThePageOpensWithItsTerms() {
    ContainerElement quiz = new ContainerElement();
    quiz.setType("tinyquiz");
    quiz.setId("rivers-tinyquiz");
    Activity screen = tap(quiz);
    assertTrue(screen instanceof TinyQuizActivity);
    TermDefSet terms = screen.getIntent().getParcelableExtra("TEXT_INPUT_DATA");
    assertEquals("Rivers: three quick questions", terms.getTitle());
    assertEquals("rivers-tinyquiz", screen.getIntent().getStringExtra("ID"));
  }

  /**
   * The page's video quiz opens from its picture; played up to its question, it shows its own elapsed and total times
   * over the video, and not the player's controls, which it turns off.
   */
  @Test
  public void videoQuizOnThePageOpensWithItsVideo() {
    Activity screen = touch(rowView(R.id.videoMcqView));
    assertTrue(screen instanceof VideoMcqActivityImpl);
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(screen.findViewById(R.id.action_button))));
    OpenBook.tap(screen.findViewById(R.id.action_button));
    // The player reads the clip's length off the main thread; the video plays once it has.
    SimpleExoPlayerView player = screen.findViewById(R.id.aquila_video_player_view);
    assertTrue(AppHost.waitFor(() -> player.getPlayer() != null && player.getPlayer().getDuration() > 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    assertTrue(shows(screen, "Where does this river begin?"));
    assertTrue(AppHost.onScreen(screen.findViewById(R.id.elapsed_time)));
    assertEquals("00:06", ((TextView) screen.findViewById(R.id.total_time)).getText().toString());
    assertTrue(AppHost.onScreen(screen.findViewById(R.id.total_time)));
    for (int control : new int[] {R.id.aquila_video_player_position, R.id.aquila_video_player_duration, R.id.exo_play}) {
      assertFalse(AppHost.onScreen(screen.findViewById(control)));
    }
  }

  /** The video quiz's question, answered when the video reaches it; played to its end, the quiz offers its results. */
  @Test
  public void videoQuizPlayedToItsEndOffersItsResults() {
    MediaElement video = new MediaElement();
    video.setClassName("divWidgetVideoMcq");
    video.setAltText2("rivers-videoquiz");
    Activity screen = tap(video);
    assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.action_button) != null));
    OpenBook.tap(screen.findViewById(R.id.action_button));
    SimpleExoPlayerView player = screen.findViewById(R.id.aquila_video_player_view);
    assertTrue(AppHost.waitFor(() -> player.getPlayer() != null && player.getPlayer().getDuration() > 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    OpenBook.tap(screen.findViewById(R.id.question_switcher).findViewWithTag("rivers-vq-hills"));
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(screen.findViewById(R.id.action_submit))));
    OpenBook.tap(screen.findViewById(R.id.action_submit));
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(screen.findViewById(R.id.action_next))));
    OpenBook.tap(screen.findViewById(R.id.action_next));
    // The video plays its last second to its end; the quiz, answered in full, then offers its results.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(shows(screen, screen.getString(R.string.video_mcq_see_results)));
  }

  /**
   * Opened with only the quiz's id, as the launcher opens it when the reader hands over no data set, the video quiz
   * fetches itself from the interactive server and shows its video.
   */
  @Test
  public void videoQuizOpenedByIdShowsItsVideo() {
    Activity screen = host.start(VideoMcqActivityImpl.createIntent(reader, "rivers-videoquiz", null));
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(screen.findViewById(R.id.action_button))));
  }

  @Test
  public void videoGalleryOnThePageListsItsVideos() {
    SlideShowElement gallery = new SlideShowElement();
    gallery.setUri("rivers-videogallery");
    gallery.setSlideshowType("VIDEO_SLIDESHOW");
    Activity screen = tap(gallery);
    assertTrue(screen instanceof VideoGalleryActivity);
    assertTrue(shows(screen, "A river in flood", "Floodwater spreads over the plain."));
  }

  /**
   * The guided example's scroll hint restarts itself at its end, and the text input re-sets the window's input mode at
   * each layout until a keyboard shows: their frames only run as far as the test moves the clock, once the page has
   * scrolled to their row.
   */
  @Test
  public void guidedExampleOnThePageShowsItsSteps() {
    View picture = rowView(R.id.guidedExampleImage);
    ShadowChoreographer.setPaused(true);
    Activity screen = touch(picture);
    assertTrue(screen instanceof GuidedExampleActivityImpl);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    View steps = screen.findViewById(R.id.list);
    long at = SystemClock.uptimeMillis();
    int[] swipeUp = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
    for (int i = 0; i < 3; i++) {
      steps.dispatchTouchEvent(MotionEvent.obtain(at, at + 50 * i, swipeUp[i], steps.getWidth() / 2f, steps.getHeight() * (3 - i) / 4f, 0));
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertTrue(shows(screen, "Working out a river's flow", "A river 10 m wide and 2 m deep flowing at 1 m/s carries 20 cubic metres a second."));
  }

  /**
   * The guided example's picture, once loaded, shows again when the user scrolls away from its row and back. The page
   * names its media by the server's https address, as the app asks for pictures by https; the image loader hands its
   * pictures over in batches as time passes.
   */
  @Test
  public void guidedExamplePictureShowsAgainAfterScrollingBack() throws Exception {
    reader = widgetsPage(OpenBook.server.secureBase());
    ImageView picture = (ImageView) rowView(R.id.guidedExampleImage);
    assertTrue(AppHost.waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      return !placeholder(picture);
    }));
    ((RecyclerView) page().getView().findViewById(R.id.recyclerView)).scrollToPosition(0);
    AppHost.idle();
    assertFalse(placeholder((ImageView) rowView(R.id.guidedExampleImage)));
  }

  private static boolean placeholder(ImageView image) {
    return image.getDrawable() == null || shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.img_placeholder_thumbnail;
  }

  /**
   * The page's text input opens from its picture on its first definition; a wrong answer offers "I misspelled it" and
   * "Next", and the first shows the answer.
   */
  @Test
  public void textInputOnThePageAsksForItsFirstTerm() {
    View picture = rowView(R.id.text_input_image);
    ShadowChoreographer.setPaused(true);
    Activity screen = touch(picture);
    assertTrue(screen instanceof TextInputActivity);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    TextView definition = screen.findViewById(R.id.definition);
    Rect shown = new Rect();
    assertTrue(AppHost.onScreen(definition) && definition.getGlobalVisibleRect(shown)
        && shown.height() == definition.getHeight());
    assertEquals("Where a river begins.", definition.getText().toString());
    TextView answer = screen.findViewById(R.id.answer);
    answer.setText("delta");
    answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
    for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    for (int id : new int[] {R.id.action_misspelled, R.id.action_next}) {
      assertTrue(AppHost.onScreen(screen.findViewById(id)));
    }
    assertTrue(shows(screen, screen.getString(R.string.study_text_input_misspelled), screen.getString(R.string.next)));
    OpenBook.tap(screen.findViewById(R.id.action_misspelled));
    assertTrue(answer.getText().toString().startsWith("source"));
  }

  /** Done pressed twice before the answer is checked: the right answer is checked once and shown as right. */
  @Test
  public void textInputRightAnswerWithDoneTwiceStaysRight() {
    Activity screen = openTextInput();
    TextView answer = screen.findViewById(R.id.answer);
    answer.setText("source");
    answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
    answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
    for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertTrue(shows(screen, screen.getString(R.string.text_input_successful)));
    assertFalse(AppHost.onScreen(screen.findViewById(R.id.action_misspelled)));
  }

  /** The page's text input offers Next again for its second term once that is answered. */
  @Test
  public void textInputOffersNextAgainOnItsSecondTerm() {
    Activity screen = openTextInput();
    TextView answer = screen.findViewById(R.id.answer);
    answer(answer, "source");
    OpenBook.tap(screen.findViewById(R.id.action_next));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertTrue(shows(screen, "Where a river meets the sea."));
    answer(answer, "mouth");
    View next = screen.findViewById(R.id.action_next);
    assertTrue(AppHost.onScreen(next) && next.isEnabled());
  }

  /** After a wrong first answer, Next moves on to the second term with no feedback yet: neither its answer nor Next shows. */
  @Test
  public void textInputSecondTermShowsNoFeedbackBeforeItsAnswer() {
    Activity screen = openTextInput();
    answer(screen.findViewById(R.id.answer), "delta");
    OpenBook.tap(screen.findViewById(R.id.action_next));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertTrue(shows(screen, "Where a river meets the sea."));
    assertFalse(AppHost.visibleText(screen).contains("mouth"));
    assertFalse(AppHost.onScreen(screen.findViewById(R.id.action_next)));
  }

  /** Opens the page's text input from its picture, on its first definition. */
  private Activity openTextInput() {
    View picture = rowView(R.id.text_input_image);
    ShadowChoreographer.setPaused(true);
    Activity screen = touch(picture);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    return screen;
  }

  /** Types this answer, presses Done and lets the check run. */
  private static void answer(TextView answer, String text) {
    answer.setText(text);
    answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
    for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
  }

  private static TextElement2 text(String value) {
    TextElement2 t = new TextElement2();
    t.setText(value);
    return t;
  }
}
