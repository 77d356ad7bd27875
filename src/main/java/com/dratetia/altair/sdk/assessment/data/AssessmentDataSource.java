/*
 * Fetches an assessment summary for an epub id over HTTP and returns it as a JournalItem, waiting
 * for the result on the calling thread. createHttpClient builds an OkHttp client that logs full
 * bodies and adds the current auth token to each request. fetchAssessmentSummary wraps that client
 * in a fresh Retrofit instance on every call, blocks on the Rx request and copies the name, grade
 * and first item's label into the result.
 */
package com.dratetia.altair.sdk.assessment.data;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.altair.sdk.interactive.view.journal.model.AssessmentSummaryResponse;
import com.dratetia.altair.sdk.model.JournalItem;

import altair.client.AltairClient;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class AssessmentDataSource extends BaseInjectable {

    /**
     * Replaced on every fetchAssessmentSummary call, so it only ever holds the client of the
     * latest fetch.
     */
    private Retrofit retrofitClient;

    public OkHttpClient createHttpClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The token is read when each request is sent, not when the client is built, so a token
        // changed between calls is used; header() replaces any existing value under that name.
        Interceptor interceptor = chain -> {
            String token = AltairClient.getInstance().getAuthToken();
            Request r = chain.request();
            Request.Builder builder = r.newBuilder();
            builder.header("X-PearsonSSOSession",token);
            builder.method(r.method(),r.body());
            return chain.proceed(builder.build());
        };

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Connect and read each give up after 20 seconds, which surfaces through onError below.
        okHttpClientBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(20, TimeUnit.SECONDS);
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
        okHttpClientBuilder.addInterceptor(interceptor);
        return okHttpClientBuilder.build();
    }

    /**
     * Never returns null: if the call fails, onError only logs and the blank item created below is
     * returned with its fields unset.
     */
    public JournalItem fetchAssessmentSummary(String epub_id) {
        retrofitClient = new Retrofit.Builder()
                .baseUrl(AltairClient.getInstance().getConfig().value).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient()).
                addConverterFactory(GsonConverterFactory.create()).build();
        InteractiveApi interactiveApi = retrofitClient.create(InteractiveApi.class);
        // A one-element array lets the anonymous observer write a result that the method can still
        // return, since the local reference itself must stay final.
        final JournalItem journalItem[] = new JournalItem[1];
        journalItem[0] = new JournalItem();
        // blockingSubscribe holds the caller until the request completes or fails, even though the
        // request runs on a new thread.
        interactiveApi.fetchMCQAssessmentSummaryQuestion(epub_id).subscribeOn(Schedulers.newThread()).blockingSubscribe(new DisposableObserver<AssessmentSummaryResponse>() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e.getMessage(), e);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(AssessmentSummaryResponse summaryResponse) {
                // If several responses arrive, each one overwrites the fields set by the one
                // before.
                journalItem[0].setName(summaryResponse.getName());
                journalItem[0].setGrade(summaryResponse.getGrade());
                //TODO should not use get(0);
                journalItem[0].setLabel(summaryResponse.getItems().get(0).getLabel());
            }
        });
        return journalItem[0];
    }
}
