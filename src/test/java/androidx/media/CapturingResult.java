package androidx.media;

/** A browse result that keeps what the service sends (the constructor is package-private). */
public class CapturingResult<T> extends MediaBrowserServiceCompat.Result<T> {
  public T sent;

  public CapturingResult() {
    super("test");
  }

  @Override
  void onResultSent(T result) {
    sent = result;
  }
}
