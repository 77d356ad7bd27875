/*
 * Final link of the authenticate-then-upload chain. It receives the media settings fetched after
 * authentication, then passes their API key and the auth response's media token, together with the
 * summary, path and type held by the AuthResponseCallback, to the presenter's uploadVideo. A
 * settings failure hides loading and shows a server error only while the view is active.
 */
package com.dratetia.assessment.mediaupload;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.models.aws.Setting;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.observers.DisposeOnNextObserver;

class SettingCallback extends DisposeOnNextObserver<Setting> {

    final AuthResponseCallback callback;
    final AuthResponse response;

    SettingCallback(AuthResponseCallback callback, AuthResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onNext(Setting setting) {
        super.onNext(setting);
        String apiKey = setting.getApiKey();
        callback.presenter.uploadVideo(apiKey, callback.summary, callback.filepath, callback.mediaType, response.getMediaAuthToken());

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (callback.presenter.view.isActive()) {
            callback.presenter.view.showLoading(false);
            callback.presenter.view.showError(R.string.label_server_error, R.string.message_server_error);
        }
    }
}
