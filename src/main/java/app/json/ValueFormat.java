package app.json;

/**
 * Represents strategy to serialize some {@code value} into JSON: {@link #DEFAULT} or
 * {@link #STRING}.
 */
public enum ValueFormat {
  /**
   * Each constant has an empty body, which makes it an anonymous subclass of the enum.
   */
  DEFAULT {},
  STRING {}
}
