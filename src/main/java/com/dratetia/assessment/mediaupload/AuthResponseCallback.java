/*
 * Second step of the presenter's authenticate-then-upload chain. It receives the authentication
 * result and, on success, fetches the media settings for the assessment's course, then passes both
 * to a SettingCallback. The presenter, summary, file path and media type it holds are read later
 * by that SettingCallback, so they reach uploadVideo unchanged.
 */
package com.dratetia.assessment.mediaupload;

import android.util.Log;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.observers.DisposeOnNextObserver;

class AuthResponseCallback extends DisposeOnNextObserver<AuthResponse> {

    final MediaUploadPresenter presenter;
    final MediaSummary summary;
    final String filepath;
    final String mediaType;

    AuthResponseCallback(MediaUploadPresenter presenter, MediaSummary summary, String filepath, String mediaType) {
        this.presenter = presenter;
        this.summary = summary;
        this.filepath = filepath;
        this.mediaType = mediaType;
    }

    /**
     * An authentication failure ends the flow with a server error, but only while the view is
     * still active.
     */
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        Log.d(MediaUploadPresenter.TAG, "===> onError ==>" + e.getMessage());
        if (presenter.view.isActive()) {
            presenter.view.showLoading(false);
            presenter.view.showError(R.string.label_server_error, R.string.message_server_error);
        }
    }

    @Override
    public void onNext(AuthResponse response) {
        super.onNext(response);
        // The request is subscribed on the io scheduler and observed on the main thread, so
        // SettingCallback can update the view directly. The auth response is carried along because
        // its media token is needed for the final upload.
        AssessmentSdk.getInstance().getMediaSettingService().getAwsSetting(presenter.assessment.getCourseId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SettingCallback(this, response));
    }
}
