package com.dratetia.altair.sdk.assessment.data;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.altair.sdk.interactive.view.journal.model.AssessmentSummaryResponse;
import com.dratetia.altair.sdk.model.JournalItem;

import altair.client.AltairClient;

import java.util.concurrent.TimeUnit;

import m.b0;
import m.d0;
import m.k0.a;
import m.y;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AssessmentDataSource extends BaseInjectable {

    private Retrofit retrofitClient;

    public b0 createHttpClient() {
        a httpLoggingInterceptor = new a();
        httpLoggingInterceptor.d(a.a_2.BODY);

        y interceptor = chain -> {
            String token = AltairClient.getInstance().getAuthToken();
            d0 r = chain.request();
            d0.a builder = r.i();
            builder.i("X-PearsonSSOSession",token);
            builder.k(r.h(),r.a());
            return chain.a(builder.b());
        };

        b0.a okHttpClientBuilder = new b0.a();
        okHttpClientBuilder.h(20, TimeUnit.SECONDS);
        okHttpClientBuilder.Z(20, TimeUnit.SECONDS);
        okHttpClientBuilder.a(httpLoggingInterceptor);
        okHttpClientBuilder.a(interceptor);
        return okHttpClientBuilder.d();
    }

    public JournalItem fetchAssessmentSummary(String epub_id) {
        retrofitClient = new Retrofit.Builder()
                .baseUrl("https://summary.example").addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .client(createHttpClient()).
                addConverterFactory(GsonConverterFactory.create()).build();
        InteractiveApi interactiveApi = retrofitClient.create(InteractiveApi.class);
        final JournalItem journalItem[] = new JournalItem[1];
        journalItem[0] = new JournalItem();
        interactiveApi.fetchMCQAssessmentSummaryQuestion(epub_id).a0(i.a.e0.a.d()).L(i.a.y.b.a.a()).a(new i.a.c0.a<AssessmentSummaryResponse>() {
            @Override
            public void onError(Throwable e) {
                q.a.a.c(e.getMessage(), e);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(AssessmentSummaryResponse summaryResponse) {
                journalItem[0].setName(summaryResponse.getName());
                journalItem[0].setGrade(summaryResponse.getGrade());
                //TODO should not use get(0);
                journalItem[0].setLabel(summaryResponse.getItems().get(0).getLabel());
            }
        });
        return journalItem[0];
    }
}
