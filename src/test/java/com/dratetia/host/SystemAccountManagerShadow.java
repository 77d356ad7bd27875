/*
 * Shadows AccountManager under Robolectric so that adding an account and fetching a token reach
 * the app's own authenticator service. Each call grants the ACCOUNT_MANAGER permission, binds the
 * authenticator on the main thread through bindAuthenticator, and calls it over its binder
 * interface with an inline response object. That response finishes a Future, which the method
 * returns at once and which posts the caller's callback to the main looper. getAuthToken first
 * checks the shadow's token cache, and it stores any token it receives there.
 */
package com.dratetia.host;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * The part of Android's account service that Robolectric leaves out: addAccount binds the app's own
 * authenticator service (the manifest's android.accounts.AccountAuthenticator), asks it to add an
 * account and starts the activity it answers with, as the system does; the caller's callback gets the
 * bundle that the authenticator's activity hands back. getAuthToken answers from the token cache and,
 * when the cache holds none, asks the authenticator for one and caches what it hands back.
 */
@Implements(AccountManager.class)
public class SystemAccountManagerShadow extends ShadowAccountManager {

  @Implementation
  @Override
  protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
      String[] requiredFeatures, Bundle addAccountOptions, Activity activity,
      AccountManagerCallback<Bundle> callback, Handler handler) {
    // The future is created first so that every outcome, whether result, authenticator error or
    // thrown exception, finishes the same object.
    Future future = new Future(callback);
    // The system's account service holds ACCOUNT_MANAGER when it calls the authenticator.
    org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        .grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER);
    // Any failure to bind or call the authenticator, including a bind timeout, becomes the
    // future's error instead of being thrown to the caller.
    try {
      IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(bindAuthenticator());
      Bundle options = addAccountOptions == null ? new Bundle() : addAccountOptions;
      authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
        @Override public void onResult(Bundle value) {
          // When the authenticator answers with an intent and the caller passed an activity, the
          // intent is started and this method leaves the future unfinished.
          Intent intent = value == null ? null : value.getParcelable(AccountManager.KEY_INTENT);
          if (intent != null && activity != null) {
            activity.startActivity(intent);
          } else {
            // Without an intent, or without an activity, the authenticator's bundle is the result,
            // even if it is null.
            future.finish(value, null);
          }
        }
        @Override public void onRequestContinued() {}
        // Only the message is kept; the error code is dropped.
        @Override public void onError(int errorCode, String errorMessage) {
          future.finish(null, new android.accounts.AuthenticatorException(errorMessage));
        }
      }, accountType, authTokenType, requiredFeatures, options);
    } catch (Exception e) {
      future.finish(null, e);
    }
    return future;
  }

  @Implementation
  @Override
  protected AccountManagerFuture<Bundle> getAuthToken(android.accounts.Account account, String authTokenType,
      Bundle options, boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
    Future future = new Future(callback);
    // On a cache hit, the answer is built from the cache and the authenticator is never bound.
    String cached = peekAuthToken(account, authTokenType);
    if (cached != null) {
      Bundle value = new Bundle();
      value.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
      value.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
      value.putString(AccountManager.KEY_AUTHTOKEN, cached);
      future.finish(value, null);
      return future;
    }
    org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        .grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER);
    try {
      IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(bindAuthenticator());
      authenticator.getAuthToken(new IAccountAuthenticatorResponse.Stub() {
        @Override public void onResult(Bundle value) {
          String token = value == null ? null : value.getString(AccountManager.KEY_AUTHTOKEN);
          // Caching the token means the next call for the same account and token type is answered
          // from the cache.
          if (token != null) setAuthToken(account, authTokenType, token);
          // The future is finished even when the bundle holds no token, or is null.
          future.finish(value, null);
        }
        @Override public void onRequestContinued() {}
        @Override public void onError(int errorCode, String errorMessage) {
          future.finish(null, new android.accounts.AuthenticatorException(errorMessage));
        }
      }, account, authTokenType, options == null ? new Bundle() : options);
    } catch (Exception e) {
      future.finish(null, e);
    }
    return future;
  }

  /** Binds on the main thread, as the system delivers a service connection there; callers may be on any thread. */
  private static IBinder bindAuthenticator() throws Exception {
    // On the main thread, bind directly: posting to the main looper and then waiting on it from
    // that same thread would never return.
    if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) return bindOnMain();
    java.util.concurrent.FutureTask<IBinder> bind = new java.util.concurrent.FutureTask<>(SystemAccountManagerShadow::bindOnMain);
    new Handler(android.os.Looper.getMainLooper()).post(bind);
    // Waits at most 10 seconds; a TimeoutException reaches the caller's catch and becomes the
    // future's error.
    return bind.get(10, TimeUnit.SECONDS);
  }

  private static IBinder bindOnMain() {
    Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
    intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // Only services in the app's own package that answer the authenticator action are considered,
    // and the first match is used.
    List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Service> cls = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
      // Each bind builds and creates a new service instance, then returns the binder from its
      // onBind.
      return Robolectric.buildService(cls, intent).create().get().onBind(intent);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The future that addAccount hands back: done when the authenticator answers without an activity. */
  static final class Future implements AccountManagerFuture<Bundle> {
    private final AccountManagerCallback<Bundle> callback;
    private Bundle result;
    private Exception error;
    private boolean done;

    Future(AccountManagerCallback<Bundle> callback) { this.callback = callback; }

    void finish(Bundle value, Exception e) {
      // The result is recorded before the callback is posted, so the callback, which runs later on
      // the main looper, sees this future as done.
      result = value; error = e; done = true;
      if (callback != null) new Handler(android.os.Looper.getMainLooper()).post(() -> callback.run(this));
    }
    /**
     * This future cannot be cancelled; cancel always reports false.
     */
    @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
    @Override public boolean isCancelled() { return false; }
    @Override public boolean isDone() { return done; }
    /**
     * getResult never blocks: before finish it returns null, and a stored error is wrapped in an
     * AuthenticatorException.
     */
    @Override public Bundle getResult() throws android.accounts.AuthenticatorException {
      if (error != null) throw new android.accounts.AuthenticatorException(error);
      return result;
    }
    /**
     * The timeout is ignored, and the result is returned as it stands now.
     */
    @Override public Bundle getResult(long timeout, TimeUnit unit) throws android.accounts.AuthenticatorException { return getResult(); }
  }
}
