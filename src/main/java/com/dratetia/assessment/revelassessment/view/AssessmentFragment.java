/*
 * Shows one assessment question at a time, either as native cards in a RecyclerView or as a web
 * page in a BrixWebView, and switches between the two containers through showItems and showBrix. A
 * QuizPresenter, created when bindAssessment runs, drives the screen through AssessmentScreen
 * callbacks such as setCounter, setFlags, setSubmitState and setVisible. The fragment keeps the
 * last values pushed by those callbacks in fields, so onViewCreated can replay them onto a freshly
 * inflated view. Swipes on the list or the web view pass through a gesture detector to the
 * presenter's next and previous calls, and clicks go to presenter.onViewClicked, except the theme
 * toggle. The close dialog, back press and warning paths all stop media, refresh the presenter and
 * then reset the host.
 */
package com.dratetia.assessment.revelassessment.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseAssessmentActivity;
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.common.view.EmptyStateView;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.common.view.InputListener;
import com.dratetia.assessment.common.view.ItemActionListener;
import com.dratetia.assessment.common.view.SpacingDecoration;
import com.dratetia.assessment.common.view.base.ToolbarFragment;
import com.dratetia.assessment.common.widget.SwipeGestureListener;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.cardlist.ItemListAdapter;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.presenter2.AssessmentPresenter;
import com.dratetia.assessment.presenter2.AssessmentScreen;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.BrixObject;
import com.dratetia.assessment.models.ChoiceItem;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MatchingData;
import com.dratetia.assessment.models.RevelAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.quiz.presenter.QuizPresenter;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.FileUtils;
import com.dratetia.assessment.utils.ReaderTheme;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.vocab.models.VocabData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Assessment View Screen.
 */
public class AssessmentFragment extends ToolbarFragment
        implements
        AssessmentScreen, ItemActionListener, BrixWebView.PageListener, RecyclerView.OnItemTouchListener, View.OnTouchListener {
    /**
     * Holds the native card list; showItems shows it, while showBrix and showEmptyState hide it.
     */
    private ViewGroup nativeContainer;
    private RecyclerView recyclerView;
    private ItemListAdapter adapter;
    /**
     * Starts true and becomes false only in showBrix, and true again in showItems. It selects
     * which pair of next buttons setSubmitState updates and which content onViewCreated restores.
     */
    private boolean showingNative = true;
    /**
     * Last non-null item set given to showItems, reused when the view is rebuilt.
     */
    private DisplayItems displayItems;
    /**
     * Created by ensurePresenter from bindAssessment, so it stays null until an assessment is
     * bound; most call sites check for null for that reason.
     */
    private AssessmentPresenter presenter;
    /**
     * Set only when the bound assessment is a RevelAssessment; showWarning reads its status and
     * embedded-quiz flag.
     */
    private RevelAssessment revelAssessment;
    /**
     * Type string of the bound assessment; compared case-insensitively with "quiz" in showItems
     * and with "live-code" when restoring state.
     */
    private String assessmentType;

    // Brix UI
    private ViewGroup brixContainer;
    private BrixWebView webView;
    private ScrollView webViewScroller;
    private Button brixNextButton;
    private ImageButton brixNextIconButton;
    private RelativeLayout progressBar;
    private EmptyStateView emptyStateView;
    /**
     * Built in onViewCreated with a GestureHandler and fed by both onTouch and
     * onInterceptTouchEvent, so swipes are seen on the list, the web view and its scroller.
     */
    private GestureDetectorCompat gestureDetector;

    /**
     * Used both as the toolbar close action (set in onCreate) and as the listener of the
     * close-confirmation dialog in showWarning.
     */
    private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Without a host nothing happens, not even stopping media. The order is: stop media,
            // refresh the presenter, then let the host reset.
            if (host != null) {
                clearAnswers();
                if (presenter != null) presenter.refresh();
                host.onReset();
            }
        }
    };
    /**
     * Last page object passed to showBrix, reloaded when the view is rebuilt.
     */
    private BrixObject brixObject;
    /**
     * These three mirror the last setSubmitState arguments so the button state can be pushed again
     * after recreation.
     */
    private boolean nextVisible = false;
    private boolean lastQuestion = false;
    private boolean assessmentDone = false;
    /**
     * Both stay -1 until the presenter first calls setCounter.
     */
    private int currentQuestion = -1;
    private int totalQuestions = -1;
    /**
     * Mirror the last setFlags call, reapplied on recreation.
     */
    private boolean showHeader = false;
    private boolean showFooter = false;
    /**
     * Set to true when setSubmitState has to update the web-view buttons; restoration replays
     * setSubmitState for the web view only when it is set.
     */
    private boolean pendingNextUpdate = false;

    /**
     * Helper method to create a list of media items to pass to the lightbox
     * for a single content item
     *
     * @param content  url to the media
     * @param type     type of the media
     * @param caption  caption for the media
     * @return single-item array of media items
     */
    public static List<ImageItem> buildImageItems(String content, String type, String caption) {
        // The caption is attached only when non-empty, as a one-element Content list. The result
        // is a single-item list, so the lightbox opens at index 0.
        final ImageItem media = new ImageItem();
        media.src = content;
        media.type = type;
        if (!TextUtils.isEmpty(caption)) {
            final List<Content> contents = new ArrayList<>();
            contents.add(Content.from(caption));
            media.caption = contents;
        }
        return Collections.singletonList(media);
    }

    private void ensurePresenter() {
        // Lazy creation keeps one presenter per fragment, even if bindAssessment runs more than
        // once.
        if (presenter == null) presenter = new QuizPresenter(this);
    }

    public AssessmentFragment() {
        // The toolbar menu starts hidden for this screen.
        setMenuHidden(true);
    }

    public static AssessmentFragment newInstance() {
        return new AssessmentFragment();
    }

    /**
     * The activity, captured in onCreate only when it implements InputListener; otherwise it stays
     * null and the reset paths skip their work.
     */
    private InputListener host;
    private Button nextButton;
    private ImageButton nextIconButton;

    @Override
    public void onAnswerReady(AnswerData answerData) {
        // Acts only when raw answer data is present. It stops any playing media and logs a
        // graph-submit event labelled as a Revel MCQ when the activity is a
        // BaseAssessmentActivity. Then it passes the raw data to the presenter to process.
        if (answerData.getRawData() != null) {
            clearAnswers();
            final AppCompatActivity ac = (AppCompatActivity) getActivity();
            if (ac instanceof BaseAssessmentActivity) {
                Bundle bundle = new Bundle();
                bundle.putString("mcq_type", TotEventListener.BrixType.REVEL_MCQ.getLabel());
                ((BaseAssessmentActivity) ac).trackGraphSubmit(TotEventListener.ItemType.MCQ, bundle, null);
            }
            presenter.onDataReceived(answerData.getRawData());
        }
    }

    @Override
    public void showCompleted() {
    }

    @Override
    public void showSummary(ACSAssessmentSummaryResponse summaryResponse) {

    }

    @Override
    public void showAnswers(ArrayList<AnswerData> answers, DisplayItems items) {

    }

    @Override
    public void showServerError(ServerErrorResponse error) {

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector only watches the event. Returning false lets the RecyclerView and its
        // children keep handling the touch normally.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onMcqAnswered(McqData mcqData, String id, int position) {
    }

    @Override
    public void onMcqSelected(McqData mcqData, int position, int cardId) {
    }

    @Override
    public void onMatchingAnswered(MatchingData matchingData, int position) {
    }

    @Override
    public void onMatchingChanged(MatchingData matchingData, int position) {
    }

    @Override
    public void onTextAnswered(String cardId, String answer) {
    }

    @Override
    public void onJsonAnswered(JsonElement obj, CardPositionData cardPositionData) {

    }

    @Override
    public void onInteractiveAnswered(int position, String componentId, String eventName, HashMap<String, Boolean> handlerStatusMap, CardPositionData cardPositionData) {

    }

    @Override
    public void onInteractiveAnsweredWithResult(int position, String componentId, String eventName, HashMap<String, Boolean> handlerStatusMap, CardPositionData cardPositionData, String result) {

    }

    @Override
    public void onHintRequested(String hint, boolean maxReached, CardPositionData cardPositionData) {

    }

    @Override
    public boolean hasPendingSubmission() {
        // Always reports no pending submission.
        return false;
    }

    @Override
    public void onGotItClicked(boolean is) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean enabled) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onQuestionChanged() {

    }

    @Override
    public void showRetry() {

    }

    @Override
    public void onNextClicked() {

    }

    @Override
    public void showQuestions(AssessmentQuestionsResponse body) {

    }

    @Override
    public void setCounter(int current, int total) {
        // The values are stored even when the fragment is detached, so a later onViewCreated can
        // reapply them. The title comes from a format string, for example setCounter(2, 5) fills
        // it with 2 and 5.
        this.currentQuestion = current;
        this.totalQuestions = total;
        if (isAdded()) setTitle(getString(R.string.no_of_question, current, total));
    }

    @Override
    public boolean isSubmitted() {
        return isAdded();
    }

    @Override
    public void showEmptyState(int title, int message) {
        // Hides the progress overlay and both content containers so only the empty-state view
        // remains. Title and message are string resource ids.
        ViewUtils2.hideViews(progressBar, nativeContainer, brixContainer);
        ViewUtils2.showView(emptyStateView);
        emptyStateView.setContent(getString(title), getString(message));
    }

    @Override
    public void setFlags(Boolean showHeader, Boolean showFooter) {
        // The footer flag also enables the next action, which gates left swipes; the header flag
        // enables previous, which gates right swipes. Invalidating the options menu lets it
        // rebuild with the new state.
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        setNextEnabled(showFooter);
        setPrevEnabled(showHeader);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void showNavigation() {
        if (host != null) {
            host.onReset();
        }
    }

    @Override
    public void setVisible(Boolean aBoolean) {
        // A true value means "loading": it hides the empty state, shows the full-screen progress
        // and sets window flags. A false value hides the progress and clears those flags.
        if (aBoolean) {
            ViewUtils2.hideView(emptyStateView);
            ViewUtils2.showView(progressBar);
            ViewUtils2.setWindowFlags(getActivity());
        } else {
            ViewUtils2.hideView(progressBar);
            ViewUtils2.clearWindowFlags(getActivity());
        }
    }

    @Override
    public void bindAssessment(Assessment assessment) {
        // Creates the presenter if needed before handing it the assessment. A null assessment
        // leaves the type and revelAssessment unchanged.
        super.bindAssessment(assessment);
        ensurePresenter();
        if (assessment != null) {
            presenter.setAssessment(assessment);
            this.assessmentType = assessment.getType();
            if (assessment instanceof RevelAssessment) {
                this.revelAssessment = (RevelAssessment) assessment;
            }
        }
    }

    @Override
    public void setState(boolean isNextEnabled, boolean isPreviousEnabled, boolean isPulseSubmitted, int
            step, int totalSteps, boolean isVocab) {

    }

    @Override
    public void setSubmitState(final boolean visible, final boolean last, final boolean isAssessmentCompleted) {
        // The flags are stored before any view work so recreation can replay them.
        nextVisible = visible;
        lastQuestion = last;
        assessmentDone = isAssessmentCompleted;
        if (visible) {
            // Label rule: on the last question the text is "done" when the assessment is
            // completed, otherwise "see result". On any other question it is "next question", and
            // in that case the text button is swapped for the icon button. Example: visible=true
            // and last=false show the icon button; last=true with isAssessmentCompleted=false show
            // the text button reading "see result".
            final int resId = isAssessmentCompleted ? R.string.done : R.string.see_result;
            if (showingNative) {
                ViewUtils2.hideView(nextIconButton);
                ViewUtils2.showView(nextButton);
                nextButton.setText(last ? resId : R.string.next_question);
                if (TextUtils.equals(nextButton.getText(), getResources().getString(R.string.next_question))) {
                    ViewUtils2.hideView(nextButton);
                    ViewUtils2.showView(nextIconButton);
                }
            } else {
                // In web mode the change is posted 100 ms later on the scroller. It runs only if
                // the fragment is resumed by then, and it scrolls to the bottom so the newly shown
                // button is in view.
                pendingNextUpdate=true;
                webViewScroller.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       if (isResumed()) {
                            ViewUtils2.hideView(brixNextIconButton);
                            ViewUtils2.showView(brixNextButton);
                            brixNextButton.setText(last ? resId : R.string.next_question);
                            if (TextUtils.equals(brixNextButton.getText(), getResources().getString(R.string.next_question))) {
                                ViewUtils2.hideView(brixNextButton);
                                ViewUtils2.showView(brixNextIconButton);
                            }
                            webViewScroller.fullScroll(View.FOCUS_DOWN);
                       }
                    }
                }, 100);
            }
        } else {
            // Hides only the buttons of the mode currently on screen; the other mode's buttons are
            // left as they are.
            ViewUtils2.hideView(showingNative ? nextButton : brixNextButton);
            ViewUtils2.hideView(showingNative ? nextIconButton : brixNextIconButton);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Stops media and refreshes the presenter before the base class decides whether the press
        // was handled.
        clearAnswers();
        if (presenter != null) {
            presenter.refresh();
        }
        return super.onBackPressed();
    }

    @Override
    public void onScoreChanged(int updatedScore, int totalScore) {

    }

    @Override
    public void hideContent() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onCustomDataSubmitted(String contentType, Object data, String interactiveId, String caption) {
        // Only String payloads are handled, and the content type is matched case-insensitively.
        // For "Video" an opened event is logged and the player starts on the given source. For
        // "Image" the lightbox opens on a single item built with the caption. Any other type is
        // ignored.
        if (data != null && data instanceof String) {
            Context ctx = getContext();
            if ("Video".equalsIgnoreCase(contentType)) {
                trackVideoAction((String) data, TotEventListener.ActivityState.OPENED.getLabel());
                startActivity(VideoPlayerActivityImpl.createIntent(getContext(), FileUtils.createVideoSource(null, ((String) data), false), null, false, null, null));
            } else if ("Image".equalsIgnoreCase(contentType)) {
                startActivity(ImageLightboxActivity.createIntent(ctx,
                        buildImageItems(((String) data), contentType, caption), 0, ImageViewerActivity.class, null, null));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is destroyed with the view hierarchy and the field is nulled; onViewCreated
        // looks it up again from the new layout.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void clearAnswers() {
        // Only media playback in the adapter is stopped; the adapter may still be null before
        // onViewCreated.
        if (adapter != null) adapter.stopMedia();
    }

    private void trackVideoAction(String source, String actionType) {
        // Resource id and chapter title start as "Value Not Available" placeholders. The resource
        // id is replaced by the source, cut to at most 36 characters, when a source is given.
        Bundle bundle = new Bundle();
        bundle.putString("content_type", TotEventListener.ResourceType.VIDEO_MCQ.getLabel());
        bundle.putString("screen_id", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
        bundle.putString("view_title", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
        bundle.putString("section_title", TotEventListener.ScreenType.VideoViewerScreen.getLabel() + " view");
        bundle.putString("screen_name", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
        bundle.putString("action_type", actionType);
        bundle.putString("learning_resource_id", "Value Not Available");
        bundle.putString("chapter_title", "Value Not Available");
        if (null != source) {
            source = truncateId(source);
            bundle.putString("learning_resource_id", source);
        }
        AssessmentSdk.getInstance().trackEvent(bundle, null, "action_on_content");
    }

    private String truncateId(String Id) {
        // Strings longer than 36 characters keep their first 36. For example, a 50-character id
        // becomes its first 36 characters, while shorter strings and null come back unchanged.
        if (null != Id && Id.length() > 36) {
            Id = Id.substring(0, 36);
        }
        return Id;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Toggles LIGHT and DARK by name, case-insensitively; any other stored theme name is
        // written back unchanged. Recreating the activity rebuilds this view, and onCreateView
        // then picks the style for the new theme.
        if (R.id.light_dark_mode == id) {
            AppCompatActivity ac = (AppCompatActivity) getActivity();
            if (null != ac) {
                String theme = ThemeSettings.INSTANCE.getCurrentTheme();
                if (ReaderTheme.LIGHT.name().equalsIgnoreCase(theme)) {
                    theme = ReaderTheme.DARK.name();
                } else if (ReaderTheme.DARK.name().equalsIgnoreCase(theme)) {
                    theme = ReaderTheme.LIGHT.name();
                }
                ThemeSettings.INSTANCE.setTheme(theme);
                ac.recreate();
            }
        } else {
            // All other clicks, including the four next buttons, are forwarded to the presenter by
            // view id.
            if (presenter != null) presenter.onViewClicked(id);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item id goes to the presenter, and the selection is always reported as
        // consumed.
        if (presenter != null) presenter.onViewClicked(item.getItemId());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The title starts empty until setCounter supplies the question count.
        setTitle("");
        setCloseAction(exitListener);

        // The host is resolved here, so reset paths work only after onCreate.
        if (activity instanceof InputListener) {
            this.host = (InputListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a themed wrapper applies the assessment style that matches the current
        // reader theme to the whole layout.
        String theme = ThemeSettings.INSTANCE.getCurrentTheme();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), ContentSpanHelper.getAssessmentsStyle(theme));
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        return localInflater.inflate(R.layout.view_assessment, container, false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touched view keep handling the event after the detector has
        // seen it.
        gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Turns swipes into navigation. A left swipe moves to the next question only when next is
     * enabled, and a right swipe moves back only when previous is enabled. Vertical swipes do
     * nothing. Every swipe is reported as handled, whether or not it navigated.
     */
    class GestureHandler extends SwipeGestureListener {
        public GestureHandler() {
        }

        @Override
        public boolean onSwipeLeft() {
            if (presenter != null && getNextEnabled()) {
                presenter.nextQuestion();
            }
            return true;
        }

        @Override
        public boolean onSwipeRight() {
            if (presenter != null && getPrevEnabled()) {
                presenter.previousQuestion();
            }
            return true;
        }

        @Override
        public boolean onSwipeDown() {
            return true;
        }

        @Override
        public boolean onSwipeUp() {
            return true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();
        // The detector must exist before the touch listeners below can fire, because both touch
        // callbacks use it without a null check.
        gestureDetector = new GestureDetectorCompat(context, new GestureHandler());

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Registers this fragment so onInterceptTouchEvent sees list touches for swipe detection.
        recyclerView.addOnItemTouchListener(this);
        SpacingDecoration itemDecoration = new SpacingDecoration(getContext(), com.dratetia.assessment.R.dimen.card_spacing);
        recyclerView.addItemDecoration(itemDecoration);

        progressBar = (RelativeLayout) view.findViewById(R.id.fullScreenProgressBar);

        nativeContainer = (ViewGroup) view.findViewById(R.id.nativeAssessmentContainer);
        view.findViewById(R.id.assessmentView).setOnTouchListener(this);

        // A new adapter is built for each view. The quiz type is applied only if bindAssessment
        // already supplied a type; the adapter's assessment type is fixed to "pxe".
        adapter = new ItemListAdapter(context, this);
        if (this.assessmentType != null) {
            adapter.setQuizType(this.assessmentType);
        }
        adapter.setAssessmentType("pxe");

        nextButton = (Button) view.findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(this);

        brixContainer = (ViewGroup) view.findViewById(R.id.brixwebview);
        webView = brixContainer.findViewById(R.id.web_view);
        // Registers this fragment as page listener so onPageLoaded can reveal the web view once
        // loading finishes.
        webView.setCallback(this);
        webViewScroller = ((ScrollView) brixContainer.findViewById(R.id.web_view_scroller));
        webViewScroller.setSmoothScrollingEnabled(true);
        brixNextButton = brixContainer.findViewById(R.id.brix_next_btn);
        brixNextButton.setOnClickListener(this);
        // The scroller and the web view also feed the gesture detector, so swipes work in web mode
        // as well.
        webViewScroller.setOnTouchListener(this);
        webView.setOnTouchListener(this);
        emptyStateView = (EmptyStateView) view.findViewById(R.id.emptyStateView);
        nextIconButton = (ImageButton) view.findViewById(R.id.ic_nextBtn);
        nextIconButton.setOnClickListener(this);
        brixNextIconButton = (ImageButton) view.findViewById(R.id.ic_brix_nextBtn);
        brixNextIconButton.setOnClickListener(this);

        //drive the state from the fragment
        if (savedInstanceState==null) {
            if (presenter != null) {
                presenter.loadQuestion();
            }
        } else {
            // The restored state comes from this instance's fields, which are not written to the
            // Bundle. For "live-code" the counter, flags and hidden progress are reapplied, the
            // stored page is reloaded if one exists, and the buttons are restored only if a web
            // update was pending.
            if ("live-code".equalsIgnoreCase(assessmentType)) {
                setCounter(currentQuestion, totalQuestions);
                setFlags(showHeader,showFooter);
                setVisible(false);
                if (brixObject != null) showBrix(brixObject);
                if (pendingNextUpdate) {
                    setSubmitState(nextVisible, lastQuestion, assessmentDone);
                }
            } else {
                // For other types the saved button state is applied first, then the counter and
                // flags, then the content. In native mode the button state is applied again after
                // showItems rebinds the list.
                setVisible(false);
                setSubmitState(nextVisible, lastQuestion, assessmentDone);
                setCounter(currentQuestion, totalQuestions);
                setFlags(showHeader,showFooter);
                if (showingNative) {
                    showItems(displayItems);
                    setSubmitState(nextVisible, lastQuestion, assessmentDone);
                } else {
                    showBrix(brixObject);
                    if (pendingNextUpdate) {
                        setSubmitState(nextVisible, lastQuestion, assessmentDone);
                    }
                }
            }
        }
    }

    @Override
    public void showItems(DisplayItems displayItems) {
        // A null item set is ignored and the current display stays as it is. Otherwise the
        // fragment switches to native mode, maps a "quiz" assessment to the adapter's "practice"
        // quiz type and reattaches the adapter.
        if (displayItems != null) {
            this.displayItems = displayItems;
            showingNative = true;
            ViewUtils2.hideView(brixContainer);
            ViewUtils2.showView(nativeContainer);
            if ("quiz".equalsIgnoreCase(assessmentType)) {
                adapter.setQuizType("practice");
            }
            adapter.setAssessmentType("pxe");
            adapter.setDisplayItems(displayItems);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showBrix(BrixObject brixObject) {
        // The web view and its buttons stay hidden, and the progress shows, until onPageLoaded.
        // The bridge script is set before loadUrl so it is ready when the page loads.
        showingNative = false;
        this.brixObject = brixObject;
        ViewUtils2.hideViews(nativeContainer, webView, brixNextButton, brixNextIconButton);
        ViewUtils2.showView(brixContainer);
        setVisible(true);
        webView.setBridgeScript(brixObject.getBridgeScript());
        webView.loadUrl(brixObject.getUrl());
    }

    @Override
    public void showWarning() {
        // For the listed statuses, matched case-insensitively, or for an embedded quiz, the
        // fragment exits right away with the same steps as exitListener. Any other status shows a
        // close-confirmation dialog wired to exitListener.
        if (getContext() != null && isAdded()) {
            if ("Completed".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) ||
                    "Incompleted".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) ||
                    "Complete".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) ||
                    "Incomplete".equalsIgnoreCase(revelAssessment.getAssessmentStatus()) ||
                    revelAssessment.isEmbeddedQuiz()) {
                if (host != null) {
                    clearAnswers();
                    if (presenter != null)
                        presenter.refresh();
                    host.onReset();
                }
            } else {
                DialogHelper.getInstance().showDialogWithListener(getContext(), getResources().getString(R.string.assessment_close_title), getResources().getString(R.string.assessment_close_msg), exitListener, DialogHelper.DialogType.ASSESSMENT, true);
            }
        }
    }

    @Override
    public void onItemDisplayed(SingleDisplayItem displayItem, int position, int state) {

    }

    @Override
    public void onVocabAnswered(VocabData vocabData, CardPositionData cardPositionData, ChoiceItem selected) {

    }

    @Override
    public void onItemInteracted(SingleDisplayItem displayItem, int position, int type, HashMap<String, InteractionData> handlerStatusMap) {

    }

    @Override
    public void onLinkOpened(String type, String link) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        // Ends the loading state that showBrix started and shows the loaded web view inside its
        // container.
        setVisible(false);
        ViewUtils2.showViews(view, brixContainer);
    }

    @Override
    public void onPageRefreshed() {

    }

    @Override
    public void onUrlOpened(String url) {

    }

    @Override
    public void onAnswerSubmitted(String actionName, String duration, String sequenceNumber, HashMap<String, Boolean> handlerStatusMap, CardPositionData cardPositionData) {

    }

    @Override
    public void onProgressChanged(int progress, int max) {

    }

    @Override
    public void onPageSelected(int score) {

    }

    @Override
    public void onIndexChanged(int current, int total) {

    }

    @Override
    public void onPageError(WebView view, String url, int code, CharSequence message) {

    }

    @Override
    public void onRatingChanged(int rating) {

    }

    @Override
    public void onTableAnswered(TableData tableData, CardPositionData cardPositionData) {

    }

    @Override
    public InteractiveGraphEntity getCurrentStateAndSettings() {
        // No interactive-graph state is kept here, so null is returned.
        return null;
    }

    @Override
    public void setControlsEnabled(boolean visible, boolean enabled) {

    }

    @Override
    public void onRangeChanged(int timeRange, int countRange) {

    }

    @Override
    public void onTrySimilarClicked() {

    }

    @Override
    public void trackAction(TotEventListener.ActionType actionType, TotEventListener.BrixType brixType, CiteGAEventData analyticsData) {

    }
}
