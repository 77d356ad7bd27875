package com.dratetia.assessment.files.api

import okhttp3.ResponseBody
import retrofit2.Call

/**
 * @constructor Create empty Local files api controller
 */
class LocalFilesApiController private constructor() {

    /**
     * Only one call is tracked; it is null until a request is stored, and cancelling then does
     * nothing.
     */
    private var activeCall: Call<ResponseBody>? = null

    /**
     * Cancel active request from the web
     *
     */
    fun cancelRequests() {
        activeCall?.cancel()
    }

    companion object {

        private var instance: LocalFilesApiController? = null

        /**
         * Getter of the web api
         */
        @Synchronized fun getInstance(): LocalFilesApiController {
            if (instance == null) {
                instance = LocalFilesApiController()
            }
            // After the null check this always returns the instance; the recursive fallback is not
            // reached.
            return instance ?: getInstance()
        }
    }
}
