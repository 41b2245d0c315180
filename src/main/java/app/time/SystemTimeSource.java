package app.time;

/**
 * A time source that wraps {@link System#currentTimeMillis()}.
 */
public class SystemTimeSource implements TimeSource {
  private SystemTimeSource() {
  }

  private static SystemTimeSource instance;

  /**
   * Returns the shared instance, creating it on first use.
   *
   * @return a singleton of {@link SystemTimeSource}.
   */
  public static SystemTimeSource getInstance() {
    if (instance == null) {
      instance = new SystemTimeSource();
    }

    return instance;
  }

  @Override
  public long now() {
    // Wall-clock milliseconds since the epoch, so values can jump when the device clock changes.
    return System.currentTimeMillis();
  }
}
