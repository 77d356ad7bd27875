/*
 * Stateless helpers for the auth screens: phone-number formatting, text validation, hashing,
 * stream reading and device capability checks. formatPhoneNumber both returns its result and
 * rewrites the Editable it was given in place. The validators answer by a single regex match.
 */
package com.dratetia.auth.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.text.Editable
import android.util.Patterns
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.regex.Matcher
import java.util.regex.Pattern

object PhoneUtils {

    @JvmStatic
    fun formatPhoneNumber(phoneNumber: Editable?): String {
        val str: StringBuilder = StringBuilder()
        val digitsInPhoneNumber = digitsOnly(phoneNumber.toString())
        // When there are no digits or more than ten, the bare digits are written back and returned
        // unformatted. For example, "15551234567" stays as is.
        if (digitsInPhoneNumber.isNullOrEmpty() || digitsInPhoneNumber.length > 10)
        {
            phoneNumber?.clear()
            phoneNumber?.append(digitsInPhoneNumber)
            return digitsInPhoneNumber
        }

        var counter = 0
        // A leading 1 is kept in front of the area code
        if (digitsInPhoneNumber.startsWith("1") && digitsInPhoneNumber.length > 2) {
            str.append("1")
            counter = 1
        }

        // The area-code group is added only once at least three digits follow any prefix.
        if (digitsInPhoneNumber.length - counter > 2) {
            val beginIdx = counter
            val endIdx = beginIdx + 3
            val str_code = digitsInPhoneNumber.substring(beginIdx, endIdx)
            str.append("($str_code) ")
            counter = endIdx
        }

        // More than three digits must remain, so a dash is never left trailing: "212555" becomes
        // "(212) 555".
        if (digitsInPhoneNumber.length - counter > 3) {
            val beginIdx = counter
            val endIdx = beginIdx + 3
            val str_code = digitsInPhoneNumber.substring(beginIdx, endIdx)
            str.append("$str_code-")
            counter = endIdx
        }

        if (digitsInPhoneNumber.length > counter) {
            val str_code = digitsInPhoneNumber.substring(counter, digitsInPhoneNumber.length)
            str.append("$str_code")
        }

        phoneNumber?.clear()
        phoneNumber?.append(str.toString())
        return str.toString()
    }

    @JvmStatic
    fun hashPassword(password: String): String {
        val buffer = StringBuffer()
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(password.toByteArray())
            val messageDigest = digest.digest()
            // Create Hex String
            for (b in messageDigest) {
                // With a Byte argument, %02x formats negative values as unsigned, so each byte
                // gives exactly two hex characters.
                buffer.append(String.format("%02x", b))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return buffer.toString()
    }

    @JvmStatic
    fun digitsOnly(phoneNumber: String): String {
        val str: StringBuilder = StringBuilder()
        // Char.isDigit accepts any Unicode digit, not only ASCII 0 to 9.
        phoneNumber.toCharArray().forEach { letter ->
            if (letter.isDigit())
                str.append(letter)
        }
        return str.toString()
    }

    @JvmStatic
    fun readAsString(inputStream: InputStream): String? {
        try {
            val bufSize = inputStream.available()
            val bytes = ByteArray(bufSize)
            inputStream.read(bytes, 0, bufSize)
            val response = String(bytes)
            return response
        } catch (e: IOException) {
        }
        return null
    }

    @JvmStatic
    fun isValidEmail(email: String): Boolean {
        val pattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$"
        val pat: Pattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
        val mat: Matcher = pat.matcher(email)
        return mat.matches()
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) return false
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = connectivityManager.activeNetwork
            val capabilities =
                if (activeNetwork != null) connectivityManager.getNetworkCapabilities(activeNetwork) else null
            if (capabilities != null) {
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                return true
            }
        }

        return false
    }

    /**
     * Whether the device has telephony, so a verification code sent by text message can reach it.
     */
    @JvmStatic
    fun canSendSms(context: Context?): Boolean {
        if (context == null) return false
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
    }

    @JvmStatic
    fun isValidPhone(phone: String): Boolean {
        // Uses Android's built-in PHONE pattern and requires the whole string to match.
        return Patterns.PHONE.matcher(phone).matches()
    }

    @JvmStatic
    fun isValidPassword(password: String): Boolean {
        // Anchored at both ends, so this is true only if every character is in the set. The empty
        // string passes, "pass word" passes and "pass#" fails.
        val specialCharactersString = "^[a-zA-Z0-9 .@\\-\\_]*$"
        return Regex(specialCharactersString).find(password) != null
    }

    @JvmStatic
    fun isValidUserName(userName: String): Boolean {
        // The set is wider than the password set: it also allows , $ + ! and *.
        val specialCharactersString = "^[a-zA-Z0-9 .,@\$+!*\\-\\_]*$"
        return Regex(specialCharactersString).find(userName) != null
    }
}
