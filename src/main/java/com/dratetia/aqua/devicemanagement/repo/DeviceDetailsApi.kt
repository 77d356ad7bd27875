/*
 * Declares Retrofit suspend calls for registering, reading and deleting devices. Each call takes a
 * full URL from the caller and returns its response wrapped in ApiResult.
 */
package com.dratetia.aqua.devicemanagement.repo

import com.dratetia.aqua.devicemanagement.model.RegisterDeviceDetails
import com.dratetia.aqua.devicemanagement.model.RegisterDeviceIds
import com.dratetia.aqua.network.ApiResult
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface DeviceDetailsApi {

    @Headers("X-TenantId: ETEXT")
    @POST
    suspend fun registerDevices(@Url url: String, @Body device: Any): ApiResult<ResponseBody?>

    @Headers("X-TenantId: ETEXT")
    @GET
    suspend fun getRegisterDeviceDetails(@Url url: String): ApiResult<RegisterDeviceDetails?>

    /**
     * Unlike the other three calls, this one sends no X-TenantId header.
     */
    @DELETE
    suspend fun deleteDevice(@Url url: String): ApiResult<ResponseBody?>

    @Headers("X-TenantId: ETEXT")
    @GET
    suspend fun getRegisterDeviceIds(@Url url: String): ApiResult<RegisterDeviceIds?>

}
