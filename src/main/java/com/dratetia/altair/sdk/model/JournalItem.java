/*
 * Holds a journal assessment widget: its groups of prompts and the learner's submission fields,
 * which are status, assessment urn, submission id, name and grade. The submission fields are plain
 * strings set one at a time. The groups have no setter and are filled through the returned list.
 * Element type 1036 distinguishes this widget from the others.
 */
package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;
/**
 * Journal assessment widget: its caption, image, groups of prompts and the state of the learner's
 * submission.
 */
public class JournalItem extends WidgetElement {

    /**
     * The list starts empty, so a widget with no groups iterates over nothing instead of failing
     * on null.
     */
    private List<GroupElement> groups = new ArrayList<>();
    private String status;
    private String assessmentUrn;
    private String submissionId;
    private String name;
    private String grade;

    public List<GroupElement> getGroups() {
        return groups;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAssessmentUrn() {
        return assessmentUrn;
    }

    public void setAssessmentUrn(String assessmentUrn) {
        this.assessmentUrn = assessmentUrn;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    @Override
    public int getElementType() {
        return 1036;
    }
}
