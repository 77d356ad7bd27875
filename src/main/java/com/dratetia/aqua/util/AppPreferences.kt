/*
 * Keeps the app's small persistent settings in one private SharedPreferences file, read and
 * written through typed getters and setters keyed by fixed string names. Each setter writes with
 * apply(), so getters see the new value at once while the disk write runs in the background. The
 * device list is the one structured value: setDevices stores it as Gson JSON and getDevices parses
 * it back through DevicesListTypeToken. reset wipes the file but carries the two unboxing flags
 * across.
 */
package com.dratetia.aqua.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.dratetia.aqua.devicemanagement.model.Devices
import java.lang.reflect.Type

object AppPreferences {
    /**
     * Every accessor reopens the same named file in private mode, and the platform returns one
     * shared instance per name, so all methods work on the same store.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("com.dratetia.etext2he", Context.MODE_PRIVATE)
    }

    // Clears all preferences but keeps both unboxing flags
    fun reset(context: Context) {
        val prefs = getPreferences(context)
        // Both flags are read before clear(), because once their keys are gone they would read as
        // false.
        val unboxingState = isUnboxingState(context)
        val bookshelfUnboxingState = isBookshelfUnboxingState(context)
        val edit: SharedPreferences.Editor? = prefs.edit()
        edit?.clear()?.apply()
        edit?.putBoolean("UnboxingState", unboxingState)?.apply()
        edit?.putBoolean("BookshelfUnboxingState", bookshelfUnboxingState)?.apply()
    }

    /**
     * A missing identity reads as an empty string, while getImpersonateToken returns null when
     * unset, so callers test these two differently.
     */
    fun getUserIdentity(context: Context): String? {
        return getPreferences(context).getString("UserIdentity", "")
    }

    fun isDeviceRegistered(context: Context): Boolean {
        return getPreferences(context).getBoolean("DeviceRegisterState", false)
    }

    fun getImpersonateToken(context: Context): String? {
        return getPreferences(context).getString("ImpersonateToken", null)
    }

    /**
     * A null list leaves the stored JSON untouched; an empty list is stored as "[]" and reads back
     * as an empty list rather than null.
     */
    fun setDevices(context: Context, list: List<Devices?>?) {
        if (list != null) {
            getPreferences(context).also {
                if (it.edit() != null) {
                    it.edit().apply {
                        putString("DeviceDetails", Gson().toJson(list)).apply()
                    }
                }
            }
        }
    }

    fun getDevices(context: Context): List<Devices>? {
        val jsonData = getPreferences(context).getString("DeviceDetails", "") ?: ""
        var devices: List<Devices>? = null
        // An absent key yields "", which skips parsing and returns null; stored "[]" parses to an
        // empty list.
        if (jsonData.isNotEmpty()) {
            // The TypeToken subclass keeps List<Devices> as a generic type at runtime, so Gson
            // builds Devices objects instead of plain maps.
            val type: Type = DevicesListTypeToken().type
            val list: List<Devices> = Gson().fromJson(jsonData, type)
            devices = list.toList()
        }
        return devices
    }

    fun setCanadianUser(context: Context, isCaUser: Boolean) {
        getPreferences(context).also {
            if (it.edit() != null) {
                it.edit().apply {
                    putBoolean("CanadianUserState", isCaUser).apply()
                }
            }
        }
    }

    fun isCanadianUser(context: Context): Boolean {
        return getPreferences(context).getBoolean("CanadianUserState", false)
    }

    fun setDeviceLimit(context: Context, limit: Int) {
        // Zero is the getter's default for no stored limit, so a zero is ignored and the old value
        // stays: setDeviceLimit(ctx, 5) then setDeviceLimit(ctx, 0) still reads 5.
        if(limit != 0) {
            getPreferences(context).also {
                if (it.edit() != null) {
                    it.edit().apply {
                        putInt("DeviceLimit", limit).apply()
                    }
                }
            }
        }
    }

    fun getDeviceLimit(context: Context): Int {
        return getPreferences(context).getInt("DeviceLimit", 0)
    }

    fun setContinueEtextEnabled(context: Context, enabled: Boolean) {
        getPreferences(context).also {
            if (it.edit() != null) {
                it.edit().apply {
                    putBoolean("continueEtextEnabled", enabled).apply()
                }
            }
        }
    }

    fun isContinueEtextEnabled(context: Context): Boolean {
        return getPreferences(context).getBoolean("continueEtextEnabled", false)
    }

    fun setUnboxingState(context: Context, unboxingState: Boolean) {
        getPreferences(context).also {
            if (it.edit() != null) {
                it.edit().apply {
                    putBoolean("UnboxingState", unboxingState).apply()
                }
            }
        }
    }

    fun setBookshelfUnboxingState(context: Context, unboxingState: Boolean) {
        getPreferences(context).also {
            if (it.edit() != null) {
                it.edit().apply {
                    putBoolean("BookshelfUnboxingState", unboxingState).apply()
                }
            }
        }
    }

    fun isBookshelfUnboxingState(context: Context): Boolean {
        return getPreferences(context).getBoolean("BookshelfUnboxingState", false)
    }

    fun isUnboxingState(context: Context): Boolean {
        return getPreferences(context).getBoolean("UnboxingState", false)
    }

    /**
     * A missing key reads as "", so an unset key and one set to an empty string look the same to
     * callers.
     */
    fun getString(context: Context, key: String): String {
        return getPreferences(context).getString(key, "") ?: ""
    }

    /**
     * Keys written here share the file with the fixed keys above, so reset clears them too and a
     * matching name would overwrite a typed value.
     */
    fun putString(context: Context, key: String, value: String) {
        getPreferences(context).also {
            if (it.edit() != null) {
                it.edit().apply {
                    putString(key, value).apply()
                }
            }
        }
    }

    fun setDeviceRegistered(context: Context, isDeviceRegistered: Boolean) {
        getPreferences(context).also {
            if (it.edit() != null) {
                it.edit().apply {
                    putBoolean("DeviceRegisterState", isDeviceRegistered).apply()
                }
            }
        }
    }

    /**
     * Active and inactive lists keep separate sort choices under two keys; isActiveBook = false
     * reads "inActiveSortState" and falls back to defaultSortBy until setSortState has written
     * that key.
     */
    fun getSortState(context: Context, isActiveBook: Boolean, defaultSortBy: Int): Int {
        return getPreferences(context).getInt(if (isActiveBook) "activeSortState" else "inActiveSortState", defaultSortBy)
    }

    fun setSortState (context: Context, isActiveBook: Boolean, sortState: Int){
        getPreferences(context).also {
            if (it.edit() != null) {
                it.edit().apply {
                    putInt(if (isActiveBook) "activeSortState" else "inActiveSortState", sortState).apply()
                }
            }
        }
    }

    fun setUserIdentity(context: Context, userId: String) {
        getPreferences(context).also {
            if (it.edit() != null) {
                it.edit().apply {
                    putString("UserIdentity", userId).apply()
                }
            }
        }
    }

    /**
     * Reads false until setRPlusNudgeDisplayed stores true, and again after reset clears the file.
     */
    fun isRPlusNudgeDisplayed(context: Context): Boolean {
        return getPreferences(context).getBoolean("rPlusNudgeDisplayed", false)
    }

    fun setRPlusNudgeDisplayed(context: Context, isRPlusNudgeDisplayed: Boolean) {
        getPreferences(context).also {
            if (it.edit() != null) {
                it.edit().apply {
                    putBoolean("rPlusNudgeDisplayed", isRPlusNudgeDisplayed).apply()
                }
            }
        }
    }


}
