/*
 * Callback that ProgressRequestBody calls with cumulative bytes sent and the total size.
 */
package com.dratetia.assessment.mediashare.service.kalturaupload.interfaces;

public interface ProgressListener {
    public void transferred(long transferredBytes, long totalbytes);
}
