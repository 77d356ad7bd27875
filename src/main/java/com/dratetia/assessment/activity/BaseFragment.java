/*
 * Dialog-capable base fragment whose BackPressHandler defaults never block or consume a back
 * press, so a host such as BaseAssessmentActivity2 falls back to its normal back handling.
 */
package com.dratetia.assessment.activity;

import android.os.Bundle;

public class BaseFragment extends androidx.fragment.app.DialogFragment implements BackPressHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean isBackBlocked() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
