/*
 * Describes a document submitted against an item, either filled field by field through the setters
 * or built in one step by modifiedDocument. That factory takes the user id from the AssessmentSdk
 * singleton and the context id from the item. It fills the media fields only from the first media
 * item of the first assessment data entry. When the list is empty, or that entry has no media,
 * docId, docType, contentType, fileName and url stay null, while the remaining fields are still
 * set.
 */
package com.dratetia.assessment.mediashare.service.response.submissions;

import android.webkit.MimeTypeMap;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;

import java.util.List;

public class Document {

    private String contentType;
    private String contextId;
    private String contextType;
    private String description;
    private String docId;
    private String docType;
    private String fileName;
    private String sectionId;
    private String studentId;
    private String title;
    private String url;
    private String userId;

    /**
     * Builds a submission document from the first media item of the item's first assessment data.
     */
    public static Document modifiedDocument(SingleDisplayItem singleDisplayItem, String title, String description, String sectionId) {
        Document document = new Document();
        // The context id is the item's id; the media id goes to docId further down, so the two
        // fields identify different things.
        document.setContextId(singleDisplayItem.getId());
        document.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());
        document.setTitle(title);
        List<AssessmentData> assessmentDataList = singleDisplayItem.assessmentDataList;
        // assessmentDataList must be non-null; an empty list only skips the media fields. Only
        // index 0 is read, so later entries are ignored.
        if (!assessmentDataList.isEmpty()) {
            AssessmentData assessmentData = assessmentDataList.get(0);
            List<MediaItem> mediaItems = assessmentData.getMediaItems();
            if (mediaItems != null && !mediaItems.isEmpty()) {
                MediaItem mediaItem = mediaItems.get(0);
                document.setDocId(mediaItem.getId());
                // The media type is upper-cased, so "video" becomes "VIDEO"; getType() must be
                // non-null or this call throws.
                document.setDocType(mediaItem.getType().toUpperCase());//media type
                document.setContentType(mediaItem.getContentType());
                // The name is the media id plus the extension of its content type, or ".png" when the
                // type has none. Id "abc" of type "video/mp4" gives "abc.mp4".
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mediaItem.getContentType());
                document.setFileName(mediaItem.getId() + "." + (extension != null ? extension : "png"));
                document.setUrl(mediaItem.getSource());
            }
        }
        // These fields are set after the media block, so they are filled even when no media was
        // found. contextType is always the literal "SUBMISSION" for documents built here.
        document.setSectionId(sectionId);
        document.setContextType("SUBMISSION");
        document.setDescription(description);
        return document;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContextId() {
        return contextId;
    }

    public String getContextType() {
        return contextType;
    }

    public String getDescription() {
        return description;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocType() {
        return docType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSectionId() {
        return sectionId;
    }

    /**
     * Has a setter, but modifiedDocument never fills it, so it stays null unless a caller sets it.
     */
    public String getStudentId() {
        return studentId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
