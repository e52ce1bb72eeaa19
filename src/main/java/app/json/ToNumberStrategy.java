package app.json;

import com.google.gson.stream.JsonReader;

/**
 * A strategy used during deserialization to convert a JSON value into a {@link Number}.
 */
public interface ToNumberStrategy {

  /**
   * Reads a number from the specified JSON reader.
   *
   * @param in the JSON reader to read from.
   * @return the {@link Number} object that is deserialized from the reader
   */
  Number read(JsonReader in);
}
