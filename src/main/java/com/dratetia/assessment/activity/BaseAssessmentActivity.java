/*
 * Base activity that turns assessment context into analytics attribute Bundles and sends them
 * through AssessmentSdk.getInstance().trackEvent, plus toolbar setup and title helpers. Each
 * tracking method builds a fresh Bundle, replaces missing user, asset or detail values with
 * placeholder strings, and catches exceptions from trackEvent so they only reach DebugLog.
 * trackAssessmentView and trackAssessmentEvent key their events by the asset's course id.
 * trackScreenView and trackGraphSubmit use the name stored by setScreenName, so null is passed if
 * it was never set. The toolbar helpers expect the layout to provide assessment_toolbar_layout
 * with its title holder, custom options and title views.
 */
package com.dratetia.assessment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.AssessmentStatus;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.contract2.TotEventListener.ActionType;
import com.dratetia.assessment.contract2.TotEventListener.BrixType;
import com.dratetia.assessment.contract2.TotEventListener.ItemType;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.utils.DebugLog;

/**
 * Base abstract class that handles the Tracking for assessment activity.
 */

public abstract class BaseAssessmentActivity extends AppCompatActivity {

    private static final String LOG_TAG = BaseAssessmentActivity.class.getSimpleName();

    /**
     * Passed as the second trackEvent argument for screen_view and tdx_submit events; stays null
     * until setScreenName is called.
     */
    private String screenName;
    /**
     * Set in onDestroy after the superclass call and read back by isDestroyed; false until then.
     */
    private boolean destroyed;

    /**
     * Fills the same six keys in both branches (chapter_title, section_id, author_name,
     * learning_resource_id, context_id, assignment_title), so receivers always see a fixed key
     * set. A null asset or null field becomes "Value Not Available", and values are not truncated
     * here.
     */
    private void putAssetAttributes(Bundle attributes, AssignmentAsset asset) {
        if (asset != null) {
            attributes.putString("chapter_title",
                    asset.getChapterTitle() != null ? asset.getChapterTitle() : "Value Not Available");
            attributes.putString("section_id", "Value Not Available");
            attributes.putString("author_name", "Value Not Available");
            attributes.putString("learning_resource_id",
                    asset.getItemHref() != null ? asset.getItemHref() : "Value Not Available");
            attributes.putString("context_id", asset.getCourseId() != null ?
                    asset.getCourseId() : "Value Not Available");
            attributes.putString("assignment_title", asset.getTitle() != null ?
                    asset.getTitle() : "Value Not Available");
            attributes.putString("author_name", "Value Not Available");
        } else {
            putDefaultAttributes(attributes);
            attributes.putString("assignment_title", "Value Not Available");
        }
    }

    /**
     * Builds a throwaway Bundle holding chapter_title and learning_resource_id, each cut to 36
     * characters by truncateId; trackScreenView reads only chapter_title from it. A null asset or
     * null field yields "Value Not Available".
     */
    private Bundle buildAssetBundle(AssignmentAsset asset) {
        Bundle attributes = new Bundle();
        if (asset != null) {
            attributes.putString("chapter_title",
                    asset.getChapterTitle() != null ? truncateId(asset.getChapterTitle()) : "Value Not Available");
            attributes.putString("learning_resource_id",
                    asset.getItemHref() != null ? truncateId(asset.getItemHref()) : "Value Not Available");
        } else {
            attributes.putString("chapter_title", "Value Not Available");
            attributes.putString("learning_resource_id", "Value Not Available");
        }
        return attributes;
    }

    private void putDefaultAttributes(Bundle attributes) {
        attributes.putString("chapter_title", "Value Not Available");
        attributes.putString("section_id", "Value Not Available");
        attributes.putString("author_name", "Value Not Available");
        attributes.putString("learning_resource_id", "Value Not Available");
        attributes.putString("context_id", "Value Not Available");
    }

    /**
     * Returns null for null and the first 36 characters for longer strings; a 50-character id
     * becomes its first 36 characters, while a 36-character one is returned unchanged.
     */
    private String truncateId(String id) {
        return (id != null) && (id.length() > 36) ? id.substring(0, 36) : id;
    }

    /**
     * Installs the toolbar as the support action bar only when the layout has one, then configures
     * whatever action bar is present. The empty title keeps the default label from showing,
     * leaving the title to the custom view filled by the setToolbarTitle methods.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.assessment_toolbar_layout);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }
    }

    public final String getScreenName() {
        return screenName;
    }

    /**
     * Sends an "assessment_activity" event keyed by the asset's course id, or by "Value Not
     * Available" when there is none. actionType and brixType are dereferenced before the try
     * block, so null values throw instead of being logged.
     */
    public void trackAssessmentView(String title, AssignmentAsset asset,
                                    ActionType actionType, BrixType brixType) {
        Bundle attributes = new Bundle();

        String userId = AssessmentSdk.getInstance().getLoggedInUserId();

        String cgid = asset != null && asset.getCourseId() != null ? asset.getCourseId() : "Value Not Available";

        attributes.putString("account_id", (userId != null ? userId : "User-Id Not Available"));
        attributes.putString("assessment_type", brixType.getLabel());
        attributes.putString("section_title", title + " view");
        attributes.putString("view_title", title);
        attributes.putString("screen_name", title);
        attributes.putString("action_type", actionType.getLabel());
        attributes.putString("screen_id", title);
        attributes.putString("institution", "Value Not Available");

        // Added after the view keys; the two key sets do not overlap, so no earlier value is
        // replaced.
        putAssetAttributes(attributes, asset);

        // An exception from the SDK is only logged, so a tracking failure does not interrupt the
        // screen.
        try {
            AssessmentSdk.getInstance().trackEvent(attributes, cgid, "assessment_activity");
        } catch (Exception ex) {
            DebugLog.logDebug(LOG_TAG, ex.getMessage());
        }
    }

    /**
     * Does nothing when asset is null; otherwise sends an "assessmentevent" event keyed by the
     * course id.
     */
    public void trackAssessmentEvent(AssignmentAsset asset,
                                     ActionType actionType, BrixType brixType, CiteGAEventData citeGAEventData) {
        if (asset != null) {
            Bundle attributes = new Bundle();
            String cgid = asset.getCourseId() != null ? asset.getCourseId() : "Value Not Available";
            attributes.putString("chapter_title", asset.getChapterTitle() != null ? asset.getChapterTitle() : "Value Not Available");
            attributes.putString("assessment_id", asset.getAssessmentId() != null ? asset.getAssessmentId() : "Value Not Available");
            attributes.putString("assessment_title", asset.getTitle() != null ? asset.getTitle() : "Value Not Available");
            // The screen, item, delivery and play mode keys are added only when citeGAEventData is
            // present, and screen_name is copied without a fallback, so it may hold null.
            // play_mode is "do" only for exact, case-sensitive matches of NOT_STARTED,
            // IN_PROGRESS, "notstarted" or "inprogress"; a null mode or "InProgress" gives
            // "review".
            if (citeGAEventData != null) {
                attributes.putString("screen_name", citeGAEventData.getScreenTitle());
                attributes.putString("assessment_item_id", citeGAEventData.getAssessmentItemId() != null ? citeGAEventData.getAssessmentItemId() : "Value Not Available");
                attributes.putString("delivery_mode", citeGAEventData.getDeliveryMode() != null ? citeGAEventData.getDeliveryMode() : "Value Not Available");
                // Anything that is not started or in progress is played in review mode
                attributes.putString("play_mode", !(AssessmentStatus.NOT_STARTED.name().equals(citeGAEventData.getPlayMode())
                        || AssessmentStatus.IN_PROGRESS.name().equals(citeGAEventData.getPlayMode())
                        || "notstarted".equals(citeGAEventData.getPlayMode())
                        || "inprogress".equals(citeGAEventData.getPlayMode())) ? "review" : "do");
            }
            // Stored as a boolean, unlike the other attributes, and always false here.
            attributes.putBoolean("assessment_is_embedded", false);
            attributes.putString("action_type", actionType.getLabel());
            attributes.putString("assessment_type", asset.getAssessmentType() != null ? asset.getAssessmentType() : "Value Not Available");
            attributes.putString("assessment_event_category", brixType.getLabel());
            attributes.putString("product_title", "Value Not Available");
            attributes.putString("product_id", "Value Not Available");
            try {
                AssessmentSdk.getInstance().trackEvent(attributes, cgid, "assessmentevent");
            } catch (Exception ex) {
                DebugLog.logDebug(LOG_TAG, ex.getMessage());
            }
        }
    }

    public final void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setToolbarTitle(String title) {
        setToolbarTitleWithColor(title, android.R.color.black);
    }

    /**
     * A null title or missing toolbar leaves the toolbar untouched. The toolbar must contain the
     * title holder, custom options and title views, because they are used without null checks. The
     * text color comes from ContentSpanHelper.getPrimaryTextColorRes().
     */
    public void setToolbarTitleWithColor(String title, int color) {
        Toolbar toolbar = findViewById(R.id.assessment_toolbar_layout);
        if (toolbar != null && title != null) {
            toolbar.findViewById(R.id.assessment_toolbar_title_holder).setVisibility(View.VISIBLE);
            toolbar.findViewById(R.id.assessment_custom_options).setVisibility(View.GONE);
            TextView textView = toolbar.findViewById(R.id.assessment_toolbar_title);
            textView.setText(title);
            textView.setTextColor(ContextCompat.getColor(this, ContentSpanHelper.getPrimaryTextColorRes()));
        }
    }

    /**
     * Same view switching as setToolbarTitleWithColor, but the text color is fixed to the platform
     * black.
     */
    public void setToolbarTitleBlack(String title) {
        Toolbar toolbar = findViewById(R.id.assessment_toolbar_layout);
        if (toolbar != null && title != null) {
            toolbar.findViewById(R.id.assessment_toolbar_title_holder).setVisibility(View.VISIBLE);
            toolbar.findViewById(R.id.assessment_custom_options).setVisibility(View.GONE);
            TextView textView = toolbar.findViewById(R.id.assessment_toolbar_title);
            textView.setText(title);
            textView.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        }
    }

    /**
     * Sends a "screen_view" event keyed by screenName, which is null unless setScreenName ran
     * first. Unlike trackAssessmentView, chapter_title and account_id are cut to 36 characters,
     * and the asset supplies only the chapter title.
     */
    public void trackScreenView(String screen, AssignmentAsset asset) {
        AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
        Bundle attributes = new Bundle();
        attributes.putString("screen_name", screen);
        attributes.putString("section_title", screen + " view");
        attributes.putString("view_title", screen);
        attributes.putString("chapter_title", buildAssetBundle(asset).getString("chapter_title"));
        attributes.putString("screen_id", screen);

        String userId = AssessmentSdk.getInstance().getLoggedInUserId();
        // The account id is sent truncated
        attributes.putString("account_id", (userId != null ? truncateId(userId) : "User-Id Not Available"));

        attributes.putString("institution", "Value Not Available");
        attributes.putString("page_load_data", "0");

        try {
            assessmentSdk.trackEvent(attributes, this.screenName, "screen_view");
        } catch (Exception ex) {
            DebugLog.logDebug(LOG_TAG, ex.getMessage());
        }
    }


    /**
     * Sends a "tdx_submit" event keyed by screenName, taking screen and question details from
     * attributes. When attributes is null, every detail stays "Value Not Available" and graphTool
     * is not consulted. When attributes is present, graphTool is the fallback only if it has no
     * non-null graph_tool. itemType must be non-null.
     */
    public void trackGraphSubmit(ItemType itemType, Bundle attributes, String graphTool) {
        AssessmentSdk assessmentSdk = AssessmentSdk.getInstance();
        Bundle result = new Bundle();
        String screen = "Value Not Available";
        String graphType = "Value Not Available";
        String tool = "Value Not Available";
        String mcqType = "Value Not Available";
        String freeResponseType = "Value Not Available";
        // attempt_count is always reported as "0".
        String attemptCount = "0";

        String userId = AssessmentSdk.getInstance().getLoggedInUserId();
        result.putString("account_id", (userId != null ? userId : "User-Id Not Available"));

        if (attributes != null) {
            screen = attributes.getString("screen_name", "Value Not Available");
            graphType = attributes.getString("graph_type", "Value Not Available");
            tool = attributes.getString("graph_tool", graphTool != null ? graphTool : "Value Not Available");
            mcqType = attributes.getString("mcq_type", "Value Not Available");
            freeResponseType = attributes.getString("free_response_type", "Value Not Available");
        }

        result.putString("section_title", screen + " view");
        result.putString("view_title", screen);
        result.putString("screen_name", screen);
        result.putString("chapter_title", "Value Not Available");
        result.putString("assessment_type", "Value Not Available");
        result.putString("screen_id", screen);
        result.putString("institution", "Value Not Available");

        result.putString("graph_type", graphType);
        result.putString("graph_tool", tool);

        result.putString("mcq_type", mcqType);
        result.putString("free_response_type", freeResponseType);
        result.putString("attempt_count", attemptCount);
        result.putString("content_type", itemType.getLabel());

        try {
            assessmentSdk.trackEvent(result, this.screenName, "tdx_submit");
        } catch (Exception ex) {
            DebugLog.logDebug(LOG_TAG, ex.getMessage());
        }
    }

    /**
     * Reports this class's own flag instead of calling the superclass, so it turns true only once
     * onDestroy here has run.
     */
    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
