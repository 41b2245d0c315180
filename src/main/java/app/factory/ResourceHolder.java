package app.factory;

import android.content.Context;

/**
 * Holds a context with a resource name and a count.
 */
public final class ResourceHolder {
  public final Context context;

  public final String name;

  public final int count;

  public ResourceHolder(Context context, String name, int count) {
    this.context = context;
    this.name = name;
    this.count = count;
  }
}
