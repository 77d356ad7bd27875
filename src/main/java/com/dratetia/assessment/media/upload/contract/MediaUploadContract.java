/*
 * Splits the media upload screen into presenter operations and view callbacks. The presenter looks
 * up YouTube details, takes an assessment and submits a summary. The view shows details, reports
 * loading state, says whether it is attached and receives the finished upload metadata.
 */
package com.dratetia.assessment.media.upload.contract;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;
import com.dratetia.assessment.models.Assessment;

public interface MediaUploadContract {

	void loadYoutubeDetails(String videoId, String apiKey);

	void setAssessment(Assessment assessment);

	void submitSummary(MediaSummary data);

	interface MediaUploadView {

		void showYoutubeDetails(YouTube youTube);

		boolean isViewAdded();

		void uploadMedia(MediaMetaData metaData);

		void setLoading(boolean isLoading);
	}
}
