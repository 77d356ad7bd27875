package com.dratetia.assessment.mediashare.service.kalturaupload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The UploadService that runs: it keeps the media items handed in for upload, with their upload
 * and submission statuses, in the app's preferences, so an upload that stopped part way resumes
 * from the saved statuses on the next run. Each run takes the oldest item whose submission is not
 * yet COMPLETED.
 */
public class MediaUploadJobService extends UploadService {
    private static final int JOB_ID = 2001;
    private static final String PREFS_NAME = "media_upload_queue";
    private static final String KEY_ITEMS = "items";

    /**
     * Items are kept as the same objects between calls, so the item UploadService is working on is
     * found again by identity when its status changes.
     */
    private static ArrayList<MediaMetaData> items;

    /**
     * Adds the item to the saved queue and starts a run.
     */
    public static void enqueue(Context context, MediaMetaData mediaMetaData) {
        // Only the application context is used, so the job and the preferences are not tied to the
        // calling screen.
        Context appContext = context.getApplicationContext();
        // The class lock guards the shared list for enqueue, reads and store alike, and the save
        // runs inside it so the saved JSON matches the list.
        synchronized (MediaUploadJobService.class) {
            loadItems(appContext).add(mediaMetaData);
            saveItems(appContext);
        }
        enqueueWork(appContext, MediaUploadJobService.class, JOB_ID, new Intent(appContext, MediaUploadJobService.class));
    }

    @Override
    public MediaMetaData getMediaMetaData() {
        synchronized (MediaUploadJobService.class) {
            // Items are appended in enqueue order, so the first one not COMPLETED is the oldest
            // pending; null when none is left.
            for (MediaMetaData item : loadItems(getApplicationContext())) {
                if (item.getSubmissionStatus() != MediaMetaData.SubmissionStatus.COMPLETED) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void updateMediaUpload(MediaMetaData mediaMetaData) {
        store(mediaMetaData);
    }

    @Override
    public void uploadCompleted(MediaMetaData mediaMetaData) {
        store(mediaMetaData);
    }

    @Override
    public ArrayList<MediaMetaData> getCompletedMediaData(String assessmentId) {
        ArrayList<MediaMetaData> completed = new ArrayList<>();
        // A null assessmentId matches nothing and gives an empty list.
        synchronized (MediaUploadJobService.class) {
            for (MediaMetaData item : loadItems(getApplicationContext())) {
                if (item.getSubmissionStatus() == MediaMetaData.SubmissionStatus.COMPLETED
                        && assessmentId != null && assessmentId.equals(item.getAssessmentId())) {
                    completed.add(item);
                }
            }
        }
        return completed;
    }

    private void store(MediaMetaData mediaMetaData) {
        Context appContext = getApplicationContext();
        synchronized (MediaUploadJobService.class) {
            List<MediaMetaData> list = loadItems(appContext);
            int index = -1;
            // Matched by identity, not by contents: an equal but different object is appended as a
            // new entry. Either way the whole list is saved, so changes made to the held item
            // reach the preferences.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == mediaMetaData) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                list.add(mediaMetaData);
            }
            saveItems(appContext);
        }
    }

    /**
     * Read from preferences once per process, then cached; callers hold the class lock. No saved
     * JSON, or JSON of null, gives an empty list.
     */
    private static ArrayList<MediaMetaData> loadItems(Context context) {
        if (items == null) {
            String json = prefs(context).getString(KEY_ITEMS, null);
            ArrayList<MediaMetaData> saved = json != null
                    ? new Gson().<ArrayList<MediaMetaData>>fromJson(json, new TypeToken<ArrayList<MediaMetaData>>() {}.getType())
                    : null;
            items = saved != null ? saved : new ArrayList<MediaMetaData>();
        }
        return items;
    }

    private static void saveItems(Context context) {
        // apply() writes in the background; this process keeps reading the cached list.
        prefs(context).edit().putString(KEY_ITEMS, new Gson().toJson(items)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
