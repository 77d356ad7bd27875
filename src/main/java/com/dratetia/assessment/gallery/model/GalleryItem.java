package com.dratetia.assessment.gallery.model;

import android.net.Uri;

/**
 * One tile of the media-share gallery: a picture or video from the device's MediaStore, or one of
 * the action tiles (camera, video recorder, YouTube link) that start a new capture.
 */
public class GalleryItem {

    /**
     * Kind of media a tile or an upload stands for. It also travels as the "media_type" extra of
     * MediaActivity.
     */
    public enum MediaType {
        IMAGE,
        VIDEO,
        AUDIO,
        DOCUMENT,
        /**
         * YOU_TUBE, CAMERA and RECORD_VIDEO mark action tiles. Gallery paging counts only IMAGE
         * and VIDEO as loaded media.
         */
        YOU_TUBE,
        CAMERA,
        RECORD_VIDEO
    }

    public int id;
    public MediaType type;
    public String filePath;
    public Uri thumbnailPath;
    public String duration;
    public String dateCreated;
}
