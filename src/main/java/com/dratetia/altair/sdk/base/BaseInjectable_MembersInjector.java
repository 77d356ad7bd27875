package com.dratetia.altair.sdk.base;

import android.content.Context;

import retrofit2.Retrofit;

public final class BaseInjectable_MembersInjector implements g.a<BaseInjectable> {
  private final j.a.a<Context> contextProvider;

  private final j.a.a<Retrofit> retrofitProvider;

  public BaseInjectable_MembersInjector(j.a.a<Context> contextProvider, j.a.a<Retrofit> retrofitProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static g.a<BaseInjectable> create(j.a.a<Context> contextProvider, j.a.a<Retrofit> retrofitProvider) {
    return new BaseInjectable_MembersInjector(contextProvider, retrofitProvider);
  }

  @Override
  public void a(BaseInjectable instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = contextProvider.get();
    instance.retrofit = retrofitProvider.get();
  }
}
