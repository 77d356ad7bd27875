/*
 * Dagger members injector for BaseInjectable. It holds one provider for the Android Context and
 * one for Retrofit, and on each injectMembers call it takes a value from each provider and writes
 * it into the instance's public fields.
 */
package com.dratetia.altair.sdk.base;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BaseInjectable_MembersInjector implements MembersInjector<BaseInjectable> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public BaseInjectable_MembersInjector(Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<BaseInjectable> create(Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new BaseInjectable_MembersInjector(contextProvider, retrofitProvider);
  }

  @Override
  public void injectMembers(BaseInjectable instance) {
    // A null target fails with a NullPointerException before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = contextProvider.get();
    instance.retrofit = retrofitProvider.get();
  }
}
