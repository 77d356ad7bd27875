/*
 * Hosts one assessment per screen. setAssessment stores an assessment and dispatches on its
 * concrete type: it either swaps a fragment into R.id.container or starts a separate activity for
 * a result. onCreate fixes the theme, inflates the container layout and shows the loading state,
 * and it calls loadContent only on a fresh start. Back presses go first to whichever fragment
 * occupies the container. Hosted fragments call back through AssessmentHostCallback to set the
 * toolbar subtitle or finish the screen.
 */
package com.dratetia.assessment.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.CiteAssessment;
import com.dratetia.assessment.citeassessment.view.CiteAssessmentFragment;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteSharedWritingAssessment;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteJournalActivity;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteSharedWritingFragment;
import com.dratetia.assessment.common.view.AssessmentHostCallback;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.videoquiz.view.MCQVideoQuizActivity;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.RevelAssessment;
import com.dratetia.assessment.models.TdxAssessment;
import com.dratetia.assessment.submissions.SubmissionsFragment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.view.AssessmentFragment;
import com.dratetia.assessment.tdxassessment.view.TdxAssessmentFragment;
import com.dratetia.assessment.utils.ReaderTheme;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.UiUtils;
import com.dratetia.assessment.writing.presenter.WritingMode;

public abstract class BaseAssessmentActivity2 extends BaseAssessmentActivity implements AssessmentHostCallback {

    /**
     * Last non-null assessment passed to setAssessment; openAssessmentView reads it to choose the
     * screen.
     */
    private Assessment assessment;

    /**
     * Checks the concrete types in order and takes the first match. An assessment matching none of
     * them opens nothing, so the loading state stays visible.
     */
    private void openAssessmentView() {
        if (assessment instanceof RevelAssessment) {
            AssessmentFragment fragment = AssessmentFragment.newInstance();
            fragment.bindAssessment(assessment);
            UiUtils.replaceFragment(this, fragment, R.id.container);
        } else if (assessment instanceof TdxAssessment) {
            TdxAssessmentFragment fragment = TdxAssessmentFragment.newInstance();
            fragment.bindAssessment(assessment);
            UiUtils.replaceFragment(this, fragment, R.id.container);
        } else if (assessment instanceof MediaShareAssessment) {
            // Media-share assessments whose type is "videoquiz" in any letter case get their own
            // activity; all other media-share types show the submissions list.
            if ("videoquiz".equalsIgnoreCase(assessment.getType())) {
                // The quiz result comes back through onActivityResult with request code 5.
                startActivityForResult(MCQVideoQuizActivity.createIntent(BaseAssessmentActivity2.this,
                        ((MediaShareAssessment) assessment).getCourseId(),
                        ((MediaShareAssessment) assessment).getAssessmentId(),
                        ((MediaShareAssessment) assessment).getAssignmentId(),
                        ((MediaShareAssessment) assessment).getAssessmentTitle(),
                        ((MediaShareAssessment) assessment).getQuizStatus(),
                        ((MediaShareAssessment) assessment).getItemId()), 5);
            } else {
                SubmissionsFragment fragment = SubmissionsFragment.newInstance();
                fragment.bindAssessment(assessment);
                UiUtils.replaceFragment(this, fragment, R.id.container);
            }
        } else if (assessment instanceof CiteAssessment) {
            CiteAssessmentFragment fragment = CiteAssessmentFragment.Companion.newInstance();
            fragment.bindAssessment(assessment);
            UiUtils.replaceFragment(this, fragment, R.id.container);
        }else if (assessment instanceof CiteSharedWritingAssessment) {
            CiteSharedWritingAssessment citeSharedWritingAssessment =  ((CiteSharedWritingAssessment) assessment);
            // Shared writing stays in this activity as an animated fragment; any other writer type
            // opens the journal activity instead.
            if (citeSharedWritingAssessment.getWriterType() == WritingMode.SHARED_WRITING) {
                AssignmentAsset assignment = citeSharedWritingAssessment.getAssignmentAsset();
                // A missing asset leaves the container unchanged.
                if (assignment != null) {
                    // Stamps the writer mode's enum name onto the asset before the fragment
                    // receives it.
                    assignment.setAssessmentType(citeSharedWritingAssessment.getWriterType().name());
                    CiteSharedWritingFragment citeSharedWritingFragment = CiteSharedWritingFragment.newInstance(assignment);
                    UiUtils.replaceFragmentWithAnimation(this, citeSharedWritingFragment, null, true, false, 1, R.id.container);
                }
            } else {
                AssignmentAsset assignmentAsset = citeSharedWritingAssessment.getAssignmentAsset();
                if (assignmentAsset != null) {
                    Intent citeIntent = CiteJournalActivity.createIntent(this, assignmentAsset,
                            assignmentAsset.getAssignmentId(), assignmentAsset.getActivityId(),
                            citeSharedWritingAssessment.getBookStatus());
                    // The journal result comes back with request code 3.
                    startActivityForResult(citeIntent, 3);
                }
            }


        }
    }

    /**
     * A null argument is ignored, so the previous assessment and its view remain in place.
     */
    protected void setAssessment(Assessment assessment) {
        if (assessment != null) {
            this.assessment = assessment;
            openAssessmentView();
        }
    }

    @Override
    public void setToolbarSubtitle(String subtitle) {
        // The toolbar may not be set up yet, in which case the subtitle is silently dropped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    @Override
    public void finishAssessment() {
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The default back behaviour runs unless the container fragment implements
        // BackPressHandler and returns true. BaseFragment returns false, for example, so it falls
        // through.
        if (!(fragment instanceof BackPressHandler) || !((BackPressHandler) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a fresh start the subclass's theme is stored globally; after recreation the theme
        // already stored is reused.
        if (null == savedInstanceState) {
            ReaderTheme readerTheme = getThemeType();
            ThemeSettings.INSTANCE.setCurrentTheme(readerTheme.name());
        }
        super.onCreate(savedInstanceState);

        // Apply the stored reader theme before inflating the layout
        setTheme(ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));

        setContentView(R.layout.add_activity_container_with_toolbar);
        setupToolbar();
        showLoadingState();
        // After recreation the restored fragments already hold the content, so nothing is loaded
        // again.
        if (savedInstanceState == null) {
            loadContent();
        }
    }

    /**
     * Called once from onCreate on a fresh start only.
     */
    protected abstract void loadContent();

    public abstract void submitMediaMetaData(MediaMetaData videoMetaData);

    public abstract void onMediaUploaded(String entryId, String assignmentId, String assessmentId);

    /**
     * Called in onCreate after the layout and toolbar exist.
     */
    protected abstract void showLoadingState();

    /**
     * Read only when there is no saved state, to seed the global current theme.
     */
    public abstract ReaderTheme getThemeType();
}
