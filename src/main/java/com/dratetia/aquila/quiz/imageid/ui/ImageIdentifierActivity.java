/*
 * Runs an image-identification quiz as an abstract activity that shows one question fragment at a
 * time in the container frame. The subclass supplies the data set through loadDataSet, or later
 * through bindDataSet, and receives analytics through logEvent. Until data arrives, only the
 * progress bar shows. Each question fragment reports back through the quiz listener, and
 * onContentReady either swaps in the next question or finishes the activity. questionPosition is
 * the shared cursor that picks the content, the title and the last-question flag, and it is saved
 * so a recreated activity resumes on the same question.
 */
package com.dratetia.aquila.quiz.imageid.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.altair.sdk.base.BaseActivity;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.BaseQuizFragment;
import com.dratetia.aquila.quiz.imageid.data.Body;
import com.dratetia.aquila.quiz.imageid.data.ImageIdContent;
import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet;

import java.util.List;

/**
 * Used to show Image identifier. Includes templates to render the image id content.
 *
 */
public abstract class ImageIdentifierActivity extends BaseActivity implements BaseQuizFragment.Listener {

    protected FrameLayout containerFrame;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;

    /**
     * Zero-based index into the data set's parts. It is written to the saved state and read back
     * before onPostCreate binds the data.
     */
    private int questionPosition;
    /**
     * Built from the data set's id and title in bindDataSet; the OPEN and CLOSE events both pass
     * it to logEvent.
     */
    private AnalyticsMetadata tracker;
    private ImageIdDataHolderFragment dataHolder;
    private ImageIdDataSet dataSet;

    public ImageIdentifierActivity() {
        questionPosition = 0;
    }

    /**
     * The bundle holds just the component version property; no question details are added to these
     * events.
     */
    private Bundle createComponentBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(ComponentVersion.COMPONENT_VERSION.propertyName,
                ComponentVersion.COMPONENT_VERSION.propertyValue);
        return bundle;
    }

    /**
     * The last flag chooses the button label in the fragment; with 3 questions, position 2 gives
     * true. Once the position reaches the count, the ternary returns null without reading the
     * list, and showQuestion then logs and skips the swap, so an empty data set shows no question.
     */
    private BaseQuizFragment createQuestionFragment() {
        final boolean isLastQuestion = (questionPosition == dataSet.noOfQuestions() - 1);
        return (dataSet.noOfQuestions() > questionPosition) ? ImageIdentifierFragment.newInstance(getCurrentContent(), isLastQuestion) : null;
    }

    /**
     * Returns null when the data set, its body or its parts are missing; otherwise it reads the
     * part at questionPosition, so callers must keep the position below the list size.
     */
    private ImageIdContent getCurrentContent() {
        ImageIdContent imageIdContent = null;
        if (dataSet != null && dataSet.body != null && dataSet.body.parts != null) {
            final List<ImageIdContent> imageIdItems = dataSet.body.parts;
            imageIdContent = imageIdItems.get(questionPosition).getMultiChoiceContent();
        }
        return imageIdContent;
    }

    /**
     * Increments first so the new fragment and the title both use the next index; with 3
     * questions, moving from 1 to 2 shows the third question titled with 3 and 3.
     */
    private void advanceQuestion() {
        questionPosition += 1;

        if (questionPosition <= dataSet.noOfQuestions()) {
            showQuestion(createQuestionFragment(), true);
            updateTitle();
        }
    }

    /**
     * With transition set, the new question slides in from the right and the old one slides out
     * left; the first question is shown without animation. Replacing keeps a single question in
     * the container, which onBackPressed and bindDataSet look up by container id.
     */
    private void showQuestion(BaseQuizFragment fragment, boolean transition) {
        if (fragment == null) {
            Log.e("ImageIdentifierActivity", "Invalid fragment instance. Unable to replace.");
            return;
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (transition) {
            // attaches animation for question navigation.
            transaction.setCustomAnimations(R.anim.aquila_slide_in_right,
                    R.anim.aquila_slide_out_left,
                    R.anim.aquila_slide_in_left,
                    R.anim.aquila_slide_out_right);
        }
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    private void trackAction(InteractionEvent action) {
        logEvent(action, createComponentBundle(), tracker);
    }

    /**
     * CLOSE is logged before the activity closes, so both closing from the back handling and
     * finishing after the last question record it.
     */
    @Override
    public void finish() {
        trackAction(InteractionEvent.CLOSE);
        super.finish();
    }

    /**
     * Passes a 1-based position and the total, e.g. index 0 of 3 gives the format arguments 1 and
     * 3; with no data set the total is 0. Invalidating the options menu lets it be rebuilt for the
     * new question.
     */
    private void updateTitle() {
        final int size = dataSet != null ? dataSet.noOfQuestions() : 0;
        setTitle(getString(R.string.image_id_question_title, questionPosition + 1, size));
        supportInvalidateOptionsMenu();
    }

    /**
     * Makes the toolbar the action bar and turns the up slot into a close button with an
     * accessibility label.
     */
    protected void setupToolbar() {
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final boolean enableUpButton = true;
            actionBar.setDisplayShowHomeEnabled(enableUpButton);
            actionBar.setDisplayHomeAsUpEnabled(enableUpButton);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);

            final View shadow = findViewById(R.id.toolbar_shadow);
            // View elevation arrived in API 21, so older versions show a separate shadow view
            // under the toolbar instead.
            if (shadow != null && Build.VERSION.SDK_INT < 21) {
                shadow.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        containerFrame.setVisibility(View.GONE);
    }

    /**
     * Leaves both the progress bar and the container hidden; bindDataSet uses this when it
     * receives null.
     */
    protected void hideContent() {
        progressBar.setVisibility(View.GONE);
        containerFrame.setVisibility(View.GONE);
    }

    protected void showContent() {
        progressBar.setVisibility(View.GONE);
        containerFrame.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_identifier);
        containerFrame = (FrameLayout) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        final FragmentManager fragmentManager = getSupportFragmentManager();

        // The data holder is added only on first launch; after recreation the retained instance is
        // found by the same tag, so a second one is not added.
        if (savedInstanceState == null) {
            dataHolder = ImageIdDataHolderFragment.newInstance();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dataHolder, "ImageIdentifierActivity.dataHolder");
            fragmentTransaction.commit();
        } else {
            dataHolder = (ImageIdDataHolderFragment) fragmentManager.findFragmentByTag("ImageIdentifierActivity.dataHolder");
        }

        setupToolbar();
    }

    // ------------------------ Data Loading ----------------------------------

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Asked again on every creation, including after rotation. Null means the data is not
        // ready and keeps the progress bar up until bindDataSet receives a data set.
        dataSet = loadDataSet();

        if (dataSet == null) {
            showLoading();
        } else {
            bindDataSet(dataSet);
        }
    }

    /**
     * Subclass hook; returning null defers the quiz until a later bindDataSet call.
     */
    protected abstract ImageIdDataSet loadDataSet();

    /**
     * Null hides everything. OPEN is logged each time a non-null set is bound.
     */
    protected void bindDataSet(final ImageIdDataSet imageIdDataSet) {
        dataSet = imageIdDataSet;

        if (imageIdDataSet != null) {
            tracker = AnalyticsMetadata.of(imageIdDataSet.id, imageIdDataSet.title);
            showContent();
            trackAction(InteractionEvent.OPEN);
            updateTitle();

            final FragmentManager fragmentManager = getSupportFragmentManager();
            // A question is created only when the container is empty, so after recreation the
            // fragment restored by the fragment manager stays in place.
            if (fragmentManager.findFragmentById(R.id.container) == null) {
                showQuestion(createQuestionFragment(), false);
            }

        } else {
            hideContent();
        }
    }
    // ------------------------ Data Loading ends here ----------------------------------

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Only the cursor is saved; the question fragment itself is restored by the fragment
        // manager.
        outState.putInt("ImageIdentifierActivity.questionPosition", questionPosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs before onPostCreate, so the title set while binding already uses the restored
        // index.
        questionPosition = savedInstanceState.getInt("ImageIdentifierActivity.questionPosition");
    }

    // ------------------------ Listener methods ----------------------------------

    @Override
    public void setTitle(final CharSequence title) {
        // Null or empty titles show as an empty string, and the text goes to the custom toolbar
        // title view.
        toolbarTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    @Override
    public void onBackPressed() {
        // close the quiz while a question is shown.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // While a question fragment fills the container, back closes the whole quiz through
        // finish; otherwise, such as during loading, default back handling runs.
        if((fragment != null) && (fragment instanceof BaseQuizFragment)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both answer callbacks are ignored, so this quiz sends no per-answer analytics.
     */
    @Override
    public synchronized void onAnswerSelected(String questionId, String jumpTitle, boolean isCorrect) {
        // No action required
    }

    @Override
    public void onOptionSelected(String questionId, String id, boolean isSelected) {
        // No action required
    }

    /**
     * Advances while a later question exists and finishes on the last one; with 3 questions,
     * indexes 0 and 1 advance and index 2 finishes.
     */
    @Override
    public void onContentReady(String jumpTitle) {
        if (questionPosition < dataSet.noOfQuestions() - 1) {
            advanceQuestion();
        } else {
            finish();
        }
    }

    /**
     * Track analytics events needed by ImageIdentifierActivity
     *
     * @param action      interaction to track
     * @param componentProperties bundled metadata information
     * @param analyticsMetadata analytics metadata used to build the attributes.
     */
    public abstract void logEvent(@NonNull InteractionEvent action,
                                  @NonNull Bundle componentProperties,
                                  @NonNull AnalyticsMetadata analyticsMetadata);

    /**
     * Retained fragment that survives configuration changes
     */
    public static class ImageIdDataHolderFragment extends Fragment {
        /**
         * setRetainInstance keeps the same instance across configuration changes instead of
         * destroying it with the activity.
         */
        static ImageIdDataHolderFragment newInstance() {
            final ImageIdDataHolderFragment fragment = new ImageIdDataHolderFragment();
            fragment.setRetainInstance(true);
            return fragment;
        }
    }
}
