/*
 * Submits stored study-tool activity to the study guide API and marks each record synced once the
 * server accepts it. Work arrives through enqueueSync, usually from StudyGuideSyncAlarmReceiver.
 * onHandleWork sets dataRepository and, when online, walks every stored StudyToolData. Each record
 * with a recommendation becomes a PlaActivityRequest, sent asynchronously by ActivitySubmitter on
 * the io scheduler, so the loop does not wait for responses. Afterwards the alarm is re-armed if
 * the device is still online, which keeps the ten-minute cycle going.
 */
package com.melvivik.vegareader.sync

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.google.gson.Gson
import com.melvivik.vegareader.db.entities.StudyToolData
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.studytools.model.PlaActivity
import com.melvivik.vegareader.studytools.model.PlaActivityRequest
import com.melvivik.vegareader.studytools.model.PlaActivityResponse
import com.melvivik.vegareader.studytools.model.PlaRecommendation
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.RepositoryProvider
import com.melvivik.vegareader.utils.ServiceLocator
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudyGuideSyncService : JobIntentService() {

    companion object {
        private val TAG = StudyGuideSyncService::class.java.simpleName
    }

    /**
     * Set in onHandleWork before any submission. ActivitySubmitter's callback also writes through
     * it.
     */
    private lateinit var dataRepository: AnnotationRepository

    override fun onHandleWork(intent: Intent) {
        dataRepository = RepositoryProvider.createReadingStateStore(applicationContext)
        if(BookDataHelper.isNetworkConnected(this)) {
            runSyncWork()
        }
    }

    private fun runSyncWork() {
        try {
            processStudyTools()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // If the device is offline at this point, no alarm is re-armed and the cycle stops
            // until something schedules it again.
            if (BookDataHelper.isNetworkConnected(applicationContext)) {
                rescheduleAlarm()
            }
        }
    }

    private fun rescheduleAlarm() {
        val session = StudyGuideSyncAlarmReceiver()
        session.scheduleAlarm(applicationContext)
    }

    private fun processStudyTools() {
        val studyToolDataList = dataRepository.getAllStudyToolData()
        studyToolDataList?.let {
            for (studyToolData in studyToolDataList) {
                submitStudyToolData(studyToolData)
            }
        }
    }

    private fun submitStudyToolData(studyToolData: StudyToolData) {
        if (studyToolData.plaRecommendation != null) {
            // The stored recommendation JSON supplies the deck id. A record without a
            // recommendation is only logged.
            val recommendation: PlaRecommendation = Gson().fromJson(studyToolData.plaRecommendation, PlaRecommendation::class.java)
            val deckId = recommendation.deck
            val activities: MutableList<PlaActivity> = mutableListOf()
            if (studyToolData.plaActivityRequest != null) {
                val jsonObject = JSONObject(studyToolData?.plaActivityRequest!!.trim())
                // Every value that is itself a JSON object becomes one PlaActivity, and its key is
                // ignored. Other values are skipped, so {"a":{...},"b":5} yields one activity.
                for (key in jsonObject.keys()) {
                    when {
                        jsonObject[key] is JSONObject -> {
                            val activity = Gson().fromJson<PlaActivity>(jsonObject[key].toString(), PlaActivity::class.java)
                            activities.add(activity)
                        }
                    }
                }
            }
            val request = PlaActivityRequest(deckId,activities, "FAVORITE", "PREFERENCE", true)
            // Nothing is sent when no activities were found, which includes the case where
            // plaActivityRequest is null.
            if (!request.activities.isNullOrEmpty()) {
                Single.create(ActivitySubmitter(request, this, studyToolData))
                        .subscribeOn(Schedulers.io())
                        .subscribe()
            }
        } else {
            Log.e(TAG, "DeckId not available")
        }
    }

    fun enqueueSync(context: Context, intent: Intent) {
        // JobIntentService expects the same job id each time work is enqueued for one service
        // class; here it is 1001.
        enqueueWork(context, StudyGuideSyncService::class.java, 1001, intent)
    }

    /**
     * Runs the submit call when the Single is subscribed. clone gives a fresh Retrofit call each
     * time, and enqueue runs it asynchronously, with the result handled in the callback.
     */
    private class ActivitySubmitter (
            private val request: PlaActivityRequest,
            private val service: StudyGuideSyncService,
            private val studyToolData: StudyToolData
    ) : SingleOnSubscribe<Int> {
        override fun subscribe(emitter: SingleEmitter<Int>) {
            ServiceLocator.studyGuideApi?.submitActivities("mmi",request)
                    ?.clone()?.enqueue(object : Callback<PlaActivityResponse> {
                        override fun onResponse(call: Call<PlaActivityResponse>, response: Response<PlaActivityResponse>) {
                            // Only a successful response marks the record synced and clears
                            // plaActivityRequest, so later runs find no activities in it and skip
                            // it. A failed or unsuccessful call leaves the record unchanged, so it
                            // is sent again on the next run.
                            if (response.isSuccessful) {
                                studyToolData.isSynced = true
                                studyToolData.plaActivityRequest = null
                                service.dataRepository.saveStudyToolData(studyToolData)
                            }
                        }

                        override fun onFailure(call: Call<PlaActivityResponse>, t: Throwable) {
                        }
                    });
        }
    }
}
