/*
 * Reads the device's images and videos from MediaStore's external content tables, newest first,
 * and turns them into pages of GalleryItem. Each load call runs a fresh query and copies up to
 * chunkSize rows, starting at the shared offset field. Each row becomes an item with an id, a file
 * path, the date added and a content URI as its thumbnail, and the cursor is then closed. When the
 * offset argument is 0, the page starts with action tiles. The LoadingCallback is told to show
 * loading before the query and to hide it afterwards.
 */
package com.dratetia.assessment.gallerymedia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dratetia.assessment.gallery.model.GalleryItem;

import java.util.ArrayList;

public class MediaStoreDataSource implements GalleryDataSource {

    private Context context;
    private LoadingCallback callback;
    /**
     * Row position where the next load begins. Both loadImages and loadVideos advance it once per
     * copied row, and only reset() clears it. It must therefore be reset before starting over or
     * switching between images and videos.
     */
    private int offset;

    public MediaStoreDataSource(Context context, LoadingCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Accepts nulls and skips cursors that are already closed, because the load loops may close
     * the cursor themselves when they reach its end.
     */
    private void closeCursors(Cursor... cursors) {
        for (Cursor cursor : cursors) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private Cursor queryImages() {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED};
        return context.getContentResolver().query(contentUri, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    private Cursor queryVideos() {
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
        return context.getContentResolver().query(contentUri, columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    // Formats a duration in milliseconds as [h:]m:ss
    private String formatDuration(String duration) {
        // Null or empty input leaves time at 0 and yields "0:00", while text that is not a number
        // yields an empty string. Example: 3725000 ms gives hours 1, remainder 125000, minutes 2
        // and seconds 5, so "1:2:05"; 65000 ms gives "1:05". Minutes are not zero-padded.
        long time = 0;
        if (!TextUtils.isEmpty(duration)) {
            try {
                time = Long.parseLong(duration);
            } catch (Exception e) {
                return "";
            }
        }
        long millis = time % 3600000;
        int hours = (int) (time / 3600000);
        int minutes = (int) millis / 60000;
        int seconds = (int) (millis % 60000 / 1000);
        String extraHours = hours > 0 ? hours + ":" : "";
        String extraSeconds = seconds < 10 ? "0" + seconds : seconds + "";
        return extraHours + minutes + ":" + extraSeconds;
    }

    @Override
    public void reset() {
        offset = 0;
    }

    @Override
    public ArrayList<GalleryItem> loadImages(int chunkSize, int offset) {
        callback.showLoading();
        Cursor cursor = queryImages();
        ArrayList<GalleryItem> photos = new ArrayList<>();
        // The first page starts with the camera tile
        if(offset == 0){
            GalleryItem item = new GalleryItem();
            item.type=GalleryItem.MediaType.CAMERA;
            photos.add(item);
        }

        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            // The cursor position comes from the field, not from the offset parameter, which only
            // decides whether the camera tile is added. Example: with 45 rows and chunkSize 30, a
            // first call returns the camera tile plus rows 0–29 and leaves the field at 30. The
            // next call copies rows 30–44; when i reaches 45 it closes the cursor and stops,
            // leaving the field at 45.
            int start = this.offset;
            int end = start + chunkSize;
            for (int i = start; i < end; i++) {
                if (i >= cursor.getCount()) {
                    cursor.close();
                    break;
                }
                cursor.moveToPosition(i);
                GalleryItem item = new GalleryItem();
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                item.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                item.dateCreated = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                // The thumbnail is the row's content URI, built by appending the _ID to the images
                // table URI; the adapter hands this URI to Picasso.
                item.thumbnailPath = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                item.type = GalleryItem.MediaType.IMAGE;
                photos.add(item);
                this.offset++;
            }
        }
        closeCursors(cursor);
        callback.hideLoading();
        return photos;
    }

    @Override
    public ArrayList<GalleryItem> loadVideos(int chunkSize, int offset) {
        callback.showLoading();
        Cursor cursor = queryVideos();

        ArrayList<GalleryItem> videos = new ArrayList<>();
        // The first page starts with the record and YouTube tiles
        if (offset == 0) {
            GalleryItem item = new GalleryItem();
            item.type=GalleryItem.MediaType.RECORD_VIDEO;
            videos.add(item);

            item = new GalleryItem();
            item.type=GalleryItem.MediaType.YOU_TUBE;
            videos.add(item);
        }

        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            // Pages over the same shared field as loadImages, so a video page continues from
            // wherever the last image or video load stopped, unless reset() ran in between.
            int start = this.offset;
            int end = start + chunkSize;
            for (int i = start; i < end; i++) {
                if (i >= cursor.getCount()) {
                    cursor.close();
                    break;
                }
                cursor.moveToPosition(i);
                GalleryItem item = new GalleryItem();
                item.type = GalleryItem.MediaType.VIDEO;
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                item.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // DURATION is read as text and formatted for display; formatDuration covers the
                // empty and non-numeric cases.
                item.duration = formatDuration(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                item.dateCreated = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                item.thumbnailPath = Uri.withAppendedPath(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + videoId);
                videos.add(item);
                this.offset++;
            }

        }
        closeCursors(cursor);
        callback.hideLoading();
        return videos;
    }

    @Override
    public void release() {
        closeCursors(queryImages(), queryVideos());
    }
}
