/*
 * Turns sign-in broadcasts into analytics calls. The "Callback" extra picks a help or attempt
 * event, and separately the "auth_account_status_type" extra, compared with AuthStatus names,
 * picks one of three failure reports, so one intent can produce both kinds. Other values, or a
 * null intent, send nothing.
 */
package com.dratetia.aqua.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dratetia.aqua.analytics.AnalyticsEvent
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.analytics.ScreenName
import com.dratetia.aqua.analytics.ServiceName
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.auth.AuthStatus

class LoginCallbackReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.getStringExtra("Callback") == "SignInHelp") {
            AnalyticsTracker.trackTypedEvent(
                AnalyticsEvent.SIGN_IN_HELP,
                AnalyticsEvent.SIGN_IN_HELP.label
            )
        }
        if (intent?.getStringExtra("Callback") == "SignInAttempt"){
            AnalyticsTracker.trackTypedEvent(AnalyticsEvent.ATTEMPT_SIGN_IN, ScreenName.SIGN_IN.label
            )
        }
        if (intent?.getStringExtra("auth_account_status_type") == AuthStatus.LOGIN_FAILURE.name) {
            // This branch runs only when the safe-call comparison matched a non-null name, so
            // intent is non-null here. A missing status code reads as 0 and is reported as "0".
            val statusCode = intent.getIntExtra("login_status_code", 0)
            val headerMessage = intent.getStringExtra("login_header_message")
            val bodyMessage = intent.getStringExtra("login_body_message")
            val errorInfo = ErrorInfo(statusCode.toString(), headerMessage, bodyMessage)
            val userName = intent.getStringExtra("auth_login_username")
            // With no body message, the status name itself is sent as the API error text.
            AnalyticsTracker.trackApiError(errorInfo.errorCode ?: "0", bodyMessage ?: AuthStatus.LOGIN_FAILURE.name, ServiceName.LOGIN,ScreenName.SIGN_IN.name)
            AnalyticsTracker.trackEvent(
                AnalyticsEvent.LOGIN_FAILED_ON_FIRST_ATTEMPT, errorInfo, 1,userName)
        }else if (intent?.getStringExtra("auth_account_status_type") == AuthStatus.POLICY_DECLINED.name) {
            // Unlike the other two failures, this branch takes its code and message from the
            // auth_api extras, passes 0 instead of 1 and sends no user name.
            AnalyticsTracker.trackEvent(
                AnalyticsEvent.LOGIN_FAILED_ON_POLICY_DECLINE, ErrorInfo(intent.getStringExtra("auth_api_status_code"),
                    AnalyticsEvent.LOGIN_FAILED_ON_POLICY_DECLINE.label, intent.getStringExtra("auth_api_error_message")), 0)
        } else if (intent?.getStringExtra("auth_account_status_type") == AuthStatus.POLICY_NOT_AVAILABLE.name) {
            val statusCode = intent.getIntExtra("login_status_code", 0)
            val headerMessage = intent.getStringExtra("login_header_message")
            val bodyMessage = intent.getStringExtra("login_body_message")
            val errorInfo = ErrorInfo(statusCode.toString(), headerMessage, bodyMessage)
            val userName = intent.getStringExtra("auth_login_username")
            // Same shape as the login-failure report, but filed under the EULA policy service.
            AnalyticsTracker.trackApiError(errorInfo.errorCode ?: "0", bodyMessage ?: AuthStatus.POLICY_NOT_AVAILABLE.name, ServiceName.EULA_POLICY,ScreenName.SIGN_IN.name)
            AnalyticsTracker.trackEvent(
                AnalyticsEvent.LOGIN_FAILED_ON_POLICY_NOT_AVAILABLE, errorInfo, 1, userName)

        }

    }
}
