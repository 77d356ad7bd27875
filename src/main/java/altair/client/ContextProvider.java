/*
 * Supplies the module's Context to the component, which wraps this factory in DoubleCheck so the
 * value is read only once.
 */
package altair.client;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory<Context> {
  private final AltairModule module;

  public ContextProvider(AltairModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    Context provided = module.getContext();
    // Throws NullPointerException with this message when the module holds no context.
    return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AltairModule module) {
    return new ContextProvider(module);
  }
}
