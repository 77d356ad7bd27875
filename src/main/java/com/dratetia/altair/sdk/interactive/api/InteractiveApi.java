/*
 * Retrofit endpoints that fetch interactive content as JSON. Each is a GET whose path takes the
 * method argument and whose body is converted into the declared return type. The Observable
 * methods send nothing until subscribed, while the flashcard method returns a Call that the caller
 * must execute or enqueue. Most methods share interactive/{id}.json and differ only in the type
 * the body is read as.
 */
package com.dratetia.altair.sdk.interactive.api;

import com.dratetia.altair.sdk.interactive.view.journal.model.AssessmentSummaryResponse;
import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.media.gallery.data.VideoItem;
import com.dratetia.aquila.media.uca.data.UserControlAnimationData;
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Interactive content service, relative to the base URL of the Altair configuration. Each
 * interactive is one JSON document named by its id.
 */
public interface InteractiveApi {

    @GET("interactive/{id}.json")
    Observable<Graph> fetchGraph(@Path("id") String id);

    @GET("interactive/{id}.json")
    Observable<TermDefSet> getMatchingGameItems(@Path("id") String id);

    @GET("interactive/{id}.json")
    Observable<UserControlAnimationData> fetchUca(@Path("id") String id);

    /**
     * The flashcard id is a path relative to the base URL, kept unescaped.
     */
    @GET("{path}")
    Call<JsonElement> getFlashcardItems(@Path(value = "path", encoded = true) String relativeUrl);

    @GET("interactive/{id}.json")
    Observable<Timeline> getTimelineItems(@Path("id") String id);

    @GET("interactive/{id}.json")
    Observable<VideoQuiz> fetchVideoQuiz(@Path("id") String id);

    @GET("interactive/{id}.json")
    Observable<Survey> fetchSurvey(@Path("id") String id);

    /**
     * The urn goes into the same {id} segment, so Retrofit escapes any slashes in it rather than
     * treating them as path separators.
     */
    @GET("interactive/{id}.json")
    Observable<Question> fetchSurveyQuestion(@Path("id") String urn);

    @GET("interactive/{id}.json")
    Observable<Gallery<VideoItem>> getVideoGalleryItems(@Path("id") String id);

    @GET("interactive/{id}.json")
    Observable<Gallery<ImageItem>> getImageGalleryItems(@Path("id") String id);

    @GET("interactive/{id}.json")
    Observable<FillInBlank> fetchFIB(@Path("id") String id);

    @GET("interactive/{id}.json")
    Observable<TermDefSet> getTextInputItems(@Path("id") String id);

    /**
     * This is the only endpoint outside interactive/, and it is keyed by the book's epub id rather
     * than an interactive id.
     */
    @GET("assessment/summary/{epubId}.json")
    Observable<AssessmentSummaryResponse> fetchMCQAssessmentSummaryQuestion(@Path("epubId") String epubId);
}
