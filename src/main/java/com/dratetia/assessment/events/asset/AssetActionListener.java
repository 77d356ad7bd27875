/*
 * Callbacks for asset interactions: selecting an AssignmentAsset with a title and extra Bundle,
 * showing a message, retrying, cancelling and opening a URL.
 */
package com.dratetia.assessment.events.asset;

import android.os.Bundle;

import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

/**
 * Contains action related method
 */
public interface AssetActionListener {

    void onAssetSelected(AssignmentAsset asset, CharSequence title, Bundle bundle);

    void onMessage(final CharSequence message, Bundle bundle);

    void onRetry();

    void onCancel();

    void onUrl(String url);
}
