package app.json;

import com.google.gson.reflect.TypeToken;

/**
 * Creates a JsonTypeAdapter for a requested type, given a RootFragment.
 */
public interface TypeAdapterFactory {

  /**
   * Returns a type adapter for {@code type}.
   */
  JsonTypeAdapter create(RootFragment gson, TypeToken type);
}
