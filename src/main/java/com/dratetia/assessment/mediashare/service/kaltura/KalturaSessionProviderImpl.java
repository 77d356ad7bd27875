/*
 * Obtains the details needed for a Kaltura media upload by chaining blocking service calls. The
 * app's Kaltura configuration supplies partner values, which open a session. That session id then
 * creates a media entry, fetches an upload token and attaches the token to the entry.
 * activateKalturaSession collects each reply into a KalturaSessionInfo builder and fails with
 * KalturaSessionException as soon as a reply is null or empty. startKalturaSession runs the chain
 * on the IO scheduler, reports the result to the caller's CallBack on the Android main thread, and
 * keeps the subscription in a composite that a later start or stopSession passes to dispose.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import android.text.TextUtils;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.mediashare.service.models.kaltura.KalturaMediaEntry;
import com.dratetia.assessment.mediashare.service.models.kaltura.KalturaUploadToken;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.presenter2.Disposer;
import com.dratetia.assessment.utils.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class KalturaSessionProviderImpl extends Disposer implements KalturaSessionProvider {

  private static final String TAG = "KalturaSessionProviderImpl";
  /**
   * Each request pairs a service name with an action name: session with start opens the session,
   * media with add creates the entry, uploadtoken with add issues the token, and media with
   * addContent attaches it.
   */
  private static final String KALTURA_ACTION_START = "start";
  private static final String KALTURA_ACTION_ADD = "add";
  private static final String KALTURA_ACTION_ADD_CONTENT = "addContent";
  private static final String KALTURA_MEDIA = "media";
  private static final String KALTURA_SESSION = "session";
  private static final String KALTURA_UPLOAD_TOKEN = "uploadtoken";
  private static final int FORMAT = 1;
  private static final int MEDIA_TYPE = 1;
  private static final String KALTURA_API_VERSION = "3.1.5";

  private KalturaService kalturaService;
  /**
   * Holds the current session request's observer so it can be handed to dispose before each new
   * start and on stop.
   */
  private CompositeDisposable kalturaCompositeDisposable = new CompositeDisposable();

  public KalturaSessionProviderImpl(KalturaService kalturaService) {
    this.kalturaService = kalturaService;
  }

  /**
   * This call actually starts to get Kaltura session, this is done by three call back mechanism
   *
   * @return Observable
   */
  private synchronized Observable<KalturaSessionInfo> activateKalturaSession(
      final String contentTitle,
      final String contentDescription) {

    // defer holds back all four network calls until subscription, so they run on the subscriber's
    // scheduler rather than the calling thread; synchronized covers only building this wrapper,
    // not the calls themselves.
    return Observable.defer(new Callable<ObservableSource<? extends KalturaSessionInfo>>() {
      @Override
      public Observable<KalturaSessionInfo> call() {
        KalturaSessionInfo.Builder builder = new KalturaSessionInfo.Builder();
        try {
          // 1. Get Session ID
          String sessionId = generateKalturaSession();
          if (TextUtils.isEmpty(sessionId)) {
            throw new KalturaSessionException("KalturaSession is Invalid/NULL!");
          }
          builder.setActiveSession(sessionId);
          // 2. Create MediaEntry
          KalturaMediaEntry mediaEntryId = kalturaService
              .createMediaEntry(sessionId
                  , KALTURA_API_VERSION
                  , FORMAT
                  , MEDIA_TYPE
                  , contentTitle
                  , contentDescription
                  , KALTURA_MEDIA, KALTURA_ACTION_ADD)
              .blockingFirst();
          // Each reply is checked before the next step because later steps need its id; an entry
          // with an empty kalturaMediaId stops here, and no token is ever requested.
          if (mediaEntryId == null || TextUtils.isEmpty(mediaEntryId.kalturaMediaId)) {
            throw new KalturaSessionException("Kaltura MediaEntry ID is Invalid/NULL!");
          } else {
            builder.setKalturaMediaId(mediaEntryId.kalturaMediaId);
          }
          // 3. Get Token for the Session
          KalturaUploadToken uploadSessionToken = kalturaService
              .getUploadToken(
                  sessionId
                  , KALTURA_API_VERSION
                  , FORMAT
                  , KALTURA_UPLOAD_TOKEN, KALTURA_ACTION_ADD)
              .blockingFirst();
          if (uploadSessionToken == null
              || TextUtils.isEmpty(uploadSessionToken.kalturaUploadToken)) {
            throw new KalturaSessionException("Kaltura UploadToken ID is Invalid/NULL!");
          } else {
            builder.setKalturaUploadToken(uploadSessionToken.kalturaUploadToken);
          }
          // 4. Add the uploaded content to the MediaEntry
          KalturaMediaEntry contentEntry = kalturaService.initiateContentUpload(
              sessionId,
              KALTURA_API_VERSION,
              FORMAT,
              mediaEntryId.kalturaMediaId,
              uploadSessionToken.kalturaUploadToken,
              "KalturaUploadedFileTokenResource",
              KALTURA_MEDIA, KALTURA_ACTION_ADD_CONTENT
          ).blockingFirst();
          if (contentEntry == null || TextUtils.isEmpty(contentEntry.kalturaMediaId)) {
            throw new KalturaSessionException(
                "Kaltura content UploadMediaEntry is Invalid/NULL!");
          } else {
            // Only the URLs come from this final reply; the media id kept in the builder is still
            // the one from step 2.
            builder.setKalturathumbnailUrl(contentEntry.thumbnailUrl);
            builder.setKalturaDataUrl(contentEntry.dataUrl);
            builder.setKalturaDownloadUrl(contentEntry.downloadUrl);
          }
          return Observable.just(builder.build());
        } catch (KalturaSessionException e) {
          DebugLog.logErrorWithThrowable(TAG, e.getMessage(), e);
          return Observable.error(e);
        }
      }
    });
  }

  /**
   * This fetch the Kaltura configuration or Credential from our application
   */
  private HashMap<String, String> getKalturaConfiguration() throws KalturaSessionException {
    HashMap<String, String> kalturaDetails = new HashMap<>();
    // Get Kaltura configuration from application and populate the details
    KalturaConfig kalturaConfig =
        AssessmentSdk.getInstance().getMediaShareAggregationService()
            .getKalturaConfiguration()
            .doOnError(throwable -> {
              throw new KalturaSessionException("" + throwable.getMessage());
            })
            .blockingFirst();
    // An empty partner id rejects the configuration. Otherwise the map holds the admin secret
    // under KEY_KALTURA_ID and the partner id under KEY_KALTURA_PARTNER_ID.
    if (kalturaConfig == null || TextUtils.isEmpty(kalturaConfig.getPartnerId())) {
      throw new KalturaSessionException("Partner ID is Invalid/NULL!");
    } else {
      if (!TextUtils.isEmpty(kalturaConfig.getPartnerId())) {
        kalturaDetails.put(KEY_KALTURA_ID, kalturaConfig.getAdminSecret());
        kalturaDetails.put(KEY_KALTURA_PARTNER_ID, kalturaConfig.getPartnerId());
      }
    }
    return kalturaDetails;
  }

  /**
   * Generate Kaltura Session ID based on the provided credential.
   *
   * @return the kaltura session ID, or null if it could not be generated
   */
  @Override
  public String generateKalturaSession() {
    String kalturaSessionId = null;
    try {
      HashMap<String, String> kalturaDetails = getKalturaConfiguration();
      String kalturaId = kalturaDetails.get(KEY_KALTURA_ID);
      String kalturaPartnerId = kalturaDetails.get(KEY_KALTURA_PARTNER_ID);
      // The SDK start time is cut to whole seconds and narrowed to int, so 5,999 ms becomes 5. It
      // is sent along with the other parameters in the order getKalturaSession takes them.
      int currentTimeEpoch = (int) TimeUnit.MILLISECONDS.toSeconds(
          AssessmentSdk.getInstance().getStartTimeMillis());
      kalturaSessionId = kalturaService.getKalturaSession(
          KALTURA_SESSION, KALTURA_ACTION_START, kalturaId, KALTURA_API_VERSION,
          FORMAT, 2, kalturaPartnerId, currentTimeEpoch).blockingFirst();
      if (TextUtils.isEmpty(kalturaSessionId)) {
        throw new KalturaSessionException("KalturaSession is Invalid/NULL!");
      }
    } catch (KalturaSessionException e) {
      DebugLog.logError(TAG, e.toString());
    }
    return kalturaSessionId;
  }

  @Override
  public void startKalturaSession(String contentTitle, String contentDescription,
      final CallBack callBack) {
    // Any earlier request is handed to dispose first, so at most one start is tracked at a time.
    dispose(kalturaCompositeDisposable);
    Observable<KalturaSessionInfo> sessionInfoObservable = activateKalturaSession(contentTitle,
        contentDescription)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    // Reports each outcome exactly once: the session info through onSessionReceived, or the error
    // through onSessionFailed.
    DisposeOnNextObserver<KalturaSessionInfo> kalturaSessionInfoNoNextDisposableObserver =
        new DisposeOnNextObserver<KalturaSessionInfo>() {
          @Override
          public void onError(Throwable e) {
            callBack.onSessionFailed(e);
          }

          @Override
          public void onNext(KalturaSessionInfo kalturaSessionInfo) {
            // Runs the base observer's handling before passing the built info to the caller.
            super.onNext(kalturaSessionInfo);
            callBack.onSessionReceived(kalturaSessionInfo);
          }

          @Override
          public void onComplete() {
          }
        };
    sessionInfoObservable.subscribe(kalturaSessionInfoNoNextDisposableObserver);
    // Added after subscribing so that the next startKalturaSession or stopSession can dispose it.
    kalturaCompositeDisposable.add(kalturaSessionInfoNoNextDisposableObserver);
  }

  @Override
  public void stopSession() {
    // Hands the tracked request to dispose. No callback is invoked here, so the caller learns of
    // nothing from a stop.
    dispose(kalturaCompositeDisposable);
  }
}
