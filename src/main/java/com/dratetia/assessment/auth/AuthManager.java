/*
 * Requests a READ-level auth token for a single prefix from the media setting service. It either
 * blocks until the reply arrives or hands the reply to the caller's observer on the Android main
 * thread. Both paths build the same AuthToken and run the request on the io scheduler. The
 * blocking path stores the reply in the shared static lastResponse and waits on a one-count latch
 * that either callback releases.
 */
package com.dratetia.assessment.auth;

import com.dratetia.assessment.mediashare.service.models.authentication.AuthToken;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.observers.DisposeOnNextObserver;

import java.util.concurrent.CountDownLatch;

public class AuthManager {

	private static AuthManager instance;

	/**
	 * Written by the blocking path's onNext and read once the latch opens; shared by every caller
	 * of authenticateSync.
	 */
	private static AuthResponse lastResponse;

	private AuthManager() {
	}

	public static AuthManager getInstance() {
		if (instance == null) {
			instance = new AuthManager();
		}
		return instance;
	}

	/**
	 * Blocks until the token request completes; returns null when it fails.
	 */
	public static AuthResponse authenticateSync(String prefix, String accessCode) {
		// Reset first so that a failed request returns null instead of an earlier call's reply.
		lastResponse = null;
		AuthToken authToken = new AuthToken();
		String[] prefixes = {prefix};
		authToken.setPermissionLevel("READ");
		authToken.setPrefix(prefixes);
		final CountDownLatch latch = new CountDownLatch(1);
		// Results are observed on the computation scheduler, not the calling thread, so the
		// callback can release the latch while this thread is blocked in await.
		AssessmentSdk.getInstance().getMediaSettingService().generateAuthToken(accessCode, authToken)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.schedulers.Schedulers.computation())
			.subscribe(new DisposeOnNextObserver<AuthResponse>() {
				@Override
				public void onNext(AuthResponse authResponse) {
					super.onNext(authResponse);
					lastResponse = authResponse;
					latch.countDown();
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					latch.countDown();
				}
			});
		try {
			// If interrupted, the trace is printed and whatever lastResponse holds at that moment
			// is returned, which may be null.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return lastResponse;
	}

	public static void authenticate(String prefix, String accessCode, DisposeOnNextObserver<AuthResponse> disposeOnNextObserver) {
		AuthToken authToken = new AuthToken();
		String[] prefixes = {prefix};
		authToken.setPermissionLevel("READ");
		authToken.setPrefix(prefixes);
		AssessmentSdk.getInstance().getMediaSettingService().generateAuthToken(accessCode, authToken)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(disposeOnNextObserver);
	}
}
