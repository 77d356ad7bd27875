/*
 * Bound Android service that creates an Authenticator in onCreate and returns that authenticator's
 * binder to every bind request.
 */
package com.dratetia.auth.core

import android.app.Service
import android.content.Intent
import android.os.IBinder

class AuthService : Service() {
    private lateinit var authenticator: Authenticator
    override fun onBind(intent: Intent?): IBinder? = authenticator.iBinder
    override fun onCreate() {
        super.onCreate()
        authenticator = Authenticator(this)
    }
}
