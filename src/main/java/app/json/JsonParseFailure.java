package app.json;

/**
 * Signals that JSON could not be parsed. Each constructor passes its message and cause unchanged
 * to JsonException.
 */
public final class JsonParseFailure extends JsonException {

  /**
   * Creates an instance with the given detail message.
   *
   * @param msg the detail message
   */
  public JsonParseFailure(String msg) {
    super(msg);
  }

  /**
   * Creates an instance with the given detail message and cause.
   *
   * @param msg the detail message
   * @param cause the cause
   */
  public JsonParseFailure(String msg, Throwable cause) {
    super(msg, cause);
  }

  /**
   * Creates an instance with the given cause.
   *
   * @param cause the cause
   */
  public JsonParseFailure(Throwable cause) {
    super(cause);
  }
}
