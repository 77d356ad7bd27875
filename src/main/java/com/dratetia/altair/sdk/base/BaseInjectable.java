/*
 * Base for objects whose Context and Retrofit fields are filled by the AltairClient component
 * while they are being constructed.
 */
package com.dratetia.altair.sdk.base;

import android.content.Context;

import altair.client.AltairClient;

import retrofit2.Retrofit;

public class BaseInjectable {
    protected BaseInjectable() {
        AltairClient.getInstance().getComponent().injectSubscriber(this);
    }

    public Context context;

    public Retrofit retrofit;
}
