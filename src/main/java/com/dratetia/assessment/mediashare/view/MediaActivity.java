/*
 * Hosts one media screen chosen by the media type in the launching intent's extras. A YouTube type
 * gets the YouTube fragment; every other type, including a missing one, gets the upload fragment.
 * Both fragments receive the same extras bundle. The toolbar shows a back icon and a title for the
 * type. The screen finishes with result code 1001 on reset, or 1002 with the upload metadata once
 * it is ready.
 */
package com.dratetia.assessment.mediashare.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseFinishableActivity;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.dratetia.assessment.gallery.model.GalleryItem.MediaType;
import com.dratetia.assessment.upload.MetaDataUploadView;
import com.dratetia.assessment.submissions.MediaUploadFragment;
import com.dratetia.assessment.media.upload.presenter.MediaYoutubeFragment;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.utils.UiUtils;

public class MediaActivity extends BaseFinishableActivity implements MetaDataUploadView {
    private GalleryItem.MediaType mediaType;

    /**
     * The bundle should carry a serializable MediaType under "media_type", which onCreate reads.
     */
    public static Intent createIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    private void addMediaFragment(Bundle bundle) {
        UiUtils.replaceFragmentInternal(this, (MediaType.YOU_TUBE == this.mediaType ?
                                                       MediaYoutubeFragment.newInstance(bundle) :
                                                       MediaUploadFragment.newInstance(bundle)),
        false, R.id.container);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.all_backicon_18dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);

            // YOU_TUBE and VIDEO share the your_video title, and any other value, including null,
            // falls through to your_audio.
            int titleRes = MediaType.YOU_TUBE == this.mediaType ?
                               R.string.your_video :
                               MediaType.IMAGE == this.mediaType ?
                                   R.string.your_image :
                                   MediaType.VIDEO == this.mediaType ?
                                       R.string.your_video :
                                       MediaType.DOCUMENT == this.mediaType ?
                                           R.string.your_document :
                                           R.string.your_audio;
            setToolbarTitle(getString(titleRes));
        }
    }

    @Override
    public void onReset() {
        // The reset result carries no data intent.
        setResult(1001);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dratetia.assessment.R.layout.assessment_activity_container_with_toolbar_ms);

        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            Bundle bundle = this.getIntent().getExtras();
            // A missing key gives a null type, which leads to the upload fragment and the audio
            // title.
            this.mediaType = (MediaType)bundle.getSerializable("media_type");
            // The fragment is added only on a fresh create; after recreation the restored fragment
            // is already in the container, and adding again would duplicate it.
            if (savedInstanceState == null) {
                this.addMediaFragment(bundle);
            }
            // The toolbar is set up after mediaType is read because the title depends on it;
            // without extras this call is skipped.
            setupToolbar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMetaDataReady(MediaMetaData mediaMetaData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the metadata parcel back under the key "UPLOAD_VIDEO_DATA".
        bundle.putParcelable("UPLOAD_VIDEO_DATA", mediaMetaData);
        intent.putExtras(bundle);

        setResult(1002, intent);
        finish();
    }

    @Override
    public void onValueEntered(String value) {
    }
}
