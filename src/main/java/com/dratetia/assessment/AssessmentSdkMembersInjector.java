/*
 * Fills an AssessmentSdk's 22 package-private service fields from 22 providers, one provider per
 * field. The providers are handed in once, through create or the constructor, and kept in final
 * fields. Each injectMembers call then asks every provider for a value once and writes it straight
 * into the matching field, in the order the fields are declared. Nothing is cached here, so
 * whether two injections share instances depends wholly on what the providers return.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.citeassessment.service.ACSApiService;
import com.dratetia.assessment.citeassessment.service.AnalysisApiService;
import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentService;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentStatusService;
import com.dratetia.assessment.headers.ContentTypeInterceptor;
import com.dratetia.assessment.mediashare.service.CommentsService;
import com.dratetia.assessment.mediashare.service.MediaImageService;
import com.dratetia.assessment.mediashare.service.MediaSettingService;
import com.dratetia.assessment.mediashare.service.MediaShareAggregationService;
import com.dratetia.assessment.mediashare.service.MediaShareService;
import com.dratetia.assessment.mediashare.service.VideoQuizService;
import com.dratetia.assessment.mediashare.service.YoutubeVideoService;
import com.dratetia.assessment.mediashare.service.awsupload.AwsService;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionProvider;
import com.dratetia.assessment.revelassessment.service.AssessmentService;
import com.dratetia.assessment.revelassessment.service.QuizApiService;
import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;
import com.dratetia.assessment.tdxassessment.service.PayloadService;
import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;
import com.dratetia.assessment.tdxassessment.service.TdxGraphService;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector, the contract for writing dependencies into an object that
 * already exists, which fits AssessmentSdk because its own singleton holder creates the instance
 * rather than the injector.
 */
public final class AssessmentSdkMembersInjector implements MembersInjector<AssessmentSdk> {
    /**
     * Held final from construction and never checked for null, so a null provider shows up only as
     * a NullPointerException during injectMembers.
     */
    private final Provider<AssessmentService> assessmentServiceProvider;
    private final Provider<QuizApiService> quizApiServiceProvider;
    private final Provider<PayloadService> payloadServiceProvider;
    private final Provider<TdxAssessmentService> tdxAssessmentServiceProvider;
    private final Provider<ConceptCheckService> conceptCheckServiceProvider;
    private final Provider<CommentsService> commentsServiceProvider;
    private final Provider<YoutubeVideoService> youtubeVideoServiceProvider;
    private final Provider<KalturaService> kalturaServiceProvider;
    private final Provider<AwsService> awsServiceProvider;
    /**
     * Despite the name, this field is a Provider whose value type is KalturaSessionProvider;
     * injectMembers calls get on it like on the others.
     */
    private final Provider<KalturaSessionProvider> kalturaSessionProvider;
    private final Provider<MediaShareService> mediaShareServiceProvider;
    private final Provider<MediaShareAggregationService> mediaShareAggregationServiceProvider;
    private final Provider<MediaImageService> mediaImageServiceProvider;
    private final Provider<MediaSettingService> mediaSettingServiceProvider;
    private final Provider<TdxGraphService> tdxGraphServiceProvider;
    private final Provider<VideoQuizService> videoQuizServiceProvider;
    /**
     * Supplies the ContentTypeInterceptor that ends up in the eventTracker field.
     */
    private final Provider<ContentTypeInterceptor> eventTrackerProvider;
    private final Provider<CiteAssessmentService> citeAssessmentServiceProvider;
    private final Provider<AssessmentPolicyService> assessmentPolicyServiceProvider;
    private final Provider<CiteAssessmentStatusService> citeAssessmentStatusServiceProvider;
    private final Provider<ACSApiService> acsApiServiceProvider;
    private final Provider<AnalysisApiService> analysisApiServiceProvider;

    /**
     * The 22 parameters all have distinct Provider types, so passing them in the wrong order fails
     * to compile rather than crossing wires at run time.
     */
    public AssessmentSdkMembersInjector(
            Provider<AssessmentService> assessmentServiceProvider,
            Provider<QuizApiService> quizApiServiceProvider,
            Provider<PayloadService> payloadServiceProvider,
            Provider<TdxAssessmentService> tdxAssessmentServiceProvider,
            Provider<ConceptCheckService> conceptCheckServiceProvider,
            Provider<CommentsService> commentsServiceProvider,
            Provider<YoutubeVideoService> youtubeVideoServiceProvider,
            Provider<KalturaService> kalturaServiceProvider,
            Provider<AwsService> awsServiceProvider,
            Provider<KalturaSessionProvider> kalturaSessionProvider,
            Provider<MediaShareService> mediaShareServiceProvider,
            Provider<MediaShareAggregationService> mediaShareAggregationServiceProvider,
            Provider<MediaImageService> mediaImageServiceProvider,
            Provider<MediaSettingService> mediaSettingServiceProvider,
            Provider<TdxGraphService> tdxGraphServiceProvider,
            Provider<VideoQuizService> videoQuizServiceProvider,
            Provider<ContentTypeInterceptor> eventTrackerProvider,
            Provider<CiteAssessmentService> citeAssessmentServiceProvider,
            Provider<AssessmentPolicyService> assessmentPolicyServiceProvider,
            Provider<CiteAssessmentStatusService> citeAssessmentStatusServiceProvider,
            Provider<ACSApiService> acsApiServiceProvider,
            Provider<AnalysisApiService> analysisApiServiceProvider) {
        this.assessmentServiceProvider = assessmentServiceProvider;
        this.quizApiServiceProvider = quizApiServiceProvider;
        this.payloadServiceProvider = payloadServiceProvider;
        this.tdxAssessmentServiceProvider = tdxAssessmentServiceProvider;
        this.conceptCheckServiceProvider = conceptCheckServiceProvider;
        this.commentsServiceProvider = commentsServiceProvider;
        this.youtubeVideoServiceProvider = youtubeVideoServiceProvider;
        this.kalturaServiceProvider = kalturaServiceProvider;
        this.awsServiceProvider = awsServiceProvider;
        this.kalturaSessionProvider = kalturaSessionProvider;
        this.mediaShareServiceProvider = mediaShareServiceProvider;
        this.mediaShareAggregationServiceProvider = mediaShareAggregationServiceProvider;
        this.mediaImageServiceProvider = mediaImageServiceProvider;
        this.mediaSettingServiceProvider = mediaSettingServiceProvider;
        this.tdxGraphServiceProvider = tdxGraphServiceProvider;
        this.videoQuizServiceProvider = videoQuizServiceProvider;
        this.eventTrackerProvider = eventTrackerProvider;
        this.citeAssessmentServiceProvider = citeAssessmentServiceProvider;
        this.assessmentPolicyServiceProvider = assessmentPolicyServiceProvider;
        this.citeAssessmentStatusServiceProvider = citeAssessmentStatusServiceProvider;
        this.acsApiServiceProvider = acsApiServiceProvider;
        this.analysisApiServiceProvider = analysisApiServiceProvider;
    }

    /**
     * Each call reads every provider again, so injecting the same AssessmentSdk twice overwrites
     * all 22 fields with whatever the providers return at that moment.
     */
    @Override public void injectMembers(AssessmentSdk instance) {
        // A null target is rejected before any provider is asked, so no provider is invoked for
        // it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Assignments run in field declaration order; if a provider's get throws, the fields
        // assigned above keep their new values and those below keep their old ones, leaving the
        // instance partly injected.
        instance.assessmentService = assessmentServiceProvider.get();
        instance.quizApiService = quizApiServiceProvider.get();
        instance.payloadService = payloadServiceProvider.get();
        instance.tdxAssessmentService = tdxAssessmentServiceProvider.get();
        instance.conceptCheckService = conceptCheckServiceProvider.get();
        instance.commentsService = commentsServiceProvider.get();
        instance.youtubeVideoService = youtubeVideoServiceProvider.get();
        instance.kalturaService = kalturaServiceProvider.get();
        instance.awsService = awsServiceProvider.get();
        // The provider field and the target field share the name kalturaSessionProvider, so take
        // care not to swap the Provider with the value it returns.
        instance.kalturaSessionProvider = kalturaSessionProvider.get();
        instance.mediaShareService = mediaShareServiceProvider.get();
        instance.mediaShareAggregationService = mediaShareAggregationServiceProvider.get();
        instance.mediaImageService = mediaImageServiceProvider.get();
        instance.mediaSettingService = mediaSettingServiceProvider.get();
        instance.tdxGraphService = tdxGraphServiceProvider.get();
        instance.videoQuizService = videoQuizServiceProvider.get();
        // The interceptor is stored as eventTracker, which is what getEventTracker returns.
        instance.eventTracker = eventTrackerProvider.get();
        instance.citeAssessmentService = citeAssessmentServiceProvider.get();
        instance.assessmentPolicyService = assessmentPolicyServiceProvider.get();
        instance.citeAssessmentStatusService = citeAssessmentStatusServiceProvider.get();
        instance.acsApiService = acsApiServiceProvider.get();
        instance.analysisApiService = analysisApiServiceProvider.get();
    }

    /**
     * Static factory that returns the injector through the MembersInjector interface, so callers
     * depend only on injectMembers; it does no work beyond calling the constructor.
     */
    public static MembersInjector<AssessmentSdk> create(
            Provider<AssessmentService> assessmentServiceProvider,
            Provider<QuizApiService> quizApiServiceProvider,
            Provider<PayloadService> payloadServiceProvider,
            Provider<TdxAssessmentService> tdxAssessmentServiceProvider,
            Provider<ConceptCheckService> conceptCheckServiceProvider,
            Provider<CommentsService> commentsServiceProvider,
            Provider<YoutubeVideoService> youtubeVideoServiceProvider,
            Provider<KalturaService> kalturaServiceProvider,
            Provider<AwsService> awsServiceProvider,
            Provider<KalturaSessionProvider> kalturaSessionProvider,
            Provider<MediaShareService> mediaShareServiceProvider,
            Provider<MediaShareAggregationService> mediaShareAggregationServiceProvider,
            Provider<MediaImageService> mediaImageServiceProvider,
            Provider<MediaSettingService> mediaSettingServiceProvider,
            Provider<TdxGraphService> tdxGraphServiceProvider,
            Provider<VideoQuizService> videoQuizServiceProvider,
            Provider<ContentTypeInterceptor> eventTrackerProvider,
            Provider<CiteAssessmentService> citeAssessmentServiceProvider,
            Provider<AssessmentPolicyService> assessmentPolicyServiceProvider,
            Provider<CiteAssessmentStatusService> citeAssessmentStatusServiceProvider,
            Provider<ACSApiService> acsApiServiceProvider,
            Provider<AnalysisApiService> analysisApiServiceProvider) {
        // Arguments are forwarded in parameter order, matching the constructor signature one to
        // one.
        return new AssessmentSdkMembersInjector(assessmentServiceProvider, quizApiServiceProvider,
                payloadServiceProvider, tdxAssessmentServiceProvider, conceptCheckServiceProvider,
                commentsServiceProvider, youtubeVideoServiceProvider, kalturaServiceProvider,
                awsServiceProvider, kalturaSessionProvider, mediaShareServiceProvider,
                mediaShareAggregationServiceProvider, mediaImageServiceProvider,
                mediaSettingServiceProvider, tdxGraphServiceProvider, videoQuizServiceProvider,
                eventTrackerProvider, citeAssessmentServiceProvider, assessmentPolicyServiceProvider,
                citeAssessmentStatusServiceProvider, acsApiServiceProvider, analysisApiServiceProvider);
    }
}
