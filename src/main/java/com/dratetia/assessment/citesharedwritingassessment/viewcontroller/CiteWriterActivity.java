package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import com.dratetia.assessment.activity.BaseFinishableActivity;

/**
 * Reply editor of a shared-writing response in the cite flow. Nothing starts it; CommentAdapter's
 * type check names it.
 */
public class CiteWriterActivity extends BaseFinishableActivity {
}
