package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * The instructor's grade comment object of an assignment status. The app only carries it through
 * MediaShareAssignmentStatus and reads none of its fields.
 */
public class GradeComment {
}
