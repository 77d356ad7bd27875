/*
 * Overrides finish only to call the inherited implementation unchanged.
 */
package com.dratetia.assessment.activity;

public abstract class BaseFinishableActivity extends BaseAssessmentActivity {
    @Override
    public void finish() {
        super.finish();
    }
}
