/*
 * Callbacks a media upload screen exposes: display items, loading state, errors as string resource
 * ids, an uploading flag, and analytics and tracking data.
 */
package com.dratetia.assessment.mediaupload;

import android.os.Bundle;

import com.dratetia.assessment.models.DisplayItems;

import java.util.HashMap;

public interface MediaUploadView {

    void showDisplayItems(DisplayItems items);

    void logAnalyticsEvent(Bundle bundle);

    boolean isActive();

    void showLoading();

    void hideLoading();

    void showError(int h, int m);

    void setUploading(Boolean isUploading);

    void sendTrackingData(HashMap<String, String> data);
}
