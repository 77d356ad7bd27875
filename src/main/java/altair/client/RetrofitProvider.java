/*
 * Factory that asks AltairModule for a new Retrofit on each get; the component wraps it in
 * DoubleCheck so it is built once.
 */
package altair.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class RetrofitProvider implements Factory<Retrofit> {
  private final AltairModule module;

  public RetrofitProvider(AltairModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    Retrofit provided = module.createRetrofit();
    // A null Retrofit from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(AltairModule module) {
    return new RetrofitProvider(module);
  }
}
