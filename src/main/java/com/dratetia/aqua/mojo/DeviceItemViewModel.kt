/*
 * Decides whether this install's Android ID must be registered with the device-management service,
 * registers or swaps it, and caches the server's device list and limit in AppPreferences.
 * checkIfDeviceRegistered is the entry point: it fetches the registered IDs, may call
 * registerCurrentDevice, then always calls fetchDeviceDetails, all in sequence on one IO
 * coroutine. swapDevice replaces another device with this one and trims the cached list.
 * loadDeviceEntityList republishes that cache to deviceList. Outcomes reach the UI as one-shot
 * DeviceEvent values posted with postValue, so background coroutines can emit them.
 */
package com.dratetia.aqua.mojo

import com.dratetia.aqua.util.getAndroidId

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dratetia.aqua.devicemanagement.model.DeviceId
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.devicemanagement.model.SwapDevices
import com.dratetia.aqua.devicemanagement.repo.DeviceDetailsApi
import com.dratetia.aqua.auth.repo.UserProfileRepo
import com.dratetia.aqua.network.ApiClientFactory
import com.dratetia.aqua.network.ApiResult
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.SingleEventLiveData
import com.dratetia.auth.AccountSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class DeviceItemViewModel(context: Application) : AndroidViewModel(context) {

    private val app : Application = context

    /**
     * Pairs the chosen device with the toRegister flag from selectDevice, delivered as a single
     * event.
     */
    private val selectedDevice = SingleEventLiveData<Pair<Devices, Boolean>>()
    private val deviceList = MutableLiveData<List<Devices>>()
    private val viewState = SingleEventLiveData<DeviceEvent>()

    /**
     * Read once when the ViewModel is built; an absent session leaves it as an empty string.
     */
    private val userId = AccountSession.getUserIdentityId() ?: ""
    /**
     * Set before the coroutine launches, so repeated checkIfDeviceRegistered calls on this
     * instance start at most one check, even while the first is still in flight.
     */
    private var registrationChecked = false

    enum class DeviceEvent {
        LAUNCH_DEVICE_MANAGEMENT,
        DEVICE_REGISTERED_ERROR,
        DEVICE_SWAPPED_ERROR,
        DEVICE_SWAP_LIMIT_REACHED,
        ERROR,
        DEVICE_DETAILS_LOADED
    }

    fun getApp()=app

    fun getViewState(): SingleEventLiveData<DeviceEvent> = viewState

    fun getDeviceList(): MutableLiveData<List<Devices>> = deviceList


    fun getSelectedDevice(): LiveData<Pair<Devices, Boolean>> = selectedDevice

    /**
     * Also stores the result as the registered flag, so a null list both returns false and
     * persists false.
     */
    private fun isCurrentDeviceInList(list: List<DeviceId>?): Boolean {
        val inList = list?.firstOrNull { it.deviceId == getAndroidId(app) } != null
        AppPreferences.setDeviceRegistered(app, inList)
        return inList
    }

    /**
     * Works on a copy of the cached list and writes it back. An empty ID or an empty or missing
     * cache writes nothing. Otherwise the registered flag is set true even when the ID was not
     * found.
     */
    private fun removeDevice(removeDeviceId: String) {
        val list: MutableList<Devices>? = AppPreferences.getDevices(app)?.toMutableList()

        if (removeDeviceId.isNotEmpty() && !list.isNullOrEmpty()) {
            val devices = list.find { it.deviceId == removeDeviceId }
            devices?.let {
                list.remove(it)
            }
            AppPreferences.setDevices(app, list)
            AppPreferences.setDeviceRegistered(app, true)
        }

    }

    fun selectDevice(item: Devices, toRegister: Boolean = false) {
        selectedDevice.setValue(Pair(item, toRegister))
    }

    /**
     * Null data posts no event. A null limit is stored as 0. When the caller found the limit
     * reached and this device absent, the UI is sent to device management instead of receiving
     * DEVICE_DETAILS_LOADED.
     */
    suspend fun fetchDeviceDetails(api: DeviceDetailsApi, isLimitReached: Boolean) {
        val deviceUrl = ServiceUrls.marinApiBaseUrl + "dm/devices?includeDeviceDetails=true"
        when (val result  = api.getRegisterDeviceDetails(deviceUrl)) {
            is ApiResult.Success -> {
                result.data?.let {
                    AppPreferences.setDevices(app, it.devices)
                    AppPreferences.setDeviceLimit(app, it.limit ?: 0)
                    if (isLimitReached) {
                        launchDeviceManagement()
                    } else {
                        viewState.postValue(DeviceEvent.DEVICE_DETAILS_LOADED)

                    }
                }
            }
            is ApiResult.Error -> {
                viewState.postValue(DeviceEvent.ERROR)
            }
            else -> {}
        }

    }

    fun launchDeviceManagement() {
        viewState.postValue(DeviceEvent.LAUNCH_DEVICE_MANAGEMENT)
    }

    /**
     * A missing cache posts nothing, so observers keep whatever list they already had.
     */
    fun loadDeviceEntityList() {
        viewModelScope.launch {
            AppPreferences.getDevices(app)?.let { list ->
                deviceList.postValue(list)
            }
        }
    }

    /**
     * Success only sets the registered flag and posts no event. An API error gives
     * DEVICE_REGISTERED_ERROR and a thrown exception gives ERROR.
     */
    private suspend fun registerCurrentDevice() {
        try {
            val api = ApiClientFactory.get(getApplication()).getService(DeviceDetailsApi::class.java)
            val deviceUrl = ServiceUrls.marinApiBaseUrl + "dm/devices"
            val deviceId = DeviceId(getAndroidId(app))
            when (val result = api.registerDevices(deviceUrl, deviceId)) {
                is ApiResult.Success -> {
                    Timber.e("Device Id registered Successfully")
                    AppPreferences.setDeviceRegistered(app, true)
                }

                is ApiResult.Error -> {
                    Timber.e("Device Id registration Failed" + result.message)
                    viewState.postValue(DeviceEvent.DEVICE_REGISTERED_ERROR)
                }
                else -> {}
            }
        } catch (e: Exception) {
            Timber.tag("DeviceRegister").d(e)
            viewState.postValue(DeviceEvent.ERROR)
        }
    }

    /**
     * A successful swap posts no event. Only the cached list and the registered flag change,
     * through removeDevice.
     */
    fun swapDevice(disconnectDeviceId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val api = ApiClientFactory.get(getApplication()).getService(DeviceDetailsApi::class.java)
                val deviceUrl = ServiceUrls.marinApiBaseUrl + "dm/swap"
                val deviceSwap = SwapDevices(getAndroidId(app), disconnectDeviceId)
                when (val result = api.registerDevices(deviceUrl, deviceSwap) ) {

                    is ApiResult.Success -> {
                        Timber.e("Device Id Swapped Successfully")
                        removeDevice(disconnectDeviceId)
                    }
                    is ApiResult.Error -> {
                        Timber.e("Device Id Swapped Failed" + result.message)
                        val event = when {
                            // A 403 is read as the swap limit being hit, and any other error code
                            // as a generic swap failure.
                            result.code == 403 -> DeviceEvent.DEVICE_SWAP_LIMIT_REACHED
                            else -> DeviceEvent.DEVICE_SWAPPED_ERROR
                        }
                        viewState.postValue(event)
                    }

                    else -> {}
                }

            } catch (e: Exception) {
                Timber.tag("swapDevice").d(e)
                viewState.postValue(DeviceEvent.DEVICE_SWAPPED_ERROR)
            }

        }
    }

    /**
     * Runs only when hasProfile returns true for userId. Example: the server lists A and B with
     * limitReached false, and this device is C, so C is registered and the details load. With
     * limitReached true and C absent, nothing is registered and device management is launched. An
     * empty list always triggers registration.
     */
    fun checkIfDeviceRegistered() {
        val userRepo = UserProfileRepo(app)
        val newUser = userRepo.hasProfile(userId)
        if (newUser && !registrationChecked) {
            registrationChecked = true
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val api =
                        ApiClientFactory.get(getApplication()).getService(DeviceDetailsApi::class.java)
                    val deviceUrl =
                        ServiceUrls.marinApiBaseUrl + "dm/devices?includeDeviceDetails=false"
                    when (val result = api.getRegisterDeviceIds(deviceUrl)) {
                        is ApiResult.Error -> viewState.postValue(DeviceEvent.ERROR)
                        is ApiResult.Success -> {
                            result.data?.let {
                                val deviceList = it.devices
                                // Register when nothing is registered yet, or when the limit allows it and this device is missing
                                if (deviceList.isNullOrEmpty() || it.limitReached == false && !isCurrentDeviceInList(
                                        deviceList
                                    )
                                ) {
                                    Timber.e("Device Id registration API Called ")
                                    registerCurrentDevice()
                                }

                                // Short-circuiting means isCurrentDeviceInList runs at most once
                                // per response, here or in the condition above, so the stored flag
                                // comes from one check before any registration result overwrites
                                // it.
                                val isLimitReached =
                                    (it.limitReached == true && !isCurrentDeviceInList(it.devices))

                                // Runs even after a failed registration, so
                                // DEVICE_REGISTERED_ERROR can be followed by
                                // DEVICE_DETAILS_LOADED.
                                fetchDeviceDetails(api,isLimitReached)
                            }
                        }
                        else -> {}
                    }
                } catch (e: Exception) {
                    Timber.tag("DeviceManagement").d(e)
                    viewState.postValue(DeviceEvent.ERROR)
                }

            }
        }
    }


}
