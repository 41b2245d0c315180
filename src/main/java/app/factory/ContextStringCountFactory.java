/*
 * Dagger-style factory that builds a new ResourceHolder on every get() call, pulling a fresh
 * Context, String and Integer from its three providers each time and caching nothing between
 * calls.
 */
package app.factory;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextStringCountFactory implements Factory<ResourceHolder> {
  private final Provider<Context> contextProvider;

  private final Provider<String> nameProvider;

  private final Provider<Integer> countProvider;

  public ContextStringCountFactory(Provider<Context> contextProvider,
      Provider<String> nameProvider, Provider<Integer> countProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
    this.countProvider = countProvider;
  }

  @Override
  public ResourceHolder get() {
    // The Integer from countProvider is unboxed to int for newInstance, so a null count throws
    // NullPointerException here.
    return newInstance(contextProvider.get(), nameProvider.get(), countProvider.get());
  }

  public static ContextStringCountFactory create(Provider<Context> contextProvider,
      Provider<String> nameProvider, Provider<Integer> countProvider) {
    return new ContextStringCountFactory(contextProvider, nameProvider, countProvider);
  }

  public static ResourceHolder newInstance(Context context, String name, int count) {
    return new ResourceHolder(context, name, count);
  }
}
