/*
 * An input listener that is also told through onMetaDataReady when the MediaMetaData for an upload
 * is ready.
 */
package com.dratetia.assessment.upload;

import com.dratetia.assessment.common.view.InputListener;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;

public interface MetaDataUploadView extends InputListener {

    void onMetaDataReady(MediaMetaData mediaMetaData);
}
