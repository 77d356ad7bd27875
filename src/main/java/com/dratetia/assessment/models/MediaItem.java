/*
 * Mutable description of one media attachment, filled by setters or by Gson, which maps the JSON
 * key "transcoderefId" onto transCodeRefId. It implements Parcelable by hand. writeToParcel and
 * the Parcel constructor move only 14 of the fields, in one fixed order. After a parcel round
 * trip, fileName, title, contentType, contextId, contextType, tableData and timelineData are null,
 * isAttached is false and mediaPosition is -1.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dratetia.assessment.models.assessment.TableData;

public class MediaItem implements Parcelable {

    private String noOfComments;
    private String settings;
    private String source;
    private String caption;
    private String type;
    private String title;
    private String downloadUrl;
    private String id, status;
    private String fileName;
    /**
     * Boxed Long defaulting to 0. writeToParcel unboxes it, so it must not be null when the item
     * is parcelled.
     */
    private Long audioDuration = Long.valueOf(0L);
    private String contentType;
    private String contextId;
    private String contextType;
    private String dependentItemId;
    /**
     * Gson reads and writes this field under the key transcoderefId, not under the Java field
     * name.
     */
    @SerializedName("transcoderefId")
    private String transCodeRefId;
    /**
     * Not parcelled; it comes back false after unparcelling.
     */
    private boolean isAttached;
    private String thumbnail;
    /**
     * -1 stands for no position assigned, and it is also the value after unparcelling, because
     * this field is not parcelled.
     */
    private int mediaPosition = -1;
    private String interactiveType;
    private String interactiveFormat;
    private TableData tableData;
    /**
     * Rows of string cells; not parcelled.
     */
    private String[][] timelineData;
    /**
     * Integer media kind codes numbered 0 through 9, each distinct; the type field itself is a
     * String, and this class does not map between the two.
     */
    public static final int VIDEO = 0;
    public static final int IMAGE = 1;
    public static final int AUDIO = 2;
    public static final int ADD_DATA = 3;
    public static final int GRAPH = 4;
    public static final int DOCUMENT = 5;
    public static final int TABLE = 6;
    public static final int TIMELINE = 7;
    public static final int INTERACTIVE = 8;
    public static final int LINK = 9;


    public MediaItem() {
    }
    public Long getAudioDuration() {
        return this.audioDuration;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getContextId() {
        return this.contextId;
    }

    public String getContextType() {
        return this.contextType;
    }

    public String getDependentItemId() {
        return this.dependentItemId;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getFileName() {
        return this.fileName;
    }


    public String getId() {
        return this.id;
    }

    public String getInteractiveFormat() {
        return this.interactiveFormat;
    }

    public String getInteractiveType() {
        return this.interactiveType;
    }

    public int getMediaPosition() {
        return this.mediaPosition;
    }

    public String getNoOfComments() {
        return this.noOfComments;
    }


    public String getSettings() {
        return this.settings;
    }

    public String getSource() {
        return this.source;
    }

    public String getStatus() {
        return this.status;
    }

    public TableData getTableData() {
        return this.tableData;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String[][] getTimelineData() {
        return this.timelineData;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTransCodeRefId() {
        return this.transCodeRefId;
    }

    public String getType() {
        return type;
    }

    public boolean isAttached() {
        return isAttached;
    }

    public void setAttached(boolean attached) {
        isAttached = attached;
    }

    public void setAudioDuration(Long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setCaption(String caption) {
        this.caption = caption;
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

    public void setDependentItemId(String dependentItemId) {
        this.dependentItemId = dependentItemId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInteractiveFormat(String interactiveFormat) {
        this.interactiveFormat = interactiveFormat;
    }

    public void setInteractiveType(String interactiveType) {
        this.interactiveType = interactiveType;
    }

    public void setMediaPosition(int mediaPosition) {
        this.mediaPosition = mediaPosition;
    }

    public void setNoOfComments(String noOfComments) {
        this.noOfComments = noOfComments;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimelineData(String[][] timelineData) {
        this.timelineData = timelineData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransCodeRefId(String transCodeRefId) {
        this.transCodeRefId = transCodeRefId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly, since
     * Parcel values carry no names; adding a field means adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.source);
        dest.writeString(this.thumbnail);
        dest.writeString(this.transCodeRefId);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.noOfComments);
        dest.writeString(this.settings);
        dest.writeString(this.status);
        dest.writeString(this.dependentItemId);
        // writeLong takes a primitive, so a null audioDuration throws NullPointerException here.
        dest.writeLong(this.audioDuration);
        dest.writeString(this.interactiveFormat);
        dest.writeString(this.interactiveType);
        dest.writeString(this.caption);
    }

    /**
     * Field initializers run before this body, so audioDuration is overwritten, while unparcelled
     * fields keep their initial values.
     */
    protected MediaItem(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.source = in.readString();
        this.thumbnail = in.readString();
        this.transCodeRefId = in.readString();
        this.downloadUrl = in.readString();
        this.noOfComments = in.readString();
        this.settings = in.readString();
        this.status = in.readString();
        this.dependentItemId = in.readString();
        this.audioDuration = in.readLong();
        this.interactiveFormat = in.readString();
        this.interactiveType = in.readString();
        this.caption = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel; it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
