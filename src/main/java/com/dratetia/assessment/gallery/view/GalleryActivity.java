/*
 * Builds a three-column grid from a GalleryDataSource, one page at a time, and turns tile taps
 * into either a camera or recorder launch or an upload screen. The first page loads only once
 * storage read permission is granted; after that, a scroll listener asks for further pages. The
 * loading flag, which showLoading and hideLoading set, together with lastPageLoaded stops the
 * listener from requesting twice or past the end. capturePath connects startCapture to
 * onActivityResult and is kept in the saved instance state so it survives recreation while another
 * app is in front.
 */
package com.dratetia.assessment.gallery.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseFinishableActivity;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.dratetia.assessment.gallerylist.GalleryAdapter;
import com.dratetia.assessment.gallerymedia.GalleryDataSource;
import com.dratetia.assessment.gallerymedia.MediaStoreDataSource;
import com.dratetia.assessment.mediashare.view.MediaActivity;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.submissions.MediaUploadFragment;
import com.dratetia.assessment.utils.DebugLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks a picture or a video for a media-share submission: a grid of the device's pictures (with
 * a camera tile) or videos (with record and YouTube tiles), in pages. The picked file goes to
 * MediaActivity for its title and upload; the metadata it returns (result 1002) is handed back to
 * the caller unchanged.
 */
public class GalleryActivity extends BaseFinishableActivity implements GalleryView, GalleryDataSource.LoadingCallback {

    public static final String TAG = GalleryActivity.class.getSimpleName();

    private static final String KEY_TYPE = "gallery_type";
    private static final String KEY_ASSESSMENT = "ASSESSMENT_DATA";
    private static final String KEY_CAPTURE_PATH = "capture_path";
    /**
     * The FileProvider authority is the package name with this suffix appended.
     */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider.provider";
    /**
     * A page is the last one once it returns fewer media tiles than this; action tiles are not
     * counted.
     */
    private static final int PAGE_SIZE = 60;
    private static final int REQUEST_UPLOAD = 1001;
    /**
     * A result code, not a request code: MediaActivity finishes with it once metadata is ready.
     */
    private static final int RESULT_METADATA = 1002;
    private static final int REQUEST_CAPTURE_IMAGE = 1005;
    private static final int REQUEST_CAPTURE_VIDEO = 1006;
    private static final int REQUEST_PERMISSION = 1;

    private MediaShareAssessment assessment;
    private boolean isVideo;
    private GalleryAdapter adapter;
    private GalleryDataSource dataSource;
    private boolean loading;
    /**
     * Set by loadPage and cleared only by loadFirstPage.
     */
    private boolean lastPageLoaded;
    /**
     * Counts only image and video tiles. It differs from adapter.getItemCount(), which also counts
     * the action tiles.
     */
    private int loadedCount;
    /**
     * File the camera or recorder is told to write to. It is null when no capture is pending.
     */
    private String capturePath;

    /**
     * type is "Video" for the video gallery; any other value opens the picture gallery.
     */
    public static Intent createIntent(Context context, String type, MediaShareAssessment assessment) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_ASSESSMENT, assessment);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_media_ms);
        // A missing extra gives null here, which opens the picture gallery; matching ignores case,
        // so "video" also opens videos.
        isVideo = "Video".equalsIgnoreCase(getIntent().getStringExtra(KEY_TYPE));
        assessment = getIntent().getParcelableExtra(KEY_ASSESSMENT);
        // Restored so a capture that was started before the activity was recreated can still be
        // matched when its result arrives.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString(KEY_CAPTURE_PATH);
        }
        setupToolbar();
        setTitle(isVideo ? R.string.your_video : R.string.your_image);

        RecyclerView recyclerView = findViewById(R.id.media_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // With 60 images plus a camera tile, the adapter holds 61 items. Scrolling until
                // position 60 is visible gives 60 >= 60, so the next page loads.
                if (!loading && !lastPageLoaded
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });
        dataSource = new MediaStoreDataSource(this, this);

        // Nothing loads until read permission exists; if permission is denied,
        // onRequestPermissionsResult closes the screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadFirstPage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    private void loadFirstPage() {
        // The data source is reset first because it tracks its own offset; without the reset, the
        // first page would continue from the old position.
        dataSource.reset();
        loadedCount = 0;
        lastPageLoaded = false;
        ArrayList<GalleryItem> items = loadPage(0);
        adapter.setItems(items);
    }

    private void loadNextPage() {
        // The insert position must be the adapter size, which includes the action tiles;
        // loadedCount would be short by the number of those tiles.
        int start = adapter.getItemCount();
        ArrayList<GalleryItem> items = loadPage(loadedCount);
        if (!items.isEmpty()) {
            adapter.appendItems(items, start);
        }
    }

    /**
     * The data source keeps its own paging offset; start only tells it whether this is the first
     * page (which carries the action tiles).
     */
    private ArrayList<GalleryItem> loadPage(int start) {
        ArrayList<GalleryItem> items = isVideo ? dataSource.loadVideos(PAGE_SIZE, start) : dataSource.loadImages(PAGE_SIZE, start);
        int mediaCount = 0;
        for (GalleryItem item : items) {
            if (item.type == GalleryItem.MediaType.IMAGE || item.type == GalleryItem.MediaType.VIDEO) {
                mediaCount++;
            }
        }
        loadedCount += mediaCount;
        // 45 media on a page marks the end. If the final page holds exactly 60, one more call
        // returns 0 media and only then sets the flag.
        lastPageLoaded = mediaCount < PAGE_SIZE;
        return items;
    }

    @Override
    public void onMediaSelected(GalleryItem.MediaType type, String thumbnailPath, String filePath) {
        // Action tiles start a capture or a link entry; any other tile is an existing media file.
        if (GalleryItem.MediaType.CAMERA == type) {
            startCapture(MediaStore.ACTION_IMAGE_CAPTURE, Environment.DIRECTORY_PICTURES, ".jpg", REQUEST_CAPTURE_IMAGE);
        } else if (GalleryItem.MediaType.RECORD_VIDEO == type) {
            startCapture(MediaStore.ACTION_VIDEO_CAPTURE, Environment.DIRECTORY_MOVIES, ".mp4", REQUEST_CAPTURE_VIDEO);
        } else if (GalleryItem.MediaType.YOU_TUBE == type) {
            // A YouTube link has no local file, so the path is null and it counts as new content.
            openUpload(GalleryItem.MediaType.YOU_TUBE, null, "New");
        } else {
            openUpload(type, filePath, "Existing");
        }
    }

    private void startCapture(String action, String directory, String suffix, int requestCode) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the app's
        // internal files directory is used instead.
        File folder = getExternalFilesDir(directory);
        if (folder == null) {
            folder = getFilesDir();
        }
        File file = new File(folder, "MS_" + System.currentTimeMillis() + suffix);
        // Stored before launching so onActivityResult can find the file that the other app wrote.
        capturePath = file.getAbsolutePath();
        Intent intent = new Intent(action);
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + FILE_PROVIDER_SUFFIX, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Without this grant the camera app cannot write to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            DebugLog.logError(TAG, "Capture not started: " + e);
            capturePath = null;
        }
    }

    private void openUpload(GalleryItem.MediaType type, String filePath, String subType) {
        Intent intent = MediaActivity.createIntent(this, MediaUploadFragment.createArguments(type, assessment, filePath, subType));
        startActivityForResult(intent, REQUEST_UPLOAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE_IMAGE || requestCode == REQUEST_CAPTURE_VIDEO) {
            // The file must actually exist, because a capture app can report success without
            // writing anything.
            if (resultCode == Activity.RESULT_OK && capturePath != null && new File(capturePath).exists()) {
                openUpload(requestCode == REQUEST_CAPTURE_IMAGE ? GalleryItem.MediaType.IMAGE : GalleryItem.MediaType.VIDEO,
                        capturePath, "New");
            }
            // Cleared on every outcome so a stale path is never reused by a later capture.
            capturePath = null;
        } else if (requestCode == REQUEST_UPLOAD && resultCode == RESULT_METADATA) {
            setResult(RESULT_METADATA, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // An empty grantResults array, which comes from an interrupted request, is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFirstPage();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAPTURE_PATH, capturePath);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow behaves exactly like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        loading = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    protected void onDestroy() {
        // Guards against a destroy that happens before onCreate has assigned the data source.
        if (dataSource != null) {
            dataSource.release();
        }
        super.onDestroy();
    }
}
