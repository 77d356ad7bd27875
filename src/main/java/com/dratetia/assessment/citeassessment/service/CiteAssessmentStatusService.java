/*
 * Declares a Retrofit GET endpoint that puts the given urn into the content/scapi path and
 * delivers the parsed AccountTable as an RxJava Observable.
 */
package com.dratetia.assessment.citeassessment.service;

import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CiteAssessmentStatusService {

    @GET("content/scapi/{urn}")
    Observable<AccountTable> fetchCiteAssessmentStatusData(@Path("urn") String Urn);
}
