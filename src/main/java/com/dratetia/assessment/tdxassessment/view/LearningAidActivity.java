/*
 * Container activity that shows a learning aid as an assessment embedded in a fragment, with the
 * toolbar title set from the assessment's help type. onCreate applies the theme, reads the
 * Assessment from the intent under the "AssessmentData" key, flags it as coming from a learning
 * aid, and binds it to a Tdx or Cite fragment. The toolbar is set up afterwards, so the title can
 * use the stored assessment. Entering a value refreshes the menu and title, a reset closes the
 * activity, and the fragment gets first chance at back presses.
 */
package com.dratetia.assessment.tdxassessment.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BackPressHandler;
import com.dratetia.assessment.activity.BaseAssessmentActivity;
import com.dratetia.assessment.citeassessment.model.CiteAssessment;
import com.dratetia.assessment.citeassessment.view.CiteAssessmentFragment;
import com.dratetia.assessment.common.view.InputListener;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.TdxAssessment;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.UiUtils;

public class LearningAidActivity extends BaseAssessmentActivity implements InputListener {

    /**
     * Set by loadAssessmentFragment and read by getQuestionHelpText and onValueEntered. It stays
     * null when the intent has no extras or no assessment.
     */
    private Assessment assessment = null;

    private void loadAssessmentFragment() {


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            assessment = (Assessment) bundle.getParcelable("AssessmentData");

            // Any assessment that is not a TdxAssessment is cast to CiteAssessment without a
            // check, so callers must pass one of those two types.
            if (assessment != null) {
                if (assessment instanceof TdxAssessment) {
                    ((TdxAssessment) assessment).setFromLearingAid(true);
                    final TdxAssessmentFragment fragment = TdxAssessmentFragment.newInstance();
                    // The fragment's own toolbar is hidden, because this activity's toolbar shows
                    // the help title.
                    fragment.setToolbarHidden(true);
                    fragment.bindAssessment((TdxAssessment)assessment);
                    UiUtils.replaceFragment(this, fragment, R.id.container);
                } else {
                    CiteAssessment citeAssessmentData = (CiteAssessment) assessment;
                    citeAssessmentData.setFromLearningAid(true);
                    CiteAssessmentFragment fragment = CiteAssessmentFragment.Companion.newInstance();
                    fragment.setToolbarHidden(true);
                    fragment.bindAssessment(citeAssessmentData);
                    UiUtils.replaceFragment(this, fragment, R.id.container);
                }
            }
        }
    }

    /**
     * Builds extras whose "AssessmentData" key matches the one loadAssessmentFragment reads.
     * Callers put this bundle on the launching intent.
     */
    public static Bundle createArguments(Assessment assessment) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("AssessmentData", assessment);
        return bundle;
    }

    /**
     * Maps the help type to a title. "guidedsolution" gives the solve-this text, "example" and
     * "sampleproblem" both give the view-example text, and any other value gives an empty title.
     */
    private String getQuestionHelpText() {
        // Starting from an empty string means a missing assessment falls through the switch and
        // yields an empty title.
        String type = "";
        if (assessment != null) {
            if (assessment instanceof TdxAssessment) {
                type = ((TdxAssessment) assessment).getQuestionHelpType();
            } else {
                type = ((CiteAssessment) assessment).getQuestionHelpType();
            }

        }
        String text = "";
        switch (type) {
            case "guidedsolution":
                text = getString(R.string.assessment_question_help_me_solve_this);
                break;
            case "example":
            case "sampleproblem":
                text = getString(R.string.assessment_question_help_view_example);
                break;
        }
        return text;
    }

    @Override
    public void onValueEntered(String value) {
        if (assessment != null) {
            // Makes the menu be rebuilt after input, then the title is recomputed from the same
            // help type.
            invalidateOptionsMenu();

            final String text = getQuestionHelpText();
            setToolbarTitleWithColor(text, R.color.indigo_mojo);
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Shows the title holder and hides the custom options in the shared toolbar layout, then
        // registers the toolbar as the action bar so the home icon can be replaced.
        final Toolbar toolbar = findViewById(R.id.assessment_toolbar_layout);
        toolbar.findViewById(R.id.assessment_toolbar_title_holder).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.assessment_custom_options).setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_24dp);
        }

        // Relies on assessment already being loaded, which is why onCreate calls this after
        // loadAssessmentFragment.
        final String text = getQuestionHelpText();
        setToolbarTitleWithColor(text, R.color.indigo_mojo);
    }

    @Override
    public void onReset() {
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean isHandled = false;
        if (fragment != null) {
            if (fragment instanceof BackPressHandler) {
                isHandled = ((BackPressHandler) fragment).onBackPressed();
            }
        }

        if (!isHandled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, so the inflated views
        // pick up the current assessment style.
        setTheme(ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_aid_container);

        // The assessment must be loaded first, because setupToolbar reads it to choose the title.
        loadAssessmentFragment();
        setupToolbar();
    }
}
