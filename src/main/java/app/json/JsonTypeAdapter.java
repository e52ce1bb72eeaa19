package app.json;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.internal.bind.JsonTreeWriter;

/**
 * Converts between Java objects and JSON streams. Implementations read or write exactly one JSON
 * value per call.
 */
public abstract class JsonTypeAdapter {

  /**
   * Writes one JSON string representing {@code value} to {@code out}.
   *
   * @param out the writer to which to write the value. Do not close this writer: more JSON values
   *     will likely be written later.
   * @param value the Java object to convert.
   */
  public abstract void write(JsonWriter out, Object value);

  /**
   * Converts the JSON data in {@code in} to an object. The caller is responsible for consuming
   * the single JSON value represented by {@code in}; this should not be exhausted or closed.
   *
   * @param in the reader of JSON data. Do not close this when you're done.
   * @return the object that was read.
   */
  public abstract Object read(JsonReader in);

  /**
   * Creates a new type adapter that will call this adapter to read and write objects, but
   * short-circuits the stream if the object to write is {@code null} and reads a JSON
   * {@code null} as {@code null}.
   *
   * @return a null-safe type adapter which will simply not call this type adapter when the object
   *     to write is {@code null}.
   */
  public final JsonTypeAdapter nullSafe() {
    return new JsonTypeAdapter() {

      @Override
      public Object read(JsonReader in) {
        // Peeks before consuming, so a non-null token is left in place for the wrapped adapter.
        try {
          if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
          }
        } catch (IOException e) {
          throw new JsonIOException(e);
        }
        return JsonTypeAdapter.this.read(in);
      }

      @Override
      public void write(JsonWriter out, Object value) {
        if (value == null) {
          // A null value is written as JSON null without calling the wrapped adapter.
          try {
            out.nullValue();
          } catch (IOException e) {
            throw new JsonIOException(e);
          }
        } else {
          JsonTypeAdapter.this.write(out, value);
        }
      }
    };
  }

  /**
   * Converts {@code value} to a JSON tree.
   *
   * @param value the object to convert. May be null.
   * @return the converted JSON tree.
   */
  public final JsonElement toJsonTree(Object value) {
    try {
      // write() declares no checked exception; this keeps the IOException handler valid
      if (false) {
        throw (IOException) null;
      }
    	// write() fills an in-memory tree instead of a stream, and get() returns the root element
    	// it built.
    	JsonTreeWriter jsonWriter = new JsonTreeWriter();
      write(jsonWriter, value);
      return jsonWriter.get();
    } catch (IOException e) {
      // Any IOException is rethrown wrapped in the unchecked JsonIOException.
      throw new JsonIOException(e);
    }
  }
}
